/*
 * Final step of saving a profile with a new image: receives the upload result map, hides the
 * progress dialog and saves the profile with the uploaded image's id.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;

import com.cyvatro.selnerix.data.FileInfo;
import com.selnerix.android.BaseRequest;

import java.util.Map;

/**
 * Finished uploading an image for the user profile. Passes the uploaded image's identifier on to the profile save.
 */
class ProfileImageUploadCallback extends BaseRequest {

    ProfileImageUploadCallback(ProfileImageUploadTask aa, Dialog d, com.androidquery.AQuery vf) {
        outer = aa;
        dialog = d;
        profileData = vf;
    }

    final ProfileImageUploadTask outer;
    private final Dialog dialog;
    private final com.androidquery.AQuery profileData;

    @Override
    @SuppressWarnings("unchecked")    //  to cast results
    public void doCallback(String actionUri, Object results, com.androidquery.callback.AjaxStatus response) {

        handleUploadResult(actionUri, (Map<FileInfo, FileInfo>) results, response);
    }

    public void handleUploadResult(String actionUri, Map<FileInfo, FileInfo> results, com.androidquery.callback.AjaxStatus response) {



        // The lookup key is the activity's selectedImage, the same object ProfileImageUploadTask
        // put in the upload list, reached through the task and the click listener.
        FileInfo profileImage = results.get(outer.outer.activity.selectedImage);
        // Hidden before the check, so the dialog goes away even when no entry is found and the
        // profile is not saved.
        dialog.hide();
        if (profileImage != null) {
            outer.outer.activity.saveProfile(profileImage.getId(), profileData);
        }



    }
}
