package com.cyvatro.selnerix.browse;

import com.a.a_2;
import com.cyvatro.selnerix.R;

/**
 * Runs after the profile picture loads and sets its drawable as the action bar logo.
 */
class ProfileLogoUpdater implements Runnable
{
    private final a_2 vf;
    final UserProfileFragment owner;

    ProfileLogoUpdater(final UserProfileFragment owner, final a_2 vf) {
        this.vf = vf;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.getSherlockActivity().getSupportFragmentManager() != null) {
            owner.getSherlockActivity().getSupportActionBar().setLogo(vf.b(R.id.image).d().getDrawable());
        }
    }
}
