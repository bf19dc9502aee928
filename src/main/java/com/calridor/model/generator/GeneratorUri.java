/*
 * Reads an image from a file or content Uri through the ContentResolver. getSize reads only the
 * header to report the stored size. decode and decodeRegion hand the work to
 * BitmapResizer.decodeUri, and generate and generateRegion simply forward to them, ignoring the
 * source bitmap. readMetadata and getName each open their own stream or query and close it
 * themselves, and they never throw. The parcel holds only the Uri.
 */
package com.calridor.model.generator;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;

import com.calridor.utilities.BitmapResizer;
import com.calridor.utilities.ImageMetadata;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image source read from a Uri (file: or content:). Decoding is sampled
 * to the requested bounds and turned upright by the rotation of the options (BitmapResizer).
 */
public class GeneratorUri implements ImageSource {
    private final Uri uri;

    public static final Parcelable.Creator<GeneratorUri> CREATOR =
            new Parcelable.Creator<GeneratorUri>() {
                @Override
                public GeneratorUri createFromParcel(Parcel in) {
                    // Reads back the single Uri that writeToParcel wrote, using Uri's class
                    // loader.
                    return new GeneratorUri((Uri) in.readParcelable(Uri.class.getClassLoader()));
                }

                @Override
                public GeneratorUri[] newArray(int size) {
                    return new GeneratorUri[size];
                }
            };

    public GeneratorUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int[] getSize(Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no pixels are allocated and only outWidth and outHeight are
        // filled in.
        options.inJustDecodeBounds = true;
        InputStream in = openStream(context);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // A stream that is not a decodable image leaves the sizes non-positive, which is turned
        // into an IOException rather than a {0, 0} size.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + uri);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    @Override
    public int[] getDimensions(Context context) {
        try {
            return getSize(context);
        } catch (IOException e) {
            // Any read failure, including a non-image, becomes {0, 0}.
            return new int[]{0, 0};
        }
    }

    @Override
    public Bitmap decode(Context context, Bitmap source, int maxWidth, int maxHeight,
            GenerationOptions options) throws IOException {
        // A null region asks decodeUri for the whole image; the source bitmap is not used.
        return BitmapResizer.decodeUri(context, uri, maxWidth, maxHeight, null, options);
    }

    @Override
    public Bitmap decodeRegion(Context context, Bitmap source, int maxWidth, int maxHeight,
            Rect region, GenerationOptions options) throws IOException {
        return BitmapResizer.decodeUri(context, uri, maxWidth, maxHeight, region, options);
    }

    @Override
    public Bitmap generate(Context context, Bitmap source, int maxWidth, int maxHeight,
            GenerationOptions options) throws IOException {
        // The source bitmap is ignored because this generator reads its own image.
        return decode(context, source, maxWidth, maxHeight, options);
    }

    @Override
    public Bitmap generateRegion(Context context, Bitmap source, int maxWidth, int maxHeight,
            Rect region, GenerationOptions options) throws IOException {
        return decodeRegion(context, source, maxWidth, maxHeight, region, options);
    }

    /**
     * The EXIF orientation as a rotation; 0 when there is none or the image cannot be read.
     */
    @Override
    public ImageMetadata readMetadata(Context context) {
        int degrees = 0;
        InputStream in = null;
        try {
            in = openStream(context);
            // Reads the EXIF data from the stream, so no file path is needed and content Uris
            // work.
            ExifInterface exif = new ExifInterface(in);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Normal, undefined and the flipped or transposed orientations all count as no
                // rotation.
                default:
                    degrees = 0;
            }
        } catch (IOException e) {
            degrees = 0;
        } catch (RuntimeException e) {
            degrees = 0;
        } finally {
            // in stays null when openStream threw, so only a stream that was actually opened gets
            // closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return new ImageMetadata(degrees);
    }

    /**
     * The file name (a content Uri's display name) without its extension.
     */
    @Override
    public String getName(Context context) {
        String name = null;
        // Only content Uris have a display name to query; a file Uri goes straight to its last
        // path segment.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                name = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (name == null) {
            // May still be null, for example for a Uri with no path.
            name = uri.getLastPathSegment();
        }
        if (name != null) {
            int dot = name.lastIndexOf('.');
            // dot > 0 cuts only a real extension and keeps names that start with a dot;
            // "IMG_1.jpg" gives "IMG_1", "a.tar.gz" gives "a.tar", ".hidden" stays as it is.
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    private InputStream openStream(Context context) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null, which would otherwise show up later as a
        // NullPointerException.
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }
}
