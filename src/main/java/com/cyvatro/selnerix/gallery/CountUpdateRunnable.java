/*
 * Posted after a deselect. When run, it asks the activity to scroll its selected items into view.
 */
package com.cyvatro.selnerix.gallery;

class CountUpdateRunnable implements Runnable {
	final GalleryItemClickListener parent;
	
	CountUpdateRunnable(GalleryItemClickListener thumbnailViewClick) {
		this.parent = thumbnailViewClick;
	}

	@Override
	public void run() {
		parent.activity.scrollSelectedIntoView();
	}
}
