/*
 * Timer step for closing: each tick moves the main view left by a tenth of slideWidth and posts a
 * relayout to the UI thread.
 */
package app.slide;

import android.app.Activity;

import java.util.TimerTask;

class SlideCloseTask extends TimerTask {
    final SlideLayout slide;
    SlideCloseTask(SlideLayout slide) {
        this.slide = slide;
    }

    @Override
    public void run() {
        slide.offset -= slide.slideWidth / 10;
        // At zero the animation is done, so offset is clamped, the timer stops and the slide panel
        // is hidden.
        if (slide.offset <= 0) {
            slide.offset = 0;
            // Timer threads must not touch views, so view work goes through the Activity; the
            // context must be one.
            slide.timer.cancel();
            ((Activity)slide.getContext()).runOnUiThread(new HideChildRunnable(this));
        }

        ((Activity)slide.getContext()).runOnUiThread(new CloseLayoutRequest(this));

    }
}
