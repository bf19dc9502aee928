/*
 * Opens the comment screen to reply to a comment on the current instructable, passing the
 * instructable id, the comment replied to and its user as extras.
 */
package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.view.View;

class ReplyClickListener implements View.OnClickListener {

    final DetailActivity activity;

    private final String replyToUser;

    private final String replyTo;

    ReplyClickListener(final DetailActivity activity, final String replyTo,
            final String replyToUser) {
        this.activity = activity;
        this.replyTo = replyTo;
        this.replyToUser = replyToUser;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(this.activity, SendCommentActivity.class);
        intent.putExtra("comment.ible.id", this.activity.instructable.getId()); //$NON-NLS-1$
        intent.putExtra("comment.replyto", this.replyTo); //$NON-NLS-1$
        intent.putExtra("comment.replyto.user", this.replyToUser); //$NON-NLS-1$
        // The reply screen's result comes back to the detail activity under request code 255.
        this.activity.startActivityForResult(intent, 255);
    }

}
