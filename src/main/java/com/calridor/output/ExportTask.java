/*
 * Uploads one file in the background. onPreExecute tells the listener the export started, the
 * worker thread uploads through ImageUploader, and onPostExecute hands the result back on the UI
 * thread. The result is the upload response, or null when the upload threw. In that case the
 * exception message has been added to errorMessage.
 */
package com.calridor.output;

import android.content.Context;
import android.os.AsyncTask;

import com.calridor.Strings;
import com.calridor.framework.ImageUploader;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ExportTask extends AsyncTask<Void, Void, String> {
	private File file;
	private ExportListener listener;
	private String pendingResult;
	private boolean pending = false;
	private String fileName;
	private String errorMessage;

	@Override
	protected String doInBackground(Void... params) {
		return exportInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	protected String exportInBackground(Void... params) {
		String httpResponseString = null;
		try {
			if (false) {
				throw (IOException) null;
			}
			if (false) {
				throw (JSONException) null;
			}
			httpResponseString = ImageUploader.upload(this.file, this.fileName);
		} catch (ClientProtocolException e) {
			// errorMessage starts as the localized failure text set in the constructor, so the
			// exception message is appended after it.
			this.errorMessage = this.errorMessage + e.getMessage();
		} catch (IOException e) {
			this.errorMessage = this.errorMessage + e.getMessage();
		} catch (JSONException e) {
			this.errorMessage = this.errorMessage + e.getMessage();
		}
		return httpResponseString;
	}

	public ExportTask(Context context, File file, String name, ExportListener listener) {
		this.file = file;
		this.fileName = name;
		this.listener = listener;
		this.errorMessage = context.getString(Strings.export_immio_failed);
	}

	@Override
	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onExportStarted();
		}
	}

	/**
	 * With no listener, the result is kept in pendingResult rather than dropped.
	 */
	protected void deliverResult(String result) {
		if (this.listener != null) {
			notifyListener(result);
		} else {
			this.pending = true;
			this.pendingResult = result;
		}
	}

	private void notifyListener(String result) {
		// errorMessage is passed as the second argument whether or not the upload failed.
		this.listener.onExportFinished(result, this.errorMessage);
		this.pending = false;
	}
}
