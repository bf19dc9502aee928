/*
 * First step of saving the profile. With a selected image, it shows a progress dialog and binds
 * the uploader service with ProfileImageUploadTask, whose callback later hides the dialog and
 * saves the profile; without one it saves straight away.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.UploaderService;
import com.selnerix.android.UploaderServiceBinder;

/**
 * Profile-save button was clicked (step 1). If the user picked an image, initiate an image upload.
 */
class ProfileSaveClickListener implements View.OnClickListener {

    ProfileSaveClickListener(EditProfileActivity aa, com.androidquery.AQuery pd) {
        activity = aa;
        profileData = pd;
    }

    final EditProfileActivity activity;
    private final com.androidquery.AQuery profileData;

    public void onClick(View view) {


        if (activity.selectedImage != null) {
            UploaderServiceBinder uploader = UploaderService.forActivity(activity);
            Dialog dialog = LoginHelper.showProgressDialog(activity, activity.getString(R.string.status_uploading_profile_img), false);
            uploader.bind(new ProfileImageUploadTask(this, uploader, dialog, profileData));
        } else {
            // The image id is null because no new image was uploaded.
            activity.saveProfile(null, profileData);
        }
    }


}
