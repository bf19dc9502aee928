/*
 * Creates Stroke objects from a Parcel by building them with the parcel constructor, and supplies
 * Stroke arrays of the requested size when Parcelable needs them.
 */
package com.calridor.express;

import android.os.Parcel;
import android.os.Parcelable;

class StrokeCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        return createStroke(parcel);
    }
    
    public Object[] newArray(int size) {
        return createStrokeArray(size);
    }

    public Stroke createStroke(Parcel parcel) {
        return new Stroke(parcel);
    }
    
    public Stroke[] createStrokeArray(int size) {
        return new Stroke[size];
    }
}
