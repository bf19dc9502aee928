/*
 * Feeds the image grid with the images of the folder at the gallery's selectedIndex. Data is read
 * live from folders and itemsByFolder, so notifyDataSetChanged after setSelectedIndex or a reload
 * switches the content. Cells use the current thumbWidth × thumbHeight.
 */
package com.calridor.collage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

class ThumbnailAdapter extends BaseAdapter {
    final GalleryActivity2 activity;

    public ThumbnailAdapter(GalleryActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // An index at or past the end of folders, as with no folders at all, yields an empty grid.
        if (this.activity.folders.size() <= this.activity.selectedIndex) {
            return 0;
        } else {
            FolderEntry folder = this.activity.folders.get(this.activity.selectedIndex);
            List<ImageItem> items = this.activity.itemsByFolder.get(folder.getBucketId());
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderEntry folder = this.activity.folders.get(this.activity.selectedIndex);
        List<ImageItem> items = this.activity.itemsByFolder.get(folder.getBucketId());
        ImageItem item = items.get(position);
        SelectedThumbView thumb;
        // New cells are preview views cropped to fill. Recycled cells get the new loader and have
        // their size reset, since the thumbnail size can change with the configuration.
        if (convertView == null) {
            thumb = this.activity.createPreviewView(item.getThumbnail());
            thumb.setLayoutParams(new AbsListView.LayoutParams(GalleryActivity2.thumbWidth, GalleryActivity2.thumbHeight));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            thumb = activity.asThumbView(convertView);
            thumb.setThumbnailObject(item.getThumbnail());
            thumb.getLayoutParams().height = GalleryActivity2.thumbHeight;
            thumb.getLayoutParams().width = GalleryActivity2.thumbWidth;
        }

        return thumb;
    }
}
