package com.selnerix.android;

import org.json.JSONObject;

/**
 * Reduces a JSON response to a Boolean that is true when response.getCode() is from 200 to 399. The body
 * is ignored.
 */
class StatusSuccessCallback extends BaseRequest {
	private final BaseRequest request;

	StatusSuccessCallback(BaseRequest request) {
		this.request = request;
	}

	@Override
	public void doCallback(String key, Object result,
			com.androidquery.callback.AjaxStatus response) {
		handleResponse(key, (JSONObject)result, response);
	}

	public void handleResponse(String pair, JSONObject map,
			com.androidquery.callback.AjaxStatus response) {
		request.doCallback(pair, response.getCode() >= 200
				&& response.getCode() < 400, response);
	}
}
