/*
 * Carries one overlay transform that is read from a Parcel and written back in the same order,
 * type then angle. The fields are final, so a Transform never changes after it is read.
 */
package com.calridor.processing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The overlay transform: type 0 rotates by the angle in degrees, 1 mirrors
 * horizontally, 2 mirrors vertically. Parcel form: int type, float angle.
 */
public class Transform implements Parcelable {
    public static final Parcelable.Creator CREATOR = new TransformCreator();

    private final int type;
    private final float angle;

    Transform(Parcel parcel) {
        type = parcel.readInt();
        // The read order must match writeToParcel, or the type and the angle would be read from
        // each other's slots.
        angle = parcel.readFloat();
    }

    public int getType() {
        return type;
    }

    public float getAngle() {
        return angle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeFloat(angle);
    }
}
