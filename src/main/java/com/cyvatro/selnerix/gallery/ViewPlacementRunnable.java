/*
 * Snaps one view to the cell of its current index by calling placeView on the layout held by the
 * given animation end listener.
 */
package com.cyvatro.selnerix.gallery;

import com.cyvatro.selnerix.widget.StepImageView;

class ViewPlacementRunnable implements Runnable {

	final AnimationEndListener listener;
	private final StepImageView view;

	ViewPlacementRunnable(AnimationEndListener al,StepImageView v) {
		listener = al;
		view = v;
	}

	@Override
	public void run() {
		listener.layout.placeView(view);
	}
}
