package com.cyvatro.selnerix.activity;

import android.view.View;

import com.cyvatro.selnerix.create.metadata.CameraCapture;

/**
 * Select the camera button to go straight to taking a photograph.
 */
class SendCommentCameraClickListener implements View.OnClickListener {

    SendCommentCameraClickListener(SendCommentActivity a) {
        activity = a;
    }

    final SendCommentActivity activity;

    public void onClick(View v) {
        // Set before capture starts, because startCapture receives only the activity.
        activity.pendingRequestCode = 65298;
        CameraCapture.startCapture(activity);
    }

}
