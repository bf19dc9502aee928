/*
 * Draws one rectangle in a single colour onto the target layer through a Canvas on that bitmap,
 * after turning the percent coordinates into pixels.
 */
package com.calridor.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The "fill" action: replaces a rectangle of the layer with the colour. The
 * rectangle is given in percent of the layer's width and height, so it fits any image size.
 */
public class FillAction extends Action {
    private final double x, y, width, height;
    private final int color;

    public FillAction(int target, double x, double y, double width, double height, int color) {
        super(target);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    @Override
    public void run(BitmapContext context) {
        Bitmap bitmap = context.get(target);
        // Example: on a 400x300 layer, x = 10 and width = 50 give the horizontal span 40 to 240
        // pixels.
        float sx = bitmap.getWidth() * 0.01f;
        float sy = bitmap.getHeight() * 0.01f;
        Paint paint = new Paint();
        paint.setColor(color);
        // SRC writes the colour, alpha included, in place of the pixels instead of blending over
        // them, so a transparent colour clears the area.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawRect((float) (x * sx), (float) (y * sy), (float) ((x + width) * sx),
                (float) ((y + height) * sy), paint);
    }
}
