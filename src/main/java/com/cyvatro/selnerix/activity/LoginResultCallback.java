/*
 * Runs after the login step on the profile editing screen: whatever the login result, it requests
 * the signed-in user's author record ("showAuthor" with the current screen name) and hands the
 * reply and the loading dialog to ProfileLoadCallback.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;

import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.androidquery.callback.AjaxStatus;

class LoginResultCallback extends BaseRequest {

    final EditProfileActivity activity;

    private final Dialog dialog;

    LoginResultCallback(final EditProfileActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void doCallback(final String operation, final Object response,
            final AjaxStatus resp) {
        final Boolean result = (Boolean) response;
        this.onLoginResult(operation, result, resp);
    }

    public void onLoginResult(final String operation, final Boolean result,
            final AjaxStatus response) {
        // The Boolean result is not checked here; ProfileLoadCallback handles a failed fetch and
        // dismisses the dialog.
        LoginHelper.fetchJsonWithOptions(
                ApiClient.request("showAuthor").param("screenName",
                        LoginHelper.getCurrentScreenName()).build(), this.activity, true, true,
                new ProfileLoadCallback(this, this.dialog));
    }

}
