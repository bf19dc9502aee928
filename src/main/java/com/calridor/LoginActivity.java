/*
 * Runs a browser login in a WebView and catches its redirect: an intent whose data uses the app's
 * scheme yields a code query parameter, which becomes ImmioExporter's access token before the
 * activity closes.
 */
package com.calridor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calridor.output.ImmioExporter;

public class LoginActivity  extends Activity {
	private WebView webView;
	 String scheme;
	private String callbackUrl;
	private String responseType = "code";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.immio_login);
		
		findViewById(Ids.back_app_icon).setBackgroundResource(getApplication().getApplicationInfo().icon);
		View back = findViewById(Ids.back);
		if(back != null)
			back.setOnClickListener(new BackClickListener(this));
		
		webView = (WebView) findViewById(Ids.login_webview);
		scheme = getString(Strings.immio_auth_scheme);
		callbackUrl = scheme + "%3A%2F%2F" + "loginCallback" ;

		// Routing the launch intent through onNewIntent gives a first start and a redirect the
		// same path: data without the scheme loads the page, while matching data finishes.
		onNewIntent(getIntent());
		

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void loadLoginPage() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LoginWebViewClient(this));

		String immioUrl = com.calridor.framework.ImageUploader.getServiceUrl("login") + "?response_type="
				+ responseType + "&scope=*&redirect_uri=" + callbackUrl
				+ "&client_id=" + ImmioExporter.getClientId();

		webView.loadUrl(immioUrl);
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null && uri.getScheme().equalsIgnoreCase(scheme)) {
			String code = uri.getQueryParameter("code");

			if (ImmioExporter.getInstance() != null && code != null && code.length() > 0) {
				ImmioExporter.getInstance().setAccessToken(code);
			}
			finish();
		} else {
			loadLoginPage();
		}
	}
	

}
