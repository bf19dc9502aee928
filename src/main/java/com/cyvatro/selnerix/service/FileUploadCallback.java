/*
 * Handles each upload response for its FileUploader, storing the server's copy of the file, and
 * then advances the owner to the next file.
 */
package com.cyvatro.selnerix.service;

import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.selnerix.android.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

class FileUploadCallback extends BaseRequest<JSONObject> {

	final FileUploader owner;

	FileUploadCallback(FileUploader fileUploader) {
		owner = fileUploader;
	}

	@Override
	public void doCallback(String url, JSONObject result, com.androidquery.callback.AjaxStatus response) {
		handleResponse(url, result, response);
	}

	public void handleResponse(String url, JSONObject result, com.androidquery.callback.AjaxStatus response) {
		if (response != null && owner.currentFile != null) {
			try {
				// Only a 201 with a body counts as success; anything else dismisses progress,
				// tells the activity the upload failed and returns without advancing, which ends
				// the chain.
				if (response.getCode() != 201 || result == null) {
					owner.progress.dismissDialog();
					owner.progress.cancelPendingUpdates();
					owner.activity.onUploadFailed();
					return;
				}
				JSONArray imageArray = result.getJSONArray("loaded");
				FileInfo newFile = new FileInfo();
				// The server's file, parsed from the first entry of the loaded array, replaces the
				// local entry at the same position; parse errors are only logged and the chain
				// still advances.
				newFile.fromJSON(imageArray.getJSONObject(0));
				int index = owner.files.indexOf(owner.currentFile);
				owner.files.set(index, newFile);
			}
			catch (Exception e) {
				TrackingLogger.logFatal(e);
			}
		}
		owner.currentIndex++;
		owner.uploadNext();
	}
}
