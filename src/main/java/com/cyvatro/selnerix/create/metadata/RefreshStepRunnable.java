/*
 * Runnable posted by StepFragment after an edit result from the image editor; when run, it sends
 * action 247 to the activity.
 */
package com.cyvatro.selnerix.create.metadata;

class RefreshStepRunnable implements Runnable {
    final StepFragment fragment;

    RefreshStepRunnable(StepFragment stepFragment) {
        this.fragment = stepFragment;
    }

    @Override
    public void run() {
        this.fragment.notifyActivityOnly(247);
    }
}
