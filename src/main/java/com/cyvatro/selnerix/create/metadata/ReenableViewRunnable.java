/*
 * When run, re-enables the view given at construction; EnterContestClickListener posts it 3000 ms
 * after disabling the contest button.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

class ReenableViewRunnable implements Runnable {
    final EnterContestClickListener listener;
    private final View view;

    ReenableViewRunnable(EnterContestClickListener enterContestClickListener, View view) {
        listener = enterContestClickListener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
