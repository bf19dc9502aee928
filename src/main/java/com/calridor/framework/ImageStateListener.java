package com.calridor.framework;

/**
 * Stand-in for the missing listener told when the current bitmap of an image changes.
 */
public interface ImageStateListener {
    void onImageChanged(Image image);
}
