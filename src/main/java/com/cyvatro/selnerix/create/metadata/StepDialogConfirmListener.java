/*
 * On confirm, sends the owning StepFragment's activity code 9 with the current step's index, then
 * code 249 alone; owner.step must be set first.
 */
package com.cyvatro.selnerix.create.metadata;

import android.content.DialogInterface;

class StepDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
    final StepFragment owner;

    StepDialogConfirmListener(StepFragment fragment) {
        owner = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.notifyActivity(9, owner.step.getStepIndex());
        owner.notifyActivityOnly(249);
    }
}
