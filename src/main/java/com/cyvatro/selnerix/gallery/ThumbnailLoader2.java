/*
 * Removes all children of the grid and then adds one thumbnail per item in list order, sized to
 * the grid's cell width and height as they stand when this runs.
 */
package com.cyvatro.selnerix.gallery;

import android.widget.RelativeLayout;

import com.cyvatro.selnerix.widget.StepImageView;

class ThumbnailLoader2 implements Runnable {

	final SortableGridLayout gallery;

	ThumbnailLoader2(SortableGridLayout gallery) {
		this.gallery = gallery;
	}
	@Override
	public void run() {
		gallery.removeAllViews();
		for (int i = 0; i < gallery.items.size(); i++) {
			StepImageView thumb = gallery.createThumbnail(i);
			thumb.setLayoutParams(new RelativeLayout.LayoutParams(gallery.cellWidth, gallery.cellHeight));
			gallery.addView(thumb);
		}
	}
}
