/*
 * Overlay effect that reports type id 1; its rendering is inherited from OverlayEffect.
 */
package com.calridor.model.effect;

import android.os.Parcel;

public class Light extends OverlayEffect {
    
    Light(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int getTypeId() {
        return 1;
    }

}
