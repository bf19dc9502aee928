/*
 * Runnable that re-enables the add-photos view; AddPhotosClickListener posts it one second after
 * disabling the view, so repeat taps within that second are ignored.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

class ReenableViewRunnable2 implements Runnable {
    final AddPhotosClickListener clickListener;
    private final View view;

    ReenableViewRunnable2(AddPhotosClickListener addPhotosClickListener, View view) {
        this.clickListener = addPhotosClickListener;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setEnabled(true);
    }
}
