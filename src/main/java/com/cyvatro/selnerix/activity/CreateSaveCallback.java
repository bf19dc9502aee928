/*
 * Handles the server reply to a CreateActivity request, dismissing the progress dialog first
 * whatever the outcome. On success it replaces the activity's instructable with the parsed one,
 * sets bit 1 of changeFlags and re-initialises the editor. A failed status or a parse error shows
 * an error toast, logs the exception and finishes the activity.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;
import com.androidquery.callback.AjaxStatus;

import java.io.IOException;

import org.json.JSONObject;

class CreateSaveCallback extends BaseRequest {
    final CreateActivity activity;
    private final Dialog dialog;
    private final int mode;

    CreateSaveCallback(CreateActivity activity, Dialog dialog, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void doCallback(String path, Object json, AjaxStatus err) {
        onInstructableSaved(path, (JSONObject) json, err);
    }

    public void onInstructableSaved(String path, JSONObject params, AjaxStatus err) {
        Util.dismissDialog(dialog);
        try {
            //check response code
            if (!LoginHelper.isSuccessResponse(err)) {
                // Turns a failed status into an exception so the catch below treats it the same as
                // a parse failure.
                throw new IOException("Error from server: " + err.getMessage());
            }
            activity.instructable = new Instructable();
            activity.instructable.fromJSON(params);
            // In mode 1, a missing license, or any license containing "by-nc-sa" such as
            // "cc-by-nc-sa", becomes BY_NC_SA; a license like "by-sa" is kept.
            if (mode == 1) {
                if (activity.instructable.getLicense() == null || activity.instructable.getLicense() != null
                        && activity.instructable.getLicense().contains("by-nc-sa")) {
                    activity.instructable.setLicense("BY_NC_SA");
                }
            }
            // Bit 1 is ORed in, so any other flags already set are kept.
            activity.changeFlags = activity.changeFlags | 1;
            activity.initInstructable();
        } catch (Exception e) {
            LoginHelper.showErrorToast(activity, err,
                    activity.getString(R.string.error_ible_load));
            TrackingLogger.logFatal(e);
            activity.finish();
        }
    }
}
