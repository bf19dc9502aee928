/*
 * Scrolls the strip's container right by the strip's whole width, which reaches its end, where new
 * thumbnails are appended.
 */
package com.cyvatro.selnerix.gallery;

class ScrollToEndRunnable implements Runnable {
	final GalleryItemClickListener parent;
	ScrollToEndRunnable(GalleryItemClickListener thumbnailViewClick) {
		this.parent = thumbnailViewClick;
	}

	@Override
	public void run() {
		parent.activity.selectedContainer.smoothScrollBy(parent.activity.selectedList.getWidth(), 0);
	}
}
