/*
 * Applies an effect described as text. The string generator's text is parsed once into an action
 * array, which then runs in order against the bound bitmap. applyEffect and generate share
 * runActions, which returns the source unchanged whenever loading fails. The BitmapContext field
 * both binds the bitmap for actions and serves as the lock for lazy loading.
 */
package com.calridor.model.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;

import com.calridor.actions.Action;
import com.calridor.actions.BitmapContext;
import com.calridor.actions.ValueAccumulator;
import com.calridor.exceptions.ActionException;
import com.calridor.model.ActionParser;
import com.calridor.model.Processor;
import com.calridor.model.generator.GenerationOptions;
import com.calridor.model.generator.ImageGenerator;
import com.calridor.model.generator.StringGenerator;
import com.calridor.output.SaveSizeCalculator;
import com.calridor.utilities.Logger;

import java.io.IOException;

public class Base extends Processor implements Effect, ImageGenerator{
    private Action[] actions;
    
    private boolean failed;
    
    private final BitmapContext lock = new BitmapContext();
    
    /**
     * A negative value means not computed yet. getCopies fills it only after the actions are
     * loaded.
     */
    private float cachedMaxCopies = -1f;
    
    private StringGenerator generator;
    
    /**
     * Reads the generator's class name first and uses that class's loader to read the generator,
     * matching writeFields. If the class is not found, the error is printed and generator stays
     * null.
     */
    Base(Parcel parcel) {
        super(parcel);
        String gen = parcel.readString();
        
        try {
            generator = parcel.readParcelable(Class.forName(gen).getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTypeId() {
        return 0;
    }
    
    @Override
    public Bitmap applyEffect(Context context, Bitmap source) {
        EffectContext ctx = new EffectContext(context, null);
        
        return runActions(source, ctx, false);
        
    }
    
    @Override
    public Bitmap generate(Context context, Bitmap source, 
            int maxWidth, int maxHeight, GenerationOptions options) {
        EffectContext ctx = new EffectContext(context, null);

        return runActions(source, ctx, true);
    }
    
    @Override
    public Bitmap generateRegion(Context context, Bitmap base, int maxWidth,
            int maxHeight, Rect region, GenerationOptions options) {
        throw new UnsupportedOperationException(
                "This method is not supported by class Base." );
    }

    private Bitmap runActions(Bitmap source, EffectContext ctx, boolean useBaseline) {
        // failed is set only by a parse error, so every later call returns the source at once
        // without rereading the text.
        if (failed || !loadActions(ctx.getContext())) {
            return source;
        }

        try {
            // release sits in finally, so the bitmap is unbound even when an action throws. A
            // RuntimeException is logged and the source is still returned.
            lock.bind(source);
            
            for (Action action : actions) {
                // Cancellation is checked before each action, so a cancelled run keeps whatever
                // the earlier actions already did.
                if (ctx.isCancelled()) {
                    break;
                }

                if (action != null) {
                    action.run(lock);
                }
            }

            return source;
        } catch (RuntimeException e) {
            Logger.error("Base run actions: " + e.toString());
        } finally {
            lock.release();
        }
        
        return source;
    }

    @Override
    public float getCopies() {
        // The result is cached only when it is non-negative. A negative result is recomputed on
        // each call and reported as 1.
        if (cachedMaxCopies < 0 && actions != null) {
            cachedMaxCopies = computeMaxCopies(actions);
        }

        return (cachedMaxCopies < 0) ? 1.0f : cachedMaxCopies;
    }

    /**
     * Load the actions stored in the string generator.
     * @return true if successful, false otherwise
     */
    private boolean loadActions(Context context) {
        // A null text or a null parse result returns false without setting failed, so the next
        // call tries again.
        synchronized(lock) {
            if (actions != null) {
                return true;
            }

            // Read the generator's text.
            try {
                String text = generator.loadText(context);
                if (text == null) {
                    return false;
                }
                // Parse data into actions.
                ActionSet actionSet = null;
                try {
                    actionSet = ActionParser.parseEffect(text);
                } catch (ActionException e) {
                    failed = true;
                    return false;
                }
    
                // Store actions if valid.
                if (actionSet == null || actionSet.actions == null) {
                    return false;
                }
    
                actions = actionSet.actions;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
    }
    
    private float computeMaxCopies(Action[] actions) {
        ValueAccumulator acc = new ValueAccumulator();
        try {
            for (Action a: actions) {
                a.accumulate(acc);
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.error("Failed to get max image copies " +
                    getName() + " " + e.toString());
        }
        // Adds 1 twice when the accumulated value is positive and once otherwise: an accumulated 2
        // gives 4, and 0 gives 1. An IndexOutOfBoundsException stops accumulation and keeps the
        // partial value.
        float value = acc.getValue();

        value = value > 0 ? value + 1.0f : value;
        return value + 1.0f;
    }
    
    @Override
    public void adjustBudget(Context context, SaveSizeCalculator calculator) {
    }

    @Override
    protected void writeFields(Parcel dest, int flags) {
        // The class name lets the reader find the generator's class loader.
        dest.writeString(generator.getClass().getName());
        
        dest.writeParcelable(generator, flags);
    }
    
}
