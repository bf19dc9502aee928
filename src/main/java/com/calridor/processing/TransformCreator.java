/*
 * Rebuilds Transform objects from a Parcel and makes typed arrays of them, for Android's
 * Parcelable mechanism.
 */
package com.calridor.processing;

import android.os.Parcel;
import android.os.Parcelable;

class TransformCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel) { return readTransform(parcel); }
    @Override
    public Object[] newArray(int size) { return createTransformArray(size); }

    public Transform readTransform(Parcel parcel)
    {
        // All field reading is left to Transform's Parcel constructor, so the read order lives
        // there.
        return new Transform(parcel);
    }

    public Transform[] createTransformArray(int size) { return new Transform[size]; }
}
