/*
 * Animation listener for the detail screen overlay: the controls are hidden when the animation
 * starts and the overlay is removed from layout with GONE when it ends; repeats are ignored.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;
import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {

    final DetailActivity activity;

    FadeAnimationListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        this.activity.showControls(false);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.activity.overlayView.setVisibility(View.GONE);
    }
}
