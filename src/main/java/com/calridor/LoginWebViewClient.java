/*
 * Watches navigation in the login WebView: a URL starting with the activity's scheme is sent as
 * intent data to LoginActivity, which reads the code; any other URL loads in the same view.
 */
package com.calridor;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoginWebViewClient extends WebViewClient {
	final LoginActivity activity;
	
	protected LoginWebViewClient(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith(activity.scheme)) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		} else {
			view.loadUrl(url);
		}
		return false;	
	}
	
}
