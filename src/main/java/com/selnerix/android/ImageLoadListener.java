/*
 * Bitmap callback that applies a downloaded image only if it still belongs to the latest request
 * for that ImageView. When it does, it hides the placeholder and runs the onLoaded hook.
 */
package com.selnerix.android;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class ImageLoadListener extends com.androidquery.callback.BitmapAjaxCallback {
	private final ImageViewWrapper image;
	private final long requestId;
	private final View placeholder;
	private final Runnable onLoaded;

	ImageLoadListener(ImageViewWrapper image,
			long requestId, View placeholder, Runnable onLoaded) {
		this.image = image;
		this.requestId = requestId;
		this.placeholder = placeholder;
		this.onLoaded = onLoaded;
	}

	@Override
	public void callback(String url, ImageView imageView, Bitmap bitmap,
			com.androidquery.callback.AjaxStatus transactionId) {
		// Locking the underlying ImageView keeps the request-id check and the bitmap update
		// together, relative to other code that locks the same view.
		synchronized (image.getActualImage()) {
			// Only apply the bitmap if no newer request was made for this image
			if (((Long) LoginHelper.pendingImages.get(image.getActualImage())).longValue() == requestId) {
				if(placeholder != null) {
					placeholder.setVisibility(View.GONE);
				}
				image.getActualImage().setImageBitmap(bitmap);
				if (onLoaded != null) {
					onLoaded.run();
				}
			}
		}
	}
}
