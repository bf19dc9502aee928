package com.calridor.output;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable save option. scaleX and scaleY are neither parcelled nor copied.
 */
public class SaveSizeCalulator$SaveSize implements Parcelable {
	int labelResId;
	String label;
	public int width;
	public int height;
	public int format;
	public int quality;
	public float scaleX;
	public float scaleY;

	protected SaveSizeCalulator$SaveSize copy() {
		return new SaveSizeCalulator$SaveSize(labelResId, label, width, height, format, quality);
	}
	
	@Override
	protected Object clone() {
		return copy();
	}
	
	public SaveSizeCalulator$SaveSize(int labelResId, String label, int width, int height, int format, int quality) {
		setValues(labelResId, label, width, height, format, quality);
	}
	SaveSizeCalulator$SaveSize(int resId, String label, int width, int height) {
		// Options built from a size alone get format -1 and quality 100.
		setValues(resId, label, width, height, -1, 100);
	}
	
	void setValues(int resId, String label, int width, int height, int format, int quality) {
		labelResId = resId;
		this.label = label;
		this.width = width;
		this.height = height;
		this.format = format;
		this.quality = quality;
	}
	
	/**
	 * Quality is ignored when format is 1, the value set for the PNG choice.
	 */
	boolean isSameAs(SaveSizeCalulator$SaveSize other) {
		return other != null && width == other.width && height == other.height && format == other.format
						&& (format == 1 || quality == other.quality);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor.
		dest.writeInt(labelResId);
		dest.writeString(label);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(format);
		dest.writeInt(quality);
	}

	protected SaveSizeCalulator$SaveSize(Parcel in) {
		labelResId = in.readInt();
		label = in.readString();
		width = in.readInt();
		height = in.readInt();
		format = in.readInt();
		quality = in.readInt();
	}
	
	public static final Parcelable.Creator<SaveSizeCalulator$SaveSize> CREATOR = new SaveSizeCreator();
}
