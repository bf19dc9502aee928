/*
 * Second half of the overlay reset queued by HideAnimationRunnable: shows the controls and makes
 * the overlay visible again, reaching the activity through that runnable.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

class ShowViewRunnable implements Runnable {

    final HideAnimationRunnable parent;

    ShowViewRunnable(final HideAnimationRunnable runnable) {
        this.parent = runnable;
    }

    @Override
    public void run() {
        this.parent.activity.showControls(true);
        this.parent.activity.overlayView.setVisibility(View.VISIBLE);
    }
}
