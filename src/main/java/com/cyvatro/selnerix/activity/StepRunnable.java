/*
 * Wraps ImageImportHelper.deleteStepFiles for one step as a Runnable, so the caller can run the
 * deletion as a task.
 */
package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.utility.ImageImportHelper;

// Deletes the files belonging to a step
class StepRunnable implements Runnable {
    private final Step step;
    final CreateActivity activity;

    StepRunnable(CreateActivity activity, Step step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        ImageImportHelper.deleteStepFiles(step);
    }
}
