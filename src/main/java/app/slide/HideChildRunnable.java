/*
 * Hides the first (slide) child on the UI thread once closing ends.
 */
package app.slide;

import android.view.View;

class HideChildRunnable implements Runnable {
    final SlideCloseTask task;

    HideChildRunnable(SlideCloseTask task) {
        this.task = task;
    }

    public void run() {
        task.slide.getChildAt(0).setVisibility(View.GONE);
    }
}
