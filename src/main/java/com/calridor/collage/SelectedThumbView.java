/*
 * Keeps a two-way link with a ThumbLoader: setThumbnailObject swaps loaders, removing this view
 * from the old loader's references and adding it to the new one's. invalidate is overridden to
 * fetch the loader's thumbnail and call setImageBitmap only when that bitmap changed, so a loader
 * can refresh its views just by invalidating them.
 */
package com.calridor.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calridor.model.ImageHolder;
import com.calridor.model.ThumbLoader;

/**
 * The thumbnail view of the collage gallery (folder covers and the selected
 * strip). It registers with its ThumbLoader and shows the loader's current thumbnail; the
 * loader's refreshRefs() invalidates it when a new thumbnail is ready.
 */
public class SelectedThumbView extends ImageView implements ImageHolder {
    private ThumbLoader loader;
    private Bitmap shown;

    public SelectedThumbView(Context context) {
        super(context);
    }

    public SelectedThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbnailObject(ThumbLoader loader) {
        if (this.loader != null && this.loader != loader) {
            this.loader.removeViewRef(this);
        }
        this.loader = loader;
        if (loader != null) {
            loader.addViewRef(this);
        }
        // This invalidate pulls in the new loader's thumbnail, or clears the image when the loader
        // is null.
        invalidate();
    }

    @Override
    public ThumbLoader getImage() {
        return loader;
    }

    /**
     * Picks up the loader's current thumbnail before redrawing.
     */
    @Override
    public void invalidate() {
        Bitmap thumb = loader != null ? loader.getThumb() : null;
        if (thumb != shown) {
            shown = thumb;
            // setImageBitmap calls invalidate() again, which then finds nothing changed.
            setImageBitmap(thumb);
        }
        super.invalidate();
    }

    /**
     * A thumbnail recycled by the BitmapRecycler is not drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap would throw, so the frame is skipped until a new thumbnail
        // arrives.
        if (shown != null && shown.isRecycled()) {
            return;
        }
        super.onDraw(canvas);
    }
}
