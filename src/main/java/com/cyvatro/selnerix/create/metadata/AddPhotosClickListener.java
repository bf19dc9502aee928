/*
 * Handles taps on the add-photos control: it disables the tapped view, opens the fragment's
 * photo-source dialog, and posts a runnable that re-enables the view one second later if the
 * fragment is still attached.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

class AddPhotosClickListener implements View.OnClickListener {
    final StepFragment fragment;

    AddPhotosClickListener(StepFragment stepFragment) {
        this.fragment = stepFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        v.setEnabled(false);
        this.fragment.showAddPhotosDialog();
        this.fragment.postDelayedIfAttached(new ReenableViewRunnable2(this, v), 1000L);
    }
}
