/*
 * Runnable that calls onLoaded on the held ImageNoteView whenever it runs, so that call can be
 * queued.
 */
package com.cyvatro.selnerix.widget;

class ImageNoteViewRefresher implements Runnable {
	final ImageNoteView view;

	ImageNoteViewRefresher(ImageNoteView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.onLoaded();
	}
}
