/*
 * Opens a user's profile from a tapped list item. It passes the user's identifier as the
 * "screenName" extra and starts UserProfileActivity from the context given at construction.
 */
package com.cyvatro.selnerix.browse;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.UserProfileActivity;
import com.cyvatro.selnerix.data.User;
import com.selnerix.android.ItemClickListener;

class UserClickHandler implements ItemClickListener<User> {

	private final Context context;
	UserClickHandler(Context context2) {
		context = context2;
	}
	
	@Override
	public void onItemClick(User item, View view) {
		Intent intent = new Intent(context, UserProfileActivity.class);
		intent.putExtra("screenName", ((User)item).getIdentifier());
		context.startActivity(intent);
	}

}
