/*
 * Shared base for per-pixel effects. run reads one row of the target layer into a reused array,
 * passes each pixel through the subclass's filter and writes the row back. pack and clamp keep the
 * results in 0..255 and carry over the input's alpha byte.
 */
package com.calridor.actions;

import android.graphics.Bitmap;

/**
 * Helper base for the actions that change each pixel on its own; the target layer is processed
 * row by row in place.
 */
abstract class PixelAction extends Action {
    PixelAction(int target) {
        super(target);
    }

    abstract int filter(int argb);

    @Override
    public void run(BitmapContext context) {
        Bitmap bitmap = context.get(target);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                row[x] = filter(row[x]);
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
    }

    static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    static int pack(int argb, int r, int g, int b) {
        return (argb & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /**
     * Rec. 709 luma, 0..255.
     */
    static int luma(int argb) {
        // The weights 54, 183 and 19 sum to 256, so the shift by 8 divides them out; white gives
        // 255.
        return (((argb >> 16) & 0xFF) * 54 + ((argb >> 8) & 0xFF) * 183 + (argb & 0xFF) * 19) >> 8;
    }
}
