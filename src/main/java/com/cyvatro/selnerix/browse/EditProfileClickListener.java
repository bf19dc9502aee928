/*
 * Opens the profile editor for the user shown in the owning fragment, passing that user's screen
 * name and starting it with request code 255, the code the fragment's onActivityResult checks
 * before refreshing the session.
 */
package com.cyvatro.selnerix.browse;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.EditProfileActivity;

class EditProfileClickListener implements View.OnClickListener
{
    final UserProfileFragment owner;

    EditProfileClickListener(final UserProfileFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // User edit their own profile.
        Intent in = new Intent(owner.getActivity(), EditProfileActivity.class);
        in.putExtra("screenName", owner.user.getScreenName());
        owner.startActivityForResult(in, 255);
    }
}
