package com.calridor.model;

/**
 * Holds a thumbnail loader that can be marked invalid.
 */
public interface ImageHolder {
        /**
         * Returns the image held by this holder.
         */
        ThumbLoader getImage();
        
        /**
         * Marks this holder as invalid.
         */
        void invalidate();
}
