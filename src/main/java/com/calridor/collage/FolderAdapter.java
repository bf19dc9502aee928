/*
 * Feeds the folder list with one row per entry in the gallery's folders list, showing the cover
 * thumbnail and the name with its image count. Rows are recycled through convertView. Each bind
 * resizes the cover through setThumbSelected, so the row at selectedIndex appears full size and
 * the others shrunk. The bind also records that row as the gallery's selectedView, so a later
 * folder click can shrink it again.
 */
package com.calridor.collage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridor.Ids;
import com.calridor.Layouts;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
    final GalleryActivity2 activity;
    private final LayoutInflater inflater;

    public FolderAdapter(GalleryActivity2 galleryActivity, Activity activity) {
        this.activity = galleryActivity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.activity.folders.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are identified only by position; row data is read straight from the gallery's
        // shared lists.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(Layouts.collage_folder_item, null);
        }

        TextView label = (TextView) view.findViewById(Ids.text);
        SelectedThumbView thumb = (SelectedThumbView) view.findViewById(Ids.image);
        FolderEntry folder = this.activity.folders.get(position);
        if (folder != null) {
            String name = folder.getDisplayName();
            thumb.setThumbnailObject(folder.getCoverItem().getThumbnail());
            thumb.setScaleType(ImageView.ScaleType.MATRIX);
            this.activity.setThumbSelected(thumb, position == this.activity.selectedIndex);
            // A rebind of the selected position replaces selectedView with the recycled view now
            // showing it.
            if (position == this.activity.selectedIndex) {
                this.activity.selectedView = view;
            }

            List<ImageItem> items = this.activity.itemsByFolder.get(folder.getBucketId());
            int size = items.size();
            // For example, a folder named Camera holding 12 images shows as Camera(12).
            label.setText(name + "(" + Integer.toString(size) + ")");
        } else {
            view = null;
        }

        return view;
    }
}
