/*
 * Blurs a layer in place by averaging each pixel with its neighbours within the radius, first
 * along rows and then along columns. run uses one pass, and BlurAction reuses blur with more. A
 * running sum per line keeps the cost per pixel the same for any radius.
 */
package com.calridor.actions;

import android.graphics.Bitmap;

/**
 * The "boxblur" action: one box blur pass of the given radius in pixels.
 */
public class BoxBlurAction extends Action {
    private final int amount;

    public BoxBlurAction(int target, int amount) {
        super(target);
        this.amount = amount;
    }

    @Override
    public void run(BitmapContext context) {
        blur(context.get(target), amount, 1);
    }

    /**
     * Separable box blur (horizontal then vertical), repeated passes times, done in place.
     */
    static void blur(Bitmap bitmap, int radius, int passes) {
        // A radius of 0 or less leaves the bitmap untouched and skips reading its pixels.
        if (radius < 1) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < passes; i++) {
            // The row pass writes into temp and the column pass writes back into pixels, so each
            // loop ends with the result in pixels, ready for the next pass or for setPixels.
            blurLine(pixels, temp, width, height, radius, 1, width);
            blurLine(temp, pixels, height, width, radius, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Blurs lines of the given length (step between pixels of a line, stride between lines),
     * clamping at the edges.
     */
    private static void blurLine(int[] src, int[] dst, int length, int lines, int radius,
                                 int step, int stride) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sum with the window around position 0 and repeats the first pixel for
            // indices below 0; e.g. radius 2 adds pixel 0 three times, then pixels 1 and 2.
            for (int i = -radius; i <= radius; i++) {
                int p = src[base + Math.min(Math.max(i, 0), length - 1) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Each sum is divided by the full window size, so repeated edge samples weigh as
                // often as they were counted.
                dst[base + i * step] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // Slides the window one step: the pixel leaving on the left is subtracted and the
                // next one on the right added, both clamped to the ends of the line.
                int out = src[base + Math.max(i - radius, 0) * step];
                int in = src[base + Math.min(i + radius + 1, length - 1) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }
}
