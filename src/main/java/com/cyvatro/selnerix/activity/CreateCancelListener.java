/*
 * Dialog button listener that does nothing beyond the dialog's own dismissal, leaving
 * CreateActivity open.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

class CreateCancelListener implements DialogInterface.OnClickListener {
    final CreateActivity activity;

    CreateCancelListener(CreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
