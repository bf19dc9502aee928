/*
 * Posted by StepImageView.setImageData to invalidate that view from its message queue.
 */
package com.cyvatro.selnerix.widget;

class StepImageInvalidateRunnable implements Runnable {

	final StepImageView owner;

	StepImageInvalidateRunnable(StepImageView parent) {
		owner = parent;
	}

	@Override
	public void run() {
		owner.invalidate();
	}

}
