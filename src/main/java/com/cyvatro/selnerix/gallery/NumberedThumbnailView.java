/*
 * An ImageCell for the selected strip that paints a 1-based number in a filled tab at its
 * top-left. onMeasure works out the tab outline and text position whenever the measured size
 * changes. onDraw paints the base image, then the tab in the theme color, then the number in
 * white. setIndex invalidates the view so the new number is drawn.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.cyvatro.selnerix.R;

public class NumberedThumbnailView extends ImageCell {

    private int index = 0;
    private Paint paint;
    private int textSize;
    private Path outline;
    private int lastWidth;
    private int lastHeight;
    /**
     * Width of the tab's text area. It is preset to the width of "88" so one- and two-digit
     * numbers share one tab size.
     */
    private float indexWidth;
    private float indexY;
    private float indexX;

    public NumberedThumbnailView(Context context) {
        super(context);
        initCell();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only the text changes here; indexX is recomputed only in onMeasure.
     */
    public void setIndex(int i) {
        this.index = i;
        this.invalidate();
    }

    private void initCell() {
        this.textSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.button_text_size);
        this.paint = new Paint();
        paint.setTextSize(this.textSize);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        outline = new Path();
        indexWidth = paint.measureText("88");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Geometry is worked out only when the measured size differs from the last one, so
        // repeated measures at the same size do no work.
        if (lastWidth != this.getMeasuredWidth() || lastHeight != this.getMeasuredHeight()) {
            lastHeight = this.getMeasuredHeight();
            lastWidth = this.getMeasuredWidth();

            if (getIndex()>100) {
                indexWidth = paint.measureText("888");
            }
            int padding = this.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.padding);
            // With padding 10, indexWidth 20 and textSize 15, the outline runs through (10,0),
            // (10,30), a notch at (25,24), then (40,30), (40,0) and back to (10,0).
            outline.moveTo(padding, 0);
            outline.lineTo(padding, textSize * 2);
            outline.lineTo(padding + (padding + indexWidth) / 2, textSize * 1.6f);
            outline.lineTo(padding + padding + indexWidth, textSize * 2);
            outline.lineTo(padding + padding + indexWidth, 0);
            outline.lineTo(padding, 0);
            // Centers the number across padding+indexWidth. With padding 10, indexWidth 20 and
            // text 8 wide, x = 10 + (30-8)/2 = 21.
            indexX = padding + (padding + indexWidth - paint.measureText(String
                    .valueOf(getIndex()))) / 2;
            // padding/3 is integer division. For example, textSize 15 and padding 10 give a
            // baseline of 15+3 = 18.
            indexY = textSize + padding / 3;
        }
    }

    @Override
    protected boolean shouldDrawIndicator() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base image is painted first so the tab and number land on top of it.
        super.onDraw(canvas);

        paint.setColor(this.getContext().getResources().getColor(R.color.theme_color));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(outline, paint);

        paint.setColor(this.getContext().getResources().getColor(R.color.white_color));
        canvas.drawText(String.valueOf(getIndex()), indexX, indexY, paint);
    }
}
