/*
 * Defines the callback that an image uses to tell its observers about a change of its current
 * bitmap.
 */
package com.calridor.framework;

/**
 * The listener told when the current bitmap of an image changes.
 */
public interface ImageStateListener {
    void onImageChanged(Image image);
}
