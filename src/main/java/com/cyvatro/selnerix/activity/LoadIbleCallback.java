/*
 * Handles the JSON reply that loads an instructable on the detail screen. The result goes to the
 * activity first; a valid instructable on a fresh start then logs a view event and posts a counter
 * request answered by CounterCallback, while an invalid or missing one reports an error and closes
 * the screen.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;

import com.selnerix.android.BaseRequest;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

class LoadIbleCallback extends BaseRequest {

    final DetailActivity activity;

    /**
     * The activity's saved state; null means the screen was created fresh rather than restored,
     * and only then is a view counted.
     */
    private final Bundle bundle;

    LoadIbleCallback(final DetailActivity activity, final Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void doCallback(final String operation, final Object response,
            final AjaxStatus resp) {
        final JSONObject ible = (JSONObject) response;
        this.onIbleLoaded(operation, ible, resp);
    }

    public void onIbleLoaded(final String operation, final JSONObject result,
            final AjaxStatus response) {
        // An unsuccessful response is passed on as null, so onReceivedJson treats a failed request
        // the same as an empty reply.
        final JSONObject json = !LoginHelper.isSuccessResponse(response) ? null : result;

        this.activity.onReceivedJson(json);

        // Validity is checked after onReceivedJson, which is expected to have set
        // activity.instructable from the JSON.
        if ((this.activity.instructable != null) && this.activity.instructable.isValidate()) {
            if (this.bundle == null && this.activity.instructable != null) {
                // The counter call reports a view of this instructable
                DetailActivity.logGAEvent("Ible_View", "id", this.activity.instructable.getTitle());
                final Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", this.activity.instructable.getId());
                params.put("type", "E");
                params.put("referrer", "android");
                // uiLanguage is the app locale's name written in English, for example "French" for
                // a French locale.
                params.put("uiLanguage", SelnerixApp.getLocale().getDisplayName(Locale.ENGLISH));
                // authorId is sent only when a user is signed in.
                if (LoginHelper.getCurrentUser() != null) {
                    params.put("authorId", LoginHelper.getCurrentUser().getId());
                }
                LoginHelper.fetchStringWithParams(ApiClient.getBaseUrl() + "counter", params, this.activity, false,
                        true, new CounterCallback(this));
            }
        } else {
            // instructable is cleared before finish, so handlers such as ActionClickListener skip
            // their actions if they still fire.
            this.activity.onError(new Throwable("Corrupted ible."));
            this.activity.instructable = null;
            this.activity.finish();
        }
    }

}
