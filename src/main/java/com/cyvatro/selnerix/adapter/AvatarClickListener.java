/*
 * Opens the profile screen of a comment's author. CommentsAdapter creates one per rendered comment
 * and binds it to both the avatar and the user name, so either tap leads to the same profile.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.activity.UserProfileActivity;
import com.cyvatro.selnerix.data.Comment;

class AvatarClickListener implements android.view.View.OnClickListener {
    final CommentsAdapter adapter;
    private final ViewGroup container;
    private final Comment comment;

    AvatarClickListener(CommentsAdapter owner, ViewGroup viewgroup, Comment comment1) {
        adapter = owner;
        container = viewgroup;
        comment = comment1;
    }

    public void onClick(View view)
    {

        // The activity is started from the container's context rather than the tapped view's. The
        // name comes from the stored comment, not from any view text.
        Intent i = new Intent(container.getContext(), UserProfileActivity.class);
        i.putExtra("screenName", comment.getAuthor());
        container.getContext().startActivity(i);
    }

}
