package com.calridor.model.generator;

import android.content.Context;

import com.calridor.utilities.ImageMetadata;

/**
 * The source of the edited image.
 */
public interface ImageSource extends ParcelableImageGenerator {

    /**
     * Never throws; an unreadable image gives metadata with no rotation.
     */
    ImageMetadata readMetadata(Context context);

    /**
     * The display name without extension, or null.
     */
    String getName(Context context);
}
