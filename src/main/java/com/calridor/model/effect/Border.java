/*
 * Overlay effect that reports type id 2; all of its rendering comes from OverlayEffect.
 */
package com.calridor.model.effect;

import android.os.Parcel;

public class Border extends OverlayEffect {

    Border(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int getTypeId() {
        return 2;
    }

}
