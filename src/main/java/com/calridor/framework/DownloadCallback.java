/*
 * Defines a callback that receives a content pack after a download result.
 */
package com.calridor.framework;

import com.calridor.model.ContentPack;

public interface DownloadCallback {
    void onPackDownloaded(ContentPack pack);
}
