/*
 * Ends a cell's slide animation by posting a ViewPlacementRunnable on the grid layout. The
 * runnable gets this listener, which is how it reaches the layout, and the cell to place.
 */
package com.cyvatro.selnerix.gallery;

import android.view.animation.Animation;

import com.cyvatro.selnerix.widget.StepImageView;

/**
 * The listener of a cell's slot animation: when the translation ends, the
 * cell is laid out in the slot of its index (posted, so it runs after the animation callback).
 */
class AnimationEndListener implements Animation.AnimationListener {

	final SortableGridLayout layout;
	private final StepImageView cell;

	AnimationEndListener(SortableGridLayout l, StepImageView c) {
		layout = l;
		cell = c;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting instead of placing now avoids changing the layout from inside the animation
		// callback.
		layout.post(new ViewPlacementRunnable(this, cell));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
