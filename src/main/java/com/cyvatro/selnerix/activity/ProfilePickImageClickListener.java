/*
 * Lets the user pick a profile image through a chooser or take a new photo, returning the choice
 * to the activity under request code 1.
 */
package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.selnerix.android.stupid.Util;

/**
 * Delegate for the "Pick Image" action button on the EditProfileActivity.
 */
class ProfilePickImageClickListener implements View.OnClickListener {

    ProfilePickImageClickListener(EditProfileActivity a) {
        activity = a;
    }

    final EditProfileActivity activity;

    public void onClick(View view) {

        Intent intentPick = new Intent();
        intentPick.setType("image/*");
        intentPick.setAction(Intent.ACTION_GET_CONTENT);

        Intent captureIntent = Util.getCaptureIntent(activity);
        // Kept in a static field of EditProfileActivity, where it stays reachable after this
        // listener returns.
        EditProfileActivity.captureIntent = captureIntent;
        Intent chooser = Intent.createChooser(intentPick, activity.getString(R.string.message_pick_profile_img));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
        activity.startActivityForResult(chooser, 1);
    }

}
