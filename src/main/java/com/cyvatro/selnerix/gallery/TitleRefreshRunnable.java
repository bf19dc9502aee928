/*
 * Posted at the end of each grid tap. When run, it asks the activity to scroll its selected items
 * into view.
 */
package com.cyvatro.selnerix.gallery;

class TitleRefreshRunnable implements Runnable {
	
	final GalleryItemClickListener parent;
	
	TitleRefreshRunnable(GalleryItemClickListener thumbnailViewClick) {
		this.parent = thumbnailViewClick;
	}

	@Override
	public void run() {
		parent.activity.scrollSelectedIntoView();
	}
}
