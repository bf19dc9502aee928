/*
 * Robolectric tests that drive the profile, sign-up, login, password-reset, logout and
 * profile-edit screens against the StandIn server, which is started once for the whole class. Each
 * test logs a user in through StandIn, builds activities from the intents the previous screen
 * recorded, and polls with StandIn.idleUntil because the screens fill in only after their requests
 * return. Two recursive helpers search the view tree for list rows and filter tabs by their text,
 * using texts from MainActivityTest. The system property selnerix.api.base is shared state: post,
 * author and the app's own requests all read it, so tests that point it elsewhere restore it in a
 * finally block.
 */
package com.cyvatro.selnerix.activity;

import static com.cyvatro.selnerix.activity.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvatro.selnerix.widget.FilterTab;
import com.selnerix.android.LoginHelper;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import org.json.JSONObject;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvatro.selnerix.R;
import com.selnerix.android.AuthenticatorActivity;
import com.selnerix.android.StandIn;
import com.selnerix.android.UploaderService;
import com.selnerix.android.stupid.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Account type passed to AccountManager.getAccountsByType; an empty array after logout, or one
     * entry after login, is how the tests see the account change.
     */
    private static final String TYPE = "com.selnerix.android.account";

    /**
     * Runs once before any test, so every request made by the app, by post or by author finds
     * StandIn already running.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void acceptAgreement() {
        // Runs before every test because activities read the default preferences when they are
        // built; commit writes synchronously, so the value is stored before the test's first
        // activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_eula", false).commit();
    }

    /**
     * Builds the profile intent directly, without going through the menu; the tests pass category
     * 0, 1 and 3 and then check which page or list the screen shows.
     */
    private static Intent profile(int category, String screenName) {
        return new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("category", category).putExtra("screenName", screenName);
    }

    private static MainActivity mainWithMenuOpen() {
        // setup runs create, start, resume and visible, so the views exist and can be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the home item opens the side menu, which is what makes its entries clickable.
        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        // Idling the main looper runs the posted work of opening the menu before the caller clicks
        // an entry.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks a side-menu entry and opens the profile screen it starts. */
    private static UserProfileActivity fromMenu(int entry) throws Exception {
        MainActivity main = mainWithMenuOpen();
        main.findViewById(entry).performClick();
        // Robolectric only records started activities; this pops the intent the click produced.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The recorded intent is built into a real activity, because nothing starts it otherwise.
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    private static Object standInServer() throws Exception {
        // The field is private and static, so it is read by reflection, and get takes null for the
        // instance.
        Field f = StandIn.class.getDeclaredField("server");
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void myEntriesMenuShowsMyDraftsThenMyCard() throws Exception {
        // Waits for the draft row, since the drafts list fills in only after its request returns.
        StandIn.logIn("alice", "alicepass");
        UserProfileActivity activity = fromMenu(R.id.lm_my_selnerix);
        View root = activity.getWindow().getDecorView();
        StandIn.idleUntil(() -> texts(root).contains("Half Built Lamp"));
        // A tap on a draft opens its action bar in the row.
        View row = rowWith(root, "Half Built Lamp");
        // The click goes to the row found by its text, and the check looks for the action bar
        // inside that same row only.
        row.performClick();
        assertTrue(row.findViewById(R.id.my_ible_menu).isShown());
        // The second filter shows what I published.
        View list = (View) findFilterTab(root, "Published").getParent();
        // Index 1 is the second filter; passing true makes it behave like a tap, which reloads the
        // list.
        findFilterTab(root, "Published").selectIndex(1, true);
        StandIn.idleUntil(() -> texts(list).contains("Sourdough Bread"));
        assertFalse(texts(list).contains("Half Built Lamp"));
        // The editing label appears on draft rows, so its absence shows the list was replaced
        // rather than appended to.
        assertFalse(texts(list).contains(activity.getString(R.string.label_ible_editing))); // no row kept from the drafts

        // Page 0 is the profile card, which shows the user's about text and screen name.
        activity.getViewPager().setCurrentItem(0);
        StandIn.idleUntil(() -> texts(root).contains("I make things."));
        assertTrue(texts(root).contains("alice"));
    }

    @Test
    public void emptyDraftsAfterARetryAfterANetworkErrorSayNoDrafts() throws Exception {
        // The point is the empty result: an error first, then a retry that finds nothing, must
        // show the no-drafts message instead of the error.
        StandIn.logIn("bob", "bobpass"); // bob has no drafts
        String base = System.getProperty("selnerix.api.base");
        // Port 0 asks the system for a free loopback port; closing the socket at once leaves a
        // port with no listener, so every request fails to connect.
        java.net.ServerSocket free = new java.net.ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress());
        free.close(); // nothing listens there
        System.setProperty("selnerix.api.base", "http://127.0.0.1:" + free.getLocalPort() + "/");
        try {
            UserProfileActivity activity = fromMenu(R.id.lm_my_selnerix);
            View root = activity.getWindow().getDecorView();
            // The tab may not be shown yet, so it is tested for null before getParent is called on
            // it; the error text must appear inside that tab's list.
            StandIn.idleUntil(() -> findFilterTab(root, "Published") != null && texts((View) findFilterTab(root, "Published")
                    .getParent()).contains(activity.getString(R.string.network_error_message)));
            View list = (View) findFilterTab(root, "Published").getParent();
            // Restored before the retry, so the retried request reaches the server again.
            System.setProperty("selnerix.api.base", base); // the server is in reach again (bob's login holds there)
            // The empty view in the list is what is clicked to retry the load.
            list.findViewById(R.id.empty).performClick();
            StandIn.idleUntil(() -> texts(list).contains(activity.getString(R.string.no_draft)));
        } finally {
            // Also restores the address when an assertion fails, so later tests are not left
            // pointing at the dead port.
            System.setProperty("selnerix.api.base", base);
        }
    }

    @Test
    public void favoritesMenuShowsMyFavorites() throws Exception {
        StandIn.logIn("alice", "alicepass");
        UserProfileActivity activity = fromMenu(R.id.lm_my_favorite);
        View root = activity.getWindow().getDecorView();
        StandIn.idleUntil(() -> texts(root).contains("Simple Wall Shelf"));
        // The favorites entry opens the profile at page 2 rather than at the card.
        assertEquals(2, activity.getViewPager().getCurrentItem());
    }

    @Test
    public void followingMenuListsFollowedThenFollowers() throws Exception {
        StandIn.logIn("alice", "alicepass");
        UserProfileActivity activity = fromMenu(R.id.lm_my_following);
        View root = activity.getWindow().getDecorView();
        // Waits for the tab itself first, because the list is taken from its parent.
        StandIn.idleUntil(() -> findFilterTab(root, "Followers") != null);
        View list = (View) findFilterTab(root, "Followers").getParent();
        StandIn.idleUntil(() -> texts(list).contains("bob"));
        // The first filter lists only the users followed, so a follower must not be in it yet.
        assertFalse(texts(list).contains("carol"));
        rowWith(list, "bob").performClick();
        // Tapping a followed user's row starts that user's profile, passing the screen name as the
        // extra.
        assertEquals("bob", shadowOf(activity).getNextStartedActivity().getStringExtra("screenName"));
        findFilterTab(root, "Followers").selectIndex(1, true);
        StandIn.idleUntil(() -> texts(list).contains("carol"));
    }

    /** POSTs a form to the stand-in, as the app's other users would; the answer has been read when it returns. */
    private static java.net.HttpURLConnection post(String path, String form, String cookie) throws Exception {
        // The address is read from the property each time, so post goes wherever the app's
        // requests go.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(System.getProperty("selnerix.api.base") + path).openConnection();
        // Turning on output makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        // A null cookie sends the request without a session, as for register and login.
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        // The form is sent as UTF-8 bytes, already url-encoded by the caller.
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Reading the status forces the request to be sent and the response to be read, so the
        // server has acted before post returns.
        c.getResponseCode();
        return c;
    }

    @Test
    public void followersShownAgainAfterOneLeftListEachFollowerOnce() throws Exception {
        // The register answer is JSON, and its id field is what a subscription names.
        String star = new JSONObject(new String(post("api/register", "screenName=star&password=starpass&passRT=starpass"
                + "&email=star@example.com&apiKey=YOUR_API_SECRET", null).getInputStream().readAllBytes())).getString("id");
        String firstFan = null;
        // Twenty followers need two pages of 18, so the followers count only passes if the second
        // page is loaded too.
        for (int i = 0; i < 20; i++) { // more than one page of 18
            post("api/register", "screenName=fan" + i + "&password=fanpass&passRT=fanpass&email=fan" + i
                    + "@example.com&apiKey=YOUR_API_SECRET", null);
            // The session is the cookie's name=value part, before the first semicolon; attributes
            // such as the path are dropped.
            String cookie = post("api/login", "u=fan" + i + "&p=fanpass", null).getHeaderField("Set-Cookie").split(";")[0];
            post("you/subscriptions", "type=USER&action=ADD&subscriptionId=" + star, cookie);
            // Keeps only the first follower's session, so that follower can be made to leave
            // later.
            firstFan = firstFan == null ? cookie : firstFan;
        }
        // All 20 must show, which proves both pages were loaded and no follower was repeated.
        assertEquals(20, followersShown("star"));
        post("you/subscriptions", "type=USER&action=REMOVE&subscriptionId=" + star, firstFan); // fan0 leaves
        // After one follower leaves, a freshly built profile must show 19, with no stale or
        // doubled rows.
        assertEquals(19, followersShown("star")); // the profile opened again
    }

    /** Opens the profile's followers and scrolls them to the end; returns how many rows they have. */
    private static int followersShown(String screenName) throws Exception {
        // Category 3 opens the following page, where one filter lists whom the user follows and
        // the other lists followers.
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, profile(3, screenName)).setup().get();
        View root = activity.getWindow().getDecorView();
        StandIn.idleUntil(() -> findFilterTab(root, "Followers") != null);
        FilterTab tabs = findFilterTab(root, "Followers");
        // The rows live in the standard android list id inside the tab's page.
        ListView list = (ListView) ((View) tabs.getParent()).findViewById(android.R.id.list);
        View feed = list;
        // Walks up the parents to the pull-to-refresh wrapper, whose refreshing state shows
        // whether a load is still running.
        while (!(feed instanceof com.handmark.pulltorefresh.library.PullToRefreshBase)) {
            feed = (View) feed.getParent();
        }
        com.handmark.pulltorefresh.library.PullToRefreshBase<?> pull = (com.handmark.pulltorefresh.library.PullToRefreshBase<?>) feed;
        // a filter picked while the first list (whom the user follows) loads is dropped
        StandIn.idleUntil(() -> texts(root).contains(activity.getString(R.string.no_following_other)) && !pull.isRefreshing());
        // Switches to the followers filter.
        tabs.selectIndex(1, true);
        // Each poll scrolls one screen further, which pulls in the next page; the loop ends once
        // more than 18 rows are listed and the last follower registered has appeared.
        StandIn.idleUntil(() -> scrolledOn(list) > 18 && texts(list).contains("fan19"));
        return scrolledOn(list);
    }

    /** Scrolls the list one screen on and returns its number of rows. */
    private static int scrolledOn(ListView list) {
        // Scrolling by the list's own height moves it one screen, towards the end where the next
        // page is requested.
        list.scrollListBy(list.getHeight());
        // Header and footer views are counted by the list but are not data; for example, a count
        // of 21 with one footer gives 20.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void othersProfileFollowsThatUser() throws Exception {
        StandIn.logIn("bob", "bobpass");
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                profile(0, "carol")).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits for the user data too, because the follow button needs it before a tap can act.
        StandIn.idleUntil(() -> texts(root).contains("carol") && activity.getUserData() != null);
        // Another user's profile has no edit button.
        assertFalse(activity.findViewById(R.id.edit_profile).isShown());
        activity.findViewById(R.id.follow).findViewById(R.id.action_toggle_do).performClick();
        // Toasts show asynchronously after the server answers, so the test waits for one before
        // comparing its text.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You now follow carol.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followStaysShownWhenTheScreenTurns() throws Exception {
        StandIn.logIn("carol", "carolpass");
        org.robolectric.android.controller.ActivityController<UserProfileActivity> controller =
                Robolectric.buildActivity(UserProfileActivity.class, profile(0, "bob")).setup();
        UserProfileActivity activity = controller.get();
        StandIn.idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("bob") && activity.getUserData() != null);
        activity.findViewById(R.id.follow).findViewById(R.id.action_toggle_do).performClick();
        StandIn.idleUntil(() -> "You now follow bob.".equals(ShadowToast.getTextOfLatestToast()));
        // The landscape qualifier makes the configuration change a real one, so the activity is
        // recreated.
        RuntimeEnvironment.setQualifiers("+land");
        // After the change, controller.get returns the new activity, so the view is looked up
        // again there.
        controller.configurationChange().visible();
        // still shown as followed, and the tap undoes the follow at the server
        View follow = controller.get().findViewById(R.id.follow);
        // The undo button being shown means the follow state survived the recreation.
        assertTrue(follow.findViewById(R.id.action_toggle_undo).isShown());
        follow.findViewById(R.id.action_toggle_undo).performClick();
        StandIn.idleUntil(() -> "You no longer follow bob.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileRestoredFromStateSavedBeforeItLoadedLoadsIt() throws Exception {
        StandIn.logIn("carol", "carolpass");
        // the state saved while bob's profile was still loading holds no user
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                profile(0, "bob")).setup(new android.os.Bundle()).get();
        // The title comes from the screenName extra even before any data arrives.
        assertEquals("bob", activity.getSupportActionBar().getTitle().toString());
        StandIn.idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("bob") && activity.getUserData() != null);
    }

    @Test
    public void othersProfileListsTheirEntriesAndFavorites() throws Exception {
        StandIn.logIn("bob", "bobpass");
        // Category 1 opens the entries page.
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                profile(1, "carol")).setup().get();
        View root = activity.getWindow().getDecorView();
        StandIn.idleUntil(() -> texts(root).contains("Robot Arm"));
        // Page 2 lists that user's favorites.
        activity.getViewPager().setCurrentItem(2);
        StandIn.idleUntil(() -> texts(root).contains("Line Following Robot"));
    }

    @Test
    public void signUpCreatesTheAccountAndLogsIn() throws Exception {
        AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        login.findViewById(R.id.sign_up).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The sign-up tap either starts a new login screen or switches the current one in place; a
        // null intent means it stayed in the same activity.
        AuthenticatorActivity activity = intent == null ? login
                : Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText("dave");
        ((EditText) activity.findViewById(R.id.email)).setText("dave@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("davepass");
        ((EditText) activity.findViewById(R.id.passRT)).setText("davepass");
        // The screen finishing is the sign of success, so the test waits on isFinishing.
        activity.findViewById(R.id.create).performClick();
        StandIn.idleUntil(activity::isFinishing);
        // The new account is stored in AccountManager under the screen name just entered.
        assertEquals("dave", AccountManager.get(activity).getAccountsByType(TYPE)[0].name);
        assertEquals(activity.getString(R.string.toast_account_created), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpWithATakenNameShowsTheServersReason() throws Exception {
        // Auth type 2 opens the sign-up form directly, which is why the fields can be filled
        // without tapping sign-up first.
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class,
                new Intent().putExtra("app.auth.type", 2)).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText("alice");
        ((EditText) activity.findViewById(R.id.email)).setText("alice2@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("secret1");
        ((EditText) activity.findViewById(R.id.passRT)).setText("secret1");
        activity.findViewById(R.id.create).performClick();
        TextView message = (TextView) activity.findViewById(R.id.message);
        StandIn.idleUntil(() -> message.getText().length() > 0);
        // The server's reasons are shown as a numbered list, one per line, so a single reason
        // reads as number 1 followed by a newline.
        assertEquals("1. " + activity.getString(R.string.error_screenName_taken) + "\n", message.getText().toString());
        // A rejected sign-up keeps the form open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void termsLinkInTheSignUpTextOpensTheTerms() throws Exception {
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class,
                new Intent().putExtra("app.auth.type", 2)).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.information);
        // Clicks only the span whose URL is the terms link, found among all the link spans in the
        // text.
        for (URLSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)) {
            if (link.getURL().equals("selnerix://tos")) link.onClick(text);
        }
        Intent view = shadowOf(activity).getNextStartedActivity();
        // Resolving through the package manager shows that the link's intent is routed to
        // WebViewActivity by the app's manifest.
        assertEquals(WebViewActivity.class.getName(),
                activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, view).setup().get();
        assertEquals("http://www.site.example/tos.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        // The second pass sets the password back, so later tests that log in with the first
        // password still succeed.
        for (String password : new String[] {"carolpass2", "carolpass"}) { // a later reset is sent too, not answered from the cache
            AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
            login.findViewById(R.id.forgot_password).performClick();
            // The forgot-password dialog is the latest AlertDialog shadowed.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.alert_text)).setText("carol@example.com");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Peeking leaves the intent in place, so the next line can pop it.
            StandIn.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());

            ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
            // The code is read from the server object, the way a user would read it from the
            // mailed message.
            String code = (String) standInServer().getClass().getMethod("resetCode", String.class)
                    .invoke(standInServer(), "carol@example.com");
            ((EditText) reset.findViewById(R.id.code)).setText(code);
            ((EditText) reset.findViewById(R.id.password)).setText(password);
            reset.findViewById(R.id.submit).performClick();
            StandIn.idleUntil(reset::isFinishing);
            Intent next = shadowOf(reset).getNextStartedActivity();
            // The reset screen may start other activities before the login screen, so those are
            // skipped until the one for AuthenticatorActivity.
            while (!AuthenticatorActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(reset).getNextStartedActivity();
            }
            // That login screen logs in on its own, finishing once it has done so.
            AuthenticatorActivity auto = Robolectric.buildActivity(AuthenticatorActivity.class, next).setup().get();
            StandIn.idleUntil(auto::isFinishing);
            assertEquals("carol", AccountManager.get(auto).getAccountsByType(TYPE)[0].name);
            // Logs out at the end of each pass, so the second pass and later tests start without
            // an account.
            mainWithMenuOpen().findViewById(R.id.lm_logout).performClick();
            StandIn.idleUntil(() -> AccountManager.get(auto).getAccountsByType(TYPE).length == 0);
        }
    }

    @Test
    public void logoutMenuRemovesTheAccount() throws Exception {
        StandIn.logIn("alice", "alicepass");
        MainActivity main = mainWithMenuOpen();
        main.findViewById(R.id.lm_logout).performClick();
        StandIn.idleUntil(() -> AccountManager.get(main).getAccountsByType(TYPE).length == 0);
        // After logout the current screen name is gone, either null or empty.
        assertTrue(LoginHelper.getCurrentScreenName() == null || LoginHelper.getCurrentScreenName().isEmpty());
    }

    @Test
    public void theNextLoginAfterALogoutRefreshesTheFollowingFeed() throws Exception {
        StandIn.logIn("alice", "alicepass");
        MainActivity main = mainWithMenuOpen();
        // Page 3 of the main pager is the feed from followed users.
        main.getPager().setCurrentItem(3);
        View root = main.getWindow().getDecorView();
        StandIn.idleUntil(() -> texts(root).contains("Diamond Kite"));
        main.findViewById(R.id.lm_logout).performClick();
        StandIn.idleUntil(() -> AccountManager.get(main).getAccountsByType(TYPE).length == 0);
        // logIn stores bob's token only once his login has ended; the next login loads his feed.
        StandIn.logIn("bob", "bobpass");
        StandIn.submitLogin("bob", "bobpass");
        // Waits for the title to appear exactly twice, and the next check ensures the previous
        // user's feed no longer shows.
        StandIn.idleUntil(() -> Collections.frequency(texts(root), "Sourdough Bread") == 2);
        assertFalse(texts(root).contains("Diamond Kite"));
    }

    @Test
    public void profileOpensAfterALoginScreenWasLeftWithBack() throws Exception {
        // Leaves a login screen with back first, so the profile must still open afterwards.
        Robolectric.buildActivity(AuthenticatorActivity.class).setup().get().onBackPressed();
        StandIn.logIn("alice", "alicepass");
        // The profile must stay open rather than finishing on account of the earlier abandoned
        // login.
        assertFalse(fromMenu(R.id.lm_my_favorite).isFinishing());
    }

    @Test
    public void editProfileSavesTheNewAbout() throws Exception {
        StandIn.logIn("bob", "bobpass");
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                profile(0, "bob")).setup().get();
        View root = activity.getWindow().getDecorView();
        StandIn.idleUntil(() -> texts(root).contains("Woodworker."));
        String before = "Woodworker.";
        // The second save checks that it is sent to the server rather than answered from a cache.
        for (String about : new String[] {"Boats too.", "Spoons as well."}) { // a later save is sent too, not answered from the cache
            activity.findViewById(R.id.edit_profile).performClick();
            // The edit screen is started for a result, so the intent comes from the for-result
            // record.
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
            // A lambda may only capture effectively final locals, so the changing before value is
            // copied first.
            String shown = before;
            // Waits until the editor shows the stored about text, so the new text is not
            // overwritten by a late load.
            StandIn.idleUntil(() -> shown.equals(((TextView) edit.findViewById(R.id.about)).getText().toString()));
            ((EditText) edit.findViewById(R.id.about)).setText(about);
            edit.findViewById(R.id.save).performClick();
            StandIn.idleUntil(edit::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
            assertEquals(edit.getString(R.string.message_profile_saved), ShadowToast.getTextOfLatestToast());
            // Hands the result back to the profile, which then shows the saved text.
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
            StandIn.idleUntil(() -> texts(root).contains(about));
            before = about;
        }
        // The server keeps the last save.
        assertEquals("Spoons as well.", author("bob").getString("about"));
    }

    @Test
    public void editProfileSavesACameraPicture() throws Exception {
        StandIn.logIn("carol", "carolpass");
        // Must come before the activity is built, so the upload service can be bound and the
        // camera output can be written.
        bindUploaderAndMedia();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                profile(0, "carol")).setup().get();
        View root = activity.getWindow().getDecorView();
        StandIn.idleUntil(() -> activity.getUserData() != null);
        activity.findViewById(R.id.edit_profile).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        StandIn.idleUntil(() -> "carol".equals(((TextView) edit.findViewById(R.id.title)).getText().toString()));
        ((EditText) edit.findViewById(R.id.about)).setText("Robots too.");
        takeBluePicture(edit);
        edit.findViewById(R.id.save).performClick();
        StandIn.idleUntil(edit::isFinishing);

        JSONObject carol = author("carol");
        assertEquals("Robots too.", carol.getString("about"));
        // Downloads the stored picture from the URL the server reports, to check that the upload
        // reached it.
        assertTrue(isBlue(BitmapFactory.decodeStream(new URL(carol.getString("square3Url")).openStream())));
        // Sending the result back makes the profile refresh its picture as well as its text.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        ImageView image = (ImageView) root.findViewById(R.id.image);
        StandIn.idleUntil(() -> texts(root).contains("Robots too.") && image.getDrawable() instanceof BitmapDrawable
                && isBlue(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void menuHeaderShowsTheNewPictureAfterAProfileSave() throws Exception {
        StandIn.logIn("bob", "bobpass");
        bindUploaderAndMedia();
        MainActivity main = mainWithMenuOpen();
        // A logout first gives the menu header a known starting state.
        main.findViewById(R.id.lm_logout).performClick(); // starts from a logout, as another test may have left a user
        StandIn.idleUntil(() -> AccountManager.get(main).getAccountsByType(TYPE).length == 0);
        StandIn.logIn("bob", "bobpass");
        View header = main.findViewById(R.id.user_profile);
        // Waits until the menu has closed.
        StandIn.idleUntil(() -> !header.isShown());
        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        // The reopened menu's header shows the logged-in name.
        StandIn.idleUntil(() -> texts(header).contains("bob"));
        header.performClick(); // opens my profile and closes the menu
        StandIn.idleUntil(() -> !header.isShown());
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.idleUntil(() -> activity.getUserData() != null);
        EditProfileActivity edit = editWithABluePicture(activity, "bob");
        edit.findViewById(R.id.save).performClick();
        StandIn.idleUntil(edit::isFinishing);
        // Reopening the menu must show the new picture, not the one loaded before the save.
        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)); // opened again
        ImageView image = (ImageView) main.findViewById(R.id.image);
        StandIn.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && isBlue(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    /** The member's profile as the stand-in holds it. */
    private static JSONObject author(String screenName) throws Exception {
        // Reads the profile with a plain GET, without a session, and parses the JSON answer.
        return new JSONObject(new String(new URL(System.getProperty("selnerix.api.base")
                + "api/showAuthor?screenName=" + screenName).openStream().readAllBytes()));
    }

    /** The system binds the app's upload service and serves the media store the camera writes to. */
    private static void bindUploaderAndMedia() {
        // Hands the binder from a created UploaderService to any bindService call for that
        // component, so the app's upload service connects in tests.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploaderService.class),
                Robolectric.buildService(UploaderService.class).create().get().onBind(null));
        // Registers a provider under the media authority, so the camera output URI can be opened
        // for writing.
        Robolectric.buildContentProvider(CreateTest.Media.class).create("media");
    }

    /** Opens the profile's editor and takes a blue picture in it. */
    private static EditProfileActivity editWithABluePicture(UserProfileActivity activity, String name) throws Exception {
        activity.findViewById(R.id.edit_profile).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        StandIn.idleUntil(() -> name.equals(((TextView) edit.findViewById(R.id.title)).getText().toString()));
        takeBluePicture(edit);
        return edit;
    }

    /** Picks a blue picture from the camera app, which writes it to the output it is given and returns no data. */
    private static void takeBluePicture(EditProfileActivity edit) throws Exception {
        edit.findViewById(R.id.pick_image).performClick();
        // The picker starts a chooser, and the camera intent is its first initial intent.
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // Writes to the output URI the camera intent names, as a camera app would.
        try (OutputStream out = edit.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 40 by 30 bitmap filled with blue, saved as JPEG at quality 90.
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A RESULT_OK with null data is how the app learns that the picture is at the output it
        // gave.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, null);
    }

    @Test
    public void pictureUploadThatCannotReachTheServerClosesItsProgress() throws Exception {
        StandIn.logIn("bob", "bobpass");
        bindUploaderAndMedia();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                profile(0, "bob")).setup().get();
        StandIn.idleUntil(() -> activity.getUserData() != null);
        EditProfileActivity edit = editWithABluePicture(activity, "bob");
        String base = System.getProperty("selnerix.api.base");
        // Nothing listens on port 1, so the upload fails to connect.
        System.setProperty("selnerix.api.base", "http://127.0.0.1:1/"); // nothing listens there
        try {
            edit.findViewById(R.id.save).performClick();
            // The progress dialog is the latest dialog, shown as the save starts.
            Dialog progress = ShadowDialog.getLatestDialog();
            // The first text in the dialog is the uploading message.
            assertEquals(edit.getString(R.string.status_uploading_profile_img), texts(progress.getWindow().getDecorView()).get(0));
            // A failed upload must still close the progress dialog.
            StandIn.idleUntil(() -> !progress.isShowing());
        } finally {
            System.setProperty("selnerix.api.base", base);
        }
        // The editor stays open after the failure, so the user can save again.
        assertFalse(edit.isFinishing());
    }

    private static boolean isBlue(Bitmap bitmap) {
        // Samples the centre pixel, for example (20, 15) in a 40 by 30 picture.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // JPEG compression shifts colours a little, so near-blue thresholds are used instead of an
        // exact match.
        return Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16;
    }

    /** The list row (child of a ListView) showing the text. */
    static View rowWith(View view, String text) {
        // A view counts only if its parent is a ListView, so the whole row is returned rather than
        // the TextView inside it.
        if (view.getParent() instanceof ListView && texts(view).contains(text)) {
            return view;
        }
        // Depth-first, children in order; the first match wins, and null means no row holds the
        // text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static FilterTab findFilterTab(View view, String label) {
        // isShown limits the match to tabs visible on screen, so a hidden tab with the same label
        // elsewhere in the tree is not returned.
        if (view instanceof FilterTab && view.isShown() && texts(view).contains(label)) {
            return (FilterTab) view;
        }
        // Depth-first like rowWith; returns null when no visible tab has the label.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FilterTab found = findFilterTab(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void othersFollowingListStaysTheirsWhenTheScreenTurns() throws Exception {
        StandIn.logIn("carol", "carolpass");
        org.robolectric.android.controller.ActivityController<UserProfileActivity> controller =
                Robolectric.buildActivity(UserProfileActivity.class, profile(3, "alice")).setup();
        StandIn.idleUntil(() -> texts(controller.get().getWindow().getDecorView()).contains("bob"));
        RuntimeEnvironment.setQualifiers("+land");
        // The recreated activity must load the profile owner's list again.
        controller.configurationChange().visible();
        // alice follows bob; carol, who is logged in, follows alice
        StandIn.idleUntil(() -> texts(controller.get().getWindow().getDecorView()).contains("bob"));
    }

    @Test
    public void aRejectedAutoLoginShowsTheLoginScreenWithTheReason() throws Exception {
        // Auth type 4 with username and password extras logs in without showing the form; the
        // password is wrong, so the server rejects it.
        AuthenticatorActivity auto = Robolectric.buildActivity(AuthenticatorActivity.class, new Intent()
                .putExtra("app.auth.type", 4).putExtra("username", "carol").putExtra("password", "wrongpass")).setup().get();
        // The message view may not exist until the login form is shown, so it is checked for null
        // before its text is read.
        StandIn.idleUntil(() -> auto.findViewById(R.id.message) != null
                && ((TextView) auto.findViewById(R.id.message)).getText().length() > 0);
        assertEquals(auto.getString(R.string.error_login_failure),
                ((TextView) auto.findViewById(R.id.message)).getText().toString());
        // After a rejection the login screen stays open.
        assertFalse(auto.isFinishing());
    }
}
