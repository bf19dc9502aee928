/*
 * Listens to the fade of the page being replaced. Only the end of the animation matters: it posts
 * IntroductionRemoveViewTask to the page container instead of detaching the old page inside the
 * animation callback.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fades out the page being left and removes it from the page container once the fade ends.
 */
class IntroductionPageTransition implements Animation.AnimationListener {
    final IntroductionActivity activity;
    private final View oldView;

    IntroductionPageTransition(IntroductionActivity activity, View oldView) {
        this.activity = activity;
        this.oldView = oldView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.pageContainer.post(new IntroductionRemoveViewTask(this, oldView));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
