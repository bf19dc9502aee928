/*
 * Rebuilds a parcelled Base effect through Base's package-private constructor.
 */
package com.calridor.model.effect;

import android.os.Parcel;

import com.calridor.model.Processor;
import com.calridor.model.ProcessorCreator;

public class ActionEffectFactory extends ProcessorCreator {
    @Override
    public Processor createProcessor(Parcel source) {
        return new Base(source);
    }
}
