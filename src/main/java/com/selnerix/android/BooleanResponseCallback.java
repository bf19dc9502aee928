package com.selnerix.android;

/**
 * Reduces a string response to a Boolean that is true only when response.getCode() returns exactly 200.
 */
class BooleanResponseCallback extends BaseRequest {
	private final BaseRequest request;

	BooleanResponseCallback(BaseRequest request) {
		this.request = request;
	}

	@Override
	public void doCallback(String key, Object result,
			com.androidquery.callback.AjaxStatus response) {
		handleStatus(key, (String) result, response);
	}

	public void handleStatus(String pair, String key,
			com.androidquery.callback.AjaxStatus response) {
		request.doCallback(pair,
				response.getCode() == 200, response);
	}
}
