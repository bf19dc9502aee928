/*
 * Rebuilds type-4 processors from a parcel as None processors.
 */
package com.calridor.model.sticker;

import android.os.Parcel;

import com.calridor.model.Processor;
import com.calridor.model.ProcessorCreator;
import com.calridor.model.effect.NoneEffect;

/**
 * The creator of sticker processors (type id 4). No sticker processor exists
 * in the tree, so it rebuilds the group's "None" processor, which parcels nothing past the type id.
 */
public class StickerCreator extends ProcessorCreator {
    @Override
    public Processor createProcessor(Parcel source) {
        // Reads nothing more from source, so nothing past the type id may have been written for
        // type 4.
        return new NoneEffect(4);
    }
}
