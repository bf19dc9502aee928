/*
 * Performs the delayed image load for a FileThumbnailView, posted by its scheduleImageLoad. It
 * skips work when the view's file has changed, the view is detached, or a load has already
 * started. Otherwise it loads ShareUtil's best image URL into the view's image view.
 */
package com.cyvatro.selnerix.widget;

import android.util.Log;

import com.cyvatro.selnerix.utility.ShareUtil;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;

class ImageLoadRunnable implements Runnable {
    final FileThumbnailView owner;
    private final String expectedId;

    ImageLoadRunnable(FileThumbnailView parent, String id) {
	owner = parent;
	expectedId = id;
    }

    @Override
    public void run() {
	// The id comparison ignores case. When Util.isEmpty reports the id empty, these checks are
	// bypassed and loading proceeds.
	if (!Util.isEmpty(owner.fileId)
		&& (owner.fileId == null
			|| !owner.fileId.equalsIgnoreCase(expectedId) || !owner.attached)) {
	    Log.v("verbose", "Image loading ignored.");
	    return;
	}
	if (owner.loading) {
	    return;
	}
	// Set before the load starts, so any later run for the same source returns at the check above
	// until setSource resets it.
	owner.loading = true;

	// Don't show progress bar when file is cached.
	if (new com.androidquery.AQuery(owner.getContext()).getCachedFile(
		ShareUtil.getBestImageUrl(owner.fileInfo).toString()) != null) {
	    LoginHelper.loadImageFromUri(owner.imageView,
		    ShareUtil.getBestImageUrl(owner.fileInfo), null);
	} else {
	    LoginHelper.loadImageFromUri(owner.imageView,
		    ShareUtil.getBestImageUrl(owner.fileInfo), owner.progressBar);
	}
    }

}
