package com.calridor.utilities;

import java.util.List;

/**
 * Stand-in for the missing callback of ImageLoader, run on the UI thread.
 */
public interface ImageLoadCallback<T> {
    /**
     * One entry per requested Uri, in order; null where the image could not be loaded.
     */
    void onImagesLoaded(List<T> images);
}
