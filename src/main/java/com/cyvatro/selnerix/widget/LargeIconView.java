/*
 * Draws a text view as a square tile, shrunk to the smaller of its measured width and height. The
 * left compound drawable goes in a fixed box in the upper part of the tile, and the text is drawn
 * centred below it in R.color.text_color. onMeasure works out the icon box and the text origin
 * that onDraw later uses, so a change of text is only placed correctly after the next measure.
 * onDraw does not call the superclass, so it replaces the normal text view drawing.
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

public class LargeIconView extends TextView {

    public LargeIconView(Context context) {
        super(context);
    }

    public LargeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private Rect iconBounds = new Rect();

    private Paint paint = new Paint();
    private int textX;
    private int textY;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = this.getMeasuredWidth();
        int h = this.getMeasuredHeight();

        int size;

        if (w < h) {
            size = w;
        }
        else {
            size = h;
        }

        this.setMeasuredDimension(size, size);

        // The icon box is a square half the tile's side, centred horizontally and starting one
        // eighth down. For size 80 it spans 20..60 across and 10..50 down.
        iconBounds.left = size / 4;
        iconBounds.right = size * 3 / 4;
        iconBounds.top = size / 8;
        iconBounds.bottom = size * 5 / 8;

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        
        paint.setTextSize(this.getTextSize());
        paint.setColor(getResources().getColor(R.color.text_color));

        // The measured width of the text centres it horizontally in the tile.
        textX = (int)((size - paint.measureText(this.getText().toString())) / 2);
        // textY is the text baseline inside the bottom three-eighths band. For size 80 and text
        // size 20 it is 80 - (30 - 20) / 2 = 75.
        textY = (int)(size - (size * 3 / 8 - this.getTextSize()) / 2);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {

        // The background is stretched over the whole view before the icon and text are drawn on
        // top of it.
        if (this.getBackground() != null) {
            this.getBackground().setFilterBitmap(true);
            this.getBackground().setBounds(0, 0, this.getWidth(), this.getHeight());
            this.getBackground().draw(canvas);
        }

        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null && drawables.length > 0) {

            // Only index 0, the left compound drawable, is drawn, and the top, right and bottom
            // drawables are ignored.
            Drawable drawable = drawables[0];
            if (drawable != null) {

                drawable.setBounds(iconBounds);
                drawable.setFilterBitmap(true);
                drawable.draw(canvas);
            }
        }

        canvas.drawText(this.getText().toString(), textX, textY, paint);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Because onDraw paints the background itself, the view is redrawn whenever the pressed
        // state changes, so that state change shows.
        invalidate();
    }

}
