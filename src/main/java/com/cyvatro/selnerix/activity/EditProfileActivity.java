/*
 * Edits the signed-in user's profile. onCreate shows a loading dialog and starts the login
 * refresh, and the callback chain that follows fills the form through displayUser. Picking a
 * picture runs a chooser with request code 1; the result becomes a FileInfo with the help of
 * captureIntent and is previewed from its local Uri. Saving reads the three text fields back from
 * the AQuery form and posts them, plus an uploaded image id when there is one.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.User;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile editor: logs in, loads the current user (LoginResultCallback,
 * ProfileLoadCallback), lets the user pick a new picture (ProfilePickImageClickListener, request
 * code 1) and saves about / interests / location and the uploaded image id with saveProfile
 * (ProfileSaveClickListener, ProfileSaveCallback sets RESULT_OK).
 */
public class EditProfileActivity extends BaseActivity {

    /** The camera intent offered in the picker; holds the EXTRA_OUTPUT of a captured photo. */
    static Intent captureIntent;

    User user;
    /**
     * Set only by a successful pick. While it is set, displayUser leaves the preview alone.
     */
    FileInfo selectedImage;
    /**
     * One AQuery over this activity, shared by the listeners and saveProfile to reach the form
     * views.
     */
    private AQuery profileData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        profileData = new AQuery(this);
        profileData.id(R.id.pick_image).getView().setOnClickListener(new ProfilePickImageClickListener(this));
        profileData.id(R.id.save).getView().setOnClickListener(new ProfileSaveClickListener(this, profileData));
        // The dialog is handed to LoginResultCallback so the login chain can close it.
        Dialog dialog = LoginHelper.showLoadingDialog(this, true);
        LoginHelper.loadCategoriesFresh(this, true, new LoginResultCallback(this, dialog));
    }

    void displayUser(User u) {
        profileData.id(R.id.title).getTextView().setText(u.getScreenName());
        profileData.id(R.id.about).getTextView().setText(u.getAbout());
        profileData.id(R.id.interest).getTextView().setText(u.getInterests());
        profileData.id(R.id.location).getTextView().setText(u.getLocation());
        // The server picture loads only when nothing has been picked, so reloading the user does
        // not overwrite a fresh preview.
        if (selectedImage == null && u.getSquare3Url() != null) {
            LoginHelper.loadImage(profileData.id(R.id.image).getImageView(), u.getSquare3Url().toString(), null);
        }
    }

    void saveProfile(String imageId, AQuery profileData) {
        Dialog dialog = LoginHelper.showLoadingDialog(this, false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("about", profileData.id(R.id.about).getText().toString());
        params.put("interests", profileData.id(R.id.interest).getText().toString());
        params.put("location", profileData.id(R.id.location).getText().toString());
        // A null imageId leaves the key out of the request instead of sending an empty value.
        if (imageId != null) {
            params.put("imageId", imageId);
        }
        LoginHelper.fetchJsonWithParams(ApiClient.forMethod("saveProfile").build(), params, this, true, true,
                new ProfileSaveCallback(this, dialog));
    }

    /**
     * Starting the chooser (request code 1) rewrites the offered camera intent's EXTRA_OUTPUT in
     * place to a content Uri; a copy taken first keeps the file Uri of the captured photo.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (requestCode == 1) {
            captureIntent = new Intent(captureIntent);
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code of the picture chooser
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // captureIntent is passed so that a photo taken with the camera can be found at its
            // EXTRA_OUTPUT file. A null result keeps the previous picture.
            FileInfo picked = Util.handleImageResult(this, data, false, captureIntent);
            if (picked != null) {
                selectedImage = picked;
                LoginHelper.loadImageFromUri(profileData.id(R.id.image).getImageView(), picked.getOriginalUrl(), null);
            }
        }
    }
}
