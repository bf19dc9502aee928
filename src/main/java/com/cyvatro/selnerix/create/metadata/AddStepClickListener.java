/*
 * Forwards clicks on the add-step view, which StepOverviewFragment.onCreateView wires, to that
 * fragment's addStep.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

class AddStepClickListener implements View.OnClickListener {
    final StepOverviewFragment fragment;

    AddStepClickListener(StepOverviewFragment stepOverviewFragment) {
        fragment = stepOverviewFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.addStep();
    }
}
