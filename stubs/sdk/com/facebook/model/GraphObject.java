// Stand-in for com.facebook.model.GraphObject (Facebook Android SDK 3.x).
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
