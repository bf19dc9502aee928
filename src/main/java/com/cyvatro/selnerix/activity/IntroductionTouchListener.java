package com.cyvatro.selnerix.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Delegate for touch events- just used to pass all motion events on to the swipe detector.
 */
class IntroductionTouchListener implements View.OnTouchListener {

    IntroductionTouchListener(IntroductionActivity a) {
        this.activity = a;
    }

    final IntroductionActivity activity;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //listen to onTouchEvent for the flipper to flip/swipe
        activity.gestureDetector.onTouchEvent(event);
        // Always reports the event as consumed, so the view keeps getting the rest of the gesture
        // for the swipe detector.
        return true;
    }

}
