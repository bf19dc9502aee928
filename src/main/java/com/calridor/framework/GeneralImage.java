/*
 * Describes an image by its source, metadata and decode options, and loads bitmaps from it, trying
 * a backup copy on disk before the source. Full loads go through loadBitmap, which sizes the
 * decode to the screen and queues a backup save when it had to read the source. Scaled and region
 * loads go through loadScaledRegion, which tries the backup first in the same way. All fields
 * except the bitmap are parceled, and writeToParcel and the Parcel constructor keep the same field
 * order.
 */
package com.calridor.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.calridor.exceptions.ImageLoadException;
import com.calridor.model.generator.GenerationOptions;
import com.calridor.model.generator.GeneratorUri;
import com.calridor.model.generator.ImageSource;
import com.calridor.model.generator.ParcelableImageGenerator;
import com.calridor.utilities.AsyncTaskRunner;
import com.calridor.utilities.BitmapResizer;
import com.calridor.utilities.ImageMetadata;
import com.calridor.utilities.Logger;
import com.calridor.utilities.StorageUtils;

import java.io.File;
import java.io.IOException;

public class GeneralImage
        implements Parcelable {
    
    private final ImageMetadata metadata;
    private final ImageSource source;
    /**
     * Filled by decodeBitmap in display orientation; always two entries, which readIntArray needs
     * to match the written length.
     */
    private int[] size = new int[2];
    private GenerationOptions generationOptions;
    protected Bitmap bitmap;
    /**
     * Path of the backup file. When it is set, loads try this file first; null means only the
     * source is used.
     */
    String backupPath;
    
    public static final Creator<GeneralImage> CREATOR =
            new GeneralImageCreator();
    
    public GeneralImage(final Context context, final Uri uri) {
        this.source = new GeneratorUri(uri);
        metadata = source.readMetadata(context);
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every later field.
     */
    protected GeneralImage(final Parcel in) {
        in.readIntArray(this.size);
        
        this.metadata = in.readParcelable(ImageMetadata.class.getClassLoader());
        // The source's class name is written before the source, so its class loader can be found.
        // An unknown class becomes a BadParcelableException.
        String className = in.readString();
        try {
            
            this.source = in.readParcelable(Class.forName(className)
                                                    .getClassLoader());
            
        } catch (ClassNotFoundException e) {
            throw new BadParcelableException(className);
        }
        
        this.backupPath = in.readString();
        
        // The first getGenerationOptions call builds defaults from the metadata read above, and
        // then the parceled values overwrite them.
        getGenerationOptions().mode = in.readInt();
        getGenerationOptions().rotation = in.readInt();
        getGenerationOptions().quality = in.readInt();
        getGenerationOptions().keepSize = in.readByte() != 0x00;// 1 indicate
        // true
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(this.size);
        dest.writeParcelable(this.metadata, flags);
        dest.writeString(this.source.getClass().getName());
        dest.writeParcelable(this.source, flags);
        dest.writeString(this.backupPath);
        
        dest.writeInt(getGenerationOptions().mode);
        dest.writeInt(getGenerationOptions().rotation);
        dest.writeInt(getGenerationOptions().quality);
        // 1->true, 0->false
        dest.writeByte((byte) (getGenerationOptions().keepSize ? 1 : 0));
    }
    
    public int[] getSize() {
        return this.size;
    }
    
    public ImageSource getSource() {
        return this.source;
    }
    
    public ImageMetadata getMetadata() {
        return this.metadata;
    }
    
    /**
     * A rotation of 90 or 270 degrees means width and height are swapped for display; missing
     * metadata counts as 0.
     */
    public boolean isRotated() {
        int rotation = getRotation();
        return rotation == 90 || rotation == 270;
    }
    
    private int getRotation() {
        return metadata == null ? 0 : metadata.getRotationDegrees();
    }
    
    public void recycle() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }
    
    /**
     * Decodes the backup file when one is set. If that yields null, it decodes the source and
     * queues a backup save. IOExceptions from either decode propagate, and the bitmap field is not
     * set here.
     */
    protected Bitmap loadBitmap(final Context context)
            throws IOException {
        final GenerationOptions options = getGenerationOptions();
        
        Bitmap bmp = null;
        if (backupPath != null) {
            GeneratorUri genUri = new GeneratorUri(Uri.fromFile(new File(backupPath)));
            bmp = decodeBitmap(context, genUri, options);
        }
        
        if (bmp == null) {
            bmp = decodeBitmap(context, this.source, options);
            saveBackup(context);
        }
        return bmp;
    }
    
    private Bitmap decodeBitmap(final Context context,
            final ParcelableImageGenerator source, GenerationOptions options)
            throws IOException {
        final int[] srcSize = source.getSize(context);
        
        boolean swap = isRotated();
        
        // For example, a 4000x3000 source with rotation 90 stores size [3000, 4000], while the
        // unswapped source size goes to computeTargetSize along with the swap flag.
        this.size[0] = swap ? srcSize[1] : srcSize[0];
        this.size[1] = swap ? srcSize[0] : srcSize[1];
        
        int[][] screenSizes = AppFramework.getInstance()
                .getScreenSizes(context);
        int[] targetSize = BitmapResizer
                .computeTargetSize(context, srcSize[0], srcSize[1], swap,
                        screenSizes);
        
        // The decode uses the target size derived from the screen sizes, not the full source size.
        final Bitmap bmp = source.decode(context, null, targetSize[0],
                targetSize[1], options);
        return bmp;
    }
    
    public Bitmap loadScaled(final Context context, final int maxWidth,
            final int maxHeight)
            throws ImageLoadException {
        return loadScaledRegion(context, maxWidth, maxHeight, null);
    }
    
    /**
     * A null rect decodes the whole image; otherwise only that region is decoded. IOExceptions are
     * wrapped in ImageLoadException.
     */
    public Bitmap loadScaledRegion(final Context context, final int maxWidth,
            final int maxHeight, final Rect rect)
            throws ImageLoadException {
        try {
            if (source == null) {
                throw new ImageLoadException("Image source is null");
            }
            final GenerationOptions options = getGenerationOptions();
            
            Bitmap bmp = null;
            // decodeFromUri never throws, so any failure reading the backup falls through to the
            // source.
            if (backupPath != null) {
                bmp = decodeFromUri(context, Uri.fromFile(new File(backupPath)),
                                    maxWidth, maxHeight, rect, options);
            }
            
            if (bmp == null) {
                // This is logged even when no backup path was set.
                Logger.log(new Object[]{"faile to load from backup",
                                        backupPath != null ? backupPath : "",
                                        "Load from the original image."});
                
                if (rect != null) {
                    bmp = source
                            .decodeRegion(context, null, maxWidth, maxHeight,
                                    rect, options);
                } else {
                    bmp = source
                            .decode(context, null, maxWidth, maxHeight, options);
                }
                
            }
            return bmp;
        } catch (IOException e) {
            throw new ImageLoadException(e);
        }
    }
    
    /**
     * Returns null instead of throwing on IOException or RuntimeException, and prints the stack
     * trace.
     */
    private static Bitmap decodeFromUri(final Context context, final Uri uri,
            final int maxWidth, final int maxHeight, final Rect rect,
            GenerationOptions options) {
        Bitmap bmp = null;
        try {
            bmp = BitmapResizer.decodeUri(context, uri, maxWidth, maxHeight,
                                          rect, options);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        
        return bmp;
    }
    
    /**
     * Created on first use with mode 0, the metadata rotation (or 0) and quality 4, then shared by
     * all loads and by parceling.
     */
    public GenerationOptions getGenerationOptions() {
        if (generationOptions == null) {
            generationOptions = new GenerationOptions();
            generationOptions.mode = 0;
            generationOptions.rotation = getRotation();
            generationOptions.quality = 4;
        }
        return generationOptions;
    }
    
    /**
     * keepSize is unboxed, so passing null throws NullPointerException after the quality is
     * already set.
     */
    public void setQuality(final int quality, Boolean keepSize) {
        getGenerationOptions().quality = quality;
        getGenerationOptions().keepSize = keepSize;
    }
    
    protected void saveBackup(final Context context) {
        saveToFile(context, StorageUtils.getBackupDir(), false);
    }
    
    /**
     * Hands this image, the directory, the media store flag and the source to an ImageSaveTask run
     * through AsyncTaskRunner.
     */
    protected final void saveToFile(final Context context, final File dir,
            final boolean addToMediaStore) {
        AsyncTaskRunner.run(new ImageSaveTask(this), context, dir,
                            addToMediaStore, source);
    }
}
