/*
 * Is the common contract of everything that produces a bitmap bounded by maxWidth x maxHeight,
 * either from a given source bitmap or from an image the generator reads itself.
 */
package com.calridor.model.generator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.IOException;

/**
 * The producer of a bitmap (an effect, an overlay, a thumbnail, a source
 * image) that fits maxWidth x maxHeight. source is the bitmap to work on, or null for a
 * generator that reads its own image.
 */
public interface ImageGenerator {
    /**
     * Implementations may throw IOException when the image cannot be read or decoded.
     */
    Bitmap generate(Context context, Bitmap source, int maxWidth, int maxHeight,
            GenerationOptions options) throws IOException;

    /**
     * As generate, for the part region of the image only.
     */
    Bitmap generateRegion(Context context, Bitmap source, int maxWidth, int maxHeight,
            Rect region, GenerationOptions options) throws IOException;
}
