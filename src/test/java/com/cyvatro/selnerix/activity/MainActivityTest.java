/*
 * Robolectric tests cover the launcher flow: the agreement on first run, the featured, recent and
 * contest tabs, the category grid, and the category feed with its channel, search and retry paths,
 * all against entries made available by StandIn.start. Each test builds its activity and waits
 * with StandIn.idleUntil on the list of shown texts that texts collects, a helper DetailTest also
 * uses for its failure messages. Tests that need the main content first store show_eula as false,
 * because otherwise MainActivity finishes and starts IntroductionActivity.
 */
package com.cyvatro.selnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvatro.selnerix.R;
import com.selnerix.android.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before this class's tests; DetailTest makes the same call, so both classes
        // expect the same entries.
        StandIn.start();
    }

    /** The texts shown under view, depth first. */
    public static List<String> texts(View view) {
        // Collects in pre-order, so a view's own text comes before its children's; a hidden
        // group's children are still visited, but isShown is false for them too, so they add
        // nothing.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void acceptAgreement() {
        // commit writes synchronously, so the flag is set before the activity reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_eula", false).commit();
    }

    @Test
    public void launcherShowsTheFeaturedEntriesFromTheServer() throws Exception {
        acceptAgreement();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        StandIn.idleUntil(() -> texts(root).contains("Line Following Robot"));
        assertTrue(texts(root).contains("by alice"));
        // A width above zero checks that the tile was laid out, not just added to the tree.
        assertTrue(DetailTest.textView(root, "Line Following Robot").getWidth() > 0);
        // Only featured entries are on the first filter tab.
        assertFalse(texts(root).contains("Diamond Kite"));
    }

    @Test
    public void recentFilterStaysWhenTheScreenTurns() throws Exception {
        acceptAgreement();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        StandIn.idleUntil(() -> texts(root).contains("Line Following Robot"));
        View recent = DetailTest.textView(root, "Recent");
        ((View) recent.getParent()).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, recent.getLeft() + 1, 1, 0));
        StandIn.idleUntil(() -> texts(root).contains("Robot Arm"));
        // Adding the land qualifier and running a configuration change recreates the activity, so
        // the recent filter must survive it; the decor view is fetched again because the old one
        // belongs to the destroyed instance.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange().visible();
        View turned = controller.get().getWindow().getDecorView();
        StandIn.idleUntil(() -> texts(turned).contains("Robot Arm"));
        assertFalse(texts(turned).contains("Line Following Robot"));
    }

    @Test
    public void contestsTabListsTheOpenContests() throws Exception {
        acceptAgreement();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 2 holds the contests; Robot Contest must show while Kite Contest stays absent.
        activity.getPager().setCurrentItem(2);
        View root = activity.getWindow().getDecorView();
        StandIn.idleUntil(() -> texts(root).contains("Robot Contest"));
        assertFalse(texts(root).contains("Kite Contest"));
    }

    @Test
    public void firstRunGoesThroughTheAgreementToTheMainScreen() throws Exception {
        // No show_eula preference is stored here, so the main activity must finish itself and
        // start the introduction.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());

        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        AlertDialog eula = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(eula.isShowing());
        // The positive button must store show_eula as false once the looper has run.
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_eula", true));

        // Leaving the introduction after the agreement must finish it and start MainActivity.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementLinksToTheTermsItAsksToAccept() throws Exception {
        // The extra app.go.back.to.main is passed as true; the first URL link in the dialog body
        // must start a view of the terms page.
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class,
                new Intent().putExtra("app.go.back.to.main", true)).setup().get();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        TextView body = (TextView) DetailTest.textView(eula.getWindow().getDecorView(),
                activity.getString(R.string.eula_dialog_body));
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        links[0].onClick(body);
        assertEquals("http://www.site.example/tos.html", shadowOf(activity).getNextStartedActivity().getDataString());
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void categoryCellOpensThatCategorysFeed() throws Exception {
        acceptAgreement();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getPager().setCurrentItem(1);
        // Polls until the category pager exists and Food shows, because the grid fills only after
        // the server answers.
        StandIn.idleUntil(() -> main.findViewById(R.id.viewPager) != null
                && texts(main.getWindow().getDecorView()).contains("Food"));
        GridView grid = findGrid(main.getWindow().getDecorView());
        int food = 0;
        // Scans the grid children for the cell whose first text is Food; past the laid-out cells
        // texts returns an empty list, and get(0) throws.
        while (!"Food".equals(texts(grid.getChildAt(food)).get(0))) {
            food++;
        }
        grid.getChildAt(food).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Food", intent.getStringExtra("category.name"));

        CategoryExploreActivity explore = Robolectric.buildActivity(CategoryExploreActivity.class, intent).setup().get();
        View root = explore.getWindow().getDecorView();
        StandIn.idleUntil(() -> texts(root).contains("Sourdough Bread"));
        assertFalse(texts(root).contains("Line Following Robot"));
    }

    @Test
    public void channelAndClearedSearchAreGoneWhenSwipingBackToTheCategory() throws Exception {
        acceptAgreement();
        CategoryExploreActivity explore = Robolectric.buildActivity(CategoryExploreActivity.class,
                new Intent().putExtra("category.name", "Technology")).setup().get();
        // contentLoader is checked for null first because it may not exist yet right after setup.
        StandIn.idleUntil(() -> explore.contentLoader != null
                && texts(explore.contentLoader.getView()).contains("Line Following Robot"));
        // Choosing channel item 1 must remove the featured robot from the feed.
        explore.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.channel));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // Electronics: none featured
        StandIn.idleUntil(() -> !texts(explore.contentLoader.getView()).contains("Line Following Robot"));
        ViewPager pager = (ViewPager) explore.findViewById(R.id.viewPager);
        // Swiping to page 1 and back to 0 must drop the channel choice, restoring the Technology
        // title and its full feed.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0);
        assertEquals("Technology", explore.getSupportActionBar().getTitle());
        StandIn.idleUntil(() -> texts(explore.contentLoader.getView()).contains("Line Following Robot"));

        // This round searches, swipes far enough that the Technology page is let go, then clears
        // the search with back; the rebuilt page 0 must show the unsearched feed.
        explore.onQueryTextSubmit("kite");
        StandIn.idleUntil(() -> !texts(explore.contentLoader.getView()).contains("Line Following Robot"));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2); // Technology's page is let go
        shadowOf(Looper.getMainLooper()).idle();
        explore.onBackPressed(); // clears the search
        pager.setCurrentItem(0);
        assertEquals("Technology", explore.getSupportActionBar().getTitle());
        StandIn.idleUntil(() -> texts(explore.contentLoader.getView()).contains("Line Following Robot"));
    }

    @Test
    public void emptyAnswerToARetryAfterANetworkErrorSaysNoEntriesFound() throws Exception {
        acceptAgreement();
        String base = System.getProperty("selnerix.api.base");
        // Binding port 0 on loopback borrows a free port; it is closed at once, so the first load
        // through the API base property is refused and shows the network error.
        java.net.ServerSocket free = new java.net.ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress());
        int port = free.getLocalPort();
        free.close(); // nothing listens there until the server below starts
        System.setProperty("selnerix.api.base", "http://127.0.0.1:" + port + "/");
        stubserver.StubServer late = null;
        try {
            CategoryExploreActivity explore = Robolectric.buildActivity(CategoryExploreActivity.class,
                    new Intent().putExtra("category.name", "Living")).setup().get(); // Living has no entries
            StandIn.idleUntil(() -> explore.contentLoader != null && explore.contentLoader.getView() != null
                    && texts(explore.contentLoader.getView()).contains(explore.getString(R.string.network_error_message)));
            // The server starts on that port before the empty view is tapped, so the retry reaches
            // it; Living has no entries, so the answer is empty and must read as no entries found.
            late = stubserver.StubServer.start(port);
            explore.contentLoader.getView().findViewById(R.id.empty).performClick();
            StandIn.idleUntil(() -> texts(explore.contentLoader.getView()).contains("No entries found."));
        } finally {
            // Restores the API base and stops the late server, so later tests reach the usual
            // server.
            System.setProperty("selnerix.api.base", base);
            if (late != null) {
                late.stop();
            }
        }
    }

    /**
     * Same pre-order depth-first search as DetailTest.first, returning the first GridView or null.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
