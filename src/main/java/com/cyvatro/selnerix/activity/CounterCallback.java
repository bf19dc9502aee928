/*
 * Response handler for the view-counter request that LoadIbleCallback sends; the string body and
 * HTTP status code go to the log under the tag "DetailActivity", and nothing else reacts to the
 * result.
 */
package com.cyvatro.selnerix.activity;

import android.util.Log;

import com.selnerix.android.BaseRequest;
import com.androidquery.callback.AjaxStatus;

class CounterCallback extends BaseRequest {

    final LoadIbleCallback parent;

    CounterCallback(final LoadIbleCallback parent) {
        this.parent = parent;
    }

    // only logs the counter response
    @Override
    public void doCallback(final String operation, final Object response,
            final AjaxStatus resp) {
        // The cast to String matches the fetchStringWithParams call that registers this callback.
        final String json = (String) response;
        this.onCounterResult(operation, json, resp);
    }

    public void onCounterResult(final String operation, final String result,
            final AjaxStatus response) {
        Log.i("DetailActivity", "Counter returned " + response.getCode() + " " + result);
    }

}
