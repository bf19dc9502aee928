/*
 * Fills the profile editing screen with the author record fetched after login. A successful,
 * non-null reply becomes a new User shown by displayUser; any failure, including an exception from
 * fromJSON, is logged as fatal, shown as a toast and closes the screen.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.User;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

class ProfileLoadCallback extends BaseRequest {

    /**
     * The activity is reached through the parent LoginResultCallback.
     */
    final LoginResultCallback parent;

    private final Dialog dialog;

    ProfileLoadCallback(final LoginResultCallback parent, final Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void doCallback(final String operation, final Object response,
            final AjaxStatus resp) {
        final JSONObject json = (JSONObject) response;
        this.onProfileLoaded(operation, json, resp);
    }

    public void onProfileLoaded(final String operation, final JSONObject result,
            final AjaxStatus response) {
        try {
            // A bad status and a null body both throw into the same catch, so every failure takes
            // the same handling.
            if (!LoginHelper.isSuccessResponse(response)) {
                throw new Exception("Got bad result from server.");
            }
            if (result != null) {
                this.parent.activity.user = new User();
                this.parent.activity.user.fromJSON(result);
                this.parent.activity.displayUser(this.parent.activity.user);
            } else {
                throw new Exception("Got bad result from server.");
            }
        } catch (Exception ex) {
            TrackingLogger.logFatal(ex);
            LoginHelper.showErrorToast(this.parent.activity, response,
                    this.parent.activity.getString(R.string.error_profile_load_fail));
            this.parent.activity.finish();
        } finally {
            // The loading dialog is dismissed in finally, on success and on failure alike.
            Util.dismissDialog(this.dialog);
        }
    }

}
