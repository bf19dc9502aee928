/*
 * Posted when a grid image is added to the selection. When run, it turns the cell's mark on and
 * invalidates the cell so the mark shows on the next draw.
 */
package com.cyvatro.selnerix.gallery;

class SelectedIndicatorRunnable implements Runnable {
	private final ImageCell thumbnail;
	final GalleryItemClickListener parent;
	
	SelectedIndicatorRunnable(GalleryItemClickListener thumbnailViewClick, ImageCell thumbnail) {
		this.parent = thumbnailViewClick;
		this.thumbnail = thumbnail;
	}

	@Override
	public void run() {
		thumbnail.setSelectedIndicator(true);
		thumbnail.invalidate();
	}
}
