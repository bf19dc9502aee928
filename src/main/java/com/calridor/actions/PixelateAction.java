/*
 * Pixelates the target layer by shrinking it with a filtered scale, then stretching the small copy
 * back over the whole layer with filtering off.
 */
package com.calridor.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * The "pixelate" action: the layer is scaled down by the block size (pixels)
 * with filtering and drawn back without it, giving size x size blocks.
 */
public class PixelateAction extends Action {
    private final int size;

    public PixelateAction(int target, int size) {
        super(target);
        this.size = size;
    }

    @Override
    public void run(BitmapContext context) {
        // A block size of 1 or less would not change the image, so nothing is done.
        if (size <= 1) {
            return;
        }
        Bitmap bitmap = context.get(target);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 1000x600 layer at size 10 becomes 100x60; the max with 1 keeps a small layer
        // at one pixel or more.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / size),
                Math.max(1, height / size), true);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        // SRC replaces the layer's pixels, so alpha comes from the small copy instead of blending
        // over the old pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(small, null, new Rect(0, 0, width, height), paint);
        small.recycle();
    }
}
