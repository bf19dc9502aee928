/*
 * Opens the detail screen for a tapped item, passing the fragment's current mode (1 drafts, 2
 * published, 3 favorites), so the detail screen starts in that same mode.
 */
package com.cyvatro.selnerix.browse;

import android.view.View;

import com.cyvatro.selnerix.activity.DetailActivity;
import com.cyvatro.selnerix.data.Instructable;

class InstructableClickListener implements com.selnerix.android.ItemClickListener<Instructable> {
    final MySelnerixFragment owner;

    InstructableClickListener(MySelnerixFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(Instructable instructable, View view) {
        DetailActivity.start(owner.getActivity(), instructable, owner.mode);
    }
}
