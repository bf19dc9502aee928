/*
 * Timer step for opening: each tick widens offset by a tenth of slideWidth, clamping at slideWidth
 * and cancelling the timer, then posts a relayout to the UI thread.
 */
package app.slide;

import android.app.Activity;

import java.util.TimerTask;

class SlideOpenTask extends TimerTask {
    final SlideLayout slide;
    SlideOpenTask(SlideLayout slide) {
        this.slide = slide;
    }

    @Override
    public void run() {
        slide.offset += slide.slideWidth / 10;
        if (slide.offset >= slide.slideWidth) {
            slide.offset = slide.slideWidth;
            slide.timer.cancel();
        }
        ((Activity)slide.getContext()).runOnUiThread(new OpenLayoutRequest(this));

    }
}
