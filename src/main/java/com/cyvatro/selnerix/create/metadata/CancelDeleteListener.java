/*
 * Handles the cancel button of StepOverviewFragment's delete-step confirmation and does nothing,
 * so no step is removed.
 */
package com.cyvatro.selnerix.create.metadata;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final StepOverviewFragment fragment;

    CancelDeleteListener(StepOverviewFragment stepOverviewFragment) {
        fragment = stepOverviewFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
