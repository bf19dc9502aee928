/*
 * Robolectric tests of the contest screens: the tile list on MainActivity's contests page,
 * ContestDetailActivity, the rules web page and the ContestListActivity picker. A StandIn server
 * is started once for the class, and each test first accepts the agreement through DetailTest.
 * Navigation always follows the same chain: click a tile, take the next started intent from the
 * shadow activity, build the target activity from that intent, then wait on StandIn.idleUntil
 * until its views exist. Network-driven content is never read straight away; every check is
 * preceded by a wait for the expected text.
 */
package com.cyvatro.selnerix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Contest;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.StandIn;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.WebViewActivity;
import com.selnerix.json.JsonModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContestTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class, before any activity is built; every test below reads
        // its contest data through it.
        StandIn.start();
    }

    @Before
    public void acceptAgreement() {
        // Uses DetailTest's setup so each test begins with the agreement already accepted.
        new DetailTest().acceptAgreement();
    }

    /**
     * Builds and sets up MainActivity and turns its pager to page 2, where the contest tiles are
     * listed; callers must still wait for a tile's text before clicking it.
     */
    private static MainActivity contestsTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getPager().setCurrentItem(2);
        return main;
    }

    private static ContestDetailActivity openFromContestsTab(String title) throws Exception {
        return openContest(contestsTab(), title);
    }

    /**
     * Waits for the titled tile, clicks it, checks that the started intent targets
     * ContestDetailActivity, then builds that activity from the same intent so it gets the same
     * extras.
     */
    private static ContestDetailActivity openContest(MainActivity main, String title) throws Exception {
        View root = main.getWindow().getDecorView();
        DetailTest.waitFor(root, title);
        DetailTest.click(root, title);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContestDetailActivity.class.getName(), intent.getComponent().getClassName());
        ContestDetailActivity contest = Robolectric.buildActivity(ContestDetailActivity.class, intent).setup().get();
        // The detail pager and its adapter appear only after loading, so both are awaited before a
        // caller switches tabs.
        StandIn.idleUntil(() -> contest.getViewPager() != null && contest.getViewPager().getAdapter() != null);
        return contest;
    }

    /** Taps the filter tab reading text (the tab bar acts on the lifted finger). */
    private static void tapTab(View root, String text) {
        // The touch coordinates are in the parent's space: x is the tab's left edge plus half its
        // width, y is half its height.
        View tab = DetailTest.textView(root, text);
        // Only an ACTION_UP is sent, with no DOWN before it, because the tab bar acts on the
        // lifted finger; the event goes to the parent since the coordinates are the parent's.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tab.getLeft() + tab.getWidth() / 2f,
                tab.getHeight() / 2f, 0);
        ((View) tab.getParent()).dispatchTouchEvent(up);
    }

    /**
     * Selects a pager page by index (1 is entries, 2 is prizes) and lets pending work run.
     */
    private static void showTab(ContestDetailActivity contest, int tab) throws Exception {
        contest.getViewPager().setCurrentItem(tab);
        // The condition is always true, so the wait ends at idleUntil's first check.
        StandIn.idleUntil(() -> true);
    }

    @Test
    public void contestStateSurvivesItsOwnJson() throws Exception {
        Contest contest = new Contest(), copy = new Contest();
        contest.setState(Contest.State.UNOPEN);
        // The contest is written to JSON with JsonModel.toJSON and read into a fresh Contest; the
        // UNOPEN state must survive the round trip.
        copy.fromJSON(new JSONObject(JsonModel.toJSON(contest, false)));
        assertEquals(Contest.State.UNOPEN, copy.getState());
    }

    @Test
    public void contestTileOpensInfoEntriesAndPrizes() throws Exception {
        ContestDetailActivity contest = openFromContestsTab("Robot Contest");
        View root = contest.getWindow().getDecorView();
        assertEquals("Robot Contest", contest.getSupportActionBar().getTitle().toString());

        WebView body = (WebView) root.findViewById(R.id.body);
        // The body HTML arrives after a load, so the test waits until the WebView shadow has
        // recorded a loadDataWithBaseURL call.
        StandIn.idleUntil(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Build a robot."));

        // Entries page: both robot entries must show, while the kite entry, which belongs to the
        // closed contest, must not.
        showTab(contest, 1);
        DetailTest.waitFor(root, "Line Following Robot");
        DetailTest.waitFor(root, "Robot Arm");
        assertFalse(MainActivityTest.texts(root).contains("Diamond Kite"));

        // Prizes page: each prize name with its count in brackets, and its description.
        showTab(contest, 2);
        DetailTest.waitFor(root, "Grand Prize (1)");
        DetailTest.waitFor(root, "A good one.");
    }

    @Test
    public void rulesButtonShowsTheOfficialRules() throws Exception {
        ContestDetailActivity contest = openFromContestsTab("Robot Contest");
        contest.findViewById(R.id.btn_rules).performClick();
        // The rules button starts a WebViewActivity; building it from that intent must load HTML
        // that contains the rules text.
        Intent rules = shadowOf(contest).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, rules).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("One entry each."));
    }

    @Test
    public void closedContestOpensOnItsWinners() throws Exception {
        MainActivity main = contestsTab();
        View mainRoot = main.getWindow().getDecorView();
        DetailTest.waitFor(mainRoot, "Robot Contest");
        // Switches the tile list to closed contests by tapping the tab whose text is
        // label_contest_closed, before opening the kite contest.
        tapTab(mainRoot, main.getString(R.string.label_contest_closed));
        ContestDetailActivity contest = openContest(main, "Kite Contest");
        View root = contest.getWindow().getDecorView();
        // A closed contest opens on pager item 1 rather than item 0, and that page shows the
        // winners.
        assertEquals(1, contest.getViewPager().getCurrentItem());
        // the winners tab: grand prize and runner up
        DetailTest.waitFor(root, "Diamond Kite");
        DetailTest.waitFor(root, "Simple Wall Shelf");
        assertFalse(MainActivityTest.texts(root).contains("Line Following Robot"));
    }

    @Test
    public void contestPickerReturnsTheCheckedOpenContestsOfTheEntrysLanguage() throws Exception {
        // The picker starts with no contests selected, is asked for the de_DE locale, and is given
        // the label for its checkboxes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContestListActivity.class)
                .putStringArrayListExtra("selectedContests", new ArrayList<String>())
                .putExtra("locale", "de_DE")
                .putExtra("checkboxLabel", RuntimeEnvironment.getApplication().getString(R.string.label_enter_contest));
        ActivityController<ContestListActivity> controller = Robolectric.buildActivity(ContestListActivity.class, intent).setup();
        DetailTest.waitFor(controller.get().getWindow().getDecorView(), "Robot Contest");
        // after a turn the reloaded list still asks for the entry's language (BaseRequest logs each URL)
        ShadowLog.reset();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange().visible();
        ContestListActivity picker = controller.get();
        View root = picker.getWindow().getDecorView();
        DetailTest.waitFor(root, "Robot Contest");
        // reduce((a, b) -> b) keeps the last matching log line; get() throws if the reload logged
        // no getContests request.
        String sent = ShadowLog.getLogsForTag("aqsux").stream().map(l -> l.msg)
                .filter(m -> m.contains("getContests")).reduce((a, b) -> b).get();
        assertTrue(sent, sent.contains("filter=de_DE"));
        // Bread Contest must be absent from the filtered list.
        assertFalse(MainActivityTest.texts(root).contains("Bread Contest"));
        // findViewById returns the first checkbox in the tree, which belongs to the first contest
        // row.
        CheckBox box = (CheckBox) root.findViewById(R.id.checkbox);
        box.performClick();
        picker.onBackPressed();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Back returns RESULT_OK with the checked contest's id K1 as a string array under
        // selectedContests.
        assertArrayEquals(new String[] {"K1"}, shadow.getResultIntent().getStringArrayExtra("selectedContests"));
    }

    @Test
    public void contestListRowOpensTheContestWithItsEntries() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContestListActivity.class);
        // Built without extras, the list opens normally, and clicking a row starts
        // ContestDetailActivity.
        ContestListActivity list = Robolectric.buildActivity(ContestListActivity.class, intent).setup().get();
        View listRoot = list.getWindow().getDecorView();
        DetailTest.waitFor(listRoot, "Robot Contest");
        DetailTest.click(listRoot, "Robot Contest");
        Intent open = shadowOf(list).getNextStartedActivity();
        ContestDetailActivity contest = Robolectric.buildActivity(ContestDetailActivity.class, open).setup().get();
        StandIn.idleUntil(() -> contest.getViewPager() != null && contest.getViewPager().getAdapter() != null);
        showTab(contest, 1);
        DetailTest.waitFor(contest.getWindow().getDecorView(), "Robot Arm");
    }

    @Test
    public void contestLinkShowsTheContestsEntries() throws Exception {
        // A view intent carrying a contest page URL, pointed at ContestDetailActivity, must open
        // the same contest, whose entries page shows Robot Arm.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.example/contest/Robot-Contest/"))
                .setClass(RuntimeEnvironment.getApplication(), ContestDetailActivity.class);
        ContestDetailActivity contest = Robolectric.buildActivity(ContestDetailActivity.class, link).setup().get();
        StandIn.idleUntil(() -> contest.getViewPager() != null && contest.getViewPager().getAdapter() != null);
        showTab(contest, 1);
        DetailTest.waitFor(contest.getWindow().getDecorView(), "Robot Arm");
    }

    @Test
    public void pullOnTheContestsTabShowsANewEntry() throws Exception {
        // Logs the test account in first, because the entry below is published through an
        // authenticated request.
        StandIn.logIn("carol", "carolpass");
        MainActivity main = contestsTab();
        View root = main.getWindow().getDecorView();
        DetailTest.waitFor(root, "Robot Contest");
        View feed = root.findViewById(R.id.contest_feed);
        TextView entries = (TextView) feed.findViewById(R.id.entries);
        // The entry count shown on the feed before the new entry; parseInt throws if the text is
        // not a number.
        int before = Integer.parseInt(entries.getText().toString());
        // meanwhile carol enters the open contest
        boolean[] entered = new boolean[1];
        // Publishes an entry to contest K1 through the app's request path; only a 200 status marks
        // it as done.
        LoginHelper.fetchJsonWithBody(ApiClient.forAction("publishInstructable").addParam("contestId", "K1").toUrl(),
                "{\"title\":\"Bug Bot\",\"category\":\"technology\",\"coverImage\":{\"id\":\"F8\"}}", main, true, true,
                new BaseRequest<JSONObject>() {
                    @Override
                    public void doCallback(String url, JSONObject json, AjaxStatus status) {
                        entered[0] = status.getCode() == 200;
                    }
                });
        StandIn.idleUntil(() -> entered[0]);
        // the user pulls the list down and lets go
        long t = SystemClock.uptimeMillis();
        // The drag starts at y=20 and moves in steps of 10 from 30 to 400 (38 moves), each timed
        // t+y ms, then lifts at 400 at t+500, so the list is pulled well down before release.
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 30; y <= 400; y += 10) {
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // The refresh has worked once the feed shows exactly one more entry than it did before.
        StandIn.idleUntil(() -> String.valueOf(before + 1).equals(
                ((TextView) feed.findViewById(R.id.entries)).getText().toString()));
    }
}
