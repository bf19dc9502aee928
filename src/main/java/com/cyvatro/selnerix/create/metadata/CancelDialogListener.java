/*
 * Listener for the cancel button of the delete-image confirmation; its click handler is empty, so
 * the step's files are left unchanged.
 */
package com.cyvatro.selnerix.create.metadata;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final StepFragment fragment;

    CancelDialogListener(StepFragment stepFragment) {
        this.fragment = stepFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
