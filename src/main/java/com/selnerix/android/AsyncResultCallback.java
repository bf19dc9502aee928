/*
 * Base for requests whose result handling runs off the callback thread. doCallback hands the
 * result to the shared BaseRequest executor, which runs processResult there. If the request has a
 * context, onException (only when processResult threw) and then onFinally are posted to that
 * context's UI thread.
 */
package com.selnerix.android;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;

public abstract class AsyncResultCallback<T> extends BaseRequest<T> {
	@Override
	public void doCallback(String key, T result, com.androidquery.callback.AjaxStatus response) {
		executor.execute(new AsyncResultRunnable(this, key, result, response));
	}

	public abstract void processResult(String key, T result, com.androidquery.callback.AjaxStatus response)
			throws IOException, IllegalAccessException, InstantiationException,
			InvocationTargetException, JSONException;

	public abstract void onException(Throwable error, String key,
			T result, com.androidquery.callback.AjaxStatus response);

	public abstract void onFinally(String key, T result,
			com.androidquery.callback.AjaxStatus response);
	
}
