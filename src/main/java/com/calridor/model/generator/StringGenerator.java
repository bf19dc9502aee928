/*
 * Supplies an effect's text on demand and is parcelable so that the supplier itself can be
 * carried.
 */
package com.calridor.model.generator;

import android.content.Context;
import android.os.Parcelable;

import java.io.IOException;

/**
 * The source of an effect's text (the action JSON); parcelled by Base with
 * its class name.
 */
public interface StringGenerator extends Parcelable {
    /**
     * May read from storage or the network, so it can throw IOException.
     */
    String loadText(Context context) throws IOException;
}
