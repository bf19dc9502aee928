/*
 * Defines the base of the parcelable pack processors. Writing is split in two: writeToParcel
 * always puts the type id first, then calls writeFields for the subclass data. On reading,
 * ProcessorParcelCreator takes the id and calls a subclass, whose parcel constructor reads only
 * its own fields, so both sides must keep the same field order.
 */
package com.calridor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The base of all pack processors (effects, overlays, borders, fonts,
 * stickers). The parcel starts with getTypeId(), which ProcessorParcelCreator reads to pick the
 * creator; the subclass fields follow. The base itself parcels nothing else.
 */
public abstract class Processor implements Parcelable {
    /**
     * One shared creator serves every processor type; it picks the subclass from the leading type
     * id.
     */
    public static final Parcelable.Creator CREATOR = new ProcessorParcelCreator();

    public Processor() {
    }

    /**
     * Reads nothing because the type id has already been taken by the creator and the base holds
     * no fields.
     */
    protected Processor(Parcel parcel) {
    }

    public abstract int getTypeId();

    protected abstract void writeFields(Parcel dest, int flags);

    public String getName() {
        // Gives the runtime subclass's simple name unless a subclass overrides it.
        return getClass().getSimpleName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay before writeFields, since the creator reads this int first to choose the
        // subclass.
        dest.writeInt(getTypeId());
        writeFields(dest, flags);
    }
}
