/*
 * Posted after a grid image is added to the selection. When run, it invalidates that cell so it
 * redraws.
 */
package com.cyvatro.selnerix.gallery;

class InvalidateThumbnailRunnable implements Runnable {
	private final ImageCell thumbnail;
	final GalleryItemClickListener parent;
	
	InvalidateThumbnailRunnable(GalleryItemClickListener thumbnailViewClick, ImageCell thumbnail) {
		this.parent = thumbnailViewClick;
		this.thumbnail = thumbnail;
	}

	@Override
	public void run() {
		thumbnail.invalidate();
	}
}
