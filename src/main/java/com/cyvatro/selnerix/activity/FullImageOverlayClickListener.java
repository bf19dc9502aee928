package com.cyvatro.selnerix.activity;

import android.view.View;

/**
 * Catch tap gestures that might be events to toggle UI overlay elements.
 */
class FullImageOverlayClickListener implements View.OnClickListener {

    FullImageOverlayClickListener(FullImageNavigateActivity a) {
        activity = a;
    }

    final FullImageNavigateActivity activity;

    /**
     * Every tap on the registered view flips the overlay, and a second tap restores it.
     */
    public void onClick(View v) {
        activity.toggleOverlay();
    }

}
