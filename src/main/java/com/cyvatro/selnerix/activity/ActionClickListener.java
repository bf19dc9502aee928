/*
 * Click handler for one entry of the detail screen's action dialog: it runs the stored action with
 * its parameter on the activity, then dismisses the dialog.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

import com.selnerix.android.stupid.Util;

class ActionClickListener implements View.OnClickListener {

    final DetailActivity activity;

    private final int actionId;

    private final String actionParam;

    ActionClickListener(final DetailActivity activity, final int actionId, final String actionParam) {
        this.activity = activity;
        this.actionId = actionId;
        this.actionParam = actionParam;
    }

    @Override
    public void onClick(final View v) {
        // The action is skipped while no instructable is loaded, but the dialog is still dismissed
        // below.
        if (this.activity.instructable != null) {
            this.activity.performAction(this.actionId, this.actionParam);
        }
        if (this.activity.actionDialog != null) {
            Util.dismissDialog(this.activity.actionDialog);
        }
    }
}
