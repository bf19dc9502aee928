/*
 * Rebuilds type-3 processors from a parcel as None processors.
 */
package com.calridor.model.font;

import android.os.Parcel;

import com.calridor.model.Processor;
import com.calridor.model.ProcessorCreator;
import com.calridor.model.effect.NoneEffect;

/**
 * The creator of font processors (type id 3). No font processor exists in
 * the tree, so it rebuilds the group's "None" processor, which parcels nothing past the type id.
 */
public class FontCreator extends ProcessorCreator {
    @Override
    public Processor createProcessor(Parcel source) {
        // Reads nothing more from source, so nothing past the type id may have been written for
        // type 3.
        return new NoneEffect(3);
    }
}
