/*
 * Positive-button handler of the delete confirmation: it deletes the bar's instructable through
 * CreateActivity, detaches the bar from its parent, and then runs the onRemoved callback if one
 * was bound.
 */
package com.cyvatro.selnerix.widget;

import android.content.DialogInterface;

import com.cyvatro.selnerix.activity.CreateActivity;

class ConfirmDeleteClickListener implements
        DialogInterface.OnClickListener {
    final InstructableActionBar actionBar;

    ConfirmDeleteClickListener(InstructableActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void onClick(DialogInterface dialog, int which) {
        CreateActivity.deleteInstructable(actionBar.instructable);
        actionBar.dismiss();
        if (actionBar.onRemoved != null) {
            actionBar.onRemoved.run();
        }
    }
}
