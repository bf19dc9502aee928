/*
 * Declares the one callback for an image reset to its original.
 */
package com.calridor.framework;

/**
 * The listener told when an image is reset to its original.
 */
public interface ImageResetListener {
    void onImageReset(Image image);
}
