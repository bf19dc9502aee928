/*
 * Carries a single rotation value between components as one int in a Parcel. The CREATOR rebuilds
 * it through the same constructor, and the value is final.
 */
package com.calridor.utilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The metadata of the source image: its orientation, as the clockwise
 * rotation in degrees (0, 90, 180 or 270) that makes it upright.
 */
public class ImageMetadata implements Parcelable {
    /**
     * The constructor stores any int as given; nothing here limits it to 0, 90, 180 or 270.
     */
    private final int rotationDegrees;

    public static final Parcelable.Creator<ImageMetadata> CREATOR =
            new Parcelable.Creator<ImageMetadata>() {
                @Override
                public ImageMetadata createFromParcel(Parcel in) {
                    return new ImageMetadata(in.readInt());
                }

                @Override
                public ImageMetadata[] newArray(int size) {
                    return new ImageMetadata[size];
                }
            };

    public ImageMetadata(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rotationDegrees);
    }
}
