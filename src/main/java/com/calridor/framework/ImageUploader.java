/*
 * Builds service URLs, uploads an image file to the image-sharing service, and opens the returned
 * link in a viewer. getServiceUrl gives the endpoint for a path and upload posts to its "entry"
 * path. upload makes its own HTTP client and always shuts it down, so no connection outlives a
 * call. openUrl is independent of upload and only needs an Android context that can start an
 * activity.
 */
package com.calridor.framework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The com.calridor.framework.ImageUploader: posts an image to the
 * image-sharing service and opens the link it returns. The service root comes from the system
 * property "calridor.immio.base" (default https://api.imm.io/).
 */
public class ImageUploader {

	/** The service root plus path, e.g. "entry" or "auth/token". */
	public static String getServiceUrl(String path) {
		// The property is read on every call, so changing it later affects the next URL built.
		String base = System.getProperty("calridor.immio.base", "https://api.imm.io/");
		// Exactly one slash joins base and path: a base of "root" and a path of "entry" give
		// "root/entry", and so does "root/".
		return (base.endsWith("/") ? base : base + "/") + path;
	}

	/**
	 * Posts the file as multipart part "file[0]" with the name as its description, without a
	 * token (the code records no endpoint of its own for this upload), and returns the
	 * cover_url.normal of the reply.
	 */
	public static String upload(File file, String name) throws ClientProtocolException, IOException, JSONException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(getServiceUrl("entry"));
			// Only the file name is used to choose the MIME type; the file contents are never
			// inspected for this.
			String path = file.getName();
			// A name with no dot gives lastIndexOf -1, so the whole lowercased name becomes the
			// extension; for example "photo.PNG" gives "png" and "photo" gives "photo".
			String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
			MultipartEntity entity = new MultipartEntity();
			// Every extension except "png" is sent as JPEG.
			entity.addPart("file[0]", new FileBody(file, extension.equals("png") ? "image/png" : "image/jpeg"));
			// A null name is sent as an empty description rather than omitted.
			entity.addPart("description", new StringBody(name == null ? "" : name, Charset.forName("UTF-8")));
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// The body is read before the status check, so the response entity is consumed even
			// when the request failed.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != 200) {
				// The exception carries the status line, not the body.
				throw new IOException(response.getStatusLine().toString());
			}
			// A reply without cover_url or normal makes JSONObject throw JSONException.
			return new JSONObject(body).getJSONObject("cover_url").getString("normal");
		} finally {
			// Runs on success and on every exception, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	public static void openUrl(Context context, String url) {
		// Any URL string is parsed; the system picks the activity that handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
