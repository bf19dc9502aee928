/*
 * Gathers the bitmap input and output of the editor. Raw pixel dumps are written by
 * saveBitmap(Context, Bitmap, String, String) and read back by readInto, which needs a bitmap of
 * the same size. Compressed files go through writeCompressed, and saveWithMediaStore can also
 * register them with the media scanner. decodeUri reads a content Uri in two passes, first only
 * the bounds and then a sampled decode, and then rotates and scales the result with a matrix. The
 * size helpers work out sample sizes and targets without touching any pixels.
 */
package com.calridor.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.calridor.model.generator.GenerationOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The bitmap helpers of the editor: sampled decoding, scaling, sizes, and
 * writing bitmaps to files. Formats: 0 JPEG, 1 PNG; -1 (a preset size) means JPEG.
 */
public class BitmapResizer {
    /**
     * How long scanFile waits for the media scanner's answer before the caller falls back to a
     * file Uri.
     */
    private static final long SCAN_TIMEOUT_MS = 5000;

    /**
     * Writes the raw ARGB_8888 pixels to dir/name (replacing it), for readInto to read back
     * losslessly.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String dir, String name)
            throws IOException {
        // Other configs are copied to ARGB_8888 so the dump always has 4 bytes per pixel. copy
        // returns null when it cannot make the copy, and that becomes an IOException.
        Bitmap pixels = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (pixels == null) {
            throw new IOException("Cannot copy the bitmap");
        }
        // copyPixelsToBuffer advances the buffer's position, which is why the write uses
        // position() as the byte count.
        ByteBuffer buffer = ByteBuffer.allocate(pixels.getByteCount());
        pixels.copyPixelsToBuffer(buffer);
        // Only the temporary copy is recycled; the caller's bitmap stays usable.
        if (pixels != bitmap) {
            pixels.recycle();
        }
        File file = StorageUtils.createFileReplacing(StorageUtils.ensureDirOrThrow(dir), name, "");
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(buffer.array(), 0, buffer.position());
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Reads pixels written by saveBitmap(Context, Bitmap, String, String) into dst, an
     * ARGB_8888 bitmap of the saved width and height.
     */
    public static void readInto(Context context, Bitmap dst, String path) throws IOException {
        File file = new File(path);
        int byteCount = dst.getByteCount();
        // The file must hold exactly the bitmap's byte count, for example 400 x 300 x 4 = 480000
        // bytes. The width and height themselves are not stored, so dst must already have the
        // right ones.
        if (file.length() != byteCount) {
            throw new IOException("Size mismatch: " + path);
        }
        byte[] data = new byte[byteCount];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked, so the loop runs until the whole array is
            // filled; a -1 before that means the file ended early.
            while (read < byteCount) {
                int n = in.read(data, read, byteCount - read);
                if (n < 0) {
                    throw new IOException("Unexpected end of " + path);
                }
                read += n;
            }
        } finally {
            in.close();
        }
        // The bytes go back in the order copyPixelsToBuffer wrote them, so dst must be ARGB_8888
        // for the pixels to match.
        dst.copyPixelsFromBuffer(ByteBuffer.wrap(data));
    }

    public static SaveResult saveBitmap(Context context, Bitmap bitmap, ImageMetadata metadata,
            String dir, String name, int format, int quality) throws IOException {
        // Always adds the file to the media store.
        return saveWithMediaStore(context, bitmap, metadata, dir, name, format, quality, true);
    }

    /**
     * Writes dir/fileName, PNG when the name ends in ".png", otherwise JPEG at quality 95.
     * replace overwrites an existing file; otherwise a unique name is made.
     */
    public static File saveStream(Context context, Bitmap bitmap, String dir, String fileName,
            boolean replace) throws IOException {
        // Splits at the last dot, so "photo.tar.png" gives the base "photo.tar" and the extension
        // ".png". A name with no dot, or only a leading one such as ".png", keeps ext empty and is
        // written as JPEG.
        String baseName = fileName;
        String ext = "";
        int dot = fileName.lastIndexOf('.');
        if (dot > 0) {
            baseName = fileName.substring(0, dot);
            ext = fileName.substring(dot);
        }
        File file = StorageUtils.createFileIn(context, dir, baseName, ext, replace);
        boolean png = ext.equalsIgnoreCase(".png");
        writeCompressed(bitmap, file, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                95);
        return file;
    }

    /**
     * Writes the bitmap as a new file name + extension in dir (the app folder when dir is null).
     * The bitmap is already upright, so the metadata rotation is not written. With
     * addToMediaStore the file is scanned and the result carries its media store Uri (a file Uri
     * when the scan does not answer in time, or when it cannot be awaited: on the main thread
     * before API 30).
     */
    public static SaveResult saveWithMediaStore(Context context, Bitmap bitmap,
            ImageMetadata metadata, String dir, String name, int format, int quality,
            boolean addToMediaStore) throws IOException {
        // Any format other than 1 writes JPEG, including the -1 of a preset size.
        boolean png = format == 1;
        String folder = dir != null ? dir : StorageUtils.getAppDir(null).getAbsolutePath();
        // false means an existing file is not overwritten; a distinct name is made instead.
        File file = StorageUtils.createFileIn(context, folder, name, png ? ".png" : ".jpg", false);
        writeCompressed(bitmap, file, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                Math.max(0, Math.min(100, quality)));
        Uri uri = null;
        if (addToMediaStore) {
            uri = scanFile(context, file, png ? "image/png" : "image/jpeg");
        }
        // Either no scan was asked for or the scan gave no Uri, so the file's own Uri is returned.
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        return new SaveResult(file, uri);
    }

    /**
     * compress reports failure by returning false instead of throwing, so the false is turned into
     * an IOException. The stream is closed on every path.
     */
    private static void writeCompressed(Bitmap bitmap, File file, Bitmap.CompressFormat format,
            int quality) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Failed to write " + file.getAbsolutePath());
            }
        } finally {
            out.close();
        }
    }

    /**
     * Asks the media scanner to index the file and blocks for up to SCAN_TIMEOUT_MS for the Uri it
     * reports. Returns null on timeout, on interruption, or when waiting is skipped.
     */
    private static Uri scanFile(Context context, File file, String mimeType) {
        // The one-element array lets the callback, which runs on another thread, hand back its
        // Uri. countDown before await orders the callback's write before this thread reads it.
        final Uri[] result = new Uri[1];
        final CountDownLatch done = new CountDownLatch(1);
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{mimeType},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        result[0] = uri;
                        done.countDown();
                    }
                });
        if (Build.VERSION.SDK_INT < 30 && Looper.myLooper() == Looper.getMainLooper()) {
            // Before API 30 the scanner connects through this (main) thread: waiting would only
            // time out.
            return null;
        }
        try {
            // The boolean result is ignored: after a timeout result[0] is simply still null.
            done.await(SCAN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the method then returns
            // whatever has arrived, normally null.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /**
     * The bounds to decode a width x height image into (upright: swapped when swap) so it fits
     * the screen size, of screenSizes, that shows it largest; never larger than the image.
     */
    public static int[] computeTargetSize(Context context, int width, int height, boolean swap,
            int[][] screenSizes) {
        int imageWidth = swap ? height : width;
        int imageHeight = swap ? width : height;
        int[] target = new int[]{imageWidth, imageHeight};
        // Starting below any real scale means the first screen always sets target, and a null or
        // empty screenSizes returns the upright size unchanged. Example: a 4000 x 3000 image
        // against screens 1080 x 1920 and 1920 x 1080 gives scales 0.27 and 0.36, so the second
        // screen wins and target becomes 1440 x 1080.
        float bestScale = -1;
        if (screenSizes != null) {
            for (int[] screen : screenSizes) {
                // Each scale fits the image inside one screen and is capped at 1, so a small image
                // is never enlarged.
                float scale = Math.min(1f, Math.min((float) screen[0] / imageWidth,
                        (float) screen[1] / imageHeight));
                if (scale > bestScale) {
                    bestScale = scale;
                    target[0] = Math.max(1, Math.round(imageWidth * scale));
                    target[1] = Math.max(1, Math.round(imageHeight * scale));
                }
            }
        }
        return target;
    }

    /**
     * Decodes the image at uri (region, in pixels of the stored image, or all of it when null),
     * turned by options.rotation and fitted into maxWidth x maxHeight (upright), never enlarged.
     * Sampling does the coarse reduction; unless options.keepSize the rest is an exact scale.
     * Returns null when the data cannot be decoded.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight,
            Rect region, GenerationOptions options) throws IOException {
        // Brings any rotation into 0-359, so -90 becomes 270 and 450 becomes 90.
        int rotation = options != null ? ((options.rotation % 360) + 360) % 360 : 0;
        boolean keepSize = options != null && options.keepSize;
        // Filtering is on by default; only options with smooth set to false turn it off.
        boolean smooth = options == null || options.smooth;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // First pass: only the header is read to learn the stored width and height, and no pixels
        // are allocated.
        bounds.inJustDecodeBounds = true;
        InputStream in = openStream(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        // Non-positive bounds mean the header could not be parsed.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        Rect area = new Rect(0, 0, bounds.outWidth, bounds.outHeight);
        // intersect clips area to the region in place; a region wholly outside the image yields
        // null.
        if (region != null && !area.intersect(region)) {
            return null;
        }
        // At 90 or 270 degrees the upright output has its width and height swapped.
        boolean swap = rotation == 90 || rotation == 270;
        int outWidth = swap ? area.height() : area.width();
        int outHeight = swap ? area.width() : area.height();
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            // Fits the upright size into the maximum, capped at 1. A zero or negative maximum
            // leaves the full size.
            scale = Math.min(1f, Math.min((float) maxWidth / outWidth, (float) maxHeight / outHeight));
        }
        int targetWidth = Math.max(1, Math.round(outWidth * scale));
        int targetHeight = Math.max(1, Math.round(outHeight * scale));

        // Example: a 4000 x 3000 image into 1000 x 1000 gives scale 0.25 and a target of 1000 x
        // 750. Halving stays at or above that target down to 1000 x 750, so sample becomes 4, and
        // the later fit step is exactly 1.
        int sample = 1;
        // Doubles the sample only while the decode would still be at least the target in both
        // directions, so sampling never drops below the target.
        while (outWidth / (sample * 2) >= targetWidth && outHeight / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // A fresh stream is opened for the second pass, because the bounds pass has already read
        // from the first one.
        Bitmap decoded;
        in = openStream(context, uri);
        try {
            if (region != null) {
                // Only the clipped area is decoded, and the sample size still applies to it.
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
                try {
                    decoded = decoder.decodeRegion(area, decodeOptions);
                } finally {
                    // The decoder is recycled even when decodeRegion throws.
                    decoder.recycle();
                }
            } else {
                decoded = BitmapFactory.decodeStream(in, null, decodeOptions);
            }
        } finally {
            in.close();
        }
        if (decoded == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        if (!keepSize) {
            // Measured in the upright orientation, to match targetWidth and targetHeight.
            int decodedWidth = swap ? decoded.getHeight() : decoded.getWidth();
            int decodedHeight = swap ? decoded.getWidth() : decoded.getHeight();
            float fit = Math.min((float) targetWidth / decodedWidth,
                    (float) targetHeight / decodedHeight);
            // Only reductions are applied, so a decode already at or below the target keeps its
            // size.
            if (fit < 1f) {
                matrix.postScale(fit, fit);
            }
        }
        // With no rotation and no scale, the decoded bitmap is returned as is and no copy is made.
        if (matrix.isIdentity()) {
            return decoded;
        }
        // The matrix rotates first and then scales the turned image.
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(),
                matrix, smooth);
        // createBitmap can return its source unchanged, so the decoded bitmap is recycled only
        // when a new bitmap was made.
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    private static InputStream openStream(Context context, Uri uri) throws IOException {
        // openInputStream can return null, and that is turned into an IOException so callers have
        // only one kind of failure to handle.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    /**
     * A width x height bitmap filled with backgroundColor, with source scaled by (scaleX, scaleY)
     * drawn in its centre.
     */
    public static Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY, int width,
            int height, int backgroundColor) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A zero colour is fully transparent, which a new bitmap already is, so the fill is
        // skipped.
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // Centres the scaled source. Example: a 100 x 50 source at scale 2 on a 300 x 200 bitmap
        // is drawn at 200 x 100, offset by (50, 50).
        matrix.postTranslate((width - source.getWidth() * scaleX) / 2f,
                (height - source.getHeight() * scaleY) / 2f);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * A transparent width x height bitmap with source drawn through matrix at alpha (0-255); a
     * null matrix stretches source to width x height.
     */
    public static Bitmap resize(Bitmap source, Matrix matrix, int width, int height, int alpha) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        if (matrix == null) {
            matrix = new Matrix();
            // Example: a 200 x 100 source into 400 x 400 is scaled by 2 across and 4 down.
            matrix.setScale((float) width / source.getWidth(), (float) height / source.getHeight());
        }
        canvas.drawBitmap(source, matrix, paint);
        return result;
    }

    /**
     * source stretched to width x height.
     */
    public static Bitmap resize(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * The largest power of two that, as a decode sample size, still leaves at least
     * targetPixels of pixels; 1 when pixels is already at or below the target.
     */
    public static int computeSampleSize(int pixels, int targetPixels) {
        int sample = 1;
        // With no positive target every quotient would pass the test below, so 1 is returned at
        // once.
        if (targetPixels <= 0) {
            return sample;
        }
        // Each doubling of the sample divides the pixel count by 4. Example: 12,000,000 pixels
        // with a target of 1,000,000 gives 3,000,000, which passes, then 750,000, which fails, so
        // the result is 2.
        while ((long) pixels / (4L * sample * sample) >= targetPixels) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Width and height with about pixels pixels and width / height = aspectRatio, rounded, so an
     * image's own pixel count and aspect ratio give back its own size.
     */
    public static void computeDimensions(int pixels, float aspectRatio, int[] outDimensions) {
        // A zero or negative ratio falls back to a square.
        if (aspectRatio <= 0) {
            aspectRatio = 1f;
        }
        // Since width x height = pixels and width = ratio x height, width = sqrt(pixels x ratio).
        // Example: 1,200,000 pixels at 1.2 gives sqrt(1,440,000) = 1200, and 1200 / 1.2 = 1000.
        int width = (int) Math.round(Math.sqrt(pixels * (double) aspectRatio));
        outDimensions[0] = Math.max(1, width);
        outDimensions[1] = Math.max(1, Math.round(width / aspectRatio));
    }
}
