/*
 * Makes a small, upright gallery bitmap for an image. generate first asks MediaStore for the mini
 * thumbnail by id and, when there is none, decodes the image from its Uri with power-of-two
 * sampling. It then rotates by the orientation and scales down only, to the smallest size that
 * still covers the requested box. Region generation is not supported.
 */
package com.calridor.model.generator;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * The gallery thumbnail generator: the MediaStore thumbnail of an image (or,
 * when there is none, the sampled image itself), turned upright by the orientation in degrees and
 * scaled down to cover maxWidth x maxHeight.
 */
public class ThumbnailSource implements ImageGenerator {
    private final long id;
    private final Uri uri;
    /**
     * Clockwise degrees applied before scaling; quarter turns swap width and height.
     */
    private final int orientation;

    public ThumbnailSource(long id, Uri uri, int orientation) {
        this.id = id;
        this.uri = uri;
        this.orientation = orientation;
    }

    @Override
    public Bitmap generate(Context context, Bitmap source, int maxWidth, int maxHeight,
                           GenerationOptions options) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, id,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
        if (bitmap == null) {
            bitmap = decodeSampled(resolver, maxWidth, maxHeight);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        // For 90 or 270 degrees the rotated width is the bitmap's height; for example a 512x384
        // thumbnail at 90 degrees becomes 384x512.
        boolean swap = orientation % 180 != 0;
        int width = swap ? bitmap.getHeight() : bitmap.getWidth();
        int height = swap ? bitmap.getWidth() : bitmap.getHeight();
        // Takes the larger ratio so both sides still cover the box, and caps it at 1 so nothing is
        // enlarged; 384x512 into 200x200 gives max(0.52, 0.39) = 0.52, about 200x267.
        float scale = Math.min(1.0f, Math.max((float) maxWidth / width, (float) maxHeight / height));
        // With no rotation and no shrinking the decoded bitmap is returned as it is, avoiding a
        // copy.
        if (orientation % 360 == 0 && scale >= 1.0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);
        // postScale applies after the rotation, so the scale works on the rotated shape.
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        // createBitmap may return the same object, which must not be recycled because it is the
        // result.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private Bitmap decodeSampled(ContentResolver resolver, int maxWidth, int maxHeight)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            // A provider that returns no stream makes generate throw "Cannot decode".
            return null;
        }
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The header read uses up the stream, so it is closed here and the Uri is opened again
            // for the pixels.
            in.close();
        }
        int sample = 1;
        int longest = Math.max(maxWidth, maxHeight);
        // Doubles the sample while both halved sides still reach the longest requested side;
        // 4000x3000 for 200 ends at 8, since 16 would give 187, decoding about 500x375.
        while (options.outWidth / (sample * 2) >= longest && options.outHeight / (sample * 2) >= longest) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = resolver.openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    public Bitmap generateRegion(Context context, Bitmap base, int maxWidth, int maxHeight,
                                 Rect region, GenerationOptions options) {
        throw new UnsupportedOperationException(
                "This method is not supported by class ThumbnailSource.");
    }
}
