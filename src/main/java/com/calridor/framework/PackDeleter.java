/*
 * Defines how a content pack's files are deleted for a Context.
 */
package com.calridor.framework;

import android.content.Context;

import com.calridor.model.ContentPack;

public interface PackDeleter {
    void deleteFile(final Context context, final ContentPack pack);
}
