/*
 * Rebuilds Image objects from a Parcel through the Image(Parcel) constructor and allocates typed
 * arrays for Parcelable.
 */
package com.calridor.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcelable.Creator of Image.
 */
public class ImageCreator implements Parcelable.Creator<Image> {
    @Override
    public Image createFromParcel(Parcel source) {
        return new Image(source);
    }

    @Override
    public Image[] newArray(int size) {
        return new Image[size];
    }
}
