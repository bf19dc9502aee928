/*
 * Loads one instructable and shows its steps and comments. onCreate either parses a JSON copy
 * handed over in the intent or builds a showInstructable request from the urlString extra or a
 * deep-link path, and LoadIbleCallback passes the response to onReceivedJson. Every overlay action
 * checks the parsed instructable field, so favorite, share, flag and vote do nothing while it is
 * null. Flag reasons and open contests become buttons in a dialog, and each button goes through
 * performAction, which posts the flag or vote request. The overlay fades out when the list scrolls
 * down and comes back when it scrolls up.
 */
package com.cyvatro.selnerix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.adapter.OnReplyListener;
import com.cyvatro.selnerix.data.ContestSimple;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.ui.FavoriteActionView;
import com.cyvatro.selnerix.utility.ShareUtil;
import com.cyvatro.selnerix.widget.StepsGridView;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry detail screen: loads one instructable by its urlString (or id) with showInstructable and
 * shows its steps and comments in a StepsGridView. The overlay bar holds favorite, vote, flag,
 * share and the brightness toggle.
 */
public class DetailActivity extends BaseActivity implements OnReplyListener {
    /**
     * Action ids that ActionClickListener carries into performAction. FLAG and VOTE send a
     * request; SHOW_VOTES only opens the contest list.
     */
    static final int ACTION_FLAG = 1;
    static final int ACTION_VOTE = 2;
    static final int ACTION_SHOW_VOTES = 3;

    /**
     * Shared by all instances: the contest list of a running vote and the contests voted for.
     */
    static Dialog voteDialog;
    /**
     * performAction appends each contest id here before the vote request is sent.
     */
    static Collection<String> pendingVotes = new ArrayList<String>();

    /**
     * Null until a response parses. It is set back to null when loading or parsing fails, which
     * makes the overlay actions do nothing.
     */
    Instructable instructable;
    Dialog actionDialog;
    View overlayView;
    FavoriteActionView favoriteButton;
    private StepsGridView stepsView;
    /**
     * Passed on to StepsGridView.showInstructable. 1 is the default both here and in start.
     */
    private int mode = 1;

    /**
     * Puts urlString (or id), mode and, for a local copy, the full JSON into the intent. onCreate
     * checks these in reverse order, JSON first.
     */
    public static void start(Context context, Instructable instructable, int mode) {
        Intent intent = new Intent(context, DetailActivity.class);
        // Drafts may have no urlString yet; showInstructable takes the id as well. A copy kept on
        // the device, which may have neither, is shown from its own data.
        intent.putExtra("urlString", !Util.isEmpty(instructable.getUrlString()) ? instructable.getUrlString()
                : instructable.getId());
        intent.putExtra("mode", mode);
        if (instructable.isLocal()) {
            intent.putExtra("json", com.selnerix.json.JsonModel.toJSON(instructable, false));
        }
        context.startActivity(intent);
    }

    /**
     * Opens in mode 1, the same default onCreate uses when the extra is missing.
     */
    public static void start(Context context, Instructable instructable) {
        start(context, instructable, 1);
    }

    public static void launch(Activity activity, Instructable instructable) {
        start(activity, instructable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        stepsView = (StepsGridView) findViewById(R.id.steps);
        overlayView = findViewById(R.id.overlay);
        favoriteButton = (FavoriteActionView) findViewById(R.id.favoriteButton);
        // ScrollListener receives this activity, whose onScrolledDown and onScrolledUp hide and
        // restore the overlay.
        stepsView.setOnScrollListener(new ScrollListener(this));
        findViewById(R.id.brightness_toggle).setOnClickListener(new BrightnessToggleListener(this));
        findViewById(R.id.flag).setOnClickListener(new FlagClickListener(this));
        findViewById(R.id.share).setOnClickListener(new ShareClickListener(this));
        findViewById(R.id.favorite).setOnClickListener(new FavoriteClickListener(this));
        findViewById(R.id.fullscreen).setOnClickListener(new HideControlsClickListener(this));
        // The vote button reuses ActionClickListener with ACTION_SHOW_VOTES and no parameter, so
        // performAction opens the contest list instead of sending anything.
        findViewById(R.id.vote).setOnClickListener(new ActionClickListener(this, ACTION_SHOW_VOTES, null));
        // The control panel and brightness control start hidden.
        showControls(false);

        mode = getIntent().getIntExtra("mode", 1);
        // A local copy is parsed straight from the intent and the method returns, so no network
        // request is made. Malformed JSON goes to onError, which logs it and shows a toast.
        if (getIntent().hasExtra("json")) {
            try {
                onReceivedJson(new JSONObject(getIntent().getStringExtra("json")));
            } catch (org.json.JSONException e) {
                onError(e);
            }
            return;
        }
        // Extras take priority over the deep link: the path is read only when there is no
        // urlString extra.
        String urlString = Util.getString(getIntent().getExtras(), "urlString", null);
        // The segment count check avoids an index error. For the path /id/abc the segments are
        // [id, abc], and abc is taken.
        if (urlString == null && getIntent().getData() != null
                && getIntent().getData().getPathSegments().size() > 1) {
            // deep link: /id/<urlString>
            urlString = getIntent().getData().getPathSegments().get(1);
        }
        if (urlString == null) {
            // With nothing to load, no request is made and the dialog's OK button goes to
            // FinishDialogListener.
            new AlertDialog.Builder(this).setMessage(R.string.error_ible_load)
                    .setPositiveButton(android.R.string.ok, new FinishDialogListener(this)).show();
            return;
        }
        String url;
        try {
            // The id is URL-encoded for the request, so "my ible" becomes "my+ible". If encoding
            // throws, the raw string is used instead of giving up.
            url = ApiClient.forMethod("showInstructable").withId(URLEncoder.encode(urlString, "utf-8")).toString();
        } catch (Exception e) {
            url = ApiClient.forMethod("showInstructable").withId(urlString).toString();
        }
        // The saved state is handed to LoadIbleCallback together with the activity.
        LoginHelper.fetchJsonWithOptions(url, this, false, true, new LoadIbleCallback(this, savedInstanceState));
    }

    /**
     * Called by LoadIbleCallback; json is null when the request failed.
     */
    void onReceivedJson(JSONObject json) {
        if (json == null) {
            instructable = null;
            return;
        }
        // Any exception from fromJSON leaves instructable null, the same state as a failed
        // request.
        try {
            instructable = new Instructable();
            instructable.fromJSON(json);
        } catch (Exception e) {
            instructable = null;
            return;
        }
        // An instructable that fails isValidate stays assigned, but it gets no title, favorite
        // state, vote button or steps.
        if (!instructable.isValidate()) {
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(instructable.getTitle());
        }
        // The favorite view starts from the server's favorite flag, and FavoriteCallback receives
        // its outcome.
        favoriteButton.setFavorite(this, instructable.getId(), instructable.getFavorite(), false,
                new FavoriteCallback(this));
        // For example, with two votable contests of which one is already voted for,
        // getOpenContests returns one and the button shows. When every contest is voted for, it is
        // hidden.
        findViewById(R.id.vote).setVisibility(
                getOpenContests().isEmpty() ? View.GONE : View.VISIBLE);
        stepsView.showInstructable(instructable, mode, this);
    }

    void onError(Throwable error) {
        Log.e("DetailActivity", "failed loading ible", error);
        Toast.makeText(this, R.string.error_ible_load, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReply(String commentId, String replyTo) {
        // Reuses the reply listener by calling its onClick directly with a null view.
        new ReplyClickListener(this, commentId, replyTo).onClick(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 254: "I made it" comment, 255: reply; a posted comment reloads the comments.
        if ((requestCode == 254 || requestCode == 255) && resultCode == RESULT_OK && instructable != null) {
            stepsView.advanceSelection();
        }
    }

    /**
     * Shows or hides the control panel; the brightness control stands for all of it.
     */
    void showControls(boolean show) {
        // Both views take the same visibility, so the panel never shows only half of itself.
        findViewById(R.id.controls).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.brightness_control).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Fades the overlay out; FadeAnimationListener removes it at the end.
     */
    void enterFullScreen() {
        // Prevents a second fade: nothing happens when the overlay is already hidden or an
        // animation is still attached to it.
        if (overlayView.getVisibility() != View.VISIBLE || overlayView.getAnimation() != null) {
            return;
        }
        Animation fade = new AlphaAnimation(1f, 0f);
        // 300 ms, the same length as the introduction page fade.
        fade.setDuration(300);
        fade.setAnimationListener(new FadeAnimationListener(this));
        overlayView.startAnimation(fade);
    }

    void onScrolledDown() {
        enterFullScreen();
    }

    void onScrolledUp() {
        if (overlayView.getVisibility() != View.VISIBLE) {
            // ends any fade still running, then brings the overlay back
            overlayView.post(new HideAnimationRunnable(this));
        }
    }

    void toggleFavorite() {
        if (instructable != null) {
            // The view's own default action toggles the favorite. It runs only once an
            // instructable has loaded.
            favoriteButton.performDefaultAction();
        }
    }

    void shareInstructable() {
        if (instructable != null) {
            // createShareIntent already wraps the intent in a chooser
            startActivity(ShareUtil.createShareIntent(this, instructable));
        }
    }

    void flagInstructable() {
        if (instructable == null) {
            return;
        }
        // Each reason string serves as both the button label and the reason value sent with the
        // flag request.
        String[] reasons = getResources().getStringArray(R.array.flag_reasons);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String reason : reasons) {
            addActionButton(list, reason, ACTION_FLAG, reason);
        }
        // Kept in actionDialog. Cancel goes to NoOpDialogListener.
        actionDialog = new AlertDialog.Builder(this).setTitle(R.string.label_flag).setView(list)
                .setNegativeButton(R.string.label_cancel, new NoOpDialogListener(this)).show();
    }

    void showVoteDialog() {
        if (instructable == null) {
            return;
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Only contests not yet voted for get a button, labelled with the contest title and
        // carrying the contest id.
        for (ContestSimple contest : getOpenContests()) {
            addActionButton(list, contest.getTitle(), ACTION_VOTE, contest.getId());
        }
        // stays open until VoteCallback has the result
        voteDialog = new AlertDialog.Builder(this).setTitle(R.string.label_vote).setView(list)
                .setNegativeButton(R.string.label_cancel, new DismissDialogListener(this)).show();
    }

    private void addActionButton(LinearLayout list, String label, int actionId, String param) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new ActionClickListener(this, actionId, param));
        list.addView(button);
    }

    /**
     * Keeps the votable contests whose getIsVoteFor is false. Returns an empty list, never null,
     * when there is no instructable or no contest list.
     */
    private ArrayList<ContestSimple> getOpenContests() {
        ArrayList<ContestSimple> open = new ArrayList<ContestSimple>();
        if (instructable != null && instructable.getVotableContests() != null) {
            for (ContestSimple contest : instructable.getVotableContests()) {
                if (!contest.getIsVoteFor()) {
                    open.add(contest);
                }
            }
        }
        return open;
    }

    /**
     * Runs an action picked in the action dialog: flag with a reason, or vote in a contest; the
     * vote button opens the contest list.
     */
    void performAction(int actionId, String param) {
        // The contest-list action needs no request, so it returns before any parameters are built.
        if (actionId == ACTION_SHOW_VOTES) {
            showVoteDialog();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Requires instructable to be set. The flag and vote dialogs that lead here are only
        // opened when it is.
        params.put("id", instructable.getId());
        if (actionId == ACTION_FLAG) {
            params.put("reason", param);
            LoginHelper.fetchStringWithParams(ApiClient.forMethod("flag").build(), params, this, true, true,
                    new FlagCallback(this, param));
        } else if (actionId == ACTION_VOTE) {
            // The contest id goes into pendingVotes before the request is sent, so it is listed
            // while the vote is still in flight.
            pendingVotes.add(param);
            params.put("contestId", param);
            LoginHelper.fetchStringWithParams(ApiClient.forMethod("vote").build(), params, this, true, true,
                    new VoteCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stepsView != null && instructable != null) {
            stepsView.release();
        }
    }
}
