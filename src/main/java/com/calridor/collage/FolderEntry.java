/*
 * Holds one media bucket's id and display name. It finds its cover image in the gallery's shared
 * itemsByFolder map instead of storing it. The firstImageId constructor argument is not kept.
 */
package com.calridor.collage;

import java.util.HashMap;
import java.util.List;

class FolderEntry {
    final GalleryActivity2 activity;
    private final String bucketId;
    private final String displayName;

    public FolderEntry(GalleryActivity2 activity, String bucketId, long firstImageId, String displayName) {
        this.activity = activity;
        this.bucketId = bucketId;
        this.displayName = displayName;
    }

    public String getBucketId() {
        return this.bucketId;
    }

    public ImageItem getCoverItem() {
        HashMap<String, List<ImageItem>> itemsByFolder = this.activity.itemsByFolder;
        // Returns null before the gallery has created its map.
        if (itemsByFolder == null) {
            return null;
        } else {
            List<ImageItem> items = itemsByFolder.get(this.getBucketId());
            ImageItem cover;
            if (this.activity.itemsByFolder.size() < 1) {
                cover = null;
            } else {
                // The first image in the bucket's list, which after the initial date-descending
                // load is its newest.
                cover = items.get(0);
            }

            return cover;
        }
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
