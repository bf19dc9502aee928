// Stand-in for com.facebook.RequestAsyncTask (Facebook Android SDK 3.x); runs nothing over the
// network and completes each request with an error Response.
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return new Response(new FacebookRequestError("Facebook is not available in this build"));
	}

	@Override
	protected void onPostExecute(Response response) {
		// Every callback gets the same error Response here; the SDK hands each request its own.
		for (Request request : requests) {
			if (request.callback != null) {
				request.callback.onCompleted(response);
			}
		}
	}
}
