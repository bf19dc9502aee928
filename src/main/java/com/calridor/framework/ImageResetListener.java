package com.calridor.framework;

/**
 * Stand-in for the missing listener told when an image is reset to its original.
 */
public interface ImageResetListener {
    void onImageReset(Image image);
}
