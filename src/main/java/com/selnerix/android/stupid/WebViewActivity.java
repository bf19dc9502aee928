/*
 * Shows a web view either with HTML passed in an intent extra or, when none is given, with one of
 * two fixed web pages chosen by the intent's data URI, and takes its title from another extra.
 * JavaScript and plugins are enabled before loading, and the "done" menu item finishes the
 * activity.
 */
package com.selnerix.android.stupid;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.ActionBarSpinnerActivity;

import java.util.HashMap;
import java.util.Map;

/*
 * TO start embedded web view use
 * 		intent.putkeyvaluepair("html", htmlStringVallue)
 * or
 * 		use intent action view and the URI startsWith
 * 			"selnerix://tos"  //terms of service
 * 		  	"selnerix://privacy"  //privacy policies
 */
public class WebViewActivity extends ActionBarSpinnerActivity {

	/**
	 * Intent extra keys that callers use to supply the HTML and the title.
	 */
	public static final String ARG_HTML = "html";
	public static final String ARG_TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.just_web_view);
		setTitle(getIntent().getStringExtra(ARG_TITLE));
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		String html = getIntent().getStringExtra(ARG_HTML); 
		// With no HTML, the data URI string must match a map key exactly; an unmatched URI passes
		// null to loadUrl, and a missing data URI throws.
		if (html == null) {
			Map<String, String> urls = new HashMap<String, String>();
			urls.put("selnerix://tos", "http://www.site.example/tos.html");
			urls.put("selnerix://privacy", "http://www.vendor.example/privacy/");
			webView.loadUrl(urls.get(getIntent().getData().toString()));
		}else {
			// Logs the whole HTML at info level before loading it.
			Log.i("webview", "HTML is: " + html);
			Util.loadHTML(webView, html);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.webview, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Only "done" is handled here by finishing; every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		if (item.getItemId() == R.id.menu_done) {
			finish();
			retVal = true;
		}
		else 
			retVal = super.onOptionsItemSelected(item);
		return retVal;
	}
	
}
