/*
 * Robolectric tests that drive the photo editor end to end on a grey 1000x600 JPEG with a black
 * band down its left 200 columns. Before each test, open() writes that photo, shows it in
 * FullImageNavigateActivity, clicks its photo-edit button and builds ExpressActivity from the
 * intent the click starts; the fields photo, full, editor and intent hold that state for the test.
 * A test uses the editor's tool buttons, then save() or saved() reads back the bitmap the editor
 * wrote. Saving needs bindSaveService() to register a binder for SaveService first, and
 * idleUntil() runs the main looper while background work completes.
 */
package com.calridor.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calridor.Ids;
import com.calridor.framework.AppFramework;
import com.calridor.output.CustomSaveActivity;
import com.calridor.output.SaveManager;
import com.calridor.output.SaveService;
import com.cyvatro.selnerix.activity.DetailTest;
import com.cyvatro.selnerix.activity.FullImageNavigateActivity;
import com.cyvatro.selnerix.data.FileInfo;
import com.selnerix.android.StandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    File photo;
    FullImageNavigateActivity full;
    ExpressActivity editor;
    Intent intent;
    /**
     * The photo-edit button has no id the test can use, so find() matches it by the class name of
     * its click listener.
     */
    static final String PHOTO_EDIT = "com.cyvatro.selnerix.widget.PhotoEditClickListener";

    @BeforeClass
    public static void server() throws Exception {
        // Called once for the class, before any activity is built, because open() and the upload
        // test both reach what StandIn.start() sets up.
        StandIn.start();
    }

    /** Runs the main looper, its clock advancing, until the condition holds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 100 ms of looper time, which is 20 s of simulated time. Each round
        // also sleeps 20 ms of real time, so threads off the main looper can make progress, about
        // 4 s of wall time in all.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so running out of rounds fails the test with a message
        // instead of letting it go on.
        assertTrue("timed out waiting", condition.call());
    }

    /** A 1000x600 grey photo, opened from the full-image view's photo-edit button. */
    @Before
    public void open() throws Exception {
        // The storage state is set mounted so that any code checking it finds external storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        // The zero-filled array covers columns 0 to 199 (stride 200) on all 600 rows. Its value 0
        // is transparent black, which JPEG stores as black, and flip() checks for this band on the
        // far side.
        bitmap.setPixels(new int[200 * 600], 0, 200, 0, 0, 200, 600); // a black band on the left
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        FileInfo info = new FileInfo();
        info.setImage(true);
        info.setOriginalUrl(Uri.fromFile(photo));
        full = Robolectric.buildActivity(FullImageNavigateActivity.class, FullImageNavigateActivity.createIntent(
                RuntimeEnvironment.getApplication(), Collections.singletonList(info), 0, "Step", true)).setup().get();
        // The button only counts once it is shown, because find() requires isShown(), so the loop
        // waits for the full-image view to finish laying out.
        idleUntil(() -> find(full.getWindow().getDecorView(), PHOTO_EDIT) != null);
        find(full.getWindow().getDecorView(), PHOTO_EDIT).performClick();
        // The click only records the intent; the test checks where it points and builds the editor
        // from it itself.
        intent = shadowOf(full).getNextStartedActivity();
        assertEquals(ExpressActivity.class.getName(), intent.getComponent().getClassName());
        editor = Robolectric.buildActivity(ExpressActivity.class, intent).setup().get();
        // The editor loads the image asynchronously, and every test reads editor.imageView or the
        // current image.
        idleUntil(() -> editor.imageView.getImage() != null);
    }

    /**
     * Walks the tree from view through DetailTest.first and returns the first view that is shown
     * and whose click listener's class name equals listener, or null if none matches.
     */
    static View find(View view, String listener) {
        return DetailTest.first(view, v -> {
            View.OnClickListener shown = shadowOf(v).getOnClickListener();
            return v.isShown() && shown != null && shown.getClass().getName().equals(listener);
        });
    }

    static View text(View view, String text) {
        return DetailTest.textView(view, text);
    }

    void click(int id) throws Exception {
        editor.findViewById(id).performClick();
        // Because the condition is always true, idleUntil returns after its first check.
        idleUntil(() -> true);
    }

    /** Saves at the largest preset; the test plays the system's part in binding SaveService. */
    Bitmap save() throws Exception {
        // bindSaveService() must come before the save button is clicked so that the binder is
        // registered when the editor binds.
        bindSaveService();
        click(ViewIds.save_button);
        ViewGroup sizes = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(Ids.save_size);
        View largest = null;
        // Keeps the last visible view among the first three children of the size group, taking it
        // as the largest preset. With all three visible this is the third child, and a hidden
        // child is simply skipped over.
        for (int i = 0; i < 3; i++) {
            largest = sizes.getChildAt(i).getVisibility() == View.VISIBLE ? sizes.getChildAt(i) : largest;
        }
        largest.performClick();
        return saved();
    }

    /**
     * Registers a Messenger for the editor's bindService on SaveService. Each message it receives
     * first replays the recorded service intent into onBind, then goes on to the real SaveService
     * messenger.
     */
    void bindSaveService() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        SaveService service = Robolectric.buildService(SaveService.class).create().get();
        app.setUnbindServiceCallsOnServiceDisconnected(false); // as on a device: unbinding calls no onServiceDisconnected
        // This binder comes from onBind with an empty intent; the handler below later calls onBind
        // again with the real intent.
        Messenger real = new Messenger(service.onBind(new Intent()));
        Handler system = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Parcel parcel = Parcel.obtain(); // SaveService runs in its own process: the intent crosses as a parcel
                // The intent is sent through a Parcel and read back, so SaveService gets a copy
                // the way it would when crossing into another process.
                app.getNextStartedService().writeToParcel(parcel, 0);
                // The position is rewound to 0 before reading, or createFromParcel would start
                // reading at the end of the data.
                parcel.setDataPosition(0);
                service.onBind(Intent.CREATOR.createFromParcel(parcel)); // onBind gets the bind intent first
                try {
                    // The message is copied with Message.obtain because the one being handled is
                    // still in use by the looper and cannot be sent again.
                    real.send(Message.obtain(message));
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        };
        // The component name must match the one the editor binds with, or Robolectric will not
        // return this binder.
        app.setComponentNameAndServiceForBindService(new ComponentName(editor, SaveService.class), new Messenger(system).getBinder());
    }

    /** The saved image, once the editor has returned its path. */
    Bitmap saved() throws Exception {
        // The editor finishes once it has set its result, so its finishing is the signal that the
        // save is done.
        idleUntil(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = shadowOf(editor).getResultIntent().getStringExtra("path");
        // The file is read at the path the editor returned in its "path" extra and decoded into a
        // bitmap.
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The pixels far lighter than the photo's grey (white text, a white brush). */
    static int marked(Bitmap bitmap) {
        // Every second pixel is sampled in both directions, a quarter of the image. A pixel counts
        // when its red is more than 60 above the red of Color.GRAY (136), so only red values from
        // 197 upward count. The grey and the black band count 0.
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                count += Color.red(bitmap.getPixel(x, y)) - Color.red(Color.GRAY) > 60 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void opensAndSavesTheImageBackToTheApp() throws Exception {
        // 1000/600 = 5/3, so the editor shows the image at its own proportions.
        assertEquals(5 / 3f, editor.imageView.getImage().getWidth() / (float) editor.imageView.getImage().getHeight(), 0.01f);
        assertNotNull(editor.findViewById(ViewIds.crop_tool));
        Bitmap saved = save();
        assertEquals(0, marked(saved));
        assertEquals("1000x600", saved.getWidth() + "x" + saved.getHeight()); // "Original" is the image's own size
        // The editor's result is handed back to the full-image view as the system would; its
        // finished result then names a temp_ file.
        shadowOf(full).receiveResult(intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        full.finish();
        assertTrue(shadowOf(full).getResultIntent().getStringExtra("result").contains("temp_"));
    }

    @Test
    public void uploadWithoutLoginShowsTheLink() throws Exception {
        bindSaveService();
        editor.exporter = new SaveManager(editor);
        // Calls startSave directly, bypassing the save dialog.
        editor.exporter.startSave(AppFramework.getInstance().getCurrentImage(), 2, 2, Uri.fromFile(photo)); // mode 2: "immio"
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(Ids.description) != null);
        AlertDialog describe = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) describe.findViewById(Ids.description)).setText("Grey");
        describe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String base = System.getProperty("calridor.immio.base");
        // String.valueOf turns a missing message into "null", so the wait keeps going until a
        // dialog shows a message starting with the configured base.
        idleUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(base));
        String link = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The link is fetched and the image it serves is 1000 wide, the photo's full width.
        assertEquals(1000, BitmapFactory.decodeStream(new URL(link).openStream()).getWidth()); // the stored upload
        shadowOf(editor).clearNextStartedActivities(); // the full-image view's own hand-offs (agreement, main screen)
        // The positive button should open the link; the started intent must carry it as its data.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse(link), shadowOf(editor).getNextStartedActivity().getData());
    }

    @Test
    public void customSaveSize() throws Exception {
        bindSaveService();
        click(ViewIds.save_button);
        // The custom size choice starts CustomSaveActivity for a result. The test builds that
        // activity, enters a width and sends its result back to the editor itself.
        ShadowDialog.getLatestDialog().findViewById(Ids.custom).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        CustomSaveActivity custom = Robolectric.buildActivity(CustomSaveActivity.class, request).setup().get();
        EditText width = (EditText) custom.findViewById(Ids.edit_width);
        width.requestFocus();
        width.setText("400");
        custom.findViewById(Ids.apply).performClick();
        shadowOf(editor).receiveResult(request, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        Bitmap saved = saved();
        assertEquals(400, saved.getWidth());
        // The height follows the width at the image's ratio: 400 * 600 / 1000 = 240.
        assertEquals(240, saved.getHeight());
    }

    @Test
    public void cropToSquare() throws Exception {
        click(ViewIds.crop_tool);
        click(ViewIds.second_option);
        click(ViewIds.apply_button);
        Bitmap saved = save();
        // The square choice makes the saved image as wide as it is tall.
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    @Test
    public void rotate() throws Exception {
        click(ViewIds.rotate_tool);
        click(ViewIds.rotate_button);
        click(ViewIds.apply_button);
        // Checked before saving as well: after one rotation the 1000x600 image in the editor is
        // 600x1000.
        Bitmap shown = AppFramework.getInstance().getCurrentImage().getBitmap();
        assertTrue(shown.getHeight() > shown.getWidth());
        Bitmap saved = save();
        assertTrue(saved.getHeight() > saved.getWidth());
    }

    @Test
    public void text() throws Exception {
        click(ViewIds.text_tool);
        ((EditText) editor.findViewById(ViewIds.edit_box)).setText("HELLO");
        // The dialog's OK button is found by its text, the platform's android.R.string.ok.
        text(editor.getWindow().getDecorView(), editor.getString(android.R.string.ok)).performClick();
        click(ViewIds.apply_button);
        Bitmap saved = save();
        assertTrue(marked(saved) > 0);
    }

    @Test
    public void doodle() throws Exception {
        click(ViewIds.doodle_tool);
        ToolImageView view = editor.imageView;
        long t = SystemClock.uptimeMillis();
        // A stroke across the middle row from a third to two thirds of the view's width. The
        // events are DOWN, MOVE and UP, 50 ms apart, all with the same down time t.
        int[] xs = {view.getWidth() / 3, view.getWidth() / 2, view.getWidth() * 2 / 3};
        for (int i = 0; i < 3; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, xs[i], view.getHeight() / 2, 0));
        }
        click(ViewIds.apply_button);
        Bitmap saved = save();
        assertTrue(marked(saved) > 0);
    }

    @Test
    public void flip() throws Exception {
        click(ViewIds.rotate_tool);
        click(ViewIds.flip_horizontal);
        click(ViewIds.apply_button);
        Bitmap saved = save();
        // Row 300 is mid-height. After a horizontal flip the black band is 5 px from the right
        // edge (red below 40), while 5 px from the left is grey (red above 100).
        assertTrue(Color.red(saved.getPixel(saved.getWidth() - 5, 300)) < 40 && Color.red(saved.getPixel(5, 300)) > 100);
    }

    @Test
    public void cancelLeavesTheImageUnchanged() throws Exception {
        Bitmap before = AppFramework.getInstance().getCurrentImage().getBitmap();
        // Each tool is opened and cancelled in turn. The rotate tool is also turned once, so
        // cancelling it has a change to throw away.
        for (int tool : new int[]{ViewIds.crop_tool, ViewIds.rotate_tool, ViewIds.text_tool, ViewIds.doodle_tool}) {
            click(tool);
            if (tool == ViewIds.rotate_tool) {
                click(ViewIds.rotate_button);
            }
            click(ViewIds.cancel_button);
            assertEquals(before.getWidth(), AppFramework.getInstance().getCurrentImage().getBitmap().getWidth());
            // Cancel must leave no recorded operation on the current image, as well as the same
            // width.
            assertEquals(0, AppFramework.getInstance().getCurrentImage().getOperationArray().length);
            assertNotNull(editor.findViewById(ViewIds.save_button));
            assertNotNull(editor.findViewById(ViewIds.crop_tool));
        }
        Bitmap saved = save();
        // After all four cancels the saved image keeps the photo's 5:3 ratio.
        assertEquals(5 / 3f, saved.getWidth() / (float) saved.getHeight(), 0.01f);
    }

    @Test
    public void externalEditorsImageReturnsToTheApp() throws Exception {
        PackageInfo pex = new PackageInfo();
        pex.packageName = "com.calridor.express";
        // Registers the package so the editor's calridor_tool sees that editor as installed and
        // starts it for a result.
        shadowOf(editor.getPackageManager()).installPackage(pex);
        click(ViewIds.rotate_tool);
        click(ViewIds.rotate_button);
        click(ViewIds.apply_button);
        bindSaveService();
        shadowOf(editor).clearNextStartedActivities(); // the full-image view's own hand-offs
        click(ViewIds.calridor_tool);
        idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
        // the external editor hands its file back
        shadowOf(editor).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(edit.getData()));
        assertTrue(editor.isFinishing()); // no "discard your changes" prompt
        shadowOf(full).receiveResult(intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        full.finish();
        // The rotation applied before the hand-off turns 1000x600 into 600x1000, so the result
        // reports a height of 1000.
        assertTrue(shadowOf(full).getResultIntent().getStringExtra("result").contains("\"height\":\"1000\""));
    }
}
