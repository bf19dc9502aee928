/*
 * Puts a Bundle into an Intent under a key and reads a Parcelable back out. Returns null when the
 * intent or its extras are missing.
 */
package com.calridor.utilities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * The intent helpers used to hand the save request to SaveService.
 */
public class IntentUtils {

    public static void putBundle(Intent intent, Bundle bundle, String key) {
        intent.putExtra(key, bundle);
    }

    /**
     * Sets the class loader on the extras before reading, so app classes inside can be resolved.
     */
    public static Parcelable getParcelableExtra(Intent intent, String key, ClassLoader loader) {
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        extras.setClassLoader(loader);
        // Also returns null when no value is stored under the key.
        return extras.getParcelable(key);
    }
}
