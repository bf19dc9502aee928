/*
 * Carries a loaded thumbnail, its url key and the target view from ThumbnailLoader.callback onto
 * the view's message queue.
 */
package com.cyvatro.selnerix.gallery;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

class ThumbnailSetRunnable implements Runnable {
	private final ImageView view;
	private final Bitmap bitmap;
	private final String key;
	final ThumbnailLoader parent;

	ThumbnailSetRunnable(ThumbnailLoader thumbnailLoader, String url, ImageView view,
			Bitmap result) {
		this.parent = thumbnailLoader;
		this.key = url;
		this.view = view;
		this.bitmap = result;
	}

	@Override
	public void run() {
		// only set the bitmap if the view still waits for this key
		if (key.equals(view.getTag(1090453505))) {
			view.setImageBitmap(bitmap);
		} else {
			// For example, a grid cell rebound to another image since the load began holds a
			// different key, so this bitmap is dropped.
			Log.i("TTXX", "ignore loading: " + key);
		}
	}
}
