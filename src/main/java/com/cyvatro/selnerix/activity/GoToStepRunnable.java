/*
 * Moves the create screen's pager to a given step, with animation, and then refreshes the title.
 */
package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.data.Step;

class GoToStepRunnable implements Runnable {

    final CreateActivity activity;

    private final Step step;

    GoToStepRunnable(final CreateActivity activity, final Step step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        // Page 0 holds the metadata editor, so step index 0 is on page 1 and index 2 on page 3.
        this.activity.pager.setCurrentItem(this.step.getStepIndex() + 1, true);
        this.activity.updateTitle();
    }

}
