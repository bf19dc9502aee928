/*
 * Redraws the activity's image grid; AlbumClickListener posts it after swapping that grid's
 * adapter.
 */
package com.cyvatro.selnerix.gallery;

class InvalidateRunnable implements Runnable {
	final AlbumClickListener clickListener;

	InvalidateRunnable(AlbumClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.activity.albumView.invalidate();
	}

}
