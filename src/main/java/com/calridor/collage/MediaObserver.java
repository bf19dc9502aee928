/*
 * Calls GalleryActivity2.reloadFolders on every change notification, whatever selfChange says; the
 * handler passed in decides which thread onChange runs on.
 */
package com.calridor.collage;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the gallery when anything under the media store's images changes.
 */
class MediaObserver extends ContentObserver {
    final GalleryActivity2 activity;

    MediaObserver(GalleryActivity2 activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        this.activity.reloadFolders();
    }
}
