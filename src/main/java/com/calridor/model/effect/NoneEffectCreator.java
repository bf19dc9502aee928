/*
 * Rebuilds a NoneEffect by reading exactly one int from the parcel and using it as the type id;
 * arrays are plain Processor arrays.
 */
package com.calridor.model.effect;

import android.os.Parcel;
import android.os.Parcelable;

import com.calridor.model.Processor;

class NoneEffectCreator implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel source) {
        return readProcessor(source);
    }
    
    public Processor readProcessor(Parcel parcel) {
        return new NoneEffect(parcel.readInt());
    }
    
    @Override
    public Object[] newArray(int size) {
        return newProcessorArray(size);
    }
    
    public Processor[] newProcessorArray(int size) {
        return new Processor[size];
    }
}
