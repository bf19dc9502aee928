/*
 * Keeps the width from the normal ImageView measure pass and discards the height that pass
 * produced.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose height is a fifth of its width
 *
 */
public class ContestBannerImage extends ImageView {

    public ContestBannerImage(Context context) {
        super(context);
    }

    public ContestBannerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContestBannerImage(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // Multiplying before dividing keeps integer precision, and the result rounds down. Width
        // 1080 gives 2160 / 10 = 216, and width 1083 also gives 216.
        int height = width * 2/10;
        this.setMeasuredDimension(width, height);
    }
}
