/*
 * Sharpens the target layer: it reads all pixels, weighs each inner pixel five times against its
 * four direct neighbours, and writes the whole result back. Reads come from src and writes go to a
 * clone, so sharpened pixels never feed into their neighbours.
 */
package com.calridor.actions;

import android.graphics.Bitmap;

/**
 * The "sharpen" action: the 3x3 kernel (0 -1 0, -1 5 -1, 0 -1 0); edge
 * pixels are kept.
 */
public class SharpenAction extends Action {
    public SharpenAction(int target) {
        super(target);
    }

    @Override
    public void run(BitmapContext context) {
        Bitmap bitmap = context.get(target);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A layer narrower or shorter than 3 has no inner pixels and is left as it is.
        if (width < 3 || height < 3) {
            return;
        }
        int[] src = new int[width * height];
        bitmap.getPixels(src, 0, width, 0, 0, width, height);
        // Cloning keeps the border rows and columns unchanged in the output.
        int[] dst = src.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int c = src[i];
                int up = src[i - width], down = src[i + width], left = src[i - 1], right = src[i + 1];
                int r = 5 * ((c >> 16) & 0xFF) - ((up >> 16) & 0xFF) - ((down >> 16) & 0xFF)
                        - ((left >> 16) & 0xFF) - ((right >> 16) & 0xFF);
                int g = 5 * ((c >> 8) & 0xFF) - ((up >> 8) & 0xFF) - ((down >> 8) & 0xFF)
                        - ((left >> 8) & 0xFF) - ((right >> 8) & 0xFF);
                int b = 5 * (c & 0xFF) - (up & 0xFF) - (down & 0xFF) - (left & 0xFF) - (right & 0xFF);
                // Example: a channel of 100 among four neighbours of 80 gives 500 - 320 = 180;
                // pack clamps it and keeps alpha.
                dst[i] = PixelAction.pack(c, r, g, b);
            }
        }
        bitmap.setPixels(dst, 0, width, 0, 0, width, height);
    }
}
