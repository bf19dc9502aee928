/*
 * Lets the user pick images from the external MediaStore, browsed by bucket: a folder list, a grid
 * of the chosen folder's images, and a horizontal strip of picked images shown as deletable tiles.
 * onCreate runs in a fixed order. It loads every image into folders and itemsByFolder, finds the
 * folder of the last preselected image, sizes thumbnails from the screen and preloads bitmaps, and
 * only then inflates the layout, wires the list and grid and restores preselected picks. The
 * adapters and listeners read and write the package fields folders, itemsByFolder, selectedIndex,
 * selectedView and selectedItems. Confirming hands the picked URIs to onResultReady and finishes.
 */
package com.calridor.collage;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calridor.Dimens;
import com.calridor.Drawables;
import com.calridor.Ids;
import com.calridor.Layouts;
import com.calridor.framework.BitmapRecycler;
import com.calridor.model.ThumbLoader;
import com.calridor.utilities.Logger;
import com.calridor.utilities.UiUtils;
import com.calridor.widget.ValueTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryActivity2 extends Activity {
    private static String idColumn;
    private static String orientationColumn;
    private static String dateAddedColumn;
    private static String bucketIdColumn;
    private static String bucketNameColumn;
    /**
     * Fixes the column order of the image query; buildFolders and the cursor getters read by
     * position (0 id, 1 orientation, 2 date added, 3 bucket id, 4 bucket name), so reordering this
     * array breaks them.
     */
    private static String[] projection;
    /**
     * Fraction of one screen slot that a thumbnail's width takes; 0.9 by default.
     */
    public static float thumbScale;
    /**
     * Height-to-width ratio used for grid thumbnails and for picked tiles; 0.75 by default.
     */
    public static float thumbAspect;
    /**
     * Factor applied to both sides of unselected folder covers.
     */
    private static float dimmedScale;
    /**
     * Grid column counts picked by updateColumns from screen orientation.
     */
    private static int portraitColumns;
    private static int landscapeColumns;
    private static int enabledTextColor;
    private static int disabledTextColor;
    private static Drawable deleteIcon;
    /**
     * Current thumbnail size in pixels, shared with the adapters and recomputed on create and on
     * configuration change.
     */
    static int thumbHeight;
    static int thumbWidth;
    /**
     * With 2 rows of 6, preloadCount is 12 images per folder and preloadEnd is folder index 6.
     */
    private static int preloadRows;
    private static int preloadColumns;
    private static int preloadEnd;
    private static int preloadCount;
    private int columns;
    private ArrayList<String> selectedPaths;
    /**
     * Image id to item, filled only when the intent carries preselected URIs; used to resolve
     * them, then cleared.
     */
    private HashMap<Long, ImageItem> itemsById;
    /**
     * Bucket id to its images in the order the cursor returned them; new images found on reload
     * are appended after the existing ones.
     */
    HashMap<String, List<ImageItem>> itemsByFolder;
    /**
     * Picked images in pick order, kept alongside the tiles in selectedContainer.
     */
    List<ImageItem> selectedItems;
    /**
     * One entry per bucket, ordered by each bucket's newest image at first load; list and adapter
     * positions index into it.
     */
    List<FolderEntry> folders;
    private ThumbnailAdapter thumbnailAdapter;
    private FolderAdapter folderAdapter;
    LinearLayout selectedContainer;
    private ListView folderList;
    protected ValueTextView confirmButton;
    private GridView thumbnailGrid;
    /**
     * Largest date_added seen so far; reloads only take images newer than this.
     */
    private long latestDate;
    /**
     * Position in folders of the folder whose images the grid shows.
     */
    int selectedIndex;
    /**
     * Folder row currently drawn enlarged, so the next selection can shrink it.
     */
    View selectedView;
    /**
     * Set while addSelectedItem runs; a nested add or a confirm during that time is ignored.
     */
    private boolean addingItem;
    private boolean hasPreselected;
    /**
     * 1 is single-pick mode: a new pick replaces the old one and exactly one pick enables confirm;
     * any other value means 0.
     */
    private int mode;
    private ContentObserver mediaObserver;
    AdapterView.OnItemClickListener thumbnailClickListener;
    View.OnClickListener deleteClickListener;

    /**
     * Subclass hook; returning true finishes the activity before any setup.
     */
    protected boolean isUnsupported(Context context) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean unsupported = this.isUnsupported(this);
        if (unsupported) {
            this.finish();
        } else {
            // Empties the shared BitmapRecycler before any thumbnail is requested.
            releaseImages();
            this.selectedPaths = new ArrayList<String>();
            this.thumbnailAdapter = new ThumbnailAdapter(this);
            this.folderAdapter = new FolderAdapter(this, this);
            this.itemsById = new HashMap<Long, ImageItem>();
            this.itemsByFolder = new HashMap<String, List<ImageItem>>();
            this.selectedItems = new ArrayList<ImageItem>();
            this.folders = new ArrayList<FolderEntry>();
            this.thumbnailClickListener = new ThumbnailClickListener(this);
            this.deleteClickListener = new DeleteClickListener(this);
            this.mediaObserver = new MediaObserver(this, new Handler());
            // Resource height used only until computeThumbSize overwrites it below.
            thumbHeight = this.getResources().getDimensionPixelSize(Dimens.collage_gallery_thumb_height);
            int requestedMode = this.getIntent().getIntExtra("com.calridor.express.extra.collage.gallery.mode", 0);
            if (requestedMode == 1) {
                this.mode = 1;
            }

            // Must run first, because finding the selected folder and the preloads below read
            // folders and itemsByFolder.
            int imageCount = this.loadFolders();
            if (imageCount == 0) {
                // When there are no images, shows the subclass's getLaunchAction text as a toast
                // and finishes.
                String message = this.getLaunchAction(this);
                UiUtils.showToast(this, message);
                this.finish();
            }

            this.selectedIndex = this.findSelectedFolderIndex();
            int width = this.getResources().getDisplayMetrics().widthPixels;
            int height = this.getResources().getDisplayMetrics().heightPixels;
            // Sizes are needed before preloading, since requestThumbnail passes the current
            // thumbWidth and thumbHeight.
            computeThumbSize(width, height);
            this.preloadAroundSelected();
            // The views exist only after this call, and every step below touches them.
            this.setContentView(Layouts.collage_gallery);
            this.selectedContainer = (LinearLayout) this.findViewById(Ids.selected_container);
            this.setupFolderList();
            this.setupThumbnailGrid();
            this.setSelectedIndex(this.selectedIndex);
            this.loadSelectedFromIntent();
            // The delay lets the strip lay out its tiles first, so the scroll uses their final
            // width.
            this.scheduleScrollToSelected(100L);
            this.registerObserver();
        }
    }

    /**
     * Scrolls the folder list so the restored folder is at the top; folder 0 needs no scroll.
     */
    private void restoreSelection() {
        if (this.selectedIndex != 0) {
            this.folderList.setSelection(this.selectedIndex);
        }
    }

    /**
     * Loads up to 12 images each for folders 1 to 6 plus their covers, then the covers of every
     * later folder; with 20 folders that means images of folders 1–6 and covers of 7–19.
     */
    private void preloadInitialRange() {
        this.preloadVisibleRange(1, preloadEnd);
        int start = preloadEnd + 1;
        int end = this.folders.size() - 1;
        this.preloadRange(start, end);
    }

    /**
     * Runs before the views exist: loads images 0 to 11 of the selected folder, then the covers of
     * folders 0 to 6.
     */
    private void preloadAroundSelected() {
        this.preloadItems(this.selectedIndex, 0, preloadCount - 1);
        this.preloadRange(0, preloadEnd);
    }

    /**
     * Called when the list comes to rest and after a reload, so images of on-screen folders load
     * first.
     */
    final void refreshVisibleThumbnails() {
        int first = this.folderList.getFirstVisiblePosition();
        int last = this.folderList.getLastVisiblePosition();
        this.preloadVisibleRange(first, last);
    }

    /**
     * Requests go breadth first: image 0 of every folder in range, then image 1, up to
     * preloadCount; folders 2–3 request 2:0, 3:0, 2:1, 3:1 and so on, then both covers.
     */
    private void preloadVisibleRange(int firstFolder, int lastFolder) {
        for (int itemIndex = 0; itemIndex < preloadCount; ++itemIndex) {
            for (int folderIndex = firstFolder; folderIndex <= lastFolder; ++folderIndex) {
                this.preloadItems(folderIndex, itemIndex, itemIndex);
            }
        }

        this.preloadRange(firstFolder, lastFolder);
    }

    // Requests the cover thumbnail of every folder in the given range.
    void preloadRange(int start, int end) {
        if (this.folders != null) {
            // The end is clipped to the list size, and a start past the end requests nothing.
            while (start <= end && start < this.folders.size()) {
                FolderEntry folder = this.folders.get(start);
                if (folder != null) {
                    ImageItem cover = folder.getCoverItem();
                    this.requestThumbnail(cover);
                }

                ++start;
            }
        }
    }

    /**
     * Clamps the item range to the folder's list and skips an invalid index or a missing list;
     * asking for items 0–11 of a 5-image folder requests 0–4.
     */
    private void preloadItems(int folderIndex, int firstItem, int lastItem) {
        if (folderIndex >= 0 && folderIndex < this.folders.size()) {
            FolderEntry folder = this.folders.get(folderIndex);
            if (folder != null) {
                List<ImageItem> items = this.itemsByFolder.get(folder.getBucketId());
                if (items != null) {
                    int start = Math.max(firstItem, 0);
                    int end = Math.min(lastItem, items.size() - 1);

                    for (int index = start; index <= end; ++index) {
                        ImageItem item = items.get(index);
                        if (item != null) {
                            this.requestThumbnail(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the shared BitmapRecycler to load this item's thumbnail at the current thumbWidth ×
     * thumbHeight.
     */
    private void requestThumbnail(ImageItem item) {
        ThumbLoader thumbnail = item.getThumbnail();
        BitmapRecycler recycler = BitmapRecycler.getInstance();
        recycler.request(thumbnail, thumbWidth, thumbHeight, false, false);
    }

    /**
     * Recomputes the thumbnail size for the current screen and uses 3 grid columns in landscape or
     * 2 in portrait; the same count becomes the folder list's layout weight.
     */
    private void updateColumns() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.folderList.getLayoutParams();
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        computeThumbSize(width, height);
        if (width > height) {
            this.columns = landscapeColumns;
        } else {
            this.columns = portraitColumns;
        }

        params.weight = this.columns;
        this.thumbnailGrid.setNumColumns(this.columns);
    }

    /**
     * Splits the screen width into 3 slots in portrait or 4 in landscape, takes 90% of one, and
     * sets the height to 0.75 of that. For 1080×1920 portrait: 1080/3 = 360, ×0.9 = 324 wide,
     * ×0.75 = 243 high.
     */
    private static void computeThumbSize(int width, int height) {
        int divisor = 4;
        if (width < height) {
            divisor = 3;
        }

        thumbWidth = width / divisor;
        thumbWidth = (int) (thumbWidth * thumbScale);
        thumbHeight = (int) (thumbWidth * thumbAspect);
    }

    /**
     * Subclass hook giving the toast text shown when there are no images.
     */
    protected String getLaunchAction(Context context) {
        return "";
    }

    /**
     * Subclass hook giving the confirm button's label.
     */
    protected String getLabel(Context context) {
        return "";
    }

    /**
     * Configuration changes are handled in place by recomputing sizes and columns and scrolling
     * the strip to its end again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.updateColumns();
        this.scheduleScrollToSelected(100L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.releaseImages();
        this.unregisterObserver();
    }

    /**
     * Appends an image and its tile to the strip; in mode 1 the previous pick and tile are cleared
     * first, so at most one remains. The confirm button is not refreshed here, which is why
     * loadSelectedFromIntent calls updateConfirmButton after its adds.
     */
    void addSelectedItem(ImageItem item, ThumbLoader thumbnail) {
        if (!this.addingItem) {
            this.addingItem = true;
            if (this.mode == 1) {
                this.selectedItems.clear();
                this.selectedContainer.removeAllViews();
            }

            this.selectedItems.add(item);
            SelectedThumbView view = this.createSelectedView(thumbnail);
            this.addSelectedThumbnail(view);
            this.addingItem = false;
        }
    }

    private SelectedThumbView createSelectedView(ThumbLoader thumbnail) {
        SelectedThumbView view = new SelectedThumbView(this);
        view.setThumbnailObject(thumbnail);
        return view;
    }

    /**
     * Grid cells use GalleryThumbView, returned as SelectedThumbView so the adapter can handle
     * every cell alike.
     */
    SelectedThumbView createPreviewView(ThumbLoader thumbnail) {
        GalleryThumbView view = new GalleryThumbView(this);
        view.setThumbnailObject(thumbnail);
        return view;
    }

    /**
     * Skipped when the layout has no strip scroll view.
     */
    private void scheduleScrollToSelected(long delayMillis) {
        HorizontalScrollView scrollView = (HorizontalScrollView) this.findViewById(Ids.selectedImageScrollView);
        if (scrollView != null) {
            ScrollToSelectedRunnable scroller = new ScrollToSelectedRunnable(this, scrollView);
            scrollView.postDelayed(scroller, delayMillis);
        }
    }

    /**
     * Builds one tile: the image is tileHeight high and tileHeight/0.75 wide, placed at the bottom
     * (gravity 80) with margins of half the delete icon, while the wrap_content delete button sits
     * at the top (gravity 48) over its top-left corner. The frame is tile height plus half the
     * icon height. For a 120 px tile and a 48 px icon, that gives a 160 px width, 24 px margins
     * and a 144 px frame.
     */
    private void addSelectedThumbnail(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout frame = new FrameLayout(this);
        int tileHeight = this.getResources().getDimensionPixelSize(Dimens.collage_gallery_normal_tile_height);
        int tileWidth = (int) ((float) tileHeight / thumbAspect);
        ImageView deleteButton = new ImageView(this);
        deleteButton.setOnClickListener(deleteClickListener);
        // The icon is loaded once and then kept in a static field.
        if (deleteIcon == null) {
            deleteIcon = this.getResources().getDrawable(Drawables.clg_gallery_delete);
        }

        deleteButton.setImageDrawable(deleteIcon);
        int halfIconHeight = deleteIcon.getIntrinsicHeight() / 2;
        int halfIconWidth = deleteIcon.getIntrinsicWidth() / 2;
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(tileWidth, tileHeight);
        imageParams.topMargin = halfIconHeight;
        imageParams.leftMargin = halfIconWidth;
        imageParams.gravity = 80;
        imageView.setLayoutParams(imageParams);
        frame.addView(imageView);
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(-2, -2);
        deleteParams.gravity = 48;
        frame.addView(deleteButton, deleteParams);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(-2, halfIconHeight + tileHeight);
        this.selectedContainer.addView(frame, frameParams);
        // Extends the delete button's touch area right and down by half the tile's size.
        this.expandTouchArea(frame, deleteButton, tileWidth / 2, tileHeight / 2);
    }

    // Enlarges the touch area of the delete button once the frame is laid out.
    private void expandTouchArea(View parent, View target, int extraWidth, int extraHeight) {
        TouchAreaRunnable expander = new TouchAreaRunnable(this, target, extraWidth, extraHeight, parent);
        parent.post(expander);
    }

    /**
     * Only outside mode 1: resolves each preselected URI string to a loaded item and adds it,
     * skipping those not found. itemsById is then cleared, since it served only this lookup.
     */
    public void loadSelectedFromIntent() {
        if (this.mode != 1) {
            ArrayList<String> uris = this.getIntent().getStringArrayListExtra("com.calridor.collage.extra.selected_uris");
            if (uris != null) {
                this.selectedItems.clear();
                int count = uris.size();

                for (int index = 0; index < count; ++index) {
                    ImageItem item = this.findItemByPath(uris.get(index));
                    if (item != null) {
                        this.addSelectedItem(item, item.getThumbnail());
                    }
                }
            }

            this.updateConfirmButton();
            this.itemsById.clear();
        }
    }

    /**
     * Returns null for an unknown id, including -1 from a file path missing in the media store.
     */
    private ImageItem findItemByPath(String path) {
        long imageId = getImageId(this, Uri.parse(path));
        return this.itemsById.get(imageId);
    }

    /**
     * Counts tiles in the strip, not selectedItems, and shows that count. Mode 1 enables confirm
     * at exactly 1; otherwise it needs minSelectionCount (2 by default), so 1 tile stays disabled.
     */
    void updateConfirmButton() {
        boolean enabled = true;
        int selectedCount = this.selectedContainer.getChildCount();
        this.confirmButton.setValue(selectedCount, false);
        if (this.mode == 1) {
            if (this.selectedContainer.getChildCount() != 1) {
                enabled = false;
            }
        } else if (this.selectedContainer.getChildCount() < this.minSelectionCount()) {
            enabled = false;
        }

        this.setConfirmEnabled(enabled);
        this.confirmButton.invalidate();
    }

    /**
     * Subclass hook for the fewest picks outside mode 1.
     */
    protected int minSelectionCount() {
        return 2;
    }

    /**
     * The adapter must be set before restoreSelection scrolls it and before preloading reads its
     * folders.
     */
    private void setupFolderList() {
        this.folderList = (ListView) this.findViewById(Ids.list);
        this.folderList.setAdapter(this.folderAdapter);
        this.restoreSelection();
        this.preloadInitialRange();
        this.folderList.setOnItemClickListener(new FolderClickListener(this));
        this.folderList.setOnScrollListener(new GridScrollListener(this));
    }

    // The selected folder shows its cover at full size, the others shrunk.
    void setThumbSelected(View view, boolean selected) {
        View image = view.findViewById(Ids.image);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        if (selected) {
            params.width = thumbWidth;
            params.height = thumbHeight;
        } else {
            // With 324×243 thumbnails, unselected covers become 259×194 after truncation.
            params.width = (int) (thumbWidth * dimmedScale);
            params.height = (int) (thumbHeight * dimmedScale);
        }

        image.setLayoutParams(params);
    }

    /**
     * Only the grid adapter is notified; folder rows are resized by the caller.
     */
    void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.thumbnailAdapter.notifyDataSetChanged();
    }

    public static int getThumbWidth() {
        return thumbWidth;
    }

    public static int getThumbHeight() {
        return thumbHeight;
    }

    private void releaseImages() {
        BitmapRecycler recycler = BitmapRecycler.getInstance();
        recycler.clear();
    }

    /**
     * The result reaches the subclass hook before the activity finishes.
     */
    private void finishWithResult(ArrayList<Uri> uris) {
        this.onResultReady(uris);
        this.finish();
    }

    /**
     * Subclass hook receiving the picked URIs, or an empty list when backing out of mode 1.
     */
    protected void onResultReady(ArrayList<Uri> uris) {
    }

    private void setupThumbnailGrid() {
        this.thumbnailGrid = (GridView) this.findViewById(Ids.thumbnails);
        this.thumbnailGrid.setAdapter(this.thumbnailAdapter);
        this.thumbnailGrid.setOnItemClickListener(thumbnailClickListener);
        this.updateColumns();
        this.confirmButton = (ValueTextView) this.findViewById(Ids.go_to_collage);
        this.confirmButton.setLable(this.getLabel(this));
        this.setConfirmEnabled(false);
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
        this.confirmButton.setOnLongClickListener(new ConsumeLongClickListener(this));
    }

    private void setConfirmEnabled(boolean enabled) {
        this.confirmButton.setEnabled(enabled);
        if (enabled) {
            this.confirmButton.setTextColor(enabledTextColor);
        } else {
            this.confirmButton.setTextColor(disabledTextColor);
        }
    }

    /**
     * Content URIs carry the id as their last path segment; any other scheme is treated as a file
     * path and looked up by its _data column, giving -1 when not found.
     */
    private static long getImageId(Context context, Uri uri) {
        long imageId;
        if (uri.getScheme().equals("content")) {
            imageId = ContentUris.parseId(uri);
        } else {
            imageId = queryImageIdByFile(context, new File(uri.getPath()));
        }

        return imageId;
    }

    /**
     * Stays -1 when the query returns no cursor or no row.
     */
    private static long queryImageIdByFile(Context context, File file) {
        long imageId = -1L;
        Cursor cursor = queryMediaByFile(context, file, new String[]{idColumn});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imageId = cursor.getLong(cursor.getColumnIndex(idColumn));
            }

            cursor.close();
        }

        return imageId;
    }

    /**
     * Reads the bucket id directly for content URIs or through a path lookup otherwise, and yields
     * an empty string when no row comes back.
     */
    private static String getBucketId(Context context, Uri uri) {
        String[] bucketProjection = new String[]{bucketIdColumn};
        Cursor cursor;
        if (uri.getScheme().equals("content")) {
            cursor = context.getContentResolver().query(uri, bucketProjection, null, null, null);
        } else {
            cursor = queryMediaByFile(context, new File(uri.getPath()), bucketProjection);
        }

        String bucketId = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bucketId = readBucketId(cursor);
            }

            cursor.close();
        }

        return bucketId;
    }

    /**
     * Matches the _data column against the absolute path, passed as a bound selection argument.
     */
    private static Cursor queryMediaByFile(Context context, File file, String[] columnNames) {
        String absolutePath = file.getAbsolutePath();
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columnNames,
                "_data=? ", new String[]{absolutePath}, null);
    }

    private static String readBucketId(Cursor cursor) {
        String bucketId = "";
        if (cursor != null) {
            bucketId = cursor.getString(cursor.getColumnIndex(bucketIdColumn));
        }

        return bucketId;
    }

    /**
     * hasPreselected is set before building, so buildFolders fills itemsById only when there are
     * URIs to resolve. Returns the number of images read, or 0 when the query gives no cursor.
     */
    private int loadFolders() {
        ArrayList<String> uris = this.getIntent().getStringArrayListExtra("com.calridor.collage.extra.selected_uris");
        if (uris != null && uris.size() > 0) {
            this.hasPreselected = true;
        }

        int count;
        long startTime = System.currentTimeMillis();
        Cursor cursor = this.queryAllImages();
        if (cursor == null) {
            count = 0;
        } else {
            count = this.buildFolders(cursor, true);
            cursor.close();
            long elapsed = System.currentTimeMillis() - startTime;
            Logger.log("getAllFolderslast for " + elapsed + "ms!");
        }

        return count;
    }

    /**
     * Adds the images newer than latestDate to their folders, then refreshes the list, the grid
     * and the visible thumbnails.
     */
    void reloadFolders() {
        Cursor cursor = this.queryAllImages();
        if (cursor != null) {
            // With loadAll false, only images newer than latestDate are added.
            this.buildFolders(cursor, false);
            cursor.close();
        }
        this.folderAdapter.notifyDataSetChanged();
        this.thumbnailAdapter.notifyDataSetChanged();
        this.refreshVisibleThumbnails();
    }

    private Cursor queryAllImages() {
        // Newest first; buildFolders depends on this order to stop early on reload.
        String sortOrder = dateAddedColumn + " DESC";
        return this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                sortOrder);
    }

    // Groups the images of the cursor into folders by bucket id.
    private int buildFolders(Cursor cursor, boolean loadAll) {
        int count = cursor.getCount();
        long previousLatest = this.latestDate;

        for (int position = 0; position < count; ++position) {
            cursor.moveToPosition(position);
            long dateAdded = this.getDateAdded(cursor);
            // On reload, rows come newest first, so the first row not newer than the earlier
            // maximum ends the scan, and count becomes the number of new images. With a previous
            // latest of 1000 and dates 1020, 1010, 1000, two images are added.
            if (dateAdded <= previousLatest && !loadAll) {
                count = position;
                break;
            }

            // latestDate can grow during the scan, but the stop test uses previousLatest, so one
            // newer row cannot cut the rest short.
            if (dateAdded > this.latestDate) {
                this.latestDate = dateAdded;
            }

            long imageId = cursor.getLong(0);
            String bucketId = cursor.getString(3);
            String bucketName = cursor.getString(4);
            List<ImageItem> items = this.itemsByFolder.get(bucketId);
            // The first image of an unseen bucket creates its FolderEntry, which orders folders by
            // their newest image.
            if (items == null) {
                this.folders.add(new FolderEntry(this, bucketId, imageId, bucketName));
                items = new ArrayList<ImageItem>();
            }

            int orientation = this.getOrientation(cursor);
            ImageItem item = new ImageItem(this, imageId, orientation);
            if (this.hasPreselected) {
                this.itemsById.put(imageId, item);
            }

            items.add(item);
            // Stores a new bucket's list; for an existing bucket it puts back the same list.
            this.itemsByFolder.put(bucketId, items);
        }

        return count;
    }

    private int getOrientation(Cursor cursor) {
        return cursor.getInt(1);
    }

    private long getDateAdded(Cursor cursor) {
        return cursor.getLong(2);
    }

    // Index of the folder holding the last preselected image.
    private int findSelectedFolderIndex() {
        ArrayList<String> uris = this.getIntent().getStringArrayListExtra("com.calridor.collage.extra.selected_uris");
        if (uris != null) {
            int size = uris.size();
            if (size > 0) {
                // Only the last URI decides; the result is 0 when there are no URIs or no folder
                // matches.
                String bucketId = getBucketId(this, Uri.parse(uris.get(size - 1)));

                for (int index = 0; index < this.folders.size(); ++index) {
                    if (this.folders.get(index).getBucketId().equals(bucketId)) {
                        return index;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Throws ClassCastException for a view that is not a SelectedThumbView.
     */
    SelectedThumbView asThumbView(View view) {
        return (SelectedThumbView) view;
    }

    /**
     * Ignored during an add or when nothing is picked. Builds the URIs in pick order, then reads
     * the mode from the intent again: mode 1 finishes with any non-empty pick, and otherwise at
     * least minSelectionCount picks are needed.
     */
    final void onConfirm() {
        if (!this.addingItem) {
            int selectedCount = this.selectedItems.size();
            if (selectedCount != 0) {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                int size = this.selectedItems.size();

                for (int index = 0; index < size; ++index) {
                    ImageItem item = this.selectedItems.get(index);
                    uris.add(item.getUri());
                    this.selectedPaths.add(item.getUri().toString());
                }

                int requestedMode = this.getIntent().getIntExtra("com.calridor.express.extra.collage.gallery.mode", 0);
                if (requestedMode == 1) {
                    this.finishWithResult(uris);
                } else if (selectedCount >= this.minSelectionCount()) {
                    this.finishWithResult(uris);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In mode 1, backing out also reports an empty list to onResultReady.
        if (this.mode == 1) {
            this.selectedItems.clear();
            this.finishWithResult(new ArrayList<Uri>());
        }
    }

    /**
     * true also reports changes to URIs below the images URI.
     */
    private void registerObserver() {
        this.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                this.mediaObserver);
    }

    private void unregisterObserver() {
        this.getContentResolver().unregisterContentObserver(this.mediaObserver);
    }

    static {
        idColumn = "_id";
        orientationColumn = "orientation";
        dateAddedColumn = "date_added";
        bucketIdColumn = "bucket_id";
        bucketNameColumn = "bucket_display_name";
        projection = new String[]{idColumn, orientationColumn, dateAddedColumn, bucketIdColumn, bucketNameColumn};
        thumbScale = 0.9F;
        thumbAspect = 0.75F;
        dimmedScale = 0.8F;
        portraitColumns = 2;
        landscapeColumns = 3;
        enabledTextColor = Color.argb(255, 255, 255, 255);
        disabledTextColor = Color.GRAY;
        deleteIcon = null;
        thumbHeight = 50;
        thumbWidth = 50;
        preloadRows = 2;
        preloadColumns = 6;
        // Covers are first preloaded for folders 0 to preloadColumns.
        preloadEnd = preloadColumns;
        preloadCount = preloadRows * preloadColumns;
    }
}
