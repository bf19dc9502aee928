/*
 * Draws one navigation tab by hand. In portrait it paints only the icon for the current selection
 * state; in landscape it paints only the caption, centered. onMeasure forces a fixed tile height
 * and recomputes the icon rectangle and text offset that onDraw uses. setTabData must run before a
 * landscape draw, since measuring a null caption throws. Pressing switches the background between
 * the pressed color and black.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.selnerix.android.SelnerixApp;

public class NavigateTabView extends View {
    private Paint textPaint;
    private String text;
    private int textTop;
    private Rect iconBounds;
    private float textSize;
    private int index;
    private int selectedIconResId;
    private int unselectedIconResId;

    public NavigateTabView(Context context) {
	super(context);
	init();
    }

    /**
     * iconId is shown when the tab is selected and iconClickId when it is not, as chosen by
     * getIconResourceId.
     */
    public void setTabData(int index, String caption, int iconId, int iconClickId) {
	this.index = index;
	text = caption;
	selectedIconResId = iconId;
	unselectedIconResId = iconClickId;
    }

    private void init() {
	textSize = DimensionUtil.getDimen(R.dimen.navigate_textsize);
	iconBounds = new Rect();
	textPaint = new Paint();
	textPaint.setTextSize(textSize);
    }

    protected int getIconResourceId() {
	return isSelected() ? selectedIconResId : unselectedIconResId;
    }

    protected int getTextColor() {
	return isSelected() ? getResources().getColor(R.color.theme_color)
		: getResources().getColor(R.color.gray_text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	setMeasuredDimension(getMeasuredWidth(),
		DimensionUtil.getDimen(R.dimen.navigate_tile_height));

	// The icon is a square whose side is the tile height minus two margins, centered horizontally.
	// Example: width 200, height 100 and margin 10 give side 80, left (200 - 80) / 2 = 60, right
	// 140, top 10 and bottom 90.
	int adImageMargin = DimensionUtil
		.getDimen(R.dimen.navigate_tile_margin);
	int adImageWidth = getMeasuredWidth()
		- (getMeasuredHeight() - adImageMargin * 2);
	iconBounds.left = adImageWidth / 2;
	iconBounds.top = adImageMargin;
	iconBounds.bottom = getMeasuredHeight() - adImageMargin;
	iconBounds.right = getMeasuredWidth() - iconBounds.left;

	textSize = DimensionUtil.getDimen(R.dimen.navigate_textsize);
	textPaint.setTextSize(textSize);
	textTop = DimensionUtil.getDimen(R.dimen.navigate_tile_margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	if (SelnerixApp.isPortrait()) {
	    int iconResId = getIconResourceId();
	    // A resource id of 0 means no icon was set for this state, so nothing is drawn.
	    if (iconResId == 0) {
		return;
	    }
	    Drawable mIcon = getContext().getResources().getDrawable(
		    iconResId);
	    mIcon.setBounds(iconBounds);
	    mIcon.setFilterBitmap(true);
	    mIcon.draw(canvas);
	} else {
	    float textWidth = textPaint.measureText(text);
	    float x = (getWidth() - textWidth) / 2;
	    textPaint.setColor(getTextColor());
	    textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    // The baseline sits one text size below the top margin, so the caption starts near that
	    // margin.
	    canvas.drawText(text, x, textTop + textPaint.getTextSize(),
		    textPaint);
	}
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
	super.dispatchSetPressed(pressed);
	// Black is the unpressed background; invalidate then repaints with the new color.
	setBackgroundColor(pressed ? getContext().getResources().getColor(
		R.color.button_pressed) : Color.BLACK);
	invalidate();
    }

    public int getIndex() {
	return index;
    }
}
