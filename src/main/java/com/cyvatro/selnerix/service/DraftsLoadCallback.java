/*
 * Starts the owning service's upload once the drafts request sent by UploadMessageHandler answers;
 * the reply's URL, body and status are never read.
 */
package com.cyvatro.selnerix.service;

import com.selnerix.android.BaseRequest;

import org.json.JSONObject;

class DraftsLoadCallback extends BaseRequest<JSONObject> {
    
    final UploadMessageHandler owner;
    
    DraftsLoadCallback(UploadMessageHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public void doCallback(String urlString, JSONObject object, com.androidquery.callback.AjaxStatus response) {
        onDraftsLoaded(urlString, object, response);
    }
    
    public void onDraftsLoaded(String urlString, JSONObject object, com.androidquery.callback.AjaxStatus response) {
        // Reaches the service through the handler's own owner field.
        owner.owner.startUpload();
    }
}
