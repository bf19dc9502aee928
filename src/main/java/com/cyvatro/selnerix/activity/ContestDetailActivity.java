/*
 * Loads one contest from the API and shows it in a pager screen. onCreate creates a new static
 * WeakListenerList, then reads the contest path, id and url string from the saved state or the
 * launch extras. If there is no url string, it takes one from a deep-link URI. It then shows a
 * loading dialog and fetches JSON, passing this activity and the dialog to ContestLoadCallback.
 * getContest prefers the weakly held static cachedContest over its own field, and onDestroy clears
 * and drops the static list.
 */
package com.cyvatro.selnerix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Contest;
import com.cyvatro.selnerix.utility.ActionCallback;
import com.cyvatro.selnerix.utility.WeakListenerList;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;

import java.lang.ref.WeakReference;

@SuppressLint("ValidFragment")
public class ContestDetailActivity extends PagerActivity {
    private Contest contest;
    static WeakReference<Contest> cachedContest;
    static WeakListenerList<ActionCallback> contestCache;
    ContestPagerAdapter contestView;
    private String contestPath = "";

    String contestId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is static, so each new instance replaces whatever list an earlier instance
        // created.
        contestCache = new WeakListenerList<ActionCallback>();
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.tab_contests);
        }
        // The saved state holds the original launch extras under "contest.extra", so a recreated
        // screen reads the same keys and fetches again.
        Bundle extra = savedInstanceState != null ? savedInstanceState.getBundle("contest.extra") : getIntent()
                .getExtras();
        String urlString = Util.getString(extra, "urlString", null);
        contestId = Util.getString(extra, "consest.id", "");
        contestPath = Util.getString(extra, "contest.path", "");
        if (urlString == null) {
            // fall back to the second path segment of a deep link
            Uri uri = getIntent().getData();
            // Example: a deep link with path /contest/abc has two segments, so urlString becomes
            // "abc".
            if (uri != null && uri.getPathSegments().size() > 1) {
                urlString = uri.getPathSegments().get(1);
            }
        }
        Dialog progress = LoginHelper.showLoadingDialog(this, true);
        ContestLoadCallback callback = new ContestLoadCallback(this, progress);
        // A non-empty contestPath wins and is sent as the path parameter; otherwise urlString is
        // appended as a path segment of the showContest action.
        String url = !Util.isEmpty(contestPath) ? ApiClient.action("showContest").param("path", contestPath).build() : ApiClient.action("showContest")
                .appendPath(urlString).build();
        LoginHelper.fetchJsonWithOptions(url, this, false, true, callback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("contest.extra", getIntent().getExtras());
    }

    /**
     * Uses the static weak reference while it still holds a contest, and stores it in the field;
     * otherwise returns the field as it is, which may be null.
     */
    public Contest getContest() {
        if (cachedContest != null && cachedContest.get() != null) {
            contest = cachedContest.get();
        }
        return contest;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the list is static, destroying this instance also clears the list that a later
        // instance may have created.
        if (contestCache != null) {
            contestCache.clear();
            contestCache = null;
        }
    }
}
