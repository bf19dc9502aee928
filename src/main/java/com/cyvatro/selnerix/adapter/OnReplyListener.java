/*
 * Receives the id and author of the comment whose reply control was tapped, through
 * ReplyClickListener.
 */
package com.cyvatro.selnerix.adapter;

public interface OnReplyListener {
    void onReply(String commentId, String replyTo);
}
