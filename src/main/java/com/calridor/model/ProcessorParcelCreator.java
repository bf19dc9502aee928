/*
 * Rebuilds a Processor from a parcel by reading a leading type int and passing the rest of the
 * parcel to the creator that ProcessorCreators returns for it; arrays are plain Processor arrays.
 */
package com.calridor.model;

import android.os.Parcel;
import android.os.Parcelable;

class ProcessorParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readProcessor(source);
    }
    
    public Processor readProcessor(Parcel source) {
        // The leading int selects the creator for the stored processor type
        return ProcessorCreators.getCreator(source.readInt()).createProcessor(source);
    }
    
    @Override
    public Object[] newArray(int size) {
        return newProcessorArray(size);
    }
    
    public Processor[] newProcessorArray(int size) {
        return new Processor[size];
    }
}
