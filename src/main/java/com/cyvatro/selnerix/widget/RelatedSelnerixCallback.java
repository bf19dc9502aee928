/*
 * Turns a JSON response into related items for a RelatedInstructableView and then asks the view to
 * rebuild its thumbnails. doCallback casts the results to JSONObject and forwards them to
 * handleResponse.
 */
package com.cyvatro.selnerix.widget;

import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.selnerix.android.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

class RelatedSelnerixCallback extends BaseRequest {
    final RelatedInstructableView owner;

    RelatedSelnerixCallback(RelatedInstructableView parent) {
	super();
	owner = parent;
    }

    @Override
    public void doCallback(String reqId, Object results, com.androidquery.callback.AjaxStatus response) {
	JSONObject json = (JSONObject) results;
	handleResponse(reqId, json, response);
    }

    public void handleResponse(String reqId, JSONObject results,
	    com.androidquery.callback.AjaxStatus response) {
	try {
	    // getJSONArray throws when "items" is missing or not an array, and that exception is
	    // caught and logged below. Only the first 10 entries are read, skipping the current item
	    // and any item the view already holds.
	    if (results != null && results.getJSONArray("items") != null) {
		JSONArray selnerixJson = results.optJSONArray("items");
		if (selnerixJson != null) {
		    for (int i = 0; i < selnerixJson.length() && i < 10; i++) {
			Instructable ible = new Instructable();
			ible.fromJSON(selnerixJson.getJSONObject(i));
			if (!ible.getId().equals(owner.currentInstructable.getId())
				&& !owner.containsInstructable(ible)) {
			    owner.relatedSelnerix.add(ible);
			}
		    }
		    // Runs after the loop even when no entry was added.
		    owner.buildThumbnails();
		}
	    }
	} catch (Exception e) {
	    TrackingLogger.logFatal(e);
	}
    }

}
