/*
 * Watches the media store for new images and records camera pictures in
 * CameraCapture.capturedUris. It remembers the highest image id already handled, starting from the
 * newest id at construction, and treats only URIs with a larger id as new. Both onChange variants
 * lead into checkNewImage, which keeps a URI only when its file path contains DCIM or Camera.
 */
package com.cyvatro.selnerix.create.metadata;

import android.annotation.TargetApi;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import com.selnerix.android.SelnerixApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NewPhotoObserver extends ContentObserver {
    /**
     * Highest media-store id already handled; checkNewImage raises it for every new id, so each id
     * is added at most once.
     */
    private int lastImageId = 0;

    public NewPhotoObserver(Handler handler) {
        super(handler);
        // Baseline query so that images already stored before observation began are never
        // reported.
        this.lastImageId = queryLatestImageId();
    }

    @Override // android.database.ContentObserver
    public void onChange(boolean selfChange) {
        // The callback without a URI queries the newest id and builds its content URI, e.g. id 512
        // becomes the images media URI ending in /512.
        int newImageId = queryLatestImageId();
        if (newImageId > this.lastImageId) {
            checkNewImage(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(newImageId)));
        }
    }

    @Override
    @TargetApi(16)
    public void onChange(boolean selfChange, Uri uri) {
        // Newer platforms pass the changed URI, so it is checked directly without a query.
        if (Build.VERSION.SDK_INT >= 16) {
            super.onChange(selfChange, uri);
            checkNewImage(uri);
        }
    }

    private void checkNewImage(Uri uri) {
        if (uri.toString().contains("content://media/external/images/media/")) {
            try {
                // Drops any query string so the pattern can match the whole URI, e.g. a URI ending
                // in /37?x=1 is tested as one ending in /37.
                String uriStr = uri.toString().split("\\?")[0];
                Matcher m = Pattern.compile("content://media/external/images/media/(\\d+)", 10).matcher(uriStr);
                if (m.matches()) {
                    int imageId = Integer.valueOf(m.group(1)).intValue();
                    if (imageId > this.lastImageId) {
                        String path = CameraCapture.getImagePath(CameraCapture.activity, uri);
                        if (path != null && (path.contains("DCIM") || path.contains("Camera"))) {
                            CameraCapture.capturedUris.add(uri);
                        }
                        // The id advances even when the path is not a camera path, so that image
                        // is not checked again.
                        this.lastImageId = imageId;
                    }
                }
            } catch (Exception e) {
                // On any failure, such as a number too large for an int or a failed path lookup,
                // the trace is printed and lastImageId keeps its old value.
                e.printStackTrace();
            }
        }
    }

    private int queryLatestImageId() {
        String[] columns = {"_id", "bucket_id"};
        Cursor cursor = SelnerixApp.getAppContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, "_id desc");
        // Falls back to the last known id when the cursor is null or empty, so an empty store
        // gives 0 at construction.
        int id = this.lastImageId;
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }
}
