/*
 * Handles the fetched published instructable. It passes the JSON to
 * UploadFragment.parseInstructable, and if that yields an instructable, the fragment shows the
 * published screen.
 */
package com.cyvatro.selnerix.create.metadata;

import com.cyvatro.selnerix.data.Instructable;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;

import org.json.JSONObject;

class PublishedInstructableCallback extends BaseRequest {
    final UploadFragment fragment;

    PublishedInstructableCallback(UploadFragment uploadFragment) {
        fragment = uploadFragment;
    }

    @Override
    public void doCallback(String uri, Object data, com.androidquery.callback.AjaxStatus response) {
        handleResult(uri, (JSONObject) data, response);
    }

    public void handleResult(String uri, JSONObject json, com.androidquery.callback.AjaxStatus response) {
        // An unsuccessful response is treated as no JSON. parseInstructable then only logs it, and
        // any parse failure gives null, so nothing is shown.
        JSONObject result = !LoginHelper.isSuccessResponse(response) ? null : json;
        Instructable feedInstructable = fragment.parseInstructable(result);
        if (feedInstructable != null) {
            fragment.showPublished(feedInstructable);
        }
    }
}
