/*
 * Adds nothing to SelectedThumbView and offers only the constructor that takes a context.
 */
package com.calridor.collage;

import android.content.Context;

/**
 * The grid cell view of the collage gallery; it shows its thumbnail like
 * SelectedThumbView.
 */
public class GalleryThumbView extends SelectedThumbView {
    public GalleryThumbView(Context context) {
        super(context);
    }
}
