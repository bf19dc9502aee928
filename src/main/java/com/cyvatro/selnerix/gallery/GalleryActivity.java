/*
 * Lets the user pick images: the album grid lists albums through AlbumAdapter, and a tap there
 * fills the image grid with that album's images. The selection is the set of ImageCell children of
 * selectedList. collectSelectedMediaIds rebuilds the id list from it, and returnSelectedImages
 * turns it into MediaStore content URIs set as the activity result on both the done action and
 * back. finish clears the AQuery bitmap cache, and onDestroy recycles ImageCell's shared indicator
 * bitmaps.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.ActionBarSpinnerActivity;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends ActionBarSpinnerActivity {

    /**
     * This is the grid for image entries.
     */
    GridView albumView;

    /**
     * adapter for albums gridview
     */
    AlbumAdapter albumAdapter;
    /**
     * This list contains selected photos.
     */
    LinearLayout selectedList;
    HorizontalScrollView selectedContainer;
    Menu menu;

    /**
     * This is the list of images.
     */
    List<ImageData> images = new ArrayList<ImageData>();
    /**
     * Cleared and refilled in place by collectSelectedMediaIds; getSelectedMediaIds returns this
     * same instance.
     */
    private ArrayList<Integer> selectedMediaIds = new ArrayList<Integer>();

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.gallery);
        setTitle(R.string.label_gallery);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.action_create);
        }
        GridView albumTree = (GridView) findViewById(R.id.album_tree);
        albumAdapter = new AlbumAdapter(this);
        albumTree.setAdapter(albumAdapter);
        albumView = (GridView) findViewById(R.id.album_view);
        albumTree.setOnItemClickListener(new AlbumClickListener(this));

        selectedList = (LinearLayout) findViewById(R.id.selectedList);
        selectedContainer = (HorizontalScrollView) findViewById(R.id.selected_container);

        albumView.setOnItemClickListener(new GalleryItemClickListener(this));

        // ShowFirstAlbumRunnable gets the album grid and runs 100 ms later on the task handler.
        getTaskHandler().postDelayed(new ShowFirstAlbumRunnable(this, albumTree), 100L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        this.menu = menu;
        inflater.inflate(R.menu.gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item sets the result and finishes; every item, done included, also reaches the
        // superclass handler.
        if (item.getItemId() == R.id.menu_done) {
            returnSelectedImages();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    final List<Integer> getSelectedMediaIds() {
        return selectedMediaIds;
    }

    /**
     * Collects the media ids of all the selected images.
     */
    final void collectSelectedMediaIds() {
        selectedMediaIds.clear();
        // Ids are gathered in strip order, skipping any child that is not an ImageCell.
        for (int i = 0; i < selectedList.getChildCount(); i++) {
            View imageCell = selectedList.getChildAt(i);
            if (imageCell instanceof ImageCell) {
                ImageData imageData = ((ImageCell) imageCell).getImageData();
                selectedMediaIds.add(imageData.getMediaId());
            }
        }
    }

    /**
     * Returns the selected images as the activity result.
     */
    private void returnSelectedImages() {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (int i = 0; i < selectedList.getChildCount(); i++) {
            View imageCell = selectedList.getChildAt(i);
            // Tests for ImageData, which ImageCell implements, so each selected cell yields one
            // URI.
            if (imageCell instanceof ImageData) {
                // The media id is appended as the last path segment of the external images content
                // URI.
                imageUris.add(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + ((ImageData) imageCell).getMediaId()));
            }
        }
        Intent intent = new Intent();
        // An empty strip still returns RESULT_OK, with an empty list under this key.
        intent.putParcelableArrayListExtra("com.cyvatro.selnerix.gallery.images", imageUris);
        setResult(RESULT_OK, intent);
    }

    /**
     * The current selection is reported before the default back handling runs.
     */
    public void onBackPressed() {
        returnSelectedImages();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Clears AQuery's static bitmap cache once the activity finishes.
        com.androidquery.callback.BitmapAjaxCallback.clearCache();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The indicator bitmaps are static and shared by all cells, so they are released once
        // here. ImageCell's lazy getters rebuild them if a cell draws again.
        ImageCell.recycleIndicators();
    }

    final void scrollSelectedIntoView() {
        // Posts UpdateDoneTitleRunnable to the task handler after 100 ms.
        getTaskHandler().postDelayed(new UpdateDoneTitleRunnable(this), 100L);
    }
}
