package com.selnerix.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.activity.UserProfileActivity;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Instructable;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Bound service that holds one upload/publish state at a time and passes every state change to the
 * registered listeners.
 */
public class UploaderService extends Service {
    /** This is the default state - not uploading anything, not publishing. */
    public static final AdapterItem IDLE_STATE = new AdapterItem("Idle.", 0, false, null, false);

    private final IBinder binder = new UploaderBinder(this);
    /**
     * Ongoing uploads post under this id and finished or idle statuses under idleNotificationId,
     * so the two never replace each other. onDestroy cancels only this one.
     */
    private int notificationId = R.string.app_name;
    private NotificationManager notificationManager;

    /** Notification id used when nothing is uploading. */
  private int idleNotificationId = R.string.about_text_body;

    /** Listeners who want to know when the state changes. */
    private List<ItemSelectionListener> stateListeners;

    /** The current state of the service. */
    private AdapterItem state;

    public AdapterItem getState() {
        return state;
    }

    /** Notifies all our listeners when our current state changes. */
    private void notifyStateListeners() {
        // Runs on the caller's thread. stateListeners is set only in onCreate, so this must not
        // run before the service is created.
        for (ItemSelectionListener listener : stateListeners) {
            listener.onItemSelected(getState());
        }
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        stateListeners = new ArrayList<ItemSelectionListener>();
        // Starting from IDLE_STATE keeps getState non-null once the service exists.
        state = IDLE_STATE;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // Keep running until explicitly stopped.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancel the persistent notification.
        notificationManager.cancel(notificationId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Updates the status, keeping the instructable of the current state.
     *
     * @param statusMessage
     *            A message indicating what's going on.
     * @param tickerText
     *            The text that flashes in the notification bar when it's
     *            refreshed.
     * @param percentDone
     *            How much of the current thing has been completed.
     * @param uploading
     *            True if things are still uploading.
     * @param publishing
     *            True if publishing is still in progress.
     */
    public void updateStatus(String statusMessage, String tickerText, float percentDone,
                             boolean uploading, boolean publishing) {
        // Delegate to publishState(), passing the current instructable.
        publishState(state.instructable, statusMessage, tickerText, percentDone, uploading, publishing);
    }

    /**
     * Updates the notification and the state, then tells the listeners.
     *
     * @param instructable The Instructable that is being uploaded or published.
     * @param statusMessage A message indicating what's going on.
     * @param tickerText The text that flashes in the notification bar when it's
     *                   refreshed.
     * @param percentDone How much of the current thing has been completed.
     * @param uploading True if upload is still in progress.
     * @param publishing True if publishing is still in progress.
     */
    public void publishState(Instructable instructable, String statusMessage, String tickerText, float percentDone,
                             boolean uploading, boolean publishing) {
        // Built before state is replaced, so the tap intent uses the previous instructable and
        // publishing flag, not the ones passed in here.
        Notification notification = buildNotification(statusMessage, tickerText, percentDone, uploading);
        // Uploading and finished statuses use separate ids, so a finished notification appears
        // next to any ongoing one instead of replacing it.
        if (uploading) {
            notificationManager.notify(notificationId, notification);
        } else {
            notificationManager.notify(idleNotificationId, notification);
        }

        // Tell anyone listening what the status of the upload is.
        state = new AdapterItem(statusMessage, percentDone, uploading, instructable, publishing);
        // Listeners run after the assignment, so getState inside a listener returns the new state.
        notifyStateListeners();
    }

    /**
     * Creates a notification describing what's going on. When you click on
     * it, it brings up the app where you can see more detail about what
     * is happening.
     */
    private Notification buildNotification(String statusMessage, String tickerText, float percentDone, boolean uploading) {
        Notification notification = new Notification(R.drawable.robotsmall, tickerText,
                System.currentTimeMillis());

        // Build the intent that opens when the notification is tapped.
        Intent intent;
        // With an instructable, a tap reopens its editor in uploading mode. Without one, it opens
        // the profile screen with category 2.
        if (state != null && state.instructable != null) {
            intent = new Intent(this, CreateActivity.class);
            intent.putExtra(CreateActivity.argUploading, 1);
            intent.putExtra(CreateActivity.argIsPublishing, state.publishing);
            if (!Util.isEmpty(state.instructable.getFilename())) {
                intent.putExtra(CreateActivity.argFilename, state.instructable.getFilename());
            }
        } else {
            intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra("category", 2);
        }
        // PendingIntent matching ignores extras, so with request code 0 and no flags an earlier
        // matching PendingIntent keeps its earlier extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(this, getString(R.string.title_uploading_ible),
                statusMessage, pendingIntent);

        if (uploading) {
            // While uploading, the notification is ongoing and cannot be swiped away. A finished
            // one disappears when tapped.
            notification.flags = notification.flags | Notification.FLAG_FOREGROUND_SERVICE |
                    Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        }
        return notification;
    }

    /**
     * Kicks off the upload of all local files.
     *
     * @param showProgress
     *            True if each file's upload is shown as the service's status.
     * @param publishing
     *            The publishing flag that the shown status carries.
     * @param files
     *            The files we're going to upload.
     * @param callback
     *            Receives the upload results.
     */
    public void startUpload(boolean showProgress,
                            boolean publishing,
                            Collection<FileInfo> files,
                            BaseRequest<Map<FileInfo, FileInfo>> callback) {
        // Only files with a "file" scheme are queued. The full collection still goes to the
        // callback so the results can cover files that are already remote.
        Queue<FileInfo> filesToUpload = new LinkedList<FileInfo>();
        Map<FileInfo, FileInfo> results = new HashMap<FileInfo, FileInfo>();

        // Only local files need uploading.
        for (FileInfo fileInfo : files) {
            // Files with a null URL are skipped.
            if (fileInfo.getOriginalUrl() != null && "file".equals(fileInfo.getOriginalUrl()
                    .getScheme())) {
                filesToUpload.add(fileInfo);
            }
        }

        // The first doCallback is called with nulls, which starts the upload chain. An empty queue
        // still goes through this call.
        UploadResultCallback launcher = new UploadResultCallback(this, results, filesToUpload,
                showProgress, files, publishing, callback);

        // Pump the initial upload event.
        launcher.doCallback(null, null, null);
    }

    /** Creates a service binder for the given Activity. */
    public static UploaderServiceBinder forActivity(Activity uploadingActivity) {
        // Each call returns a new binder for the given Activity.
        return new UploaderServiceBinder(uploadingActivity);
    }
}
