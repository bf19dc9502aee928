/*
 * Runnable that briefly scales a view up to 110% over 350 ms, pivoting at its bottom centre, but
 * only while the indicator is attached.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ImageThumbPulse implements Runnable {
	final ImageThumbPageIndicator indicator;
	private final View view;

	ImageThumbPulse(ImageThumbPageIndicator indicator, View view) {
		this.indicator = indicator;
		this.view = view;
	}

	@Override
	public void run() {
		if (indicator.attached) {
			ScaleAnimation pulse = new ScaleAnimation(1, 1.1f, 1, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
			pulse.setDuration(350);
			// With fill disabled, the view returns to its normal size once the pulse ends.
			pulse.setFillEnabled(false);
			view.startAnimation(pulse);
		}
	}
}
