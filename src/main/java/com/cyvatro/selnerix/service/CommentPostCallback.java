/*
 * Handles the server's reply to a posted comment: it logs the status, shows a short toast, records
 * an analytics event and reports success or failure to the CommentUploader that created it. The
 * owner supplies the Context for the toast. On every reply the owner receives notifyResult and
 * then finish, in that order.
 */
package com.cyvatro.selnerix.service;

import android.util.Log;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.Analytics;
import com.selnerix.android.BaseRequest;

import org.json.JSONObject;

/**
 * Handles the reply to a comment post; the toast and analytics event depend only on whether
 * response.getCode() equals 201.
 */
class CommentPostCallback extends BaseRequest<JSONObject> {
    
    final CommentUploader owner;
    
    CommentPostCallback(CommentUploader owner) {
        this.owner = owner;
    }
    
    @Override
    public void doCallback(String urlString, JSONObject object, com.androidquery.callback.AjaxStatus response) {
        // Passes all three arguments on unchanged, so all reply handling lives in onCommentPosted.
        onCommentPosted(urlString, object, response);
    }
    
    public void onCommentPosted(String urlString, JSONObject object, com.androidquery.callback.AjaxStatus response) {

        // Logs the code and message before branching, so failed posts leave a log line too.
        Log.i("comment", response.getCode() + " " + response.getMessage());
        if (response.getCode() == 201) {
            Analytics.logGAEvent("Ible_comment", "operation", "succeed");
            Toast.makeText(owner.getContext(),
                    owner.getContext().getString(R.string.message_comment_posted),
                    Toast.LENGTH_SHORT).show();
            
            owner.notifyResult(true);
        } else {
            Analytics.logGAEvent("Ible_comment", "operation", "error");
            Toast.makeText(owner.getContext(),
                    owner.getContext().getString(R.string.message_comment_fail),
                    Toast.LENGTH_SHORT).show();
            owner.notifyResult(false);
        }
        // Runs after notifyResult on both branches, so the owner learns the outcome before it is
        // told to finish.
        owner.finish();
    }
}
