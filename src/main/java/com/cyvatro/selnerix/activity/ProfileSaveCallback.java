package com.cyvatro.selnerix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;

import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Handles the result of saving the profile. On success we are finished and can return to the parent activity;
 * validation errors are shown to the user.
 */
class ProfileSaveCallback extends BaseRequest {

    ProfileSaveCallback(EditProfileActivity aa, Dialog d) {
        activity = aa;
        dialog = d;

    }

    final EditProfileActivity activity;
    private final Dialog dialog;

    @Override
    public void doCallback(String actionUri, Object results, com.androidquery.callback.AjaxStatus response) {
        handleSaveResult(actionUri, (JSONObject) results, response);
    }

    public void handleSaveResult(String actionUri, JSONObject results, com.androidquery.callback.AjaxStatus response) {
        // The dialog is hidden on every outcome, success or failure.
        dialog.hide();
        if (LoginHelper.isSuccessResponse(response)) {
            Toast.makeText(activity, activity.getString(R.string.message_profile_saved), Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_OK);
            EventBusHolder.getIbleBus().notifyListeners();
            activity.finish();
        } else {
            try {
                // Field messages are shown only when getCode() is 400 and the body has a
                // validationErrors object. Each value is appended after the heading string and
                // followed by a newline.
                if (response.getCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    JSONObject fieldErrors = results.optJSONObject("validationErrors");
                    if (fieldErrors != null) {
                        Iterator<String> i = fieldErrors.keys();
                        StringBuilder sb = new StringBuilder(activity.getString(R.string.error_profile_validation));
                        while (i.hasNext()) {
                            sb.append(fieldErrors.get(i.next())).append("\n");
                        }
                        LoginHelper.showErrorToast(activity, response, sb.toString());
                        return;
                    }
                }
                Toast.makeText(activity, activity.getString(R.string.error_profile_save_fail), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(R.string.error_profile_save_fail), Toast.LENGTH_LONG).show();
            }
        }
    }
}
