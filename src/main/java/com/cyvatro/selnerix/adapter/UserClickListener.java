/*
 * Click handler bound to one user. onClick logs the clicked view and passes that user and the view
 * to the ItemClickListener given at construction, so the static bindView needs no adapter.
 */
package com.cyvatro.selnerix.adapter;

import android.util.Log;
import android.view.View;

import com.cyvatro.selnerix.data.User;
import com.selnerix.android.ItemClickListener;

class UserClickListener implements View.OnClickListener {

    private final ItemClickListener callback;

    private final User user;

    UserClickListener(ItemClickListener callback, User user) {
        super();
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Log.i("feeditem", "Clicked on " + v.toString());
        callback.onItemClick(user, v);
    }

}
