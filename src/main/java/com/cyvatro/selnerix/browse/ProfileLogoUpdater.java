/*
 * Runs once the profile image has loaded and copies that image's drawable into the action bar
 * logo; the update is skipped when the fragment no longer has an activity.
 */
package com.cyvatro.selnerix.browse;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;

class ProfileLogoUpdater implements Runnable
{
    private final AQuery vf;
    final UserProfileFragment owner;

    ProfileLogoUpdater(final UserProfileFragment owner, final AQuery vf) {
        this.vf = vf;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.getSherlockActivity() != null && owner.getSherlockActivity().getSupportFragmentManager() != null) {
            owner.getSherlockActivity().getSupportActionBar().setLogo(vf.id(R.id.image).getImageView().getDrawable());
        }
    }
}
