/*
 * Runs GalleryActivity2, through a subclass that records its result, against a media store faked
 * by a content provider. Each test fills the shared image rows, starts the activity, and idles the
 * main looper so that queries and list layouts finish before the assertions. The tests cover album
 * grouping, updates after notifyChange, picking across albums, removing a pick, and the confirmed
 * URI order.
 */
package com.calridor.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.Ids;
import com.cyvatro.selnerix.activity.CreateTest;
import com.selnerix.android.StandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric gives real Android views and a controllable main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @BeforeClass
    public static void server() throws Exception {
        // Started once per class, before any activity is built.
        StandIn.start();
    }

    /** An empty media store whose images are the create tests' photo. */
    @Before
    public void emptyMediaStore() throws Exception {
        // The row list is static, so it must be cleared before each test.
        Media.images.clear();
        CreateTest.Media.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A real 40×30 PNG is written so that image loading has a file to read.
        try (FileOutputStream out = new FileOutputStream(CreateTest.Media.photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // "media" is the MediaStore authority, so the activity's MediaStore queries reach this
        // provider.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /**
     * The system's media store: rows of (id, orientation, date added, bucket id, bucket name),
     * each image the create tests' photo.
     */
    public static class Media extends CreateTest.Media {
        static final List<Object[]> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external images URI returns rows; selection and sort order are ignored, so
            // rows come back in list order.
            for (int i = 0; uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && i < images.size(); i++) {
                // Each row must have as many values as the projection has columns, or MatrixCursor
                // rejects it.
                cursor.addRow(images.get(i));
            }
            return cursor;
        }
    }

    /** A subclass's hook, as the collage screen would override it. */
    public static class Picker extends GalleryActivity2 {
        ArrayList<Uri> result;

        @Override
        protected void onResultReady(ArrayList<Uri> uris) {
            // Keeps the list that the screen hands over when the pick is confirmed.
            result = uris;
        }
    }

    static String label(ListView list, int row) {
        // Works only on rows already laid out, which is why the tests idle the looper first.
        return ((TextView) list.getChildAt(row).findViewById(Ids.text)).getText().toString();
    }

    @Test
    public void picksImagesOfTwoAlbumsAndConfirmsThem() throws Exception {
        // Two Camera rows and one Screenshots row give two albums, with labels "name(count)".
        Media.images.add(new Object[]{11, 0, 300, "1", "Camera"});
        Media.images.add(new Object[]{12, 0, 200, "1", "Camera"});
        Media.images.add(new Object[]{13, 0, 100, "2", "Screenshots"});
        Picker gallery = Robolectric.buildActivity(Picker.class).setup().get();
        ListView albums = (ListView) gallery.findViewById(Ids.list);
        GridView images = (GridView) gallery.findViewById(Ids.thumbnails);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, albums.getChildCount());
        assertEquals("Camera(2)", label(albums, 0));
        assertEquals("Screenshots(1)", label(albums, 1));

        // a new photo in a third album reaches the list through the media store's change
        Media.images.add(0, new Object[]{14, 0, 400, "3", "Downloads"});
        gallery.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloads(1)", label(albums, 2));

        // The grid shows Camera, so position 1 is image 12 and position 0 is image 11.
        images.performItemClick(images.getChildAt(1), 1, 1);
        // a second pick in the album is taken back with its tile's delete icon
        images.performItemClick(images.getChildAt(0), 0, 0);
        ((ViewGroup) gallery.selectedContainer.getChildAt(1)).getChildAt(1).performClick();
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        images.performItemClick(images.getChildAt(0), 0, 0);
        // Two picks remain, 12 and 13, because 11 was removed.
        assertEquals(2, gallery.selectedContainer.getChildCount());
        gallery.findViewById(Ids.go_to_collage).performClick();
        assertTrue(gallery.isFinishing());
        // The result keeps the order of picking and holds only the remaining picks.
        assertEquals(Arrays.asList(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/12"),
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/13")), gallery.result);
    }

    @Test
    public void photosAddedTogetherAllReachTheList() throws Exception {
        Media.images.add(new Object[]{21, 0, 100, "1", "Camera"});
        Picker gallery = Robolectric.buildActivity(Picker.class).setup().get();
        ListView albums = (ListView) gallery.findViewById(Ids.list);
        shadowOf(Looper.getMainLooper()).idle();

        // two photos saved before the media store reports its change both reach the list
        Media.images.add(0, new Object[]{22, 0, 200, "2", "Screenshots"});
        Media.images.add(0, new Object[]{23, 0, 300, "3", "Downloads"});
        gallery.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Camera keeps row 0, and the new albums follow in the cursor's order.
        assertEquals("Downloads(1)", label(albums, 1));
        assertEquals("Screenshots(1)", label(albums, 2));
    }
}
