/*
 * Uploads a list of files one at a time. start shows a progress dialog and calls uploadNext, which
 * sends the file at currentIndex if it has a local file URI and skips it otherwise.
 * FileUploadCallback advances currentIndex and calls uploadNext again after each response. Once
 * the index passes the end, onFinished runs; by default it releases the dialog and references, and
 * subclasses override it to act on the uploaded list.
 */
package com.cyvatro.selnerix.service;

import android.content.Context;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.SendCommentActivity;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.ProgressHelper;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class FileUploader {

	private Context context;
	private int total = 0;// the total number of files
	BaseRequest<JSONObject> callback;
	ProgressHelper progress;
	SendCommentActivity activity;
	List<FileInfo> files;
	int currentIndex;
	FileInfo currentFile;

	public FileUploader(Context context, List<FileInfo> files) {
		callback = new FileUploadCallback(this);
		this.context = context;
		progress = new ProgressHelper(this.context);
		this.files = files;
		total = this.files.size();
	}

	public void setActivity(SendCommentActivity activity) {
		this.activity = activity;
	}

	public void start() {
		progress.showDialog();
		uploadNext();
	}

	private void uploadFile(FileInfo file) {
		// The local path is the scheme-specific part of the file URI, and every file is sent as
		// image/jpeg.
		LoginHelper.uploadFile(context, new File(file.getOriginalUrl().getSchemeSpecificPart()), "image/jpeg", callback);
	}

	void uploadNext() {
		if (currentIndex < files.size()) {
			currentFile = files.get(currentIndex);
			updateProgress(currentIndex);
			if (UploaderService.hasLocalFile(currentFile))
				uploadFile(currentFile);
			else {
				// Non-local files are skipped through recursion, one stack frame per skipped file.
				currentIndex++;
				updateProgress(currentIndex);
				uploadNext();
			}
		}
		else
			onFinished();
	}

	protected void onFinished() {
		finish();
	}

	protected void finish() {
		release();
	}

	protected void updateProgress(int current) {
		// The bar uses the current argument and the text uses the currentIndex field; every caller
		// passes currentIndex, so the two match.
		progress.updateProgress(current, total, context.getString(R.string.uploading_progress, currentIndex, total));
	}

	protected void release() {
		progress.dismissDialog();
		progress.cancelPendingUpdates();
		currentFile = null;
		progress = null;
		context = null;
	}
	protected Context getContext() {
		return context;
	}

}
