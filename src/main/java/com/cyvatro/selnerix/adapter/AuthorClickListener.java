/*
 * Opens a user profile for the screen name shown in a tapped text view. CommentsAdapter shares one
 * instance across its reply-to labels, so each label's current text decides whose profile opens.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvatro.selnerix.activity.UserProfileActivity;

class AuthorClickListener implements View.OnClickListener {
    final CommentsAdapter adapter;

    AuthorClickListener(CommentsAdapter owner) {
        adapter = owner;
    }

    public void onClick(View view)
    {
        // Views that are not TextViews are ignored, because the screen name is read from the
        // view's own text.
        if (view instanceof TextView) {
            String screenName = ((TextView) view).getText().toString();
            Intent i = new Intent(view.getContext(), UserProfileActivity.class);
            i.putExtra("screenName", screenName);
            view.getContext().startActivity(i);
        }
    }

}
