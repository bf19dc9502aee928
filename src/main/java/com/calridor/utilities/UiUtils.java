/*
 * UI helpers: centred toasts, path splitting on plain strings, display-name lookup for content
 * URIs, and density conversion. getDisplayName sends either the resolver's display name or the URI
 * path through getFileBaseName, so both sources lose their folder and extension in the same way.
 */
package com.calridor.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

public class UiUtils {
    public static void showToast(Context context, String msg) {
        showToastFor(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastFor(Context context, String msg, int length) {
        Toast t = Toast.makeText(context, msg, length);
        // Toasts appear centred on screen with no offset, not at the default position.
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * Cuts at the last slash: "dir/sub/a.jpg" gives "dir/sub", and "/a.jpg" gives "". A path with
     * no slash is returned unchanged.
     */
    public static String getParentPath(String filePath) {
        if (filePath == null)
            return null;
        int lastSlash = filePath.lastIndexOf("/");
        if (lastSlash == -1)
            return filePath;
        return filePath.substring(0, lastSlash);
    }

    /**
     * Removes the folder, then the last extension: "/a/b.c.jpg" gives "b.c", and "/a/.cfg" gives
     * "".
     */
    public static String getFileBaseName(String filePath) {
        if (filePath == null)
            return null;
        int lastSlash = filePath.lastIndexOf("/");
        if (lastSlash != -1)
            filePath = filePath.substring(lastSlash + 1);
        int extension = filePath.lastIndexOf(".");
        if (extension != -1)
            filePath = filePath.substring(0, extension);
        return filePath;
    }

    /**
     * A missing permission or a database error is printed and leaves the cursor null. A missing
     * column or an empty result leaves the name null, and the URI path is used instead. Either way
     * the extension is stripped, so "photo.jpg" becomes "photo".
     */
    public static String getDisplayName(Context context, Uri contentUri) {
        String displayName = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri,
                    new String[] { Images.Media.DISPLAY_NAME }, null, null, null);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        
        if (cursor != null) {
            int columnIdx = cursor.getColumnIndex(Images.Media.DISPLAY_NAME);
            if (columnIdx > -1 && cursor.moveToFirst()) {
                try {
                    displayName = cursor.getString(columnIdx);
                } catch (CursorIndexOutOfBoundsException e) {
                }
            }
            cursor.close();
        }

        return getFileBaseName(displayName != null ? displayName : contentUri.getPath());
    }
    
    public static DisplayMetrics getDisplayMetrics(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics res = new DisplayMetrics();
        display.getMetrics(res);
        return res;
    }
    
    /**
     * The cast truncates: at density 1.5, 4dp is 6.0 and gives 6, and 3dp is 4.5 and gives 4.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }
}
