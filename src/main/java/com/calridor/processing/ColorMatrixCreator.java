/*
 * Rebuilds a ColorMatrix from a Parcel and makes typed arrays of it, for Android's Parcelable
 * mechanism.
 */
package com.calridor.processing;

import android.os.Parcel;
import android.os.Parcelable;

class ColorMatrixCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel) { return readColorMatrix(parcel); }
    @Override
    public Object[] newArray(int size) { return createArray(size); }

    public ColorMatrix readColorMatrix(Parcel parcel)
    {
        // Two length ints are read here: this one sizes the array, and readFloatArray reads its
        // own length prefix, which must equal it or the read throws.
        int matrixLength = parcel.readInt();
        float[] array = new float[matrixLength];
        parcel.readFloatArray(array);

        ColorMatrix colorMatrix = new ColorMatrix(array);
        return colorMatrix;
    }

    public ColorMatrix[] createArray(int size) { return new ColorMatrix[size]; }
}
