/*
 * Background task that trades the active Facebook session's access token for an app auth token. It
 * stores that token in the account manager and fills the authenticator result intent. Back on the
 * UI thread, it either finishes the activity or shows an error. doInBackground returns a code of
 * 0, 1 or 2, and onPostExecute maps that code to the outcome. Both steps read and write shared
 * AuthenticatorActivity fields: username, relogin, confirmCredentials and authToken.
 */
package com.selnerix.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.ActionBarSpinnerActivity;
import com.facebook.Session;

class FacebookLoginTask extends AsyncTask<Object, Void, Integer> {
	final AuthenticatorActivity activity;
	private final Intent intent;

	FacebookLoginTask(AuthenticatorActivity activity, final Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	protected Integer doInBackground(Object... args) {
		return performFacebookLogin(args);
	}

	@Override
	protected void onPostExecute(final Integer result) {
		handleFacebookLoginResult(result);
	}

	// 0 = success, 1 = login failure, 2 = network error
	protected Integer performFacebookLogin(Object... args) {
		String authToken = null;
		try {
			// Any exception is reported as code 2. That includes a missing active session, which
			// throws when getAccessToken is called.
			Bundle loginBundle = LoginHelper
					.blockingFacebookLogin(Session.getActiveSession().getAccessToken());
			authToken = loginBundle.getString("token");
			// The returned screen name overwrites activity.username, which then names the Account
			// built below.
			activity.username = loginBundle.getString("screenName");
		} catch (Exception e) {
			ActionBarSpinnerActivity.logGAEvent("login", "login_facebook", "error");
			return 2;
		}

		if (authToken == null) {
			return 1;
		} else {
			// In the normal flow, the account details are put in the result. When only confirming
			// credentials, the password is updated and a boolean true result is returned instead.
			if (!activity.confirmCredentials) {
				Log.i("auth", "finishLogin()");
				final Account account = new Account(activity.username, "com.selnerix.android.account");

				// When relogin is set, the account is added with the token as its password.
				// Otherwise, the existing account's password is replaced with the token.
				if (activity.relogin) {
					activity.accountManager.addAccountExplicitly(account,
							authToken, null);
				} else {
					activity.accountManager.setPassword(account, authToken);
				}

				intent.putExtra(AccountManager.KEY_ACCOUNT_NAME,
						activity.username);
				intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE,
						"com.selnerix.android.account");
				// The token goes into the result only when the requested auth token type equals
				// the account type string.
				if ((activity.authToken != null) && (activity.authToken.equals("com.selnerix.android.account"))) {
					intent.putExtra(AccountManager.KEY_AUTHTOKEN,
							authToken);
				}
			} else {

				final Account account = new Account(activity.username, "com.selnerix.android.account");
				activity.accountManager.setPassword(account, authToken);
				intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, true);
			}
			// The result is set on the background thread before onPostExecute runs, so it is
			// already in place when handleFacebookLoginResult calls finish().
			activity.setAccountAuthenticatorResult(intent.getExtras());
			activity.setResult(Activity.RESULT_OK, intent);
			ActionBarSpinnerActivity.logGAEvent("login", "login_facebook", "succeed");
			LoginHelper.signIn(activity.username);

			return 0;
		}
	}

	protected void handleFacebookLoginResult(Integer result) {
		// Unboxing is safe because performFacebookLogin returns 0, 1 or 2 on every path.
		if (result == 0) {
			activity.finish();
		} else {
			if (result == 2) {
				activity.showMessage(activity
						.getString(R.string.network_error_message));
			} else {
				// For code 1, the message depends on whether this is a relogin.
				if (activity.relogin) { // from relogin
					activity.showMessage(activity
							.getString(R.string.error_login_failure));
				} else {
					activity.showMessage(activity
							.getString(R.string.error_wrong_password));
				}
			}
		}
		// The progress indicator is dismissed for every code, including after finish() on success.
		activity.dismissProgress();
	}
}
