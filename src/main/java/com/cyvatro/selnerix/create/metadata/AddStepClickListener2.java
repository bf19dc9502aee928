/*
 * Handles the add-step button: on the introduction step (index 0) it only sends action 6 with step
 * id 2 to the activity, and on any other step it disables the button and calls the fragment's
 * addStep.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

class AddStepClickListener2 implements View.OnClickListener {
    final StepFragment fragment;

    AddStepClickListener2(StepFragment stepFragment) {
        this.fragment = stepFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.step.getStepIndex() == 0) {
            this.fragment.notifyActivity(6, 2);
            return;
        }
        // The button stays disabled until the next updateViews call re-enables it and attaches a
        // fresh listener.
        v.setEnabled(false);
        this.fragment.addStep();
    }
}
