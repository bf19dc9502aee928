/*
 * Imports the given content URIs one at a time off the main thread through
 * ImageImportHelper.importFromUri, passes the FileInfo results to the ImportCallback, then closes
 * the progress dialog. The ProgressHelper is built in the constructor, shown when the work starts
 * and updated before each URI. Its calls post to a Handler, so they can be made from the
 * background thread.
 */
package com.cyvatro.selnerix.utility;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An image import task
 */
public class ImageImportTask extends AsyncTask<List<Uri>, Integer, List<FileInfo>> {

	private Context context;
	private ImportCallback callback;
	private List<Uri> uris;
	private ProgressHelper progressHelper;

	private int progress = 0;

	public ImageImportTask(Context context, ImportCallback callback) {
		this.context = context;
		this.callback = callback;
		this.progressHelper = new ProgressHelper(context);
	}

	@Override
	protected List<FileInfo> doInBackground(List<Uri>... filePaths) {
		this.progressHelper.showDialog();
		// Only the first list passed to execute is imported; uris is kept in a field so
		// onProgressUpdate can report the total.
		uris = filePaths[0];

		List<FileInfo> result = new ArrayList<FileInfo>();

		for (int i = 0; i < uris.size(); i++) {
			onProgressUpdate(progress); // Update progress information

			try {
				progress = i;
				Uri filePath = uris.get(i);
				FileInfo fileInfo = ImageImportHelper.importFromUri(context, filePath);

				// A null FileInfo means that URI failed to import; it is skipped, so the result
				// can hold fewer entries than uris.
				if (fileInfo != null) {
					result.add(fileInfo);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(List<FileInfo> result) {
		super.onPostExecute(result);
		if (callback != null)
			callback.onImagesImported(result);

		this.progressHelper.dismissDialog();
		this.progressHelper.cancelPendingUpdates();
		// Dropping these references after the dialog closes means the finished task no longer
		// holds the Context.
		progressHelper = null;
		context = null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.progressHelper.dismissDialog();
		progressHelper = null;
		context = null;
	}

	@Override
	protected void onProgressUpdate(Integer... ps) {
		super.onProgressUpdate(ps);
		progressHelper.updateProgress(progress, uris.size(), context.getString(R.string.label_loading_image, progress, uris.size()));
	}
}
