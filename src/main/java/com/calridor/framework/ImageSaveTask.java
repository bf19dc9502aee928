/*
 * Writes a backup of an image source into a directory on a background thread, then hands the path
 * to the main thread, where onPostExecute stores it on the image. If a backup file already exists,
 * no work is done. Any IOException, RuntimeException or OutOfMemoryError is logged and yields
 * null, which leaves backupPath unchanged. On request, the new file is passed to the media
 * scanner.
 */
package com.calridor.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import com.calridor.model.generator.GeneratorUri;
import com.calridor.model.generator.ImageSource;
import com.calridor.utilities.Logger;
import com.calridor.utilities.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The task that keeps a backup copy of an image's source, so the image can
 * still be decoded if the source goes away. Params: (Context, File dir, Boolean addToMediaStore,
 * ImageSource source). A Uri source is copied byte for byte; any other source is decoded at full
 * size and written as PNG. On success the image's backupPath names the copy.
 */
public class ImageSaveTask extends AsyncTask<Object, Void, String> {
    private final GeneralImage image;

    public ImageSaveTask(GeneralImage image) {
        this.image = image;
    }

    @Override
    protected String doInBackground(Object... params) {
        // These casts and the Boolean unboxing sit outside the try block, so params must come in
        // this order with these types.
        Context context = (Context) params[0];
        File dir = (File) params[1];
        boolean addToMediaStore = (Boolean) params[2];
        ImageSource source = (ImageSource) params[3];
        // If the backup still exists, its path is returned as it is and no copy is made.
        if (StorageUtils.fileExists(image.backupPath)) {
            return image.backupPath;
        }
        try {
            String name = source.getName(context);
            // A missing or empty name falls back to "backup".
            if (name == null || name.length() == 0) {
                name = "backup";
            }
            File saved;
            String mimeType;
            if (source instanceof GeneratorUri) {
                Uri uri = ((GeneratorUri) source).getUri();
                String ext = "";
                String segment = uri.getLastPathSegment();
                // The extension keeps the dot and what follows the last one in the last path
                // segment. For example, "photo.jpg" gives ".jpg", while a segment with no dot or
                // only a leading dot gives none.
                if (segment != null && segment.lastIndexOf('.') > 0) {
                    ext = segment.substring(segment.lastIndexOf('.'));
                }
                saved = StorageUtils.createUniqueFile(StorageUtils.ensureDirOrThrow(dir.getAbsolutePath()), name, ext);
                copy(context, uri, saved);
                // ContentResolver.getType returns null for a type the provider does not know, and
                // that null is passed on to the scanner.
                mimeType = context.getContentResolver().getType(uri);
            } else {
                Bitmap bitmap = source.decode(context, null, 0, 0, null);
                if (bitmap == null) {
                    return null;
                }
                saved = StorageUtils.createUniqueFile(StorageUtils.ensureDirOrThrow(dir.getAbsolutePath()), name, ".png");
                OutputStream out = new FileOutputStream(saved);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    // The stream is closed and the bitmap recycled even when compress throws.
                    out.close();
                    bitmap.recycle();
                }
                mimeType = "image/png";
            }
            if (addToMediaStore) {
                // The scanner gets the application context rather than the caller's context.
                MediaScannerConnection.scanFile(context.getApplicationContext(),
                        new String[]{saved.getAbsolutePath()}, new String[]{mimeType}, null);
            }
            return saved.getAbsolutePath();
        } catch (IOException e) {
            Logger.error("Save backup " + e.toString());
        } catch (RuntimeException e) {
            Logger.error("Save backup " + e.toString());
        } catch (OutOfMemoryError e) {
            Logger.error("Save backup " + e.toString());
        }
        return null;
    }

    private static void copy(Context context, Uri uri, File target) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            // The copy runs in 16 KiB chunks until read reports the end of the stream.
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed whether or not the copy fails.
            out.close();
            in.close();
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            // This runs on the main thread; a null result leaves any earlier backupPath as it was.
            image.backupPath = path;
        }
    }
}
