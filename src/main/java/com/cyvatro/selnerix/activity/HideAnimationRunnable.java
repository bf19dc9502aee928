/*
 * Ends the overlay's animation, then queues a ShowViewRunnable on the overlay so the controls and
 * overlay reappear on a later pass of the message queue.
 */
package com.cyvatro.selnerix.activity;

class HideAnimationRunnable implements Runnable {

    final DetailActivity activity;

    HideAnimationRunnable(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // clear the animation before showing the view again
        this.activity.overlayView.clearAnimation();
        this.activity.overlayView.post(new ShowViewRunnable(this));
    }
}
