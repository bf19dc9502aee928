/*
 * Flag button handler: hides the detail screen's controls, then starts the activity's flagging
 * flow.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

class FlagClickListener implements View.OnClickListener {

    final DetailActivity activity;

    FlagClickListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.showControls(false);
        this.activity.flagInstructable();
    }

}
