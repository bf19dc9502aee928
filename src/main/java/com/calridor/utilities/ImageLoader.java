/*
 * Loads a batch of images from Uris on the shared thread pool and reports them on the UI thread.
 * Each Uri gets its own Image, built and loaded in the background. When a load fails, even by
 * running out of memory, the failure is logged, the partly loaded Image is recycled and a null
 * takes its slot, so the list keeps the length and order of the Uris. On completion the first
 * image, if it loaded, becomes the framework's current image before the callback runs.
 */
package com.calridor.utilities;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.calridor.framework.AppFramework;
import com.calridor.framework.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor image loader: off the UI thread, makes an Image of each Uri and
 * loads it (decode, preview copy, operations); then, on the UI thread, makes the first one the
 * AppFramework's current image and hands the list to the callback. T is the Image type the
 * callback takes.
 */
public class ImageLoader<T> {
    private final Context context;
    /**
     * Read only in onPostExecute, so it may be set after load is called as long as that is before
     * the task finishes; a null callback skips the report.
     */
    private ImageLoadCallback<T> callback;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void setCallback(ImageLoadCallback<T> callback) {
        this.callback = callback;
    }

    public void load(Uri[] uris) {
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uris);
    }

    private class LoadTask extends AsyncTask<Uri, Void, List<T>> {
        @Override
        @SuppressWarnings("unchecked")
        protected List<T> doInBackground(Uri... uris) {
            List<T> images = new ArrayList<T>();
            for (Uri uri : uris) {
                Image image = null;
                try {
                    image = new Image(context, uri);
                    image.load(context);
                } catch (Exception e) {
                    Logger.error("Load image " + uri + ": " + e.toString());
                    image = release(image);
                } catch (OutOfMemoryError e) {
                    Logger.error("Load image " + uri + ": " + e.toString());
                    image = release(image);
                }
                // The cast is unchecked, so a T that is not Image or one of its supertypes fails
                // only when the caller reads the list.
                images.add((T) image);
            }
            return images;
        }

        private Image release(Image image) {
            if (image != null) {
                image.recycle();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<T> images) {
            if (!images.isEmpty() && images.get(0) != null) {
                AppFramework.getInstance().setCurrentImage((Image) images.get(0));
            }
            if (callback != null) {
                callback.onImagesLoaded(images);
            }
        }
    }
}
