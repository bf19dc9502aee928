/*
 * Abstract factory that restores a Processor from a Parcel.
 */
package com.calridor.model;

import android.os.Parcel;

public abstract class ProcessorCreator {
	public abstract Processor createProcessor(Parcel source);
}
