/*
 * Owns one thumbnail bitmap made by an ImageGenerator and tracks, through weak references, the
 * ImageHolder views showing it, so they can be told to redraw without being kept alive.
 * generateThumb recycles the old bitmap, renders a new one through the overridable renderThumb,
 * and falls back to a blank bitmap on failure. The view-list methods lock viewRefs, while
 * recycleThumb locks the loader itself.
 */
package com.calridor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.calridor.model.generator.GenerationOptions;
import com.calridor.model.generator.ImageGenerator;
import com.calridor.utilities.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class ThumbLoader {
    private volatile Bitmap thumb;
    private final ImageGenerator generator;
    private GenerationOptions renderer;

    private final LinkedList<WeakReference<ImageHolder>> viewRefs = new LinkedList<WeakReference<ImageHolder>>();
    private String label;

    public ThumbLoader(ImageGenerator generator) {
        this.generator = generator;
    }

    public ThumbLoader(ImageGenerator generator, String label) {
        this(generator);
        this.label = label;
    }

    /**
     * The caller must hold the viewRefs lock. Drops references whose holder was garbage collected
     * or now shows a different loader, that is, where getImage() no longer returns this.
     */
    private void purgeStaleRefs() {
        final Iterator<WeakReference<ImageHolder>> it = viewRefs.iterator();
        while (it.hasNext()) {
            ImageHolder imgView = it.next().get();
            if (imgView == null) {
                Logger.debug(new Object[]{"EffectsThumbLoader", "Remove garbage collected reference.", viewRefs.size(), this});
                it.remove();
            } else if (imgView.getImage() != this) {
                Logger.debug(new Object[]{"EffectsThumbLoader", "Remove changed reference.", viewRefs.size(), this});
                it.remove();
            }
        }
    }


    public void addViewRef(ImageHolder imgView) {
        synchronized (viewRefs) {
            purgeStaleRefs();

            // Avoid duplicate
            for (WeakReference<ImageHolder> ref : viewRefs) {
                ImageHolder existing = ref.get();
                if (existing == imgView) {
                    return;
                }
            }
            viewRefs.add(new WeakReference<ImageHolder>(imgView));
            Logger.debug(new Object[]{"EffectsThumbLoader", "Add reference.", imgView, viewRefs.size(), this});
        }
    }

    public void removeViewRef(View view) {
        synchronized (viewRefs) {
            Iterator<WeakReference<ImageHolder>> it = viewRefs.iterator();
            while (it.hasNext()) {
                WeakReference<ImageHolder> r = it.next();
                // Matches the View by identity, so only a holder that is that same object is
                // removed. At most one reference is dropped before the stale purge.
                if (r.get() == view) {
                    it.remove();
                    Logger.debug(new Object[]{"EffectsThumbLoader", "Remove normal reference.", viewRefs.size(), this});
                    break;
                }
            }

            purgeStaleRefs();
        }
    }

    public boolean hasLiveRefs() {
        synchronized (viewRefs) {
            // Does not purge first, so a live holder that has switched to another loader still
            // counts.
            for (WeakReference<ImageHolder> ref : viewRefs) {
                if (ref.get() != null) {
                    return true;
                }
            }
            return false;
        }
    }

    public void refreshRefs() {
        synchronized (viewRefs) {
            purgeStaleRefs();
            Logger.debug(new Object[]{"EffectsThumbLoader", "Try refresh", viewRefs.size(), this});
            Iterator<WeakReference<ImageHolder>> it = viewRefs.iterator();
            while (it.hasNext()) {
                ImageHolder imgView = it.next().get();
                if (imgView != null) {
                    imgView.invalidate();
                }
                Logger.debug(new Object[]{"EffectsThumbLoader", "refresh", viewRefs.size(), this});
            }
        }
    }

    public final Bitmap getThumb() {
        return thumb;
    }

    public final Bitmap generateThumb(Context context, int maxWidth, int maxHeight) {
        // The previous bitmap is recycled before rendering, so getThumb returns null while the new
        // one is produced.
        recycleThumb();
        try {
            thumb = renderThumb(context, null, maxWidth, maxHeight);
        } catch (RuntimeException ex) {
            Logger.error("Generate thumb " + ex.toString());
            // Keep going even if thumb generation failed.
        } catch (IOException e) {
            // An IOException is printed and, like a RuntimeException, leaves thumb null, so the
            // finally block substitutes a blank maxWidth × maxHeight ARGB bitmap.
            e.printStackTrace();
        } finally {
            // Just create a bitmap that is transparent.
            if (thumb == null) {
                thumb = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            }
        }

        return thumb;
    }

    /**
     * Overridable rendering step; EffectThumb replaces srcBitmap with a copy of its shared source.
     * The base call passes renderer as the generation options.
     */
    protected Bitmap renderThumb(Context context, Bitmap srcBitmap, int maxWidth, int maxHeight) throws IOException {
        return generator.generate(context, srcBitmap, maxWidth, maxHeight, renderer);
    }

    public final synchronized void recycleThumb() {
        // thumb is set to null after recycling, so later getThumb calls return null instead of a
        // recycled bitmap.
        if (thumb != null) {
            thumb.recycle();
            thumb = null;
        }
    }

    @Override
    public String toString() {
        return label != null ? label : super.toString();
    }

}
