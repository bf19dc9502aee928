/*
 * Bound service that uploads a saved draft's images and then saves the draft through the remote
 * API, publishing it too if asked, while reporting progress to a client Messenger and a
 * notification. startUpload loads the draft named by draftId, normalizes its fields and queues
 * each step image that has a local file URI in an ImageUploadQueue, together with an
 * UploadLauncher for the draft. saveInstructable chooses the new or save action, applies the
 * returned ids, deletes the local draft, then either publishes or reports success. Replies go to
 * replyTo, and releaseService clears references and stops the service.
 */
package com.cyvatro.selnerix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.activity.UserProfileActivity;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.utility.ResourceLookup;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.ResultFuture;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;
import com.selnerix.json.JsonModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UploaderService extends Service {

	private Messenger messenger;
	NotificationManager notificationManager;
	Messenger replyTo;
	boolean publishAfterSave;
	String draftId;
	private Bundle bundle = new Bundle();
	String[] contestIds;

	public UploaderService() {
		messenger = new Messenger(new UploadMessageHandler(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Client messages sent through this binder reach the UploadMessageHandler built in the
		// constructor.
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final void startUpload() {
		try {
			// draftId must be set before this runs. An IOException is reported to the client as an
			// error and ends the service.
			Instructable instructable = CreateActivity.loadFromFile(this, draftId, null);
			instructable.setSource("Android");
			normalizeFields(instructable);
			// Upload files first
			uploadFiles(instructable);
		}
		catch (IOException e) {
			e.printStackTrace();
			// The error text is the generic publish error with the exception message on a second
			// line.
			sendMessage(171, new StringBuilder(getString(R.string.status_error_publish))
					.append("\r\n").append(e.getMessage()).toString(), true);
			releaseService();
		}
	}

	private void uploadFiles(Instructable instructable) {
		List<UploadItem> files = new ArrayList<UploadItem>();
		for (Step step : instructable.getSteps()) {
			// i counts every file of the step, local or not, so item.index is the file's position
			// in the step's file list.
			int i = 0;
			for (FileInfo stepfile : step.getFiles()) {
				if (hasLocalFile(stepfile)) {
					UploadItem item = new UploadItem(this);
					item.index = i;
					item.step = step;
					item.file = stepfile;
					files.add(item);
				}
				i++;
			}
		}
		ImageUploadQueue queue = new ImageUploadQueue(this,files, instructable, new UploadLauncher(this,instructable), new NoOpRunnable(this));
		queue.start();
	}

	protected void releaseService() {
		// Once replyTo is null, sendMessage no longer reaches the client.
		notificationManager = null;
		replyTo = null;
		messenger = null;
		stopSelf();
	}

	public static boolean hasLocalFile(FileInfo file) {
		// Only an originalUrl with the file scheme counts as local; both uploaders skip remote or
		// missing URLs.
		return (file.getOriginalUrl() != null && "file".equals(file.getOriginalUrl().getScheme()));
	}

	void sendStatus(String status) {
		// Status updates use message type 170 and are never errors; the error and success replies
		// use 171.
		sendMessage(170, status, false);
	}

	final void sendMessage(int type, String status, boolean isError) {
		if (replyTo != null) {
			try {
				Message msg = Message.obtain(null, type);
				// One Bundle is reused for every message, with its two keys overwritten each time.
				bundle.putString("com.cyvatro.instructable.uploading.message", status);
				bundle.putBoolean("arg.selnerix.iserror", isError);
				msg.setData(bundle);
				replyTo.send(msg);
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// The notification shows the status, or the generic publish error when isError is set,
		// even when no client is bound.
		showNotification(isError ? getString(R.string.status_error_publish) : status);
	}

	private void showNotification(String status) {
		try {
			// The manager is fetched once and cached; any failure while building the notification
			// is only printed.
			if (notificationManager == null)
				notificationManager = (NotificationManager) super.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				Intent profileIntent = new Intent(this, UserProfileActivity.class);
				profileIntent.putExtra("category", 1);
				// Tapping the notification opens UserProfileActivity with category extra 1.
				PendingIntent launcher = PendingIntent.getActivity(this, 0, profileIntent, 0);
				Notification notification = new Notification(R.drawable.robotsmall, status, System.currentTimeMillis());
				notification.setLatestEventInfo(this, getString(R.string.title_uploading_ible), status, launcher);
				notificationManager.notify(11, notification);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifySuccess(String status, Instructable instructable) {
		if (replyTo != null) {
			try {
				Message msg = Message.obtain(null, 171);
				Bundle data = new Bundle();
				data.putString("com.cyvatro.instructable.uploading.message", status);
				data.putBoolean("arg.selnerix.iserror", false);
				// The draft is written to a cache file and its path is sent; if writing fails, the
				// id is sent in its place.
				data.putString("arg.selnerix.ible", writeInstructableFile(instructable));
				data.putString("arg.selnerix.id", instructable.getId());
				msg.setData(data);
				replyTo.send(msg);
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Success removes notification 11, the same id that showNotification posts under.
		if (notificationManager != null)
			notificationManager.cancel(11);
		releaseService();
	}

	String getProgressText(int index, int total) {
		return getString(R.string.uploading_progress, index, total);
	}

	void saveInstructable(Instructable instructable) {
		try {
			String url;
			instructable.setSource("Android");
			// Unpublished selnerix go to newInstructable. Published ones go to
			// saveInstructable.
			if (!CreateActivity.isPublished(instructable))
				url = ApiClient.forAction("newInstructable").toUrl();
			else
				url = ApiClient.forAction("saveInstructable").toUrl();
			String json = JsonModel.toJSON(instructable, false);
			ResultFuture<JSONObject> result = LoginHelper.fetchJsonAsync(url, json, this, true, true);
			com.androidquery.callback.AjaxStatus response = result.getResponse();
			JSONObject jso = result.get();
			// Only 200 or 201 from getCode() counts as success. The local draft is deleted after the
			// step ids are applied.
			if (response.getCode() == 200 || response.getCode() == 201) {
				// success!!
				if (instructable.getId() == null)
					instructable.setId(jso.getString("id"));
				// A returned id is applied only when the draft has none yet.
				JSONArray stepIds = jso.getJSONArray("stepIds");
				// Step ids are applied by position: the i-th returned id goes to the i-th step.
				for (int i = 0; i < stepIds.length(); i++) {
					Step remoteStep = instructable.getSteps().get(i);
					remoteStep.setId(stepIds.get(i).toString());
				}
				CreateActivity.deleteInstructable(instructable);
				// With publishAfterSave set, publishInstructable reports success or failure
				// instead.
				if (publishAfterSave)
					publishInstructable(instructable);
				else
					notifySuccess(getString(R.string.title_ible_uploaded), instructable);
			}
			else {
				Log.e("UploaderService", "remote ible save failed with code " + response.getCode());
				// An unanswered request has no body; its status message stands in for it.
				String body = response.getError() != null ? response.getError() : response.getMessage();
				try {
					// The body is parsed as JSON and its error field localized; a body that is not
					// JSON is localized whole. Either way the thrown Exception carries the text to
					// the catch below.
					JSONObject o = new JSONObject(body);
					String msg = o.getString("error");
					throw new Exception(ResourceLookup.getLocalizedString(this, msg));
				}
				catch (JSONException e) {
					throw new Exception(ResourceLookup.getLocalizedString(this, body));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing id or stepIds field, goes to the client as type 171
			// with isError set.
			sendMessage(171, new StringBuilder(getString(R.string.status_error_publish))
					.append("\r\n").append(e.getMessage()).toString(), true);
		}
	}

	private void normalizeFields(Instructable instructable) {
		// Category is lowercased and spaces in the channel become hyphens, so Home Tech becomes
		// Home-Tech; empty values are left as they are.
		if (!Util.isEmpty(instructable.getCategory()))
			instructable.setCategory(instructable.getCategory().toLowerCase());
		if (!Util.isEmpty(instructable.getChannel()))
			instructable.setChannel(instructable.getChannel().replace(" ", "-"));
	}

	private void publishInstructable(Instructable instructable) throws InterruptedException {
		ApiClient client = ApiClient.forAction("publishInstructable");
		if (contestIds != null && contestIds.length>0){
			// Each contest id is added as its own contestId parameter, so two ids give the
			// parameter twice.
			for (int i=0;i<contestIds.length;i++)
				client.addParam("contestId", contestIds[i]);
		}
		String url = client.toUrl();
		String json = JsonModel.toJSON(instructable, false);
		ResultFuture<JSONObject> result = LoginHelper.fetchJsonAsync(url, json, this, true, true);
		// Publishing counts only 200 as success, while the save also accepts 201; on failure the
		// response message is sent as an error and the service stops.
		if (result.getResponse().getCode() != 200) {
			sendMessage(171,
					new StringBuilder(getString(R.string.status_error_publish)).append("\r\n")
							.append(result.getResponse().getMessage()).toString(), true);
			releaseService();
		}
		else {
			notifySuccess(getString(R.string.title_ible_published), instructable);
		}
	}

	private String writeInstructableFile(Instructable instructable) {
		String filename = CreateActivity.defaultFilename(instructable);
		File file;
		try {
			// The file goes into the external cache directory under the draft's default filename.
			file = new File(this.getExternalCacheDir(), filename);
			FileOutputStream fileOutput = new FileOutputStream(file);
			OutputStreamWriter writer = new OutputStreamWriter(fileOutput);
			String json = CreateActivity.toJsonString(null, instructable, filename);
			writer.write(json);
			writer.flush();
			fileOutput.flush();
			fileOutput.close();
			return file.getAbsolutePath();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when writing failed; the caller then receives the id instead of a path.
		return instructable.getId();
	}

}
