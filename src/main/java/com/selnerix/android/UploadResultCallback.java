/*
 * Uploads a queue of files one at a time and acts as its own callback. Each response records the
 * parsed FileInfo, or null on failure, against the file just sent. The next file is then polled
 * from the queue and uploaded with this object as the callback. When the queue is empty, the
 * results map goes to the final callback. The first call finds no current file, so it only starts
 * the chain.
 */
package com.selnerix.android;

import com.cyvatro.selnerix.data.FileInfo;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UploadResultCallback extends BaseRequest {
	final UploaderService service;
	private final Map uploaded;
	private final Queue queue;
	private final boolean showProgress;
	private final Collection files;
	private final boolean isLast;
	private final BaseRequest callback;
	/**
	 * The file currently being uploaded, so that when the upload is done its
	 * result can be stored against it.
	 */
	private FileInfo currentFile;

	UploadResultCallback(UploaderService service, Map uploaded,
			Queue queue, boolean showProgress,
			Collection files, boolean last,
			BaseRequest status) {
		this.service = service;
		this.uploaded = uploaded;
		this.queue = queue;
		this.showProgress = showProgress;
		this.files = files;
		isLast = last;
		callback = status;
	}
	
	@Override
	public void doCallback(String key, Object result,
			com.androidquery.callback.AjaxStatus response) {
		onUploadResponse(key, (JSONObject) result, response);
	}

	public void onUploadResponse(String pair, JSONObject map,
			com.androidquery.callback.AjaxStatus response) {
		FileInfo f = null;
		if (response != null
				&& currentFile != null) {
			try {
				// Only a 201 response with a body counts as success; the first entry of its
				// 'loaded' array becomes the FileInfo.
				if (response.getCode() == 201 && map != null) {
					JSONArray files = map.getJSONArray("loaded");

					f = new FileInfo();
					f.fromJSON(files
							.getJSONObject(0));
				} else {
					throw new JSONException(
							response.getCode()
									+ ", " + response.getError());
				}
			} catch (Exception e) {
				// Any other status, or a parse error, stores null for the file instead of stopping
				// the chain.
				f = null;
			}
			uploaded.put(
					currentFile, f);
		}
		currentFile = (FileInfo) queue.poll();
		if (currentFile != null) {
			if (showProgress) {
				// Counts the file about to be sent. With 5 files and 3 left in the queue after
				// polling, i is 2, so the text reads 'Sending image 2 of 5' with progress 0.4.
				int i = files.size() - queue.size();
				String text = "Sending image " + (i) + " of "
						+ files.size();
				service.updateStatus(text, text, (float) i
						/ (float) files.size(), true, isLast);
			}
			// The path comes from the scheme-specific part of the file's original URI, and the
			// upload is sent as image/jpeg in every case.
			LoginHelper.uploadFile(service.getApplicationContext(), new File(
					currentFile.getOriginalUrl().getSchemeSpecificPart()), "image/jpeg", this);
		} else {
			// Key and status are null here; the receiver gets only the map of upload results.
			callback.doCallback(null,uploaded,null);
		}	
	}
}
