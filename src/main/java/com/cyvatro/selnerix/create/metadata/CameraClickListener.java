/*
 * Handles the camera option of the add-photos dialog: when the fragment is attached, it starts
 * capture, sets the fragment's stepMode to REQUEST_CAMERA so its next onResume collects the
 * captured URIs, sends action 3857 and dismisses the dialog.
 */
package com.cyvatro.selnerix.create.metadata;

import android.app.Dialog;
import android.view.View;

import com.selnerix.android.stupid.Util;

class CameraClickListener implements View.OnClickListener {
    final StepFragment fragment;
    private final Dialog dialog;

    CameraClickListener(StepFragment stepFragment, Dialog dialog) {
        this.fragment = stepFragment;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.getActivity() != null) {
            CameraCapture.startCapture(this.fragment);
            this.fragment.stepMode = StepFragment.REQUEST_CAMERA;
            this.fragment.notifyActivityOnly(3857);
            Util.dismissDialog(this.dialog);
        }
    }
}
