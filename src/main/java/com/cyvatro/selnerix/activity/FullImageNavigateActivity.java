/*
 * Pages through a list of FileInfo images. onCreate parses the list from a JSON extra, and
 * onSaveInstanceState writes it back under the same keys. The adapter and the pager share that
 * list: every edit replaces an entry, sets filesChanged and notifies the adapter, and finish turns
 * a changed list back into JSON. Annotation returns a FileInfo directly. The photo editor first
 * needs a local file, downloaded into the cache if necessary, and returns a path that is imported
 * and put back at currentIndex.
 */
package com.cyvatro.selnerix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calridor.express.ExpressActivity;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.service.UploaderService;
import com.cyvatro.selnerix.utility.ImageImportHelper;
import com.cyvatro.selnerix.utility.ImportCallback;
import com.cyvatro.selnerix.widget.CustomViewPager;
import com.selnerix.android.stupid.Util;
import com.selnerix.json.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer paging through a list of images. Opened editable (own step or comment being
 * written) it can delete images, add notes to them and open the photo editor, and returns the
 * remaining images as a JSON array in "result".
 */
public class FullImageNavigateActivity extends BaseActivity implements View.OnClickListener, ImportCallback {
    /**
     * Request codes for the annotation screen and the external photo editor, told apart in
     * onActivityResult.
     */
    static final int REQUEST_ANNOTATE = 4082;
    static final int REQUEST_PHOTO_EDIT = 4083;
    CustomViewPager pager;
    FullImagePagerAdapter adapter;
    /**
     * Index of the page being shown. It is refreshed on page changes and pinned to the edited
     * image before the photo editor opens.
     */
    int currentIndex;
    /**
     * Set by any replacement. It decides in finish whether a result is returned, and it is saved
     * with the instance state so it survives recreation.
     */
    boolean filesChanged;
    /**
     * True when the images may be changed (deleted, edited); FileImageView shows the note and
     * photo-edit buttons then.
     */
    boolean imageLoader;
    FullImageTouchInterceptor touchInterceptor = new FullImageTouchInterceptListener(this);
    private List<FileInfo> files;
    private View overlay;
    private TextView countView;

    public static Intent createIntent(Context context, List<FileInfo> files, int index, String title) {
        return createIntent(context, files, index, title, false);
    }

    /**
     * The list is written into the intent as a JSON string. editable controls the delete button
     * and the image tools.
     */
    public static Intent createIntent(Context context, List<FileInfo> files, int index, String title, boolean editable) {
        Intent intent = new Intent(context, FullImageNavigateActivity.class);
        intent.putExtra("full.image.files", JsonModel.toJSONArray(files, true));
        intent.putExtra("full.image.index", index);
        intent.putExtra("full.image.title", title);
        intent.putExtra("full.image.editable", editable);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image_navigate);
        // On recreation the saved bundle replaces the intent extras, restoring the edited list,
        // the current page and filesChanged instead of the original list.
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        files = new ArrayList<FileInfo>();
        try {
            // JSON that cannot be parsed is only printed, which leaves the pager empty.
            files.addAll(JsonModel.fromJSONArray(new JSONArray(Util.getString(extras, "full.image.files", "[]")), FileInfo.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        currentIndex = extras.getInt("full.image.index", 0);
        imageLoader = extras.getBoolean("full.image.editable", false);
        filesChanged = extras.getBoolean("full.image.changed", false);
        overlay = findViewById(R.id.overlay);
        countView = (TextView) findViewById(R.id.count);
        ((TextView) findViewById(R.id.title)).setText(Util.getString(extras, "full.image.title", ""));
        findViewById(R.id.back).setOnClickListener(new FullImageBackClickListener(this));
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.delete).setVisibility(imageLoader ? View.VISIBLE : View.GONE);
        pager = (CustomViewPager) findViewById(R.id.pager);
        adapter = new FullImagePagerAdapter(this, this, files);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new FullImagePageChangeListener(this));
        // The starting page is set before updateCurrentPage reads it back, so the counter matches
        // it.
        pager.setCurrentItem(currentIndex);
        updateCurrentPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("full.image.files", JsonModel.toJSONArray(files, true));
        outState.putInt("full.image.index", currentIndex);
        outState.putString("full.image.title", ((TextView) findViewById(R.id.title)).getText().toString());
        outState.putBoolean("full.image.editable", imageLoader);
        outState.putBoolean("full.image.changed", filesChanged);
    }

    final void updateCurrentPage() {
        currentIndex = pager.getCurrentItem();
        // Counts from one: the third of five images shows "3/5".
        countView.setText((currentIndex + 1) + "/" + adapter.getCount());
    }

    final void toggleOverlay() {
        overlay.setVisibility(overlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The delete button: asks before the current image is removed.
     */
    @Override
    public void onClick(View v) {
        // This only asks; the deletion itself happens in FullImageDeleteConfirmListener.
        Util.confirm(this, getString(R.string.label_delete_image), getString(R.string.message_q_delete_image_comment),
                getString(R.string.label_delete), new FullImageDeleteConfirmListener(this),
                getString(R.string.label_cancel), new FullImageDeleteCancelListener(this));
    }

    public void editImage(FileInfo info) {
        Intent intent = new Intent(this, AnnotationActivity.class);
        // The FileInfo travels as JSON, and the annotated result is read back with
        // AnnotationActivity.parseFileInfo.
        intent.putExtra("ible.image.file", JsonModel.toJSON(info, true));
        startActivityForResult(intent, REQUEST_ANNOTATE);
    }

    /**
     * A local image goes to the editor at once; a remote one is downloaded first.
     */
    public void openPhotoEditor(FileInfo info) {
        if (UploaderService.hasLocalFile(info)) {
            // A local image's path is the scheme-specific part of its original Uri; for example,
            // file:/sdcard/a.jpg gives /sdcard/a.jpg.
            onImageDownloaded(info, new File(info.getOriginalUrl().getSchemeSpecificPart()));
        } else {
            // The timestamp gives each download its own cache file, and the biggest available
            // version of the image is fetched.
            File target = new File(getCacheDir(), "photo_edit_" + System.currentTimeMillis() + ".jpg");
            new AQuery(this).download(info.getBiggest().toString(), target, new FullImageDownloadCallback(this, info));
        }
    }

    final void onImageDownloaded(FileInfo info, File file) {
        // Pins the image being edited. indexOf gives -1 if the entry is no longer in the list, and
        // onImagesImported then ignores the result.
        currentIndex = files.indexOf(info);
        Intent intent = new Intent(this, ExpressActivity.class);
        intent.putExtra("calridor.image.path", file.getAbsolutePath());
        startActivityForResult(intent, REQUEST_PHOTO_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or a result without extras changes nothing.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        if (requestCode == REQUEST_ANNOTATE) {
            FileInfo edited = AnnotationActivity.parseFileInfo(data.getExtras());
            // The annotated image replaces the entry at the page still shown, not at currentIndex.
            // The bounds check skips the replacement if the list has shrunk.
            if (edited != null && pager.getCurrentItem() < files.size()) {
                files.set(pager.getCurrentItem(), edited);
                filesChanged = true;
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_PHOTO_EDIT && !Util.isEmpty(data.getStringExtra("path"))) {
            // A file path: ImageImportTask queries the ContentResolver, which answers null for file: Uris.
            FileInfo edited = new FileInfo();
            edited.setImage(true);
            // importFile fills edited from the returned path before it is handled like any import
            // result.
            ImageImportHelper.importFile(this, data.getStringExtra("path"), edited, 0, false);
            onImagesImported(java.util.Collections.singletonList(edited));
        }
    }

    /**
     * The photo editor's image replaces the one it was opened on.
     */
    @Override
    public void onImagesImported(List<FileInfo> result) {
        // Only the first result is used. With currentIndex at -1 or past the end, nothing is
        // replaced.
        if (result != null && result.size() > 0 && currentIndex >= 0 && currentIndex < files.size()) {
            files.set(currentIndex, result.get(0));
            filesChanged = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // The caller (request 4081) reads the remaining images from "result".
        if (filesChanged) {
            // Without changes no result is set, so the caller receives RESULT_CANCELED. With
            // changes the whole remaining list is sent.
            Intent data = new Intent();
            data.putExtra("result", JsonModel.toJSONArray(files, true));
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
