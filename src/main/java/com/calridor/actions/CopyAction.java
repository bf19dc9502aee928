/*
 * Copies part of the target layer onto itself: Util.cropScaled cuts out the rectangle and scales
 * it, then it is drawn over the same layer at the offset.
 */
package com.calridor.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.calridor.processing.Util;

/**
 * The "copy" action: copies a rectangle of the layer, scales it and draws it
 * back at (tx, ty). Positions and sizes are in percent of the layer's width and height; scale is
 * a percentage.
 */
public class CopyAction extends Action {
    private final double x, y, width, height, scale, tx, ty;

    public CopyAction(int target, double x, double y, double width, double height, double scale,
                      double tx, double ty) {
        super(target);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.tx = tx;
        this.ty = ty;
    }

    @Override
    public void run(BitmapContext context) {
        Bitmap bitmap = context.get(target);
        // sx and sy turn a percent into pixels; e.g. on an 800-pixel-wide layer, x = 25 means
        // column 200.
        double sx = bitmap.getWidth() * 0.01;
        double sy = bitmap.getHeight() * 0.01;
        int w = (int) Math.round(width * sx);
        int h = (int) Math.round(height * sy);
        // Returns early when the rectangle, or its scaled size, rounds to zero pixels, so no empty
        // crop is requested.
        if (w <= 0 || h <= 0 || Math.round(w * scale * 0.01) <= 0 || Math.round(h * scale * 0.01) <= 0) {
            return;
        }
        Bitmap part = Util.cropScaled(bitmap, (int) Math.round(x * sx), (int) Math.round(y * sy),
                w, h, (float) (scale * 0.01));
        new Canvas(bitmap).drawBitmap(part, (float) (tx * sx), (float) (ty * sy), null);
        // The temporary part is recycled as soon as it is drawn, because the layer now holds the
        // result.
        part.recycle();
    }
}
