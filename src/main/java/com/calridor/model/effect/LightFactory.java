/*
 * Rebuilds a Light from a parcel through its package-private constructor.
 */
package com.calridor.model.effect;

import android.os.Parcel;

import com.calridor.model.Processor;

public class LightFactory extends EffectFactory {
    @Override
    public Processor createProcessor(Parcel source) {
        return new Light(source);
    }

}
