/*
 * Background task for username and password login. It sends the activity's credentials through
 * LoginHelper.blockingLogin, saves the password in the account manager and fills the authenticator
 * result intent. Back on the UI thread, it finishes the activity or shows an error. performLogin
 * returns a code of 0, 1 or 2, and handleLoginResult turns that code into the outcome. Both steps
 * read and write fields of the shared AuthenticatorActivity.
 */
package com.selnerix.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.ActionBarSpinnerActivity;

class LoginTask extends AsyncTask<Object, Void, Integer> {
	final AuthenticatorActivity activity;
	private final Intent intent;

	LoginTask(AuthenticatorActivity activity, final Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	protected Integer doInBackground(Object... args) {
		return performLogin(args);
	}

	@Override
	protected void onPostExecute(final Integer result) {
		handleLoginResult(result);
	}

	// 0 = success, 1 = login failure, 2 = network error
	protected Integer performLogin(Object... args) {
		String authToken = null;
		try {
			authToken = LoginHelper.blockingLogin(
					activity.username, activity.password);
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			return 2;
		}

		int result;
		// A null token is treated as a login failure and returns code 1.
		if (authToken == null) {
			ActionBarSpinnerActivity.logGAEvent("login", "normal", "error");
			result = 1;
		} else {
			if (!activity.confirmCredentials) {
				Log.i("auth", "finishLogin()");
				final Account account = new Account(activity.username, "com.selnerix.android.account");

				if (activity.relogin) {
					// The account's stored password is activity.password, not the token. The token
					// is kept in pendingAccount instead, unlike in FacebookLoginTask.
					activity.accountManager.addAccountExplicitly(account,
							activity.password, null);
				} else {
					activity.accountManager.setPassword(account, activity.password);
				}

				activity.pendingAccount = authToken;
				intent.putExtra(AccountManager.KEY_ACCOUNT_NAME,
						activity.username);
				intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE,
						"com.selnerix.android.account");
				// The token goes into the result only when the requested auth token type equals
				// the account type string.
				if ((activity.authToken != null) && (activity.authToken.equals("com.selnerix.android.account"))) {
					intent.putExtra(AccountManager.KEY_AUTHTOKEN,
							activity.pendingAccount);
				}
			} else {

				final Account account = new Account(activity.username, "com.selnerix.android.account");
				activity.accountManager.setPassword(account, activity.password);
				intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, true);
			}
			// The result is set before returning, so the finish() in handleLoginResult delivers
			// it.
			activity.setAccountAuthenticatorResult(intent.getExtras());
			activity.setResult(Activity.RESULT_OK, intent);
			ActionBarSpinnerActivity.logGAEvent("login", "normal", "succeed");
			LoginHelper.signIn(activity.username);

			result = 0;
		}
		return result;
	}

	protected void handleLoginResult(Integer result) {
		if (result == 0) {
			// After a successful reauthentication, the Login_for_Feedback flag is written
			// synchronously with commit before the activity finishes.
			if (activity.reauthenticating) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(activity.getBaseContext());
				prefs.edit().putBoolean("Login_for_Feedback", true)
						.commit();
			}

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
		// The progress indicator is dismissed for every code.
		activity.dismissProgress();
	}

}
