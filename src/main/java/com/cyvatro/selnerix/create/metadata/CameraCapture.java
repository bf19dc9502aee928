package com.cyvatro.selnerix.create.metadata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures camera images by watching the media store for new images, falling back
 * to an image capture request when the still image camera can't be started.
 */
public class CameraCapture {

    /**
     * Static state shared by startCapture, stopCapture and getCapturedUris, so only one capture
     * session is tracked at a time.
     */
    private static NewPhotoObserver observer;
    static List<Uri> capturedUris;
    static Context activity;

    /**
     * Stops watching the media store and clears the capture state
     */
    public static void stopCapture() {
        try {
            // Any exception here is swallowed, including a null activity left by the fallback
            // path, so the fields below are always cleared.
            activity.getContentResolver().unregisterContentObserver(observer);
        } catch (Exception ignored) {
        } finally {
            activity = null;
            observer = null;
            capturedUris = null;
        }
    }

    /**
     * Starts the camera and watches the media store for images the user captures
     *
     * @param self the fragment whose activity starts the camera
     */
    public static void startCapture(Fragment self) {
        activity = self.getActivity();
        // Each start begins with a fresh list, which drops URIs from any earlier session.
        capturedUris = new ArrayList<Uri>();
        try {
            final Intent camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            activity.startActivity(camera);
            // The observer is registered only after the camera starts; if startActivity throws,
            // the fallback runs and nothing is watched.
            observer = new NewPhotoObserver(new Handler());
            activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (Exception e) {
            // The fallback result comes back to the fragment's onActivityResult with request code
            // 3, and activity is cleared because no observer was registered.
            self.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 3);
            activity = null;
        }
    }


    /**
     * Starts the camera and watches the media store for images the user captures
     *
     * @param self the activity that starts the camera
     */
    public static void startCapture(Activity self) {
        activity = self;
        capturedUris = new ArrayList<Uri>();
        try {
            final Intent camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            activity.startActivity(camera);
            observer = new NewPhotoObserver(new Handler());
            activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (Exception e) {
            self.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 3);
            activity = null;
        }
    }

    /**
     * Get the uri of any image captured since we listened
     *
     * @param ctx the Context used to get the path of the image from the Uri
     * @return a list of verified Uris
     */
    public static List<Uri> getCapturedUris(Context ctx) {
        List<Uri> resources = new ArrayList<Uri>();
        // The null check lets this run after stopCapture, and then it returns an empty list.
        for (int i = 0; capturedUris != null && i < capturedUris.size(); i++) {
            final Uri capturedUri = capturedUris.get(i);
            // URIs whose file path can't be read are left out of the result.
            if (getImagePath(ctx, capturedUri) != null) {
                resources.add(capturedUri);
            }
        }
        return resources;
    }

    /**
     * Returns the DATA column of the first row, or null when the query, the column lookup or the
     * read throws, for example on an empty cursor.
     */
    public static String getImagePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            return cursor.getString(column_index);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
