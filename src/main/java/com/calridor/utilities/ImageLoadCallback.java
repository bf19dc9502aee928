package com.calridor.utilities;

import java.util.List;

/**
 * The callback of ImageLoader, run on the UI thread.
 */
public interface ImageLoadCallback<T> {
    /**
     * One entry per requested Uri, in order; null where the image could not be loaded.
     */
    void onImagesLoaded(List<T> images);
}
