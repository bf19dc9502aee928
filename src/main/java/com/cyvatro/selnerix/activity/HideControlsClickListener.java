/*
 * Click handler that hides the detail screen's controls and then switches the activity into full
 * screen, in that order.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

class HideControlsClickListener implements View.OnClickListener {

    final DetailActivity activity;

    HideControlsClickListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.showControls(false);
        this.activity.enterFullScreen();
    }

}
