/*
 * Lays out category items in a grid sized from the view's own measured size, with three columns
 * and two rows in landscape or two columns and three rows in portrait. Column width and item
 * height are recomputed only when the measured width changes. styleItem reads those cached values
 * to size each item's icon, so an item styled before the first measure gets a zero-sized icon.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Category;
import com.cyvatro.selnerix.data.CategoryUtil;
import com.cyvatro.selnerix.utility.AppHelper;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.stupid.Util;

/**
 * show category in a 2x3 grid
 */
public class CategoryGrid extends GridView {
    private int columnWidth;
    /**
     * Per-item height from the last width change; stays 0 until the first measure.
     */
    int itemHeight;
    private int lastWidth;

    public CategoryGrid(Context context) {
        super(context);
        setupAdapter();
    }

    public CategoryGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdapter();
    }

    public CategoryGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAdapter();
    }

    private void setupAdapter() {
        setAdapter(new CategoryGridAdapter(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs on every draw, so focusability is switched off again even if something else turned
        // it on.
        setFocusable(false);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a change of measured width triggers a recompute; a height change alone keeps the
        // old itemHeight.
        if (lastWidth != getMeasuredWidth()) {
            lastWidth = getMeasuredWidth();
            CategoryUtil.getCategories().size();

            int numColumn = 3;
            int numRow = 2;
            if (SelnerixApp.isPortrait()) {
                numColumn = 2;
                numRow = 3;
            }
            // Columns share the width left after numColumn+3 paddings. With width 1000, padding 20
            // and 2 columns: (1000 - 100) / 2 = 450.
            columnWidth = (lastWidth -Util.getDefaultPadding()*(numColumn+3))/numColumn;
            setColumnWidth(columnWidth);
            setNumColumns(numColumn);
            int heightTotal = getMeasuredHeight() - Util.getDefaultPadding()*2 - AppHelper.getActionBarHeight();
            // Subtracts two paddings and the action bar, then the row gaps, splits the rest by
            // rows and takes off 7 more. With height 1000, padding 20, action bar 100, portrait,
            // and Util.getPixels(2) returning 4: (860 - 8) / 3 - 7 = 277.
            itemHeight = (heightTotal - Util.getPixels(2)*(numRow-1))/numRow -7;
        }
        setSelected(true);
    }

    final void setItemClick(final TextView view, final Category category) {
        view.setOnClickListener(new CategoryClickListener(this, category));
    }

    final void styleItem(TextView view, Category category) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.getDimensionPixelSize(getContext(), R.dimen.category_item_size));

        Drawable top = getResources().getDrawable(category.getIconResourceId());

        // The icon side is a third of the smaller of item height and column width. With 277 and
        // 450 the side is 92, and y = (277 - 92) / 2.5 = 74, which places the icon slightly above
        // the vertical middle.
        int iconBorderLength = itemHeight > columnWidth ? columnWidth: itemHeight;
        int size = iconBorderLength / 3;
        int x = 0;
        int y = (int) ((itemHeight-size)/2.5f);
        top.setBounds(x, y,
                x + size, y + size);
        view.setCompoundDrawables(null, top, null, null);
        view.setCompoundDrawablePadding(DimensionUtil.getDimensionPixelSize(getContext(), R.dimen.category_item_size));
        view.setTextColor(getResources().getColor(R.color.dark_text));
        view.setBackgroundResource(R.drawable.bg_category_button);
    }

}
