/*
 * Reports a tap on a comment's reply control to the CommentsAdapter's reply listener, with that
 * comment's id and author, and logs an analytics event.
 */
package com.cyvatro.selnerix.adapter;

import android.view.View;

import com.cyvatro.selnerix.activity.BaseActivity;
import com.cyvatro.selnerix.data.Comment;

class ReplyClickListener implements View.OnClickListener {
    final CommentsAdapter adapter;
    private final Comment comment;

    ReplyClickListener(CommentsAdapter owner, Comment comment1) {
        adapter = owner;
        comment = comment1;
    }

    public void onClick(View view)
    {
        // With no reply listener set, the tap does nothing and no event is logged.
        if (adapter.getReplyListener() != null) {
            adapter.getReplyListener().onReply(comment.getId(), comment.getAuthor());
            BaseActivity.logGAEvent("Ible_comment", "replyto", "replyto");
        }
    }

}
