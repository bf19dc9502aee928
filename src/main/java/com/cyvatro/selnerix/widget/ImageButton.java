/*
 * Draws the whole tab button itself rather than using TextView drawing: the background across the
 * full view, a bottom indicator line when selected, the left compound drawable as an icon, and the
 * text after it. onMeasure lays out icon and text as one horizontally centered group and caches
 * the rectangles and text position for each measured size. onDraw paints only from those cached
 * values. setSelected invalidates the view so the indicator appears or disappears at once.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.selnerix.android.stupid.Util;

/**
 * Draws an image in the button that was provided in XML
 *
 */
public class ImageButton extends TextView {
    private Rect iconBounds;
    private Paint paint;
    private float textX, textY;
    private int cachedWidth;
    private int cachedHeight;
    int tabIndex;
    Paint defaultPaint = new Paint();
    private Rect backgroundBounds;
    private Rect selectionBounds;

    public ImageButton(Context context) {
        super(context);
        initObjects();
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initObjects();
    }

    public ImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initObjects();
    }

    private void initObjects() {
        paint = new Paint();
        iconBounds = new Rect();
        backgroundBounds = new Rect();
        selectionBounds = new Rect();
        tabIndex = -1;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Positions are recomputed only when the measured size changes; a change of text or text
        // size at the same size keeps the earlier layout.
        if (cachedWidth != getMeasuredWidth() || cachedHeight != getMeasuredHeight()) {
            // Compute the bounds of the drawable
            paint.setTextSize(getTextSize());
            float textWidth = paint.measureText(getButtonText());
            // The icon is 1.6 times the text size high, and icon, spacing and text are centered as
            // a group. Width 400, text size 30, spacing 10 and text width 100 give an icon height
            // of 48, extra space of 242 and an xOffset of 121, so the text starts at 121 + 48 + 10
            // = 179.
            float iconHeight = getTextSize() * 1.6f;
            final float spacing = getResources().getDimension(R.dimen.navigate_tile_margin);
            final float extraSpace = getMeasuredWidth() - iconHeight - spacing - textWidth;
            float xOffset = extraSpace / 2;

            // Icon rectangle
            iconBounds.left = (int) xOffset;
            // The cast applies before the division: height 100 gives (int) 52 / 2 = 26, then
            // Util.getPixels(2) shifts it down.
            iconBounds.top =  (int) (getMeasuredHeight() - iconHeight) / 2 + Util.getPixels(2);
            iconBounds.bottom = (int) (iconBounds.top + iconHeight);
            final Drawable[] compoundDrawables = getCompoundDrawables();
            float aspect = 1.0f;

            if (compoundDrawables[0] != null) {
                Drawable sampleDrawable = compoundDrawables[0];
                // Icon width follows the aspect ratio of the drawable's minimum size; with no left
                // drawable the icon is square.
                aspect = sampleDrawable.getMinimumWidth() * 1.0f /  sampleDrawable.getMinimumHeight();
            }

            iconBounds.right = (int) (aspect * iconHeight + xOffset);

            // Text position
            textX = xOffset + iconHeight + spacing;
            // The baseline is placed so the text box is vertically centered; height 100 and size
            // 30 give 35 + 30 = 65.
            textY = (getMeasuredHeight() - getTextSize()) / 2 + getTextSize();

            // Cache drawing bounds
            cachedWidth = getMeasuredWidth();
            cachedHeight = getMeasuredHeight();

            // Cache some drawing coordinates
            // Background is the whole cell
            backgroundBounds.left = 0;
            backgroundBounds.top = 0;
            backgroundBounds.right = cachedWidth;
            backgroundBounds.bottom = cachedHeight;

            // Selection is the bottom wide line
            selectionBounds.left = 0;
            selectionBounds.top = cachedHeight
                    - DimensionUtil.getDimensionPixelSize(getContext(), R.dimen.botton_indicator_height);
            selectionBounds.right = cachedWidth;
            selectionBounds.bottom = cachedHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so TextView's own text and compound drawables are not drawn;
        // everything visible comes from this method.
        Drawable background = getBackground();
        if(background != null) {
            background.setBounds(backgroundBounds);
            background.draw(canvas);
        }
        // One Paint serves both measuring and drawing, so it is reset before each use.
        paint.reset();

        if (isSelected()) {
            paint.setColor(getResources().getColor(R.color.theme_color));
            canvas.drawRect(selectionBounds, paint);
        }

        // Draw the left compound drawable as the icon
        final Drawable[] compoundDrawables = getCompoundDrawables();
        Drawable compoundDrawable = null;
        compoundDrawable = compoundDrawables[0];

        if(compoundDrawable != null) {
            compoundDrawable.setBounds(iconBounds);
            compoundDrawable.draw(canvas);
            compoundDrawable.draw(canvas);
        }

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        paint.setColor(getTextColor());
        canvas.drawText(getButtonText(), textX, textY, paint);

    }

    private int getTextColor() {
        // Pressed buttons draw white text and all others dark text; selection does not change the
        // color.
        int textColor = isPressed() ? getResources().getColor(R.color.white_color) : getResources().getColor(R.color.dark_text);
        return textColor;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    protected String getButtonText() {
        // Any transformation method turns the text to upper case; the method itself is never
        // applied.
        return getTransformationMethod() == null ? getText().toString() : getText().toString().toUpperCase();
    }
}
