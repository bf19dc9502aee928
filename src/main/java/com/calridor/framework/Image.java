/*
 * Adds editing state to a loaded image: a stack of operations, an untouched preview copy saved
 * once to a temp file, and the current bitmap shown to the user. load reads the saved preview if
 * present, or the full image otherwise, then keeps a copy as the preview, applies active
 * operations and makes the result current. save reloads at the requested size, applies the given
 * or stacked operations in order, writes through BitmapResizer and reports paths in the output
 * bundle. The preview path and size and the operations are parceled after the fields GeneralImage
 * writes.
 */
package com.calridor.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calridor.exceptions.ImageLoadException;
import com.calridor.operations.Operation;
import com.calridor.operations.OperationStack;
import com.calridor.output.SaveProgressListener;
import com.calridor.output.SaveSizeCalulator;
import com.calridor.utilities.ActivityHelper;
import com.calridor.utilities.BitmapResizer;
import com.calridor.utilities.Logger;
import com.calridor.utilities.SaveResult;
import com.calridor.utilities.StorageUtils;

import java.io.File;
import java.io.IOException;

public class Image
        extends GeneralImage {
    
    private final OperationStack operations;
    /**
     * An immutable copy of the loaded bitmap, kept separate so that recycling or replacing the
     * current bitmap never touches it.
     */
    protected Bitmap previewBitmap;
    
    private String cachedName;
    /**
     * Location of the saved preview on disk. Together with the width and height, it lets
     * loadOriginalPreview allocate a bitmap of the right size.
     */
    private String originalPath;
    private int originalWidth;
    private int originalHeight;
    
    public static final Creator<Image> CREATOR = new ImageCreator();
    
    public Image(final Context context, final Uri uri) {
        super(context, uri);
        operations = new OperationStack();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Appends this class's fields after the base fields; the Parcel constructor reads them back in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(originalPath);
        dest.writeInt(originalWidth);
        dest.writeInt(originalHeight);
        dest.writeParcelable(operations, flags);
    }
    
    protected Image(final Parcel in) {
        super(in);
        originalPath = in.readString();
        originalWidth = in.readInt();
        originalHeight = in.readInt();
        ClassLoader cl = OperationStack.class.getClassLoader();
        operations = in.readParcelable(cl);
    }
    
    /**
     * Copies the bitmap as immutable before storing it, then writes the copy to disk if no preview
     * file exists yet.
     */
    protected void setPreviewBitmap(final Context context, Bitmap bmp) {
        previewBitmap = bmp.copy(bmp.getConfig(), false);
        saveOriginalPreview(context, previewBitmap);
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }
    
    /**
     * Unlike setCurrentBitmap, this also notifies ImageRegistry of the change.
     */
    public void setBitmap(Bitmap bmp) {
        setCurrentBitmap(bmp);
        ImageRegistry.getInstance().notifyChanged(Image.this);
    }
    
    /**
     * Setting the same bitmap again does nothing. The preview is rejected, because a later
     * replacement would recycle it. The previous current bitmap is recycled, so callers must not
     * keep using it.
     */
    public void setCurrentBitmap(Bitmap bmp) {
        if (this.bitmap == bmp) {
            return;
        }
        if (previewBitmap == bmp) {
            throw new IllegalArgumentException(
                    "Should not set the original image as the current image.");
        }
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.bitmap = bmp;
    }
    
    @Override
    public void recycle() {
        super.recycle();
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }
    
    /**
     * A non-empty defValue is returned as is; null or empty falls back to the source name, cached
     * after the first lookup.
     */
    public String getNameOrDefault(final Context context,
            final String defValue) {
        String retValue;
        if (defValue != null && defValue.length() > 0) {
            retValue = defValue;
        } else {
            retValue = resolveDefaultName(context);
        }
        return retValue;
    }
    
    public String getName(final Context context) {
        return getNameOrDefault(context, null);
    }
    
    /**
     * Synchronized so the name is looked up and cached once. An empty or null source name becomes
     * "photoeditor".
     */
    private synchronized String resolveDefaultName(final Context context) {
        if (cachedName == null) {
            final String tmpName = getSource().getName(context);
            if (tmpName == null || tmpName.length() == 0) {
                cachedName = "photoeditor";
            } else {
                cachedName = tmpName;
            }
        }
        return cachedName;
    }
    
    @SuppressLint("NewApi")
    public void load(final Context context) throws IOException {
        // Uses the saved preview when it can be read, and decodes the image only otherwise.
        Bitmap bmp = loadBitmapOrOriginal(context);
        
        if (bmp == null) {
            throw new IOException("Failed to open image");
        }
        
        // Bitmap.setHasAlpha exists only from API 12, so older versions skip it.
        if (ActivityHelper.getSdkVersion() >= 12){
        	bmp.setHasAlpha(true);
        }
        
        setPreviewBitmap(context, bmp);
        
        // Operations run on the preview copy, and their result becomes current. A result that is
        // the preview bitmap itself makes setCurrentBitmap throw.
        if (operations.isActive()) {
            bmp = operations.apply(context, previewBitmap);
        }
        
        setCurrentBitmap(bmp);
    }
    
    public void resetOperations() {
        getOperationStack().reset();
    }
    
    public boolean hasOperations() {
        return getOperationStack().hasOperations();
    }
    
    protected Bitmap loadBitmapOrOriginal(final Context context)
            throws IOException {
        Bitmap bitmap = loadOriginalPreview(context);
        if (bitmap == null) {
            bitmap = loadBitmap(context);
        }
        return bitmap;
    }
    
    /**
     * Unlike the base class, the backup copy is also added to the media store.
     */
    @Override
    protected void saveBackup(final Context context) {
        saveToFile(context, StorageUtils.getBackupDir(), true);
    }
    
    protected void saveOriginalPreview(final Context context, Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            // Writes the preview only once. It is skipped while a file exists at originalPath, so
            // the first saved size is kept.
            if (!StorageUtils.fileExists(originalPath)) {
                try {
                    File saved = BitmapResizer
                            .saveBitmap(context, bmp, getOriginalDir(),
                                        "original");
                    originalPath = saved.getAbsolutePath();
                    originalWidth = bmp.getWidth();
                    originalHeight = bmp.getHeight();
                } catch (IOException e) {
                    Logger.error("Save original preview image " + e.toString());
                }
            }
        }
    }
    
    protected String getOriginalDir() {
        return StorageUtils.getTempDir().getAbsolutePath();
    }
    
    protected Bitmap loadOriginalPreview(final Context context) {
        Bitmap bmp = null;
        if (originalPath != null) {
            // Allocates an ARGB_8888 bitmap of the stored size and reads the file into it. On
            // failure the bitmap is recycled and null returned, so load falls back to a full
            // decode.
            bmp = Bitmap.createBitmap(originalWidth, originalHeight,
                                      Bitmap.Config.ARGB_8888);
            try {
                BitmapResizer.readInto(context, bmp, originalPath);
            } catch (IOException e) {
                Logger.error("Load original preview image " + e.toString());
                bmp.recycle();
                bmp = null;
            }
        }
        return bmp;
    }
    
    public Operation[] getOperationArray() {
        return operations.toArray();
    }
    
    public OperationStack getOperationStack() {
        return operations;
    }
    
    /**
     * Does nothing here; it is a hook for subclasses to fill the bundle before saving.
     */
    public void onPrepareSave(final Context context, final Bundle data) {
    }
    
    public void save(final Context context, final Bundle input,
            final Bundle output, SaveProgressListener listener)
            throws IOException {
        
        // The save size extra must be present. Its width and height bound the reload, and its
        // format and quality go to saveWithMediaStore.
        SaveSizeCalulator.SaveSize saveSize = input
                .getParcelable("com.calridor.extra.save.size");
        Bitmap bitmap = loadMutable(context, saveSize.width, saveSize.height);
        
        // apply filters
        Parcelable[] effects = input.getParcelableArray("com.calridor.extra.effects");
        if (effects == null) {
            effects = getOperationArray();
        }
        
        if (effects != null) {
            bitmap = applyOperations(context, bitmap, effects, listener);
        }
        
        // save
        Logger.log("**********Save image to file**********");
        String saveDir = input.getString("com.calridor.extra.save.dir");
        String fileName = input.getString("com.calridor.extra.save.name");
        boolean addToMediaStore = input
                .getBoolean("com.calridor.extra.save.add.mediastore", true);
        
        boolean saveAsStream = input.getBoolean("com.calridor.extra.save.as.stream", false);
        try {
            // Stream saves report only the file path; media store saves report both the file path
            // and the media URI.
            if (saveAsStream) {
                String streamFileName = input
                        .getString("com.calridor.extra.save.stream.filename");
                File saved = BitmapResizer.saveStream(context, bitmap, saveDir,
                                                      streamFileName, true);
                output.putString("com.calridor.extra.save.saved.path",
                                 saved.getAbsolutePath());
                
            } else {
                SaveResult result = BitmapResizer
                        .saveWithMediaStore(context, bitmap, getMetadata(),
                                            saveDir, fileName, saveSize.format,
                                            saveSize.quality, addToMediaStore);
                output.putString("com.calridor.extra.save.saved.path", result.getFile()
                        .getAbsolutePath());
                output.putString("com.calridor.extra.save.mediauri", result.getUri()
                        .toString());
            }
        } finally {
            // The finally block recycles the working bitmap even when saving throws.
            bitmap.recycle();
        }
        
        output.putIntArray("com.calridor.extra.saved.image.size", new int[]{
                bitmap.getWidth(), bitmap.getHeight()});
    }
    
    /**
     * Loads scaled to the bounds and, if the result is immutable, swaps it for a mutable copy and
     * recycles the original, so operations can draw on it.
     */
    private Bitmap loadMutable(final Context context, final int maxWidth,
            final int maxHeight)
            throws ImageLoadException {
        Bitmap bitmap = loadScaled(context, maxWidth, maxHeight);
        
        if (!bitmap.isMutable()) {
            Bitmap mutableBmp = bitmap
                    .copy(bitmap.getConfig(), true);
            bitmap.recycle();
            bitmap = mutableBmp;
            Logger.log("Copy the immutable image to a mutable one.");
        }
        return bitmap;
    }
    
    private Bitmap applyOperations(final Context context, Bitmap bitmap,
            final Parcelable[] effects, SaveProgressListener listener)
            throws IOException {
        
        // An empty array returns the bitmap untouched, with no progress reports.
        if (effects.length < 1) {
            return bitmap;
        }
        
        Logger.log("**********Apply operations**********");
        
        int i = 0;
        
        for (Parcelable parcel : effects) {
            // Null entries are skipped and do not advance the progress counter.
            if (parcel == null) {
                continue;
            }
            if (listener != null) {
                i++;
                // Progress divides by the count plus one, so three operations report 25, 50 and 75
                // and never reach 100 here.
                listener.onProgress((int) ((float) (i * 100) / (effects.length + 1)));
            }
            
            final Operation op = (Operation) parcel;
            final long t1 = System.currentTimeMillis();
            Bitmap newBmp = op.apply(context, bitmap);
            // When an operation returns a new bitmap, the old one is recycled at once, so at most
            // the current input and output are alive.
            if (newBmp != bitmap) {
                bitmap.recycle();
                bitmap = newBmp;
            }
            Logger.log("Save "
                    + op.toString() +
                    " takes " + (System.currentTimeMillis() - t1));
            System
                    .gc();
        }
        
        // Catches an operation that returned null; that null is only detected here, after the
        // remaining operations.
        if (bitmap == null) {
            throw new IOException("Failed to apply operations.");
        }
        
        return bitmap;
    }
}
