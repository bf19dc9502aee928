package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.gallery.GalleryActivity;

/**
 * Show the GalleryActivity so the user can pick an image that already exists on the phone.
 */
class SendCommentGalleryClickListener implements View.OnClickListener {

    SendCommentGalleryClickListener(SendCommentActivity a) {
        activity = a;
    }

    final SendCommentActivity activity;


    public void onClick(View v) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        // Request code 65297 marks the gallery result when it returns; the camera path uses 65298.
        activity.startActivityForResult(intent, 65297);
    }

}
