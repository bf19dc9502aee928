/*
 * Starts LoginHelper.loadCategoriesFresh from the fragment's activity with a LoginCallback, which
 * updates this listener's fragment on success.
 */
package com.cyvatro.selnerix.browse;

import android.view.View;

import com.selnerix.android.LoginHelper;

class LoginClickListener implements android.view.View.OnClickListener {
    final InstructableListFragment owner;
    
    LoginClickListener(InstructableListFragment instructablelistfragment) {
        owner = instructablelistfragment;
    }
    
    @Override
    public void onClick(View view) {
        LoginHelper.loadCategoriesFresh(owner.getActivity(), true, new LoginCallback(this));
    }
}
