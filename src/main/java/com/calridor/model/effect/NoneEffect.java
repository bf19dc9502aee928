/*
 * Identity effect: applyEffect and generate return the source bitmap object itself, and instances
 * differ only in their type id. It writes no fields of its own. Its CREATOR rebuilds an instance
 * from a single int, which becomes the type id.
 */
package com.calridor.model.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.calridor.model.Processor;
import com.calridor.model.generator.GenerationOptions;
import com.calridor.model.generator.ImageGenerator;
import com.calridor.output.SaveSizeCalculator;

public final class NoneEffect extends Processor implements Effect, ImageGenerator {
    public static final Parcelable.Creator<Processor> CREATOR = new NoneEffectCreator();
    
    private final int typeId;
    
    /**
     * Constructor
     * @param category type id reported by this effect
     */
    public NoneEffect(int category) {
        // getTypeId returns this category unchanged, with no check on its range.
        typeId = category;
    }

    @Override
    public Bitmap applyEffect(Context context, Bitmap source) {
        return source; // No effect means we just keep the source as is
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void writeFields(Parcel dest, int flags) {
        // No-op
    }

    @Override
    public String getName() {
        return "None";
    }
    
    @Override
    public Bitmap generate(Context context, Bitmap source, 
            int maxWidth, int maxHeight, GenerationOptions options) {
        // This effect does not modify the source image
        return source;
    }
    
    /**
     * Region generation is not supported, so this always throws.
     */
    @Override
    public Bitmap generateRegion(Context context, Bitmap base, int zoomScale,
            int regionScale, Rect region, GenerationOptions options) {
        throw new UnsupportedOperationException(
                "This method is not supported by class NoneEffect." );
    }

    /**
     * Reports 0 extra copies because generate hands back the source and allocates no new bitmap.
     */
    @Override
    public float getCopies() {
        return 0;
    }
    
    @Override
    public void adjustBudget(Context context, SaveSizeCalculator calculator) {
        // No-op
    }
}
