/*
 * Deletes the step at the stored position once the user confirms. If that position is still inside
 * the step list, it sends code 9 with the position, resets the step layout's padding and sends
 * code 249.
 */
package com.cyvatro.selnerix.create.metadata;

import android.content.DialogInterface;

class DeleteStepConfirmListener implements DialogInterface.OnClickListener {
    final StepOverviewFragment fragment;
    private final int position;

    DeleteStepConfirmListener(StepOverviewFragment stepOverviewFragment, int position) {
        fragment = stepOverviewFragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Skips a stale position; for example, position 4 is ignored when only 4 steps remain.
        if (position < fragment.instructable.getSteps().size()) {
            fragment.notifyActivity(9, position);
            if (fragment.stepLayout != null) {
                fragment.stepLayout.initPadding();
            }
            fragment.notifyActivityOnly(249);
        }
    }
}
