/*
 * Extends the generator contract with size queries and direct decoding for generators that own
 * their image, and makes them parcelable so they can travel together with an effect.
 */
package com.calridor.model.generator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcelable;

import java.io.IOException;

/**
 * The generator that reads an image of its own and can be parcelled (into
 * the save process, with an effect). Sizes are of the stored image, before any rotation.
 */
public interface ParcelableImageGenerator extends ImageGenerator, Parcelable {

    /**
     * {width, height} of the stored image.
     */
    int[] getSize(Context context) throws IOException;

    /**
     * The same as getSize; {0, 0} when the image cannot be read.
     */
    int[] getDimensions(Context context);

    /**
     * For the whole image; generators that read their own image may ignore source.
     */
    Bitmap decode(Context context, Bitmap source, int maxWidth, int maxHeight,
            GenerationOptions options) throws IOException;

    /**
     * region is in pixels of the stored image.
     */
    Bitmap decodeRegion(Context context, Bitmap source, int maxWidth, int maxHeight, Rect region,
            GenerationOptions options) throws IOException;
}
