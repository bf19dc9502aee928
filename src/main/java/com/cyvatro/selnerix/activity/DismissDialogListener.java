/*
 * Dialog button handler that only dismisses its dialog through Util.dismissDialog, whichever
 * button was pressed.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

import com.selnerix.android.stupid.Util;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final DetailActivity activity;

    DismissDialogListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Util.dismissDialog(dialog);
    }
}
