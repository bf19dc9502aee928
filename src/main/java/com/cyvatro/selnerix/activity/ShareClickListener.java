/*
 * Share button handler: hides the detail screen's controls, then starts the activity's share flow.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final DetailActivity activity;

    ShareClickListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.showControls(false);
        this.activity.shareInstructable();
    }

}
