/*
 * Opens the full-image viewer on one attachment of a comment. CommentsAdapter creates one per
 * displayed image, together with that image's position in the comment's file list.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.activity.FullImageNavigateActivity;
import com.cyvatro.selnerix.data.Comment;

class FullImageClickListener implements View.OnClickListener {
    final CommentsAdapter adapter;
    private final ViewGroup container;
    private final Comment comment;
    private final int index;

    FullImageClickListener(CommentsAdapter owner, ViewGroup viewgroup, Comment comment1, int i) {
        adapter = owner;
        container = viewgroup;
        comment = comment1;
        index = i;
    }

    public void onClick(View view)
    {


        // The whole file list goes to the viewer with index as the starting position. Files
        // skipped for lacking an image URL still count toward that position.
        Intent i = FullImageNavigateActivity.createIntent(container.getContext(), comment.getFiles(), index, "");
        container.getContext().startActivity(i);
    }

}
