/*
 * Gathers static helpers for activities: hiding the window title, reading the display size and the
 * platform API level, and estimating how much heap is left.
 */
package com.calridor.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;

/**
 * The activity and device helpers of the editor.
 */
public class ActivityHelper {

    /**
     * The editor draws its own top bar, so the window gets no title. Must run before
     * setContentView.
     */
    public static void applyTheme(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static int getScreenWidth() {
        // The size comes from the system resources, so it describes the whole display, not the
        // window of any one activity.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Memory in MB this process may still allocate: the heap limit less what is in use, less
     * reservedMb kept back for everything else. Never below 1.
     */
    public static float getAvailableMemory(Context context, int reservedMb) {
        Runtime runtime = Runtime.getRuntime();
        // Example: with a 256 MB limit, 100 MB in use and reservedMb 40, the result is 256 - 100 -
        // 40 = 116.
        long used = runtime.totalMemory() - runtime.freeMemory();
        float available = (runtime.maxMemory() - used) / (1024f * 1024f) - reservedMb;
        return Math.max(available, 1f);
    }
}
