/*
 * Implements PackDeleter by handing deletion to the pack itself; the context is not used.
 */
package com.calridor.framework;

import android.content.Context;

import com.calridor.model.ContentPack;

/**
 * The default PackDeleter: once a pack has been downloaded and unpacked,
 * its downloaded files are deleted; the unpacked content stays.
 */
class DefaultPackDeleter implements PackDeleter {
    @Override
    public void deleteFile(final Context context, final ContentPack pack) {
        pack.deleteDownloadFiles();
    }
}
