/*
 * Handles the reply to a vote on the detail screen: it closes the vote dialog, logs an "Ible_vote"
 * event with the status, and on success empties the queue of pending votes. Both the dialog and
 * the queue are static fields of DetailActivity, shared by every instance.
 */
package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.R;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;
import com.androidquery.callback.AjaxStatus;

class VoteCallback extends BaseRequest {

    final DetailActivity activity;

    VoteCallback(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doCallback(final String operation, final Object response,
            final AjaxStatus resp) {
        final String json = (String) response;
        this.onVoteResult(operation, json, resp);
    }

    public void onVoteResult(final String operation, final String result,
            final AjaxStatus response) {
        // The dialog is dismissed first, on success and failure alike.
        if (DetailActivity.voteDialog != null) {
            Util.dismissDialog(DetailActivity.voteDialog);
        }
        // On failure pendingVotes is left untouched and an error toast is shown.
        if (!LoginHelper.isSuccessResponse(response)) {
            LoginHelper.showErrorToast(this.activity, response,
                    this.activity.getString(R.string.error_vote_cast_fail));
            DetailActivity.logGAEvent("Ible_vote", "status", "error");
        } else {
            DetailActivity.logGAEvent("Ible_vote", "status", "succeed");
            if (!DetailActivity.pendingVotes.isEmpty()) {
                DetailActivity.pendingVotes.clear();
            }
        }
    }

}
