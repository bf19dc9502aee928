/*
 * Rebuilds GeneralImage objects from a Parcel through the GeneralImage(Parcel) constructor and
 * allocates typed arrays for Parcelable.
 */
package com.calridor.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcelable.Creator of GeneralImage.
 */
public class GeneralImageCreator implements Parcelable.Creator<GeneralImage> {
    @Override
    public GeneralImage createFromParcel(Parcel source) {
        return new GeneralImage(source);
    }

    @Override
    public GeneralImage[] newArray(int size) {
        return new GeneralImage[size];
    }
}
