/*
 * Represents one MediaStore image by id and orientation. A single ThumbLoader is created at
 * construction from a ThumbnailSource built from the id, the content URI and the orientation.
 */
package com.calridor.collage;

import android.net.Uri;
import android.provider.MediaStore;

import com.calridor.model.ThumbLoader;
import com.calridor.model.generator.ThumbnailSource;

class ImageItem {
    final GalleryActivity2 activity;
    private final long imageId;
    private final ThumbLoader thumbnail;
    private final int orientation;

    public ImageItem(GalleryActivity2 activity, long imageId, int orientation) {
        this.activity = activity;
        this.imageId = imageId;
        this.orientation = orientation;
        ThumbnailSource source = new ThumbnailSource(this.imageId, this.getUri(), this.orientation);
        this.thumbnail = new ThumbLoader(source);
    }

    public ThumbLoader getThumbnail() {
        return this.thumbnail;
    }

    /**
     * The external images content URI with the id appended, so id 42 ends in /42.
     */
    public Uri getUri() {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(this.imageId));
    }
}
