/*
 * Parcelable creator that rebuilds SaveSizeCalulator.SaveSize objects from a Parcel and allocates
 * arrays of that type.
 */
package com.calridor.output;

import android.os.Parcel;
import android.os.Parcelable;

class SaveSizeCreator implements Parcelable.Creator<SaveSizeCalulator.SaveSize> {

	@Override
	public SaveSizeCalulator.SaveSize createFromParcel(Parcel in) {
		return new SaveSizeCalulator.SaveSize(in);
	}

	@Override
	public SaveSizeCalulator.SaveSize[] newArray(int size) {
		return new SaveSizeCalulator.SaveSize[size];
	}

}
