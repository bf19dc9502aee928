package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.data.FileInfo;

import java.io.File;

/**
 * Called after the image is downloaded. Hands the downloaded file to the activity.
 */
class FullImageDownloadCallback extends com.androidquery.callback.AjaxCallback<File> {

    FullImageDownloadCallback(FullImageNavigateActivity a, FileInfo f) {
        activity = a;
        info = f;
    }

    final FullImageNavigateActivity activity;
    private final FileInfo info;

    @Override
    public void callback(String url, File result, com.androidquery.callback.AjaxStatus response) {
        // Only a getCode() of exactly 200 hands the file on. Any other value leaves the activity
        // untouched.
        if (response.getCode() == 200) {
            activity.onImageDownloaded(info, result);
        }
    }
}
