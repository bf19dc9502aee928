/*
 * Holds a lazily created process-wide instance carrying the image being edited. It also derives
 * the screen size in both orientations from the display metrics, whichever way the device is held.
 */
package com.calridor.framework;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The process-wide editor state: the image being edited (set by
 * utilities.ImageLoader once it is loaded) and the screen sizes images are decoded for.
 */
public class AppFramework {
    private static AppFramework instance;
    private Image currentImage;

    /**
     * Synchronized on the class, so concurrent first calls share one instance.
     */
    public static synchronized AppFramework getInstance() {
        if (instance == null) {
            instance = new AppFramework();
        }
        return instance;
    }

    public Image getCurrentImage() {
        return currentImage;
    }

    public void setCurrentImage(Image image) {
        currentImage = image;
    }

    /**
     * The screen as {width, height} in portrait and in landscape.
     */
    public int[][] getScreenSizes(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: metrics of 1080 by 1920 give {{1080, 1920}, {1920, 1080}}, and so do metrics of
        // 1920 by 1080.
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return new int[][]{{shortSide, longSide}, {longSide, shortSide}};
    }
}
