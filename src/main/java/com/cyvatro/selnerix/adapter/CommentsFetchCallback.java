/*
 * Receives the getComments response for a CommentsAdapter and hands its "comments" array to a
 * CommentTreeTask, which parses it off the UI thread. Any failure before the task starts marks the
 * load as finished and failed, then refreshes the adapter, which shows the not-loadable message.
 */
package com.cyvatro.selnerix.adapter;

import com.selnerix.android.BaseRequest;
import com.selnerix.android.stupid.Util;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONObject;

class CommentsFetchCallback extends BaseRequest {
    final CommentsAdapter adapter;

    CommentsFetchCallback(CommentsAdapter owner) {
        adapter = owner;
    }

    public void doCallback(String tag, Object data, AjaxStatus response)
    {
        onCommentsFetched(tag, (JSONObject)data, response);
    }

    public void onCommentsFetched(String tag, JSONObject jsonObject, AjaxStatus response)
    {
        JSONArray json = null;
        try {
            // A null response object or a missing "comments" key throws here and ends up in the
            // catch block.
            json = jsonObject.getJSONArray("comments");
            Util.executeAsyncTask(new CommentTreeTask(adapter), new JSONArray[] {
                json
            });
        } catch (Exception e) {

            adapter.loadFinished = true;
            adapter.loadSucceeded = false;
            adapter.notifyChanged();
        }
    }

}
