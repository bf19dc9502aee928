/*
 * Robolectric tests of the entry editor, CreateActivity, and the screens it opens: the gallery,
 * the photo viewer, notes, the contest picker, previews, drafts and help. A StandIn server is
 * started once per class, and before each test the eula and help prompts are switched off in
 * preferences. openFromSideMenu stores the editor's ActivityController in a static field; the
 * camera, draft and leaving tests later pause, resume or destroy the editor through that field, so
 * it must have run earlier in the same test. The Media content provider, registered under the
 * authority "media", serves the gallery and camera a single photo file. Results between activities
 * are passed by hand with receiveResult.
 */
package com.cyvatro.selnerix.activity;

import static com.cyvatro.selnerix.activity.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.GridView;
import android.widget.ListView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.cyvatro.selnerix.gallery.GalleryActivity;
import com.cyvatro.selnerix.service.UploaderService;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.widget.FileThumbnailView;
import com.cyvatro.selnerix.widget.ImageNoteView2;
import com.cyvatro.selnerix.widget.SimpleSpinner;
import com.selnerix.android.StandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {
    /**
     * Set only by openFromSideMenu, and read by later steps of the same test to pause, resume or
     * destroy that editor.
     */
    private static ActivityController<CreateActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void prefs() {
        // Each test starts with both first-run prompts off; firstCreateShowsTheHelp turns
        // show_help back on for itself.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_eula", false).putBoolean("show_help", false).commit();
    }

    /**
     * Opens the editor the way a user does, from MainActivity's side menu, checks that the started
     * intent targets CreateActivity, and stores the controller for later lifecycle calls.
     */
    private static CreateActivity openFromSideMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lm_create).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CreateActivity.class, intent).setup();
        CreateActivity activity = controller.get();
        StandIn.idleUntil(() -> activity.findViewById(R.id.title) != null);
        return activity;
    }

    @Test
    public void sideMenuCreateOpensTheMetadataPage() throws Exception {
        CreateActivity activity = openFromSideMenu();
        View root = activity.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains(activity.getString(R.string.label_choose_category)));
        // On first open the pager holds only the metadata page.
        assertEquals(1, activity.pager.getAdapter().getCount());
    }

    @Test
    public void nextLeadsToTheIntroductionPage() throws Exception {
        CreateActivity activity = openFromSideMenu();
        ((EditText) activity.findViewById(R.id.title)).setText("Paper Lamp");
        activity.findViewById(R.id.next).performClick();
        StandIn.idleUntil(() -> activity.pager.getCurrentItem() == 1 && activity.findViewById(R.id.step_title) != null);
        // Next grows the pager from 1 to 4 pages: metadata, introduction, steps overview and
        // publish, as the count-2 and count-1 pages used later show.
        assertEquals(4, activity.pager.getAdapter().getCount());
        View page = ((StepPagerAdapter) activity.pager.getAdapter()).currentFragment.getView();
        assertTrue(texts(page).toString(), texts(page).contains("Introduction"));
        // The title typed on the metadata page is copied into the introduction's step title.
        assertEquals("Paper Lamp", ((EditText) page.findViewById(R.id.step_title)).getText().toString());
    }

    /** The system's media provider: one photo, id 7, in the album "Camera"; a scanned file becomes that photo. */
    public static class Media extends ContentProvider {
        /**
         * Path of the one file the provider serves. call() replaces it, and addPhotoFromGallery
         * sets it directly.
         */
        public static File photo;
        /**
         * Id reported for the photo. It is static and outlives a test, so addPhotoFromGallery
         * resets it to 7, and the camera test raises it to 8.
         */
        static int newest = 7;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With a null projection the cursor has just an _id column; otherwise it has exactly
            // the requested columns.
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
            // A row is returned only for the images collection URI or a URI whose last path
            // segment is all digits; any other query gets an empty cursor.
            if (uri.equals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    || uri.getLastPathSegment().matches("\\d+")) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    String column = cursor.getColumnName(i);
                    // Each requested column is filled by name: _id is the current newest id, the
                    // bucket is id 1 named Camera, _data is the photo's path, the size is 40x30,
                    // and any other column reads 0.
                    row[i] = column.equals("_id") ? String.valueOf(newest) : column.equals("bucket_id") ? "1"
                            : column.equals("bucket_display_name") ? "Camera" : column.equals("_data") ? photo.getPath()
                            : column.equals("_display_name") ? "lamp.jpg" : column.equals("width") ? "40"
                            : column.equals("height") ? "30" : "0";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call method is treated alike: arg is taken as the path of the new photo file.
            photo = new File(arg);
            Bundle out = new Bundle();
            // Answers with the content URI of the newest id; with newest at 7 that is the images
            // collection URI followed by /7.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(newest)));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same photo file, in the mode the caller asked for.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opens the editor, gives it the title Paper Lamp and moves on to the introduction page (pager
     * item 1). Most tests start from here.
     */
    private static CreateActivity introductionPage() throws Exception {
        CreateActivity activity = openFromSideMenu();
        ((EditText) activity.findViewById(R.id.title)).setText("Paper Lamp");
        activity.findViewById(R.id.next).performClick();
        StandIn.idleUntil(() -> activity.pager.getCurrentItem() == 1 && activity.findViewById(R.id.step_title) != null);
        return activity;
    }

    /**
     * The view of the fragment the pager adapter reports as current. It is looked up again after
     * each page change rather than kept.
     */
    private static View currentPage(CreateActivity activity) {
        return ((StepPagerAdapter) activity.pager.getAdapter()).currentFragment.getView();
    }

    /** The gallery as a device closes it: the caller gets the result set by the time of finish(). */
    public static class ClosingGallery extends GalleryActivity {
        /**
         * Read after the gallery finishes, and passed on as the result data the editor receives.
         */
        Intent resultAtFinish;

        @Override
        public void finish() {
            resultAtFinish = shadowOf(this).getResultIntent();
            super.finish();
        }
    }

    private static void addPhotoFromGallery(CreateActivity activity) throws Exception {
        addPhotoFromGallery(activity, false);
    }

    /** Picks the one photo of the gallery for the current step page and leaves by Done or Back. */
    private static void addPhotoFromGallery(CreateActivity activity, boolean back) throws Exception {
        // Resets the static id in case an earlier test, such as the camera test, changed it.
        Media.newest = 7;
        Media.photo = new File(java.nio.file.Files.createTempDirectory("DCIM").toFile(), "lamp.jpg");
        try (FileOutputStream out = new FileOutputStream(Media.photo)) {
            // A blank 40x30 JPEG is the file that query, call and openFile all point at.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Registers the provider under the authority "media" so the gallery's queries reach it.
        Robolectric.buildContentProvider(Media.class).create("media");
        currentPage(activity).findViewById(R.id.add_photos).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gallery).performClick();
        // The gallery is started for a result, and the same request intent is used again when the
        // result is delivered.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());

        // Built as the ClosingGallery subclass from the GalleryActivity intent, so the result can
        // be captured in finish().
        ClosingGallery gallery = Robolectric.buildActivity(ClosingGallery.class, pick.intent).setup().get();
        GridView images = (GridView) gallery.findViewById(R.id.album_view);
        // The album grid fills after loading, so the looper is run for 200 ms and then the test
        // waits for a first cell.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        StandIn.idleUntil(() -> images.getChildCount() > 0);
        images.performItemClick(images.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        if (back) {
            gallery.onBackPressed();
        } else {
            // Done is sent as an options item wrapped for the action bar menu API; both this path
            // and Back must finish with RESULT_OK.
            gallery.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.menu_done)));
        }
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        // Hands the gallery's result to the editor, whose page must then report 1 photos.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, gallery.resultAtFinish);
        StandIn.idleUntil(() -> texts(currentPage(activity)).contains("1 photos"));
    }

    @Test
    public void photoPickedInTheGalleryIsAddedToTheStep() throws Exception {
        CreateActivity activity = introductionPage();
        addPhotoFromGallery(activity);
        assertEquals(1, activity.instructable.getSteps().get(0).getFiles().size());
    }

    @Test
    public void photoPickedInTheGalleryIsAddedWhenTheGalleryIsLeftWithBack() throws Exception {
        CreateActivity activity = introductionPage();
        addPhotoFromGallery(activity, true);
        assertEquals(1, activity.instructable.getSteps().get(0).getFiles().size());
    }

    @Test
    public void deletingTheOnlyPhotoEmptiesThePhotoArea() throws Exception {
        CreateActivity activity = introductionPage();
        addPhotoFromGallery(activity);
        // a tap on the photo's top right corner asks to delete it
        View grid = currentPage(activity).findViewById(R.id.image_grid), cell = ((ViewGroup) grid).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = cell.getLeft() + cell.getWidth() * 0.9f, y = cell.getTop() + cell.getHeight() * 0.1f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.instructable.getSteps().get(0).getFiles().size());
        // With no photos left, the add_more control is hidden and the photo count text is gone.
        assertTrue(!currentPage(activity).findViewById(R.id.add_more).isShown());
        assertTrue(!texts(currentPage(activity)).contains("1 photos"));
    }

    /** The system binds the app's upload service. */
    private static void registerUploaderService() {
        // Creates the upload service and registers its binder for UploaderService's component, so
        // the editor's bindService call is answered with it.
        UploaderService service = Robolectric.buildService(UploaderService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploaderService.class), service.onBind(null));
    }

    @Test
    public void saveToCloudUploadsTheDraftAndReopensTheSavedEntry() throws Exception {
        // Cloud saving needs a logged-in user and the bound upload service.
        StandIn.logIn("alice", "alicepass");
        registerUploaderService();
        CreateActivity activity = introductionPage();
        ((EditText) currentPage(activity).findViewById(R.id.step_description)).setText("Fold the paper.");
        ((StepPagerAdapter) activity.pager.getAdapter()).currentFragment.onOptionsItemSelected(
                new MenuItemWrapper(new RoboMenuItem(R.id.menu_save_cloud)));
        // After a successful save the editor finishes and starts a new CreateActivity for the
        // saved entry.
        StandIn.idleUntil(activity::isFinishing);
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), reopen.getComponent().getClassName());

        CreateActivity saved = Robolectric.buildActivity(CreateActivity.class, reopen).setup().get();
        StandIn.idleUntil(() -> saved.pager != null && saved.findViewById(R.id.step_title) != null);
        // The reopened entry lands on the introduction page, with both texts loaded back from the
        // server.
        assertEquals(1, saved.pager.getCurrentItem());
        View page = currentPage(saved);
        assertEquals("Paper Lamp", ((EditText) page.findViewById(R.id.step_title)).getText().toString());
        assertEquals("Fold the paper.", ((EditText) page.findViewById(R.id.step_description)).getText().toString());
    }

    @Test
    public void cloudSaveThatCannotReachTheServerSaysTheUploadFailed() throws Exception {
        StandIn.logIn("alice", "alicepass");
        registerUploaderService();
        CreateActivity activity = introductionPage();
        ((StepPagerAdapter) activity.pager.getAdapter()).currentFragment.onOptionsItemSelected(
                new MenuItemWrapper(new RoboMenuItem(R.id.menu_save_cloud)));
        // the login check passed and the upload screen shows; then the server goes out of reach
        for (long end = System.currentTimeMillis() + 10000; activity.findViewById(R.id.finished) == null
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        String base = System.getProperty("selnerix.api.base");
        // Points API requests at a port with no listener, so the rest of the upload fails with a
        // network error.
        System.setProperty("selnerix.api.base", "http://127.0.0.1:1/"); // nothing listens there
        android.widget.TextView message = (android.widget.TextView) activity.findViewById(R.id.message);
        try {
            StandIn.idleUntil(() -> message.getText().toString().startsWith(activity.getString(R.string.status_error_publish)));
        } finally {
            // Restored in finally so later tests reach the server again even if the wait fails.
            System.setProperty("selnerix.api.base", base);
        }
        // The publish error, a CRLF, then the failure text network error.
        assertEquals(activity.getString(R.string.status_error_publish) + "\r\nnetwork error", message.getText().toString());
    }

    /** Taps the step's first photo, opens the notes screen from the viewer, taps the buttons and comes back. */
    private static void annotate(CreateActivity activity, String... buttons) throws Exception {
        // a tap on the photo opens the viewer; its edit button opens the notes screen
        View grid = currentPage(activity).findViewById(R.id.image_grid), cell = ((ViewGroup) grid).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The tap is at a third of the width and half the height, clear of the top-right corner
        // that asks for deletion.
        float x = cell.getLeft() + cell.getWidth() / 3f, y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        FullImageNavigateActivity full = Robolectric.buildActivity(FullImageNavigateActivity.class, open.intent).setup().get();
        // The first TextView inside the viewer's pager acts as the edit button.
        DetailTest.find(full.findViewById(R.id.pager), android.widget.TextView.class).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(full).getNextStartedActivityForResult();
        assertEquals(AnnotationActivity.class.getName(), edit.intent.getComponent().getClassName());
        AnnotationActivity notes = Robolectric.buildActivity(AnnotationActivity.class, edit.intent).setup().get();
        for (String button : buttons) {
            // Buttons on the notes screen are found and clicked by their visible text, in the
            // order given.
            DetailTest.click(notes.getWindow().getDecorView(), button);
        }
        // Results pass back in order: the notes result goes to the viewer, then the viewer's back
        // button sets the result that is handed to the editor.
        shadowOf(full).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(notes).getResultIntent());
        full.findViewById(R.id.back).performClick();
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
    }

    /** Saves to the stand-in; the entry's screen with its step photo scrolled into view: that photo. */
    private static FileThumbnailView saveAndShowStepPhoto(CreateActivity activity) throws Exception {
        ((StepPagerAdapter) activity.pager.getAdapter()).currentFragment.onOptionsItemSelected(
                new MenuItemWrapper(new RoboMenuItem(R.id.menu_save_cloud)));
        StandIn.idleUntil(activity::isFinishing);
        // peekNextStartedActivity leaves the reopen intent queued, so a test can still take it
        // with getNextStartedActivity afterwards.
        return stepPhoto(DetailTest.open(
                shadowOf(activity).peekNextStartedActivity().getStringExtra(CreateActivity.argUrlString), "Paper Lamp"));
    }

    /** The entry screen's step photo, scrolled into view. */
    private static FileThumbnailView stepPhoto(DetailActivity detail) {
        // The steps list creates its rows only as they scroll into view, so it is moved one row at
        // a time until a FileThumbnailView appears.
        ListView steps = (ListView) detail.findViewById(R.id.steps);
        View image = null;
        for (int row = 0; image == null && row < steps.getCount(); row++) {
            steps.setSelection(row);
            shadowOf(Looper.getMainLooper()).idle();
            image = DetailTest.find(steps, FileThumbnailView.class);
        }
        // Null when no row holds a photo view.
        return (FileThumbnailView) image;
    }

    @Test
    public void noteAddedToAStepPhotoIsSavedAndShownOnTheEntryUntilReset() throws Exception {
        StandIn.logIn("alice", "alicepass");
        registerUploaderService();
        CreateActivity activity = introductionPage();
        addPhotoFromGallery(activity);
        annotate(activity, "Add note", "Done");
        // saved to the stand-in, the entry screen draws the note over the step photo
        ImageNoteView2 drawn = (ImageNoteView2) saveAndShowStepPhoto(activity).getChildAt(2);
        assertTrue(drawn.isShown());
        assertEquals(0.3f, drawn.getFileInfo().getImageNotes().get(0).getLeft(), 0);
        // reset in the reopened draft and saved again, the photo shows without the note overlay
        CreateActivity saved = Robolectric.buildActivity(CreateActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        StandIn.idleUntil(() -> saved.findViewById(R.id.image_grid) != null);
        annotate(saved, "Reset", "Done");
        // After Reset the photo view has only two children, so no overlay is drawn.
        assertEquals(2, saveAndShowStepPhoto(saved).getChildCount());
    }

    @Test
    public void noteMadeBeforeTheScreenTurnsIsReturned() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnotationActivity.class)
                .putExtra("ible.image.file", new JSONObject().put("originalUrl", Uri.fromFile(photo).toString()).toString());
        ActivityController<AnnotationActivity> notes = Robolectric.buildActivity(AnnotationActivity.class, intent).setup();
        DetailTest.click(notes.get().getWindow().getDecorView(), "Add note");
        // turned, the screen stays open with the note it holds
        notes.recreate();
        assertTrue(!notes.get().isFinishing());
        DetailTest.click(notes.get().getWindow().getDecorView(), "Done");
        // The result extras, parsed back with parseFileInfo, hold exactly one note.
        assertEquals(1, AnnotationActivity.parseFileInfo(shadowOf(notes.get()).getResultIntent().getExtras())
                .getImageNotes().size());
    }

    @Test
    public void noteResetBeforeSavingIsNotShownInThePreview() throws Exception {
        CreateActivity activity = introductionPage();
        addPhotoFromGallery(activity);
        annotate(activity, "Add note", "Done");
        annotate(activity, "Reset", "Done");
        // The last pager page is the publish page; its thumb opens a DetailActivity preview of the
        // local draft.
        activity.pager.setCurrentItem(activity.pager.getAdapter().getCount() - 1);
        StandIn.idleUntil(() -> activity.findViewById(R.id.thumb) != null);
        activity.findViewById(R.id.thumb).performClick();
        DetailActivity preview = Robolectric.buildActivity(DetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // the photo shows without the note overlay
        assertEquals(2, stepPhoto(preview).getChildCount());
    }

    /** Logged in, an entry complete but for its keywords, on its publish page. */
    private static CreateActivity publishPage() throws Exception {
        StandIn.logIn("alice", "alicepass");
        registerUploaderService();
        CreateActivity activity = openFromSideMenu();
        ((EditText) activity.findViewById(R.id.title)).setText("Paper Lamp");
        ((SimpleSpinner) activity.findViewById(R.id.category)).setSelection(1);
        SimpleSpinner channel = (SimpleSpinner) activity.findViewById(R.id.channel);
        // The channel list fills after loading, so the test waits for more than one item before
        // choosing arduino.
        StandIn.idleUntil(() -> channel.getCount() > 1);
        channel.setSelectedItem("arduino");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.next).performClick();
        StandIn.idleUntil(() -> activity.pager.getCurrentItem() == 1 && activity.findViewById(R.id.step_title) != null);
        addPhotoFromGallery(activity);
        ((EditText) currentPage(activity).findViewById(R.id.step_description)).setText("Fold the paper.");

        // Keywords are left empty on purpose; the refusal test depends on it.
        activity.pager.setCurrentItem(activity.pager.getAdapter().getCount() - 1);
        StandIn.idleUntil(() -> activity.findViewById(R.id.keywords) != null);
        return activity;
    }

    @Test
    public void publishEntersTheContestAndShowsTheSharePage() throws Exception {
        CreateActivity activity = publishPage();
        List<String> shown = texts(currentPage(activity));
        // The publish page shows the title, the author line and the category.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Paper Lamp", "by alice", "Technology")));
        ((EditText) activity.findViewById(R.id.keywords)).setText("lamp,paper");
        activity.findViewById(R.id.enter_contest).performClick();
        ShadowActivity.IntentForResult contests = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContestListActivity.class.getName(), contests.intent.getComponent().getClassName());
        // The contest picker's answer is handed over by hand as one selected id, K1.
        shadowOf(activity).receiveResult(contests.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedContests", new String[]{"K1"}));
        assertEquals("Entered 1 contests.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.publish).performClick();
        StandIn.idleUntil(() -> activity.findViewById(R.id.share_email) != null);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.title_ible_published)));
        activity.findViewById(R.id.share_email).performClick();
        // The email share button starts an intent that wraps the mail intent in EXTRA_INTENT; its
        // subject must be the title.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Paper Lamp", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The server's entries for K1 must now include the published title.
        assertTrue(contestEntries(activity, "K1").contains("Paper Lamp"));
    }

    @Test
    public void contestChosenBeforeACloudSaveIsEnteredWhenTheSavedEntryIsPublished() throws Exception {
        CreateActivity activity = publishPage();
        ((EditText) activity.findViewById(R.id.keywords)).setText("lamp,paper");
        activity.findViewById(R.id.enter_contest).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedContests", new String[]{"K1"}));
        // saved to the cloud from the steps overview; the editor reopens the entry from the server
        activity.pager.setCurrentItem(activity.pager.getAdapter().getCount() - 2);
        StandIn.idleUntil(() -> currentPage(activity).findViewById(R.id.step_overview) != null);
        ((StepPagerAdapter) activity.pager.getAdapter()).currentFragment.onOptionsItemSelected(
                new MenuItemWrapper(new RoboMenuItem(R.id.menu_save_cloud)));
        StandIn.idleUntil(activity::isFinishing);
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        CreateActivity saved = Robolectric.buildActivity(CreateActivity.class, reopen).setup().get();
        StandIn.idleUntil(() -> saved.pager != null && currentPage(saved).findViewById(R.id.step_overview) != null);
        ((StepPagerAdapter) saved.pager.getAdapter()).currentFragment.onOptionsItemSelected(
                new MenuItemWrapper(new RoboMenuItem(R.id.menu_publish)));
        StandIn.idleUntil(() -> saved.findViewById(R.id.share_email) != null);

        // The reopened entry's server id; the contest entries must list it under id, which shows
        // that the contest chosen before saving was kept.
        String id = reopen.getStringExtra(CreateActivity.argUrlString);
        String entries = contestEntries(saved, "K1");
        assertTrue(entries, entries.contains("\"id\":\"" + id + "\""));
    }

    /** The contest's entries as the server answers them now, through the app's request path. */
    private static String contestEntries(Activity activity, String contestId) throws Exception {
        // A one-element array lets the callback hand its JSON to the wait and to the return value.
        JSONObject[] entries = new JSONObject[1];
        // Fetched through LoginHelper, so the request takes the same path and login state as the
        // app.
        LoginHelper.fetchJsonWithOptions(ApiClient.forMethod("getContestEntries").withId(contestId).toString(),
                activity, false, true, new BaseRequest<JSONObject>() {
                    @Override
                    public void doCallback(String url, JSONObject json, AjaxStatus status) {
                        entries[0] = json;
                    }
                });
        StandIn.idleUntil(() -> entries[0] != null);
        return entries[0].toString();
    }

    @Test
    public void publishRefusedForKeywordsPublishesOnceTheyAreTyped() throws Exception {
        CreateActivity activity = publishPage();
        // The first publish is refused with a keywords message; once keywords are typed, the same
        // button reaches the share page.
        activity.findViewById(R.id.publish).performClick();
        assertEquals(activity.getString(R.string.error_publish_keywords),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.keywords)).setText("lamp,paper");
        activity.findViewById(R.id.publish).performClick();
        StandIn.idleUntil(() -> activity.findViewById(R.id.share_email) != null);
    }

    @Test
    public void photoTakenWithTheCameraIsAddedToTheStep() throws Exception {
        CreateActivity activity = introductionPage();
        addPhotoFromGallery(activity);
        // add_more opens the same source dialog; its camera button starts the still-image camera
        // action.
        currentPage(activity).findViewById(R.id.add_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        assertEquals(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
                shadowOf(activity).getNextStartedActivity().getAction());
        // The camera app stores a new photo; the media provider announces it.
        Media.newest = 8;
        activity.getContentResolver().notifyChange(
                Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming through the stored controller brings the editor back from the
        // camera; its step must then count 2 photos.
        controller.pause().resume();
        StandIn.idleUntil(() -> texts(currentPage(activity)).contains("2 photos"));
    }

    @Test
    public void leavingSavesADraftThatReopens() throws Exception {
        CreateActivity activity = introductionPage();
        ((EditText) currentPage(activity).findViewById(R.id.step_description)).setText("Fold the paper.");
        // Pausing alone saves the draft to the app's files directory and shows the saved-locally
        // toast.
        controller.pause();
        assertEquals(activity.getString(R.string.message_ible_saved_locally),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String file = activity.instructable.getFilename();
        assertTrue(activity.getFileStreamPath(file).exists());

        // The draft is loaded back from its file and edited with request code 1; the started
        // intent must carry the same filename.
        CreateActivity.edit(activity, CreateActivity.loadFromFile(activity, file, null), 1);
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(file, reopen.getStringExtra(CreateActivity.argFilename));
        CreateActivity draft = Robolectric.buildActivity(CreateActivity.class, reopen).setup().get();
        StandIn.idleUntil(() -> draft.findViewById(R.id.step_title) != null);
        View page = currentPage(draft);
        assertEquals("Paper Lamp", ((EditText) page.findViewById(R.id.step_title)).getText().toString());
        assertEquals("Fold the paper.", ((EditText) page.findViewById(R.id.step_description)).getText().toString());
    }

    @Test
    public void notificationTapShowsTheUploadAndBackLeaves() throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class)
                .putExtra(CreateActivity.argUploading, 1).putExtra(CreateActivity.argIsPublishing, true);
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class, tap).setup().get();
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.label_publishing)));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overviewAddsAStepThatCanBeDeleted() throws Exception {
        CreateActivity activity = introductionPage();
        // add_step on the introduction moves to the overview at item 2; pressed again there, it
        // adds a step, shown as 1/1, and the pager grows to 5 pages.
        currentPage(activity).findViewById(R.id.add_step).performClick();
        StandIn.idleUntil(() -> activity.pager.getCurrentItem() == 2 && activity.findViewById(R.id.step_overview) != null);
        currentPage(activity).findViewById(R.id.add_step).performClick();
        StandIn.idleUntil(() -> activity.pager.getCurrentItem() == 2
                && texts(currentPage(activity)).contains("1/1"));
        assertEquals(5, activity.pager.getAdapter().getCount());
        assertEquals("Step 1", activity.getSupportActionBar().getTitle().toString());

        ((StepPagerAdapter) activity.pager.getAdapter()).currentFragment.onOptionsItemSelected(
                new MenuItemWrapper(new RoboMenuItem(R.id.menu_delete)));
        // Delete first asks for confirmation; the positive button must read label_delete.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.Button delete = confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.label_delete), delete.getText().toString());
        delete.performClick();
        StandIn.idleUntil(() -> activity.pager.getAdapter().getCount() == 4);
        // After deletion the pager is back to 4 pages, and only one step, the introduction,
        // remains.
        assertEquals(1, activity.instructable.getSteps().size());
    }

    @Test
    public void publishPagePreviewsWithRelatedEntriesAndPublishWithoutIntroductionShowsTheIntroduction() throws Exception {
        CreateActivity activity = introductionPage();
        activity.pager.setCurrentItem(activity.pager.getAdapter().getCount() - 1);
        StandIn.idleUntil(() -> activity.findViewById(R.id.publish) != null);
        activity.findViewById(R.id.thumb).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), preview.getComponent().getClassName());
        // the draft, on the device only, shows from its own data
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, preview).setup().get();
        assertTrue(texts(detail.findViewById(R.id.steps)).contains("Paper Lamp"));
        ListView steps = (ListView) detail.findViewById(R.id.steps);
        // Scrolls to the last row, where entries related to the draft are listed.
        steps.setSelection(steps.getCount() - 1);
        // the draft has no id; the entries found for it are shown below "Related"
        StandIn.idleUntil(() -> texts(steps).contains("Line Following Robot"));
        // Publishing with an empty introduction shows the error toast and returns the pager to the
        // introduction page.
        activity.findViewById(R.id.publish).performClick();
        assertEquals(activity.getString(R.string.error_publish_introduction_empty),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        StandIn.idleUntil(() -> activity.pager.getCurrentItem() == 1);
    }

    @Test
    public void titleTypedAfterTheTitleCheckShowsOnTheIntroductionTheNextCheckOpens() throws Exception {
        CreateActivity activity = openFromSideMenu();
        // Moves past the metadata page without a title, so the first publish check sends the pager
        // back to item 0.
        activity.findViewById(R.id.next).performClick();
        StandIn.idleUntil(() -> activity.pager.getCurrentItem() == 1 && activity.findViewById(R.id.step_title) != null);
        activity.pager.setCurrentItem(activity.pager.getAdapter().getCount() - 1);
        StandIn.idleUntil(() -> activity.findViewById(R.id.publish) != null);
        activity.findViewById(R.id.publish).performClick();
        StandIn.idleUntil(() -> activity.pager.getCurrentItem() == 0 && activity.findViewById(R.id.title) != null);
        ((EditText) activity.findViewById(R.id.title)).setText("Paper Lamp");
        activity.pager.setCurrentItem(activity.pager.getAdapter().getCount() - 1);
        StandIn.idleUntil(() -> activity.findViewById(R.id.publish) != null);
        // With the title typed in the meantime, the second publish fails only on the empty
        // introduction, and the introduction shows the new title.
        activity.findViewById(R.id.publish).performClick();
        assertEquals(activity.getString(R.string.error_publish_introduction_empty),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        StandIn.idleUntil(() -> activity.pager.getCurrentItem() == 1 && activity.findViewById(R.id.step_title) != null);
        assertEquals("Paper Lamp", ((EditText) currentPage(activity).findViewById(R.id.step_title)).getText().toString());
    }

    @Test
    public void firstCreateShowsTheHelp() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_help", true).commit();
        // Built with no extras while show_help is true, the editor starts HelpActivity and clears
        // the flag so help shows only once.
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class).setup().get();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.selnerix.android.HelpActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_help", true));
        com.selnerix.android.HelpActivity screen = Robolectric.buildActivity(com.selnerix.android.HelpActivity.class, help).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).size() > 1);
    }

    @Test
    public void editingAnOlderLocalCopyOffersTheOnlineVersion() throws Exception {
        StandIn.logIn("alice", "alicepass");
        com.cyvatro.selnerix.data.Instructable local = new com.cyvatro.selnerix.data.Instructable();
        local.setId("I1");
        local.setTitle("Line Following Robot");
        local.setType("Step by Step");
        local.getSteps().add(new com.cyvatro.selnerix.data.Step());
        // A local copy of I1 is saved before editing, which makes the editor ask whether to use
        // the local or the online version.
        CreateActivity.saveToFile(RuntimeEnvironment.getApplication(), local);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CreateActivity.edit(caller, local, 1);
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.online) != null
                && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog choice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The online choice is checked by default; accepting it opens the editor with id I1 in
        // argUrlString.
        assertTrue(((android.widget.RadioButton) choice.findViewById(R.id.online)).isChecked());
        choice.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(caller).getNextStartedActivity();
        assertEquals("I1", editor.getStringExtra(CreateActivity.argUrlString));
    }

    /** A draft left in the editor, then the drafts list from the side menu, showing it above alice's online drafts. */
    private static UserProfileActivity draftsListWithALocalDraft() throws Exception {
        StandIn.logIn("alice", "alicepass");
        introductionPage();
        // Pausing saves the draft locally, as leavingSavesADraftThatReopens shows; the editor is
        // then destroyed so that only the saved copy is left.
        controller.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lm_my_selnerix).performClick();
        UserProfileActivity list = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View root = list.getWindow().getDecorView();
        // The list is ready once both the device section and the online section are shown.
        StandIn.idleUntil(() -> texts(root).containsAll(java.util.Arrays.asList("On this device", "Online")));
        return list;
    }

    @Test
    public void draftDeletedFromTheListLeavesNoDateOnTheOnlineDraft() throws Exception {
        View root = draftsListWithALocalDraft().getWindow().getDecorView();
        View row = ProfileTest.rowWith(root, "On this device");
        row.performClick();
        ((ViewGroup) row.findViewById(R.id.my_ible_menu)).getChildAt(2).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleUntil(() -> !texts(root).contains("On this device"));
        // the first row, which showed the deleted draft, now shows an online draft: it has no date
        android.widget.TextView date = (android.widget.TextView) ProfileTest.rowWith(root, "Online")
                .findViewById(R.id.last_modified);
        // The row that moves up into the deleted draft's place must not keep that draft's date;
        // its date text must be empty.
        assertEquals("", date.getText().toString());
    }

    @Test
    public void draftsEditAndPublishButtonsOpenTheStepsAndPublishPages() throws Exception {
        UserProfileActivity list = draftsListWithALocalDraft();
        // Each pair is a menu child index and the string the editor's title bar must show after
        // that button.
        int[][] buttons = {{1, R.string.menu_step_overview}, {3, R.string.label_publish}}; // Edit, Publish
        for (int[] button : buttons) {
            // The row is looked up again on each pass rather than kept from the previous one.
            View row = ProfileTest.rowWith(list.getWindow().getDecorView(), "On this device");
            row.performClick();
            ((ViewGroup) row.findViewById(R.id.my_ible_menu)).getChildAt(button[0]).performClick();
            CreateActivity draft = Robolectric.buildActivity(CreateActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            StandIn.idleUntil(() -> draft.findViewById(R.id.step_overview) != null);
            assertEquals(draft.getString(button[1]), draft.getSupportActionBar().getTitle().toString());
        }
    }
}
