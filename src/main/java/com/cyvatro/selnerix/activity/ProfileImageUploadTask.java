/*
 * Second step of saving a profile with a new image: when run, it gets the uploader service, sends
 * the activity's selected image as a one-item list and passes the progress dialog and profile data
 * on to ProfileImageUploadCallback.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;

import com.cyvatro.selnerix.data.FileInfo;
import com.selnerix.android.UploaderService;
import com.selnerix.android.UploaderServiceBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload the user profile image, if chosen.
 */
class ProfileImageUploadTask implements Runnable {

    ProfileImageUploadTask(ProfileSaveClickListener aa, UploaderServiceBinder asb, Dialog d, com.androidquery.AQuery vf) {
        outer = aa;
        uploader = asb;
        dialog = d;
        profileData2 = vf;
    }

    final ProfileSaveClickListener outer;
    private final UploaderServiceBinder uploader;
    private final Dialog dialog;
    private final com.androidquery.AQuery profileData2;

    public void run() {
        UploaderService su = uploader.getService();
        List<FileInfo> fl = new ArrayList<FileInfo>(1);
        fl.add(outer.activity.selectedImage);
        // The callback takes this task so it can reach the activity's selectedImage.
        su.startUpload(false, false, fl, new ProfileImageUploadCallback(this, dialog, profileData2));
    }
}
