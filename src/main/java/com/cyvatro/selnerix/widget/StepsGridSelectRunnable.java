/*
 * Deferred selection for a StepsGridView. With a step given, it selects that step's position in
 * the owner's adapter; with null, it reselects the adapter's currently selected position.
 */
package com.cyvatro.selnerix.widget;

import com.cyvatro.selnerix.adapter.StepItem;

class StepsGridSelectRunnable implements Runnable {
    final StepsGridView owner;
    private final StepItem step;

    StepsGridSelectRunnable(StepsGridView parent, StepItem hint) {
	owner = parent;
	step = hint;
    }

    @Override
    public void run() {
	if (step != null) {
	    int index = owner.adapter.positionOf(step);
	    owner.setSelection(index);
	} else {
	    int index = owner.adapter.getSelectedPosition();
	    owner.setSelection(index);
	}

    }

}
