/*
 * Draws a generated image over the source bitmap. renderWithContext generates the overlay with the
 * source's size as its limit and runs it through an optional mirror and rotate matrix plus the
 * alpha. Unless the scale mode is STRETCH, it then stretches the overlay to the source size. Last,
 * it composites the overlay onto the source with the blend mode. Only the generator, the blend
 * mode and the scale mode go through the parcel, so alpha, transforms and flipped exist only
 * through the setters.
 */
package com.calridor.model.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Parcel;

import com.calridor.model.Processor;
import com.calridor.model.generator.GenerationOptions;
import com.calridor.model.generator.ImageGenerator;
import com.calridor.model.generator.ParcelableImageGenerator;
import com.calridor.output.SaveSizeCalculator;
import com.calridor.processing.Transform;
import com.calridor.processing.Util;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

public abstract class OverlayEffect extends Processor implements Effect {
    /**
     * Applied during the transform resize, not in the composite, which always passes 255.
     */
    private int alpha = 255;
    private static final Pattern SEPARATOR_PATTERN = Pattern.compile("[\\_\\.]");
    private static final com.calridor.model.generator.GenerationOptions DEFAULT_OPTIONS = 
            new com.calridor.model.generator.GenerationOptions();
    private static final com.calridor.model.generator.GenerationOptions FLAT_OPTIONS;
    static {
        // Both option sets are filled once at class load. Only DEFAULT_OPTIONS is passed to the
        // generators here.
        DEFAULT_OPTIONS.mode = 0;
        DEFAULT_OPTIONS.quality = 2;
        FLAT_OPTIONS = new com.calridor.model.generator.GenerationOptions();
        FLAT_OPTIONS.mode = 1;
        FLAT_OPTIONS.quality = 3;
        FLAT_OPTIONS.smooth = false;
    }
    
    private final ParcelableImageGenerator imageGenerator;
    
    private final ImageGenerator fallbackGenerator;
    
    private final com.calridor.processing.BlendMode blendMode;
    
    private final com.calridor.processing.ScaleMode scaleMode;
    
    private boolean flipped = false;
    
    private List<Transform> transforms;

    /**
     * The read order is super fields, generator class name, generator, blend ordinal, scale
     * ordinal, which writeFields mirrors. A generator class that cannot be found throws
     * BadParcelableException.
     */
    OverlayEffect(Parcel parcel) {
        super(parcel);
        String genType = parcel.readString();
        
        // No fallback for deserialized effects.
        fallbackGenerator = null;
        
        try {
            imageGenerator = parcel.readParcelable(Class.forName(genType).getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new BadParcelableException(genType);
        }
        
        int blendModeOrdinal = parcel.readInt();
        // Ordinals tie the parcel to the enum declaration order, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        blendMode = com.calridor.processing.BlendMode.values()[blendModeOrdinal];
        
        int scaleModeOrdinal = parcel.readInt();
        scaleMode = com.calridor.processing.ScaleMode.values()[scaleModeOrdinal];
    }
    
    /**
     * Returns null for a null or empty list. Otherwise it centers the source at the origin,
     * applies each transform in list order and moves the result to the destination center;
     * transform types other than 0, 1 and 2 are ignored. Example: a 100x50 source rotated 90
     * degrees spans x -25..25 and y -50..50, and the final shift of (25, 50) places it on a 50x100
     * destination.
     */
    private static Matrix buildTransformMatrix(List<Transform> transforms, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        if (transforms == null || transforms.size() == 0)
        {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(- srcWidth * .5f, - srcHeight * .5f);
        for (int i = 0; i < transforms.size(); i++) {
            Transform transform = transforms.get(i);
            // type 1 mirrors horizontally, 2 vertically, 0 rotates
            if (transform.getType() == 1) {
                matrix.postScale(-1, 1);
            }
            if (transform.getType() == 2) {
                matrix.postScale(1, -1);
            }
            if (transform.getType() == 0) {
                matrix.postRotate(transform.getAngle());
            }
        }
        matrix.postTranslate(dstWidth * .5f, dstHeight * .5f);
        return matrix;
    }

    private static Bitmap transformBitmap(Bitmap bitmap, int alpha, List<Transform> transforms, int dstWidth, int dstHeight) {
        Matrix matrix = buildTransformMatrix(transforms, bitmap.getWidth(), bitmap.getHeight(), dstWidth, dstHeight);
        Bitmap result = com.calridor.utilities.BitmapResizer.resize(bitmap, matrix, dstWidth, dstHeight, alpha);
        return result;
    }


    @Override
    public Bitmap applyEffect(Context context, Bitmap source) {
        EffectContext effectContext = new EffectContext(context, null);
        return renderWithContext(effectContext, source);
    }
    public Bitmap renderWithContext(EffectContext effectContext, Bitmap source) {
        // A null context is rejected with a RuntimeException, and a cancelled one returns the
        // source untouched.
        if (effectContext == null) {
            throw new RuntimeException("EffectContext can't be null");
        }

        if (effectContext.isCancelled()){
            return source;
        }

        com.calridor.model.generator.GenerationOptions opt = DEFAULT_OPTIONS;
        Bitmap src = null;
        try {
            // The source's width and height serve as the maximum size. An IOException is printed
            // and treated as no image.
            src = imageGenerator.generate(effectContext.getContext(), source, source.getWidth(), source.getHeight(), opt);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (src == null && fallbackGenerator != null) {
            try {
                src = fallbackGenerator.generate(effectContext.getContext(), source, source.getWidth(), source.getHeight(), opt);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // When neither generator produced an image, the effect does nothing and returns the
        // source.
        if (src == null) {
            return source;
        }
        

        int dstWidth = src.getWidth();
        int dstHeight = src.getHeight();

        // flipped swaps the destination sides, so a 200x100 overlay is drawn into a 100x200
        // bitmap.
        if (this.flipped) {
            dstWidth = src.getHeight();
            dstHeight = src.getWidth();
        }
        /* Apply transform for src */
        Bitmap transform = transformBitmap(src, alpha, transforms, dstWidth, dstHeight);
        // The generated bitmap is recycled as soon as its transformed copy exists, and the same is
        // done after the nine-patch stretch and after compositing.
        src.recycle();
        src = transform;


        Bitmap last = source;

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Every mode other than STRETCH stretches the overlay to the source size. With STRETCH,
        // the transformed overlay keeps its own size and is composited into the full source
        // rectangle.
        if (this.scaleMode != com.calridor.processing.ScaleMode.STRETCH) {
            Bitmap stretchBmp = Util.stretchNinePatch(src, sourceWidth, sourceHeight);
            src.recycle();
            src = stretchBmp;
        }
        Util.compositeLayer(last, src,
                new Rect(0, 0, sourceWidth, sourceHeight), 
                blendMode, 
                255, 
                true);
        src.recycle();
        // The returned object is the same bitmap that was passed in as source.
        return last;
    }
    
    @Override 
    public float getCopies() {
        return 3.2f;
    }
    
    @Override
    public void adjustBudget(Context context, SaveSizeCalculator calculator) {
        // Adjusts by the generator's pixel count, width times height: a 1000x800 image adjusts by
        // 800000.
        int[] dimensions = imageGenerator.getDimensions(context);
        calculator.adjust(dimensions[0] * dimensions[1]);
    }

    @Override
    protected void writeFields(Parcel dest, int flags) {
        // The class name lets the reader find the generator's class loader.
        dest.writeString(imageGenerator.getClass().getName());
        
        dest.writeParcelable(imageGenerator, flags);
        dest.writeInt(blendMode.ordinal());
        dest.writeInt(scaleMode.ordinal());
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * The list reference is stored as given, so later changes to that list affect the next render.
     */
    public void setTransforms(List<Transform> transforms) {
        this.transforms = transforms;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

}
