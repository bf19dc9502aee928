/*
 * Supplies the viewer's pages from a list of FileInfo. Each page is a new FileImageView that loads
 * its file with the activity's image loader, passes touch-interception decisions to the activity's
 * interceptor and toggles the overlay on tap. Deleting an item removes its local files and its
 * list entry, then notifies the pager, which rebuilds every page because getItemPosition answers
 * POSITION_NONE.
 */
package com.cyvatro.selnerix.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.ImageImportHelper;
import com.cyvatro.selnerix.widget.FileImageView;

import java.util.List;

/**
 * PagerAdapter for the image set in the viewer.
 */
class FullImagePagerAdapter extends PagerAdapter {

    public FullImagePagerAdapter(FullImageNavigateActivity a, Context context, List list) {
        activity = a;
        this.context = context;
        // The list is kept by reference, so deleteItem also shrinks the caller's list.
        files = list;
    }

    final FullImageNavigateActivity activity;
    private Context context;
    private List<FileInfo> files;

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FileImageView fif = new FileImageView(context);
        fif.setDelegate(activity.touchInterceptor);
        fif.setOnClickListener(new FullImageOverlayClickListener(activity));
        if (container.indexOfChild(fif) == -1) {
            container.addView(fif);
        }
        fif.loadFile(files.get(position), activity.imageLoader);
        return fif;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void deleteItem(int p) {
        // files.get(p) runs first, so an index out of range throws before any file is deleted.
        ImageImportHelper.deleteLocalFiles(files.get(p));
        files.remove(p);
        notifyDataSetChanged();
        // Marks the activity's file set as changed.
        activity.filesChanged = true;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;   //  cause the pager to update when one item is deleted
    }

}
