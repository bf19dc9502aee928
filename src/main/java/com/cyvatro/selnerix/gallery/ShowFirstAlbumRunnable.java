/*
 * Leaves both grids unchanged when there are no albums. Otherwise the new image adapter reads its
 * marks from the list that getSelectedMediaIds returns.
 */
package com.cyvatro.selnerix.gallery;

import android.widget.GridView;

/**
 * Selects the first album and shows its images.
 *
 */
class ShowFirstAlbumRunnable implements Runnable {
	private final GridView grid;
	final GalleryActivity activity;
	ShowFirstAlbumRunnable(GalleryActivity a, GridView grid) {
		this.activity=a;
		this.grid = grid;
	}

	@Override
	public void run() {
		if (activity.albumAdapter.getCount() > 0) {
			grid.setSelection(0);
			AlbumImageAdapter imageAdapter = new AlbumImageAdapter(((Album)activity.albumAdapter.getItem(0)),
					activity.getSelectedMediaIds());
			activity.albumView.setAdapter(imageAdapter);
		}
	}
}
