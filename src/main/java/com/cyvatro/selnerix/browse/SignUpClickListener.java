/*
 * Logs a sign-up event and opens AuthenticatorActivity with auth type 2. It starts from the
 * fragment with request code 0xff, so InstructableListFragment.onActivityResult gets the result
 * and reloads the list on success.
 */
package com.cyvatro.selnerix.browse;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.ActionBarSpinnerActivity;
import com.selnerix.android.AuthenticatorActivity;

class SignUpClickListener implements android.view.View.OnClickListener {

	final InstructableListFragment owner;

	SignUpClickListener( InstructableListFragment instructablelistfragment) {
		owner = instructablelistfragment;
	}

	@Override
	public void onClick(View view) {
        ActionBarSpinnerActivity.logGAEvent("signup");
		Intent intent = new Intent(owner.getActivity(), AuthenticatorActivity.class);
		intent.putExtra("app.auth.type", 2);
		owner.startActivityForResult(intent, 0xff);
	}
}
