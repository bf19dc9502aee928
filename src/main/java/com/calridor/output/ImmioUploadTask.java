/*
 * Runs an Immio upload off the main thread. doInBackground first gets an access token, either by
 * exchanging a login result or by refreshing the stored token. It then posts the file as multipart
 * form data and returns the cover URL parsed by the owning ImmioExporter. onPreExecute and
 * handleResult report start and finish through the owner's ExportListener, and handleResult also
 * clears ImmioExporter.instance. Either token step leaves the access token in a field that
 * uploadFile reads for its Authorization header, so a token step must run first.
 */
package com.calridor.output;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calridor.Strings;
import com.calridor.utilities.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmioUploadTask extends AsyncTask<ImmioRequest, Integer, String> {

	private String accessToken;
	private ImmioRequest request;
	final ImmioExporter owner;
	
	public ImmioUploadTask(ImmioExporter owner) {
		super();
		this.owner  = owner;
	}
	
	/**
	 * Only the first request is used. The result is the cover URL; null when the upload response
	 * is not 200 or has no body; or the empty string when an exception is caught before uploadFile
	 * returns.
	 */
	protected String performRequest(ImmioRequest... requests) {
		String url = "";
		
		try {
			request = requests[0];
			
			if (request.needsLogin()) {
				if (!this.requestAccessToken()) {
					// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so
					// handleResult is not reached on these paths.
					cancel(true);
					return url;
				}
			} else {
				if (!refreshAccessToken()) {
					cancel(true);
					return url;
				}
			}
			
			url = uploadFile(request.getFile(), request.getDescription());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return url;		
	}
	
	@Override
	protected void onPreExecute(){
	  super.onPreExecute();
	  owner.callback.onExportStarted();
	}
	
	@Override
	protected String doInBackground(ImmioRequest... params) {
	  return performRequest(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
	  handleResult(result);
	}

	protected void handleResult(String result) {
	  super.onPostExecute(result);
	  owner.callback.onExportFinished(result, owner.failedMessage);
	  // The instance is cleared after the listener is called, so getInstance returns null until a
	  // new exporter is built.
	  ImmioExporter.instance = null;
	}
		
	private DefaultHttpClient createHttpClient(int timeout) {
		org.apache.http.impl.client.DefaultHttpClient client = new org.apache.http.impl.client.DefaultHttpClient();
		// Connect and read timeouts share one value in milliseconds: 10000 for token calls and
		// 300000 for the upload.
		client.getParams().setParameter("http.connection.timeout", timeout);
		client.getParams().setParameter("http.socket.timeout", timeout);
		
		return client;
	}
	
	private boolean refreshAccessToken() throws IOException, JSONException {
		boolean success = true;
		org.apache.http.impl.client.DefaultHttpClient client = createHttpClient(10000);
		
		try {			
			org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(com.calridor.framework.ImageUploader.getServiceUrl("auth/token"));
			// Expect-continue is off, so the form body is sent with the request instead of waiting
			// for a 100 Continue reply.
			post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
			post.addHeader("charset", org.apache.http.protocol.HTTP.UTF_8);
			java.util.List<org.apache.http.NameValuePair> params = new java.util.ArrayList<org.apache.http.NameValuePair>();
			params.add(new BasicNameValuePair("client_id", ImmioExporter.getClientId()));
			params.add(new BasicNameValuePair("client_secret", ImmioExporter.getClientSecret()));
			params.add(new BasicNameValuePair("grant_type", "refresh_token"));
			params.add(new BasicNameValuePair("scope", "*"));
			params.add(new BasicNameValuePair("refresh_token", owner.loadRefreshToken()));
			
			post.setEntity(new org.apache.http.client.entity.UrlEncodedFormEntity(params, org.apache.http.protocol.HTTP.UTF_8));
			
			org.apache.http.HttpResponse response = client.execute(post);
			
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(result); 
				accessToken = json.getString("access_token");
			} else {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(result); 
				// getString throws JSONException when the body has no error field; the exception
				// propagates to performRequest, which logs it.
				String invalid = json.getString("error");
				
				// The stored refresh token is no longer accepted: drop it and log in again
				if (invalid != null && invalid.equals("Invalid refresh token")) {
					// The request object is shared with the exporter, so when it runs again it
					// takes the authorization code path.
					request.setNeedsLogin(true);
					clearTokens();
					owner.startLogin();
				}

				success = false;
			}
		} finally {
		    // Shutting down the connection manager in finally releases the client's connections
		    // whether the call succeeded or threw.
		    client.getConnectionManager().shutdown();
		}
		
		return success;
	}

	private void clearTokens() {
		SharedPreferences.Editor editor = PreferenceUtils.getEditor(owner.activity);
		editor.putString("export.immio.refresh.token", "");
		editor.putString("export.immio.access.token", "");
		editor.commit();
	}
	
	private String uploadFile(File file, String text) throws IOException, JSONException {
		org.apache.http.impl.client.DefaultHttpClient client = createHttpClient(300000);
		
		try {
			org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(com.calridor.framework.ImageUploader.getServiceUrl("entry"));
			
			post.addHeader("Authorization", "OAuth " + accessToken);
			
			String fileName = file.getAbsolutePath();
			// Takes the text after the last dot, so /pics/cover.png gives png; a path with no dot
			// yields the whole path.
			String extension = fileName.substring(fileName.lastIndexOf(".")+1);
	
			FileBody bin = new FileBody(file, ImmioExporter.getMimeType(extension));

			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("file[0]", bin);
			
			Properties params = new Properties();
			params.put("title", owner.activity.getString(Strings.shared_by_immio));
			params.put("description", text);
			
			// Properties is a Hashtable, so the order of the title and description parts is not
			// fixed.
			for (Object key : params.keySet()) {
				String value = params.get(key).toString();
				StringBody strBody = new StringBody(value, Charset.forName("UTF-8"));
				reqEntity.addPart(key.toString(), strBody);
			}
			
			post.setEntity(reqEntity);
	
			org.apache.http.HttpResponse response = client.execute(post);
	
			if (response.getStatusLine().getStatusCode() == 200) {
				org.apache.http.HttpEntity resEntity = response.getEntity(); 
				
				if (resEntity != null) {
					String result = EntityUtils.toString(resEntity, "UTF-8");
					resEntity.consumeContent();
					
					return owner.parseCoverUrl(result);
				} 
			}
		} finally {
		    client.getConnectionManager().shutdown();
		}
		
		return null;
	}
	
	private boolean requestAccessToken() throws IOException, JSONException {
		boolean success = false;
		org.apache.http.impl.client.DefaultHttpClient client = createHttpClient(10000);
		
		org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(com.calridor.framework.ImageUploader.getServiceUrl("auth/token"));
		post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
		java.util.List<NameValuePair> params = new java.util.ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client_id", ImmioExporter.getClientId()));
		params.add(new BasicNameValuePair("client_secret", ImmioExporter.getClientSecret()));
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		// The owner's access token field holds the value given to setAccessToken, and it is sent
		// here as the authorization code.
		params.add(new BasicNameValuePair("code", owner.getAccessToken()));
		params.add(new BasicNameValuePair("redirect_uri", owner.activity.getString(Strings.immio_auth_scheme) + "://loginCallback"));
		
		post.setEntity(new org.apache.http.client.entity.UrlEncodedFormEntity(params, org.apache.http.protocol.HTTP.UTF_8));
		
		org.apache.http.HttpResponse response = client.execute(post);
		
		if (response.getStatusLine().getStatusCode() == 200) {
			String result = EntityUtils.toString(response.getEntity());
			JSONObject json = new JSONObject(result); 
			saveTokens(owner.activity, json);
			// Passing the empty string clears the exporter's value without triggering another
			// upload, because setAccessToken uploads only for non-empty values.
			owner.setAccessToken("");
			success = true;
		}
		
		return success;
	}

	private void saveTokens(Context context, JSONObject token) {
		SharedPreferences.Editor editor = PreferenceUtils.getEditor(context);
		
		try {
			// The access token also goes into this task's field for uploadFile to use. If either
			// key is missing, the JSONException is logged and nothing is committed.
			accessToken = token.getString("access_token");
			editor.putString("export.immio.refresh.token", token.getString("refresh_token"));
			editor.putString("export.immio.access.token", accessToken);
			
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
