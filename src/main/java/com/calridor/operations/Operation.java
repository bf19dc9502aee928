/*
 * Defines the base contract of an edit step that can be parcelled and replayed on the full-size
 * image. apply produces the edited bitmap, while applyToSize gives the same change to dimensions
 * without pixels, so a save size can be planned in advance. The remaining members are defaults for
 * the save budget and result keeping, which subclasses may override.
 */
package com.calridor.operations;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.calridor.output.SaveSizeCalculator;
import com.calridor.output.SaveSizeOperation;

import java.io.IOException;

/**
 * The base of an edit step (crop, rotate, text, doodle). An operation is
 * replayed on the full-size image in the save process, so it is parcelled and works in
 * coordinates relative to the bitmap it is given.
 */
public abstract class Operation implements Parcelable, SaveSizeOperation {
    /**
     * Only stored here; whether it changes apply is up to a subclass.
     */
    protected boolean keepResult;

    /**
     * Returns the edited bitmap: bitmap itself, edited in place, or a new one (the caller then
     * recycles bitmap).
     */
    public abstract Bitmap apply(Context context, Bitmap bitmap) throws IOException;

    /**
     * Rewrites size ({width, height}) to the size apply gives for a bitmap of that size.
     */
    public abstract void applyToSize(int[] size);

    /**
     * Set before a save: true when the next operation needs this one's result kept.
     */
    public void setKeepResult(boolean keepResult) {
        this.keepResult = keepResult;
    }

    /**
     * No editor operation reads the previous operation's result.
     */
    public boolean needsPreviousResult() {
        return false;
    }

    /**
     * Called after a save. The editor operations keep no results between saves, so there is
     * nothing to release.
     */
    public static void clearCache() {
    }

    /** Operations keep no budget of their own; a result and its source are held at once. */
    public void adjustBudget(Context context, SaveSizeCalculator budget) {
    }

    public float getCopies() {
        // Two bitmaps, the source and the result, are counted as alive at once while this
        // operation runs.
        return 2;
    }

    public int describeContents() {
        return 0;
    }
}
