/*
 * ImageView subclass built with another ImageView's context; it holds that view, and
 * getActualImage returns it.
 */
package com.selnerix.android;

import android.widget.ImageView;

public class ImageViewWrapper extends ImageView {

	ImageView image;

	public ImageViewWrapper(ImageView imageView) {
		super(imageView.getContext());
		this.image = imageView;
	}

	public ImageView getActualImage() {
		return image;
	}
}
