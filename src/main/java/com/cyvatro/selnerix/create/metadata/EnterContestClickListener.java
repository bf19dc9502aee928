/*
 * Opens the contest list, pre-checked with the instructable's current contests and its locale. The
 * result returns to the fragment under request code 3.
 */
package com.cyvatro.selnerix.create.metadata;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.ActionBarSpinnerActivity;
import com.cyvatro.selnerix.activity.ContestListActivity;

import java.util.ArrayList;

class EnterContestClickListener implements View.OnClickListener {
    final CreatePublishFragment fragment;

    EnterContestClickListener(CreatePublishFragment createPublishFragment) {
        fragment = createPublishFragment;
    }

    @Override
    public void onClick(View view) {
        // The view is disabled for 3000 ms to block repeated taps; ReenableViewRunnable turns it
        // back on even if the launch below fails.
        view.setEnabled(false);
        view.postDelayed(new ReenableViewRunnable(this, view), 3000);
        try {
            ActionBarSpinnerActivity.logGAEvent("enter contest", "operation", "enter contest");
            final Intent contests = new Intent(fragment.getActivity(), ContestListActivity.class);

            // set configuration parameters in the intent for the contest list activity
            contests.putStringArrayListExtra("selectedContests", (ArrayList<String>) fragment.instructable.getContestList());
            contests.putExtra("locale", fragment.instructable.getLocale());
            contests.putExtra("checkboxLabel", fragment.getActivity().getString(R.string.label_enter_contest));

            // Started through the fragment, so CreatePublishFragment.onActivityResult receives the
            // selection.
            fragment.startActivityForResult(contests, 3);
        } catch (Exception ex) {
            // Any failure, including a contest list that is not an ArrayList for the cast above,
            // is logged as an error event and no list opens.
            ActionBarSpinnerActivity.logGAEvent("enter contest", "operation", "error");
        }
    }
}
