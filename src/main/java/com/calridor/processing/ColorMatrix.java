/*
 * Holds a 20-float colour matrix, four rows of five, that can be sent in a Parcel and turned into
 * an Android ColorFilter for painting. The no-argument constructor gives the identity, and
 * setSaturation overwrites the values in place.
 */
package com.calridor.processing;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcelable 4x5 colour matrix (not android.graphics.ColorMatrix).
 * Parcel form: int length, then the float array (read by ColorMatrixCreator).
 */
public class ColorMatrix implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ColorMatrixCreator();

    /**
     * Row-major: each output channel is a row of R, G, B and A weights plus an offset. The array
     * constructor stores the given array as is, without copying it.
     */
    private final float[] array;

    public ColorMatrix() {
        this(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});
    }

    public ColorMatrix(float[] array) {
        this.array = array;
    }

    public ColorFilter getColorFilter() {
        return new ColorMatrixColorFilter(array);
    }

    /**
     * 0 maps to grey, 1 is the identity (same weights as android.graphics.ColorMatrix).
     */
    public void setSaturation(float sat) {
        android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
        matrix.setSaturation(sat);
        // Copies all 20 values into the existing array, so the array must hold at least 20 floats
        // or arraycopy throws.
        System.arraycopy(matrix.getArray(), 0, array, 0, 20);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The length goes first so the reading side knows how large an array to make.
        dest.writeInt(array.length);
        dest.writeFloatArray(array);
    }
}
