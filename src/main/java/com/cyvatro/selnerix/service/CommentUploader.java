/*
 * Uploads a comment's local image files and then posts the comment itself: the FileUploader chain
 * runs first, and its onFinished hook sends the comment JSON to the addComment action. The
 * listener receives at most one result.
 */
package com.cyvatro.selnerix.service;

import android.content.Context;
import android.util.Log;

import com.cyvatro.selnerix.data.Comment;
import com.cyvatro.selnerix.data.FileInfo;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class CommentUploader extends FileUploader {

	private BooleanCallback listener;
	private Comment comment;

	public CommentUploader(Context context, Comment comment) {
		// A comment without files gets an empty list, so the upload chain finishes at once and
		// goes straight to sending.
		super(context, comment.getFiles() == null ? new ArrayList<FileInfo>() : comment.getFiles());
		this.comment = comment;
	}

	public BooleanCallback getListener() {
		return listener;
	}

	public void setListener(BooleanCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinished() {
		sendComment();
	}

	private void sendComment() {
		try {
			String json = comment.toJSON(new JSONStringer().object()).endObject().toString();
			Log.i("comment",json);
			ApiClient client = ApiClient.forAction("addComment");
			// IMadeIt is added as a parameter only when set; otherwise the parameter is left out.
			if (comment.getIMadeIt())
				client.addParam("IMadeIt", "true");
			String url = client.toUrl();
			LoginHelper.fetchJsonWithBody(url, json, this.getContext(), true, true, new CommentPostCallback(this));
		}
		catch (JSONException e) {
			// A serialization failure reports false and releases resources without making any
			// request.
			notifyResult(false);
			finish();
			e.printStackTrace();
		}
	}

	void notifyResult(boolean success) {
		if (getListener() != null) {
			getListener().onResult(success);
			// Clearing the listener after the first result means any later result is ignored.
			setListener(null);
		}
	}
	
	@Override
	protected void release() {
		super.release();
		comment = null;
	}
}
