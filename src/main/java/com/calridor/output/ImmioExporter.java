/*
 * Holds one export job to Immio. The constructor builds an ImmioRequest for a file and title,
 * marks whether a login is needed based on the stored refresh token, and publishes itself as the
 * static instance. upload either starts an ImmioUploadTask on that request, or opens LoginActivity
 * when there is neither an access token nor a stored refresh token. A non-empty value passed to
 * setAccessToken starts the upload again. The task calls back into this object for credentials,
 * the refresh token, MIME types and cover URL parsing.
 */
package com.calridor.output;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calridor.LoginActivity;
import com.calridor.Strings;
import com.calridor.utilities.AsyncTaskRunner;
import com.calridor.utilities.PreferenceUtils;

import java.io.File;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmioExporter {
	static ImmioExporter instance = null;
	
	private String accessToken = null;
	
	Activity activity;
	ExportListener callback;
	String failedMessage;
	
	private static String clientSecret = null;
	private static String clientId = null;

	private ImmioRequest request;
	
	public ImmioExporter(Activity activity, ExportListener callback, File file, String title) {
		this.activity = activity;
		this.callback = callback;
		this.failedMessage = activity.getString(Strings.export_immio_failed);

		// needsLogin is true only when no refresh token is stored, because getRefreshToken returns
		// the empty string by default.
		this.request = new ImmioRequest(file, title, loadRefreshToken().equals(""));
		
		setInstance(this);
	}
	
	public static ImmioExporter getInstance() {
		return instance;
	}
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
		// An empty string is stored without starting an upload; ImmioUploadTask relies on this to
		// clear the value after a token exchange.
		if (this.accessToken != null && accessToken.length() > 0) {
			upload();
		}
	}

	public String getAccessToken() {
		return accessToken;
	}
	
	final static String getClientSecret() {
		return clientSecret;
	}

	public final static String getClientId() {
		return clientId;
	}
	
	private static void setInstance(ImmioExporter exporter) {
		instance = exporter;
	}

	public String upload() {
		if (getAccessToken() != null || !loadRefreshToken().equals("")) {
			AsyncTaskRunner.execute(new ImmioUploadTask(this), new ImmioRequest[]{request});
		} else {
			startLogin();
		}
		
		return "";
	}
	
	public void startLogin() {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivityForResult(intent, 1048321);
	}

	public static String getRefreshToken(Context context) {
		SharedPreferences pref = PreferenceUtils.getPreferences(context);
		return pref.getString("export.immio.refresh.token", "");
	}
	
	final String loadRefreshToken() {
		return getRefreshToken(activity);
	}
	
	static String getMimeType(String extension) {
		Properties mimeTypeList = new Properties(); 
		mimeTypeList.put("jpeg","image/jpeg");
		mimeTypeList.put("jpg","image/jpeg");
		mimeTypeList.put("png","image/png");
		mimeTypeList.put("gif","image/gif");

		// The lookup is exact, so only the four lowercase keys above map to a type.
		return mimeTypeList.get(extension).toString();
	}
	
	final String parseCoverUrl(String response) {
		String url = null;

		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject coverUrlObject = jsonObject.getJSONObject("cover_url");
			url = coverUrlObject.getString("normal");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return url;
	}
}
