package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.data.FileInfo;

import java.io.File;

/**
 * Called after the image is downloaded. Hands the downloaded file to the activity.
 */
class FullImageDownloadCallback extends com.a.b.c<File> {

    FullImageDownloadCallback(FullImageNavigateActivity a, FileInfo f) {
        activity = a;
        info = f;
    }

    final FullImageNavigateActivity activity;
    private final FileInfo info;

    @Override
    public void a(String url, File result, com.a.b.d response) {
        // Only an h() of exactly 200 hands the file on. Any other value leaves the activity
        // untouched.
        if (response.h() == 200) {
            activity.onImageDownloaded(info, result);
        }
    }
}
