/*
 * Handles the reply to a flag request on an instructable and tells the user the outcome with a
 * toast. The reason given at construction is kept only to fill in the success message.
 */
package com.cyvatro.selnerix.activity;

import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.androidquery.callback.AjaxStatus;

class FlagCallback extends BaseRequest {

    final DetailActivity activity;

    private final String reason;

    FlagCallback(final DetailActivity activity, final String reason) {
        this.activity = activity;
        this.reason = reason;
    }

    @Override
    public void doCallback(final String operation, final Object response,
            final AjaxStatus resp) {
        final String json = (String) response;
        this.onFlagResult(operation, json, resp);
    }

    public void onFlagResult(final String operation, final String result,
            final AjaxStatus response) {
        // Only HTTP 200 counts as success; the long toast formats the flag_succeed string with the
        // reason.
        if (response.getCode() == 200) {
            Toast.makeText(
                    this.activity,
                    this.activity.getString(R.string.flag_succeed,
                            this.reason), Toast.LENGTH_LONG).show();
        } else {
            // Every other code shows an error toast through LoginHelper, with
            // error_network_generic passed as the fallback text.
            LoginHelper.showErrorToast(this.activity, response,
                    this.activity.getString(R.string.error_network_generic));
        }
    }

}
