/*
 * Handles the contest detail response. It parses the JSON into a Contest, publishes it through
 * ContestDetailActivity's weak cachedContest and its contestId, then builds the views and the tab
 * pager. Any failure on the way shows an error toast and closes the activity, and the progress
 * dialog is hidden in every case.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Contest;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.androidquery.callback.AjaxStatus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class ContestLoadCallback extends BaseRequest {
    final ContestDetailActivity activity;
    private final Dialog dialog;

    ContestLoadCallback(ContestDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void doCallback(String path, Object json, AjaxStatus err) {
        onContestLoaded(path, (JSONObject) json, err);
    }

    public void onContestLoaded(String path, JSONObject json, AjaxStatus err) {
        try {
            Contest contest = new Contest();
            contest.fromJSON(json);
            activity.getSupportActionBar().setTitle(contest.getTitle());
            // Must be set before the pager adapter exists, because ContestPagerAdapter reads
            // cachedContest to choose the entries list type.
            ContestDetailActivity.cachedContest = new WeakReference<Contest>(contest);
            // The entries tab builds its API request from contestId.
            activity.contestId = contest.getId();
            activity.initViews();
            activity.contestView = new ContestPagerAdapter(activity,
                    activity.getSupportFragmentManager());
            activity.setPagerAdapter(activity.contestView);
            // A closed contest opens on tab 1, the entries, instead of the info tab.
            if (contest.getState() == Contest.State.CLOSED) {
                activity.getViewPager().setCurrentItem(1);
            }
        } catch (Exception e) {
            LoginHelper.showErrorToast(activity, err,
                    activity.getString(R.string.error_contest_load_fail));
            e.printStackTrace();
            activity.finish();
        } finally {
            dialog.hide();
        }
    }
}
