/*
 * Cancel button of the add-photos dialog: it only dismisses the dialog, so the pending image list
 * stays as the empty list showAddPhotosDialog created.
 */
package com.cyvatro.selnerix.create.metadata;

import android.app.Dialog;
import android.view.View;

import com.selnerix.android.stupid.Util;

class DismissDialogListener implements View.OnClickListener {
    final StepFragment fragment;
    private final Dialog dialog;

    DismissDialogListener(StepFragment stepFragment, Dialog dialog) {
        this.fragment = stepFragment;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Util.dismissDialog(this.dialog);
    }
}
