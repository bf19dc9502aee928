/*
 * Contract for a parcelable image effect that also takes part in save-size budgeting through
 * SaveSizeOperation.
 */
package com.calridor.model.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.calridor.output.SaveSizeOperation;

public interface Effect extends Parcelable, SaveSizeOperation {
    public Bitmap applyEffect(Context context, Bitmap source);
}
