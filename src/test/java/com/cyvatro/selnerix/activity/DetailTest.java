/*
 * Robolectric tests drive the entry detail screen end to end against the entries made available by
 * StandIn.start, which runs once per class. Each test builds an activity, then idles the main
 * looper until the expected text, toast or view appears, using StandIn.idleUntil or the waitFor,
 * waitForToast and scrollTo helpers. The view helpers all walk the hierarchy depth first through
 * first; textView, reads, shows and find supply its predicates, and click climbs from a text to
 * the nearest view with a click listener. Activities started by a click are caught through the
 * activity shadow and built by hand, so flows that cross screens, such as posting a comment, hand
 * their results back with receiveResult.
 */
package com.cyvatro.selnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.HtmlFormatter;
import com.cyvatro.selnerix.widget.FileThumbnailView;
import com.selnerix.android.StandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @BeforeClass
    public static void server() throws Exception {
        // Called once before any test of the class; every test below expects the entries, accounts
        // and contests it makes available.
        StandIn.start();
    }

    /** The first view under view, depth first, that matches, or null. */
    public static View first(View view, Predicate<View> match) {
        // The view itself is tested before its children, so a matching group wins over a matching
        // child, and returning on the first hit makes the search pre-order depth first.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // A view that is not a group ends the descent here; a null from one child only moves
            // the loop on to the next sibling.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView reading text, or null. */
    public static View textView(View view, String text) {
        // The whole text must match exactly, unlike reads, which trims; a hidden view never
        // matches even when its text agrees.
        return first(view, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    /** Clicks the text, or the nearest view around it that listens for clicks. */
    static void click(View root, String text) {
        View view = textView(root, text);
        // The text must be shown under root, and it or some ancestor must have a click listener;
        // otherwise view becomes null or the walk leaves the view tree, and the call throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A shown TextView reading text, but for surrounding blanks (HTML bodies end in line breaks). */
    static Predicate<View> reads(String text) {
        // Trimming lets reads("Knead it.") match a body whose text is "Knead it." followed by line
        // breaks.
        return v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text);
    }

    /** Whether a shown text under view reads text. */
    static boolean shows(View view, String text) {
        return first(view, reads(text)) != null;
    }

    /** Runs the main looper until the text shows under root; the failure lists the texts shown. */
    static void waitFor(View root, String text) throws Exception {
        try {
            // A timeout surfaces as an AssertionError, which is rethrown with the sought text and
            // every shown text, for example "Thank you. not in [Line Following Robot, ...]".
            StandIn.idleUntil(() -> shows(root, text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + MainActivityTest.texts(root));
        }
    }

    /** Scrolls the list row by row until the text shows, for at most ten seconds; the failure lists the texts seen. */
    static void scrollTo(ListView list, String text) throws Exception {
        scrollTo(list, text, reads(text));
    }

    /** Scrolls the list row by row until a view matches and returns it; the failure names what and lists the texts seen. */
    static View scrollTo(ListView list, String what, Predicate<View> match) throws Exception {
        // A ListView only creates views for the rows in view, so each row is selected in turn and
        // the looper idled before the search; seen is cleared on each pass, so a failure lists
        // only the last pass.
        List<String> seen = new ArrayList<>();
        // Passes repeat until ten seconds have gone by, for rows that are added only after the
        // server answers.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            seen.clear();
            for (int row = 0; row < list.getCount(); row++) {
                list.setSelection(row);
                shadowOf(Looper.getMainLooper()).idle();
                seen.addAll(MainActivityTest.texts(list));
                View found = first(list, match);
                if (found != null) {
                    return found;
                }
            }
            // The 50 ms pause between passes gives background loads time to add rows before the
            // list is walked again.
            Thread.sleep(50);
        }
        throw new AssertionError(what + " not in " + seen);
    }

    @Before
    public void acceptAgreement() {
        // Stores the agreement as accepted before each test; without it MainActivity finishes and
        // starts IntroductionActivity, as firstRunGoesThroughTheAgreementToTheMainScreen shows.
        // commit writes synchronously, so the flag is in place before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_eula", false).commit();
    }

    /**
     * Opens the main screen, waits for the tile titled title, taps it and returns the intent the
     * tap started, which the caller then builds; the result is null if the tap started nothing.
     */
    static Intent tileIntent(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        StandIn.idleUntil(() -> MainActivityTest.texts(root).contains(title));
        click(root, title);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void entryTileOpensTheEntryWithStepsAndComments() throws Exception {
        Intent intent = tileIntent("Line Following Robot");
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        // steps first, comments at the end of the list
        waitFor(root, "Line Following Robot");
        waitFor(root, "by alice on February 1, 2014");
        ListView steps = (ListView) detail.findViewById(R.id.steps);
        scrollTo(steps, "Wire the sensors.");
        scrollTo(steps, "Great robot!");
        scrollTo(steps, "Thank you.");
    }

    static DetailActivity open(String urlString, String title) throws Exception {
        // The urlString extra names the entry by its slug, such as "Sourdough-Bread"; open returns
        // only once the title shows, so callers can read loaded fields at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("urlString", urlString);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor(detail.getWindow().getDecorView(), title);
        return detail;
    }

    static void waitForToast(String text) throws Exception {
        try {
            // ShadowToast keeps only the latest toast text, so an earlier toast with the same
            // message already satisfies this wait unless ShadowToast.reset is called first.
            StandIn.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not shown; last toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void openingTheEntryCountsTheView() throws Exception {
        DetailActivity first = open("Sourdough-Bread", "Sourdough Bread");
        // Reads the count shown by the first opening; after the view is posted, a second opening
        // must show one more, for example 7 and then 8.
        int views = Integer.parseInt(((TextView) first.findViewById(R.id.viewed)).getText().toString());
        // the count is posted after the entry shows; give it time to reach the server
        Thread.sleep(300);
        // Idling runs whatever the first activity queued during the sleep before the second
        // activity requests the entry.
        shadowOf(Looper.getMainLooper()).idle();
        DetailActivity second = open("Sourdough-Bread", "Sourdough Bread");
        waitFor(second.getWindow().getDecorView(), String.valueOf(views + 1));
    }

    @Test
    public void videoEntryPlaysItsVideo() throws Exception {
        DetailActivity detail = open("Robot-Arm", "Robot Arm");
        ListView steps = (ListView) detail.findViewById(R.id.steps);
        // The match uses contains rather than reads because the body holds more text than the
        // "Play video" label.
        TextView body = (TextView) scrollTo(steps, "Play video",
                v -> v instanceof TextView && ((TextView) v).getText().toString().contains("Play video"));
        // the text hands a tap on a link to the link
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) body.getText();
        // Calling onClick on the first link span stands for a tap on it; the intent it starts must
        // carry the embed address as its data.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(body);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://video.example/embed/robot-arm", play.getDataString());
    }

    @Test
    public void videoWhoseSourceIsTheLastAttributeGetsAPlayLinkOnItsLabel() {
        // The iframe's src is its last attribute and starts with //, and the formatter must still
        // place exactly one link, covering the inserted "Play video" label.
        Spanned text = HtmlFormatter.formatHtml("Watch:<iframe src=\"//video.example/embed/robot-arm\"></iframe>",
                RuntimeEnvironment.getApplication(), true);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Play video", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
    }

    @Test
    public void favouriteStarTogglesTheFavourite() throws Exception {
        StandIn.logIn("alice", "alicepass");
        DetailActivity detail = open("Diamond-Kite", "Diamond Kite");
        View star = detail.findViewById(R.id.favoriteButton);
        // The star holds a do button and an undo button, and after each toast the other one must
        // become visible; the second click undoes the first, so the entry ends the test
        // unfavourited, as later tests find it.
        star.findViewById(R.id.action_toggle_do).performClick();
        waitForToast(detail.getString(R.string.message_favorite_success));
        StandIn.idleUntil(() -> star.findViewById(R.id.action_toggle_undo).getVisibility() == View.VISIBLE);
        star.findViewById(R.id.action_toggle_undo).performClick();
        waitForToast(detail.getString(R.string.message_unfavorite_success));
        StandIn.idleUntil(() -> star.findViewById(R.id.action_toggle_do).getVisibility() == View.VISIBLE);
    }

    @Test
    public void flagSendsTheChosenReason() throws Exception {
        StandIn.logIn("alice", "alicepass");
        DetailActivity detail = open("Diamond-Kite", "Diamond Kite");
        // The toggle is clicked before any control is pressed, as in the vote and share tests.
        detail.findViewById(R.id.brightness_toggle).performClick();
        // the intro row has a "flag" text too
        detail.findViewById(R.id.controls).findViewById(R.id.flag).performClick();
        // The first configured reason is chosen; the success toast is formatted with the same
        // string, and the dialog must be closed once it has been sent.
        String reason = detail.getResources().getStringArray(R.array.flag_reasons)[0];
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), reason);
        waitForToast(detail.getString(R.string.flag_succeed, reason));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void voteCastsTheVoteAndClosesTheContestList() throws Exception {
        StandIn.logIn("alice", "alicepass");
        DetailActivity detail = open("Line-Following-Robot", "Line Following Robot");
        detail.findViewById(R.id.brightness_toggle).performClick();
        assertTrue(detail.findViewById(R.id.vote).isShown());
        detail.findViewById(R.id.vote).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), "Robot Contest");
        // Waiting for the dialog to close orders the vote before the second opening's fetch.
        StandIn.idleUntil(() -> !dialog.isShowing());
        // voted: the contest is no longer offered
        DetailActivity again = open("Line-Following-Robot", "Line Following Robot");
        // A newly built activity is used, so the hidden vote button reflects what the server now
        // reports and not state left in the first activity.
        assertEquals(View.GONE, again.findViewById(R.id.vote).getVisibility());
    }

    @Test
    public void shareOffersTheEntryLink() throws Exception {
        DetailActivity detail = open("Diamond-Kite", "Diamond Kite");
        detail.findViewById(R.id.brightness_toggle).performClick();
        detail.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The share button starts a chooser that wraps the real send intent in EXTRA_INTENT; the
        // shared text doubles as the assertion message, so a failure shows it.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Diamond-Kite"));
    }

    @Test
    public void replyPostsTheCommentAndShowsItUnderTheEntry() throws Exception {
        StandIn.logIn("bob", "bobpass");
        DetailActivity detail = open("Simple-Wall-Shelf", "Simple Wall Shelf");
        ListView steps = (ListView) detail.findViewById(R.id.steps);
        scrollTo(steps, "I made it!");
        click(steps, "I made it!");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SendCommentActivity.class.getName(), intent.getComponent().getClassName());
        SendCommentActivity send = Robolectric.buildActivity(SendCommentActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.body)).setText("Built one too.");
        send.findViewById(R.id.done).performClick();
        waitForToast(send.getString(R.string.message_comment_posted));
        assertTrue(send.isFinishing());
        // Separately built activities do not pass results to each other, so the detail screen is
        // handed RESULT_OK for the original intent, after which the new comment must appear in the
        // list.
        shadowOf(detail).receiveResult(intent, android.app.Activity.RESULT_OK, null);
        scrollTo(steps, "Built one too.");

        click(steps, "Reply");
        Intent reply = shadowOf(detail).getNextStartedActivity();
        SendCommentActivity answer = Robolectric.buildActivity(SendCommentActivity.class, reply).setup().get();
        ((EditText) answer.findViewById(R.id.body)).setText("Nice shelf.");
        // The second post shows the same message as the first, so the toast record is cleared;
        // otherwise the wait below would pass at once.
        ShadowToast.reset();
        answer.findViewById(R.id.done).performClick();
        waitForToast(send.getString(R.string.message_comment_posted));
        assertTrue(answer.isFinishing());
        shadowOf(detail).receiveResult(reply, android.app.Activity.RESULT_OK, null);
        scrollTo(steps, "Nice shelf.");
    }

    /** A media store that keeps what is inserted as its newest photo, the file CreateTest.Media serves. */
    public static class Camera extends CreateTest.Media {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Whatever values are inserted, the result is the collection uri with newest appended,
            // so the captured picture resolves to the file CreateTest.Media already serves.
            return Uri.withAppendedPath(uri, String.valueOf(newest));
        }
    }

    @Test
    public void photosFromTheCaptureAppShowUnderThePostedComment() throws Exception {
        StandIn.logIn("carol", "carolpass");
        DetailActivity detail = open("Simple-Wall-Shelf", "Simple Wall Shelf");
        ListView steps = (ListView) detail.findViewById(R.id.steps);
        scrollTo(steps, "I made it!");
        click(steps, "I made it!");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityController<SendCommentActivity> controller = Robolectric.buildActivity(SendCommentActivity.class, intent).setup();
        SendCommentActivity send = controller.get();
        // The photo file is set before the provider is registered under the "media" authority, so
        // it is in place before anything asks for it.
        CreateTest.Media.photo = File.createTempFile("camera", ".jpg");
        Robolectric.buildContentProvider(Camera.class).create("media");
        // The device has no still-image camera, only an app that returns the picture it takes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, starting an intent that nothing resolves throws, so only the
        // capture intent registered next can start.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        shadowOf(send.getPackageManager()).addResolveInfoForIntent(capture, ShadowResolveInfo.newResolveInfo("Camera", "camera.app", "camera.app.Capture"));
        // Each round taps the camera button, takes the intent started for a result, and returns a
        // 40 by 30 bitmap in the "data" extra between pause and resume, as when coming back from
        // another app; the grid must then hold one child, then two.
        for (int photos = 1; photos <= 2; photos++) {
            send.findViewById(R.id.camera).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(send).getNextStartedActivityForResult();
            controller.pause();
            shadowOf(send).receiveResult(camera.intent, android.app.Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
            controller.resume();
            // count copies photos because the lambda needs an effectively final value.
            int count = photos;
            StandIn.idleUntil(() -> ((ViewGroup) send.findViewById(R.id.image_grid)).getChildCount() == count);
        }
        ((EditText) send.findViewById(R.id.body)).setText("Two shelves.");
        send.findViewById(R.id.done).performClick();
        // Only finishing is awaited here; this test does not check the posted toast.
        StandIn.idleUntil(send::isFinishing);
        shadowOf(detail).receiveResult(intent, android.app.Activity.RESULT_OK, null);
        scrollTo(steps, "Two shelves.");
        // each photo of the comment shows, one below the other
        StandIn.idleUntil(() -> {
            // Only the rows laid out right now are scanned: the row showing the comment must hold
            // exactly two images, and the second must be shown with a width and height above zero.
            for (int row = 0; row < steps.getChildCount(); row++) {
                View images = steps.getChildAt(row).findViewById(R.id.images);
                if (shows(steps.getChildAt(row), "Two shelves.") && ((ViewGroup) images).getChildCount() == 2) {
                    View second = ((ViewGroup) images).getChildAt(1);
                    return second.isShown() && second.getWidth() > 0 && second.getHeight() > 0;
                }
            }
            return false;
        });
    }

    @Test
    public void stepWithoutPhotosLeavesNoEmptyPhotoArea() throws Exception {
        DetailActivity detail = open("Sourdough-Bread", "Sourdough Bread");
        ListView steps = (ListView) detail.findViewById(R.id.steps);
        // the Knead step has no photo: its rows are title, photos, text
        int text = steps.getPositionForView(scrollTo(steps, "Knead it.", reads("Knead it.")));
        // Selecting two rows above the text puts the title row first; subtracting
        // getFirstVisiblePosition turns list positions into child indexes, so a text at 9 with
        // first 7 gives the title at child 0 and the photo row at child 1.
        steps.setSelection(text - 2);
        shadowOf(Looper.getMainLooper()).idle();
        int first = steps.getFirstVisiblePosition();
        assertTrue(shows(steps.getChildAt(text - 2 - first), "Knead"));
        // The photo row stays in the list, but its pager must be laid out with zero height.
        assertEquals(0, steps.getChildAt(text - 1 - first).findViewById(R.id.viewPager).getHeight());
    }

    /** Opens the entry and taps its first step image: the full image view it starts. */
    static FullImageNavigateActivity fullImage() throws Exception {
        DetailActivity detail = open("Diamond-Kite", "Diamond Kite");
        ListView steps = (ListView) detail.findViewById(R.id.steps);
        View image = null;
        // Scrolls row by row until a FileThumbnailView with a click listener shows; if none ever
        // shows, image stays null and the click throws.
        for (int row = 0; image == null && row < steps.getCount(); row++) {
            steps.setSelection(row);
            shadowOf(Looper.getMainLooper()).idle();
            image = find(steps, FileThumbnailView.class);
        }
        image.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullImageNavigateActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FullImageNavigateActivity.class, intent).setup().get();
    }

    @Test
    public void stepImageOpensTheFullImageView() throws Exception {
        FullImageNavigateActivity full = fullImage();
        // The counter reads position over total, and this entry's first step image gives "1/1".
        waitFor(full.getWindow().getDecorView(), "1/1");
    }

    @Test
    public void tapOnTheFullImageHidesAndShowsItsBar() throws Exception {
        FullImageNavigateActivity full = fullImage();
        View pager = full.findViewById(R.id.pager);
        View bar = full.findViewById(R.id.overlay);
        // The first tap must hide the bar and the second must show it again, hence GONE and then
        // VISIBLE.
        for (int visibility : new int[] {View.GONE, View.VISIBLE}) {
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point 50 ms apart form a tap at 160, 200.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
            // a single tap is told once the double-tap time has passed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(visibility, bar.getVisibility());
        }
    }

    @Test
    public void unknownEntryShowsTheLoadErrorAndCloses() throws Exception {
        // Nothing is found for the unknown slug, so the activity must show the load error toast
        // and finish instead of staying empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("urlString", "No-Such-Entry");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitForToast(detail.getString(R.string.error_ible_load));
        assertTrue(detail.isFinishing());
    }

    /** The first shown view of the type that listens for clicks, or null. */
    static View find(View view, Class<?> type) {
        // Unlike textView, this matches by class and needs a click listener, so a view of the type
        // that cannot be tapped is passed over.
        return first(view, v -> type.isInstance(v) && v.isShown() && v.hasOnClickListeners());
    }
}
