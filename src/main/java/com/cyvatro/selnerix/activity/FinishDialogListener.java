/*
 * Dialog button handler that closes the whole detail activity, not just the dialog, whichever
 * button was pressed.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {

    final DetailActivity activity;

    FinishDialogListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.finish();
    }

}
