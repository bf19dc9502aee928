/*
 * Keeps the ordered list of bitmaps that actions read and change. bind resets the list to one
 * bound bitmap, push and pop change the top, and release recycles the pushed copies. bind must be
 * called before get, since get(-1) on an empty list throws.
 */
package com.calridor.actions;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer stack the actions run on. Layer 0 is the bound bitmap, changed in
 * place; duplicates are pushed above it and merged back down. Base also uses it as its lock.
 */
public class BitmapContext {
    private final List<Bitmap> layers = new ArrayList<Bitmap>();

    public void bind(Bitmap bitmap) {
        layers.clear();
        layers.add(bitmap);
    }

    /**
     * Recycles every layer left above the bound bitmap; the bound bitmap itself is kept.
     */
    public void release() {
        // The loop stops at index 1, so layer 0, the bitmap given to bind, is left to whoever owns
        // it.
        for (int i = layers.size() - 1; i > 0; i--) {
            layers.get(i).recycle();
        }
        layers.clear();
    }

    /**
     * -1 (or any negative target) is the top layer.
     */
    Bitmap get(int target) {
        return target < 0 ? layers.get(layers.size() - 1) : layers.get(target);
    }

    void push(Bitmap bitmap) {
        layers.add(bitmap);
    }

    /**
     * Removes the top layer; the bound bitmap itself is never removed.
     */
    Bitmap pop() {
        if (layers.size() < 2) {
            throw new IndexOutOfBoundsException("No layer above the bound bitmap");
        }
        return layers.remove(layers.size() - 1);
    }

    int size() {
        return layers.size();
    }
}
