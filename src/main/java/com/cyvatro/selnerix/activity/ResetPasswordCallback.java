/*
 * Reacts to the password-reset reply. On success it opens AuthenticatorActivity with auth type 4,
 * the returned screen name and the typed password, then closes itself; otherwise it puts the
 * processed error text in errorText and makes both it and the splitor1 view visible.
 */
package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.selnerix.android.AuthenticatorActivity;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.stupid.Util;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reset-password reply. Success needs getCode() to be 200 and the message to match a fixed
 * sentence, ignoring case. Anything else shows the text built from response.getError().
 */
class ResetPasswordCallback extends BaseRequest {

    ResetPasswordCallback(ResetPasswordActivity aa) {
        activity = aa;
    }

    final ResetPasswordActivity activity;

    @Override
    public void doCallback(String actionUri, Object results, com.androidquery.callback.AjaxStatus response) {
        handleResetResult(actionUri, (JSONObject) results, response);
    }

    public void handleResetResult(String actionUri, JSONObject results, com.androidquery.callback.AjaxStatus response) {

        try {
            // The && short-circuits, so message is read only on a 200 reply; a 200 reply without a
            // message throws JSONException, which is printed, and nothing is shown.
            if (response.getCode() == HttpURLConnection.HTTP_OK
                    && "Welcome! You have successfully reset your password. You are logged in."
                    .equalsIgnoreCase(results.getString("message"))) {
                Intent i = new Intent(activity, AuthenticatorActivity.class);
                i.putExtra("app.auth.type", 4);
                // A missing screenName throws here, before startActivity, so no activity is
                // started and the error text is not shown either.
                i.putExtra("username", results.getString("screenName"));
                // The password comes from the form field, not from the reply.
                i.putExtra("password", activity.passwordField.getText().toString());
                activity.startActivity(i);
                activity.finish();
            } else {
                String err = Util.processValidationError(activity, response.getError());
                activity.errorText.setText(err);
                activity.findViewById(R.id.splitor1).setVisibility(View.VISIBLE);
                activity.errorText.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
