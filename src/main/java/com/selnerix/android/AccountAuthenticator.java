package com.selnerix.android;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Account authenticator for the app's accounts.
 * @see AbstractAccountAuthenticator
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {
	
	/**
	 * Used to build the intents that launch AuthenticatorActivity.
	 */
	private final Context context;

	public AccountAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	/**
     * Starts the login Activity so the user can enter a password.
	 * @param response the response passed on to the login Activity
	 */
	@Override
	public Bundle addAccount(final AccountAuthenticatorResponse response,
			String accountType,
			String authTokenType, String[] requiredFeatures, Bundle options) {
		Log.i("auth", "addAccount()");
		final Intent intent = new Intent(context, AuthenticatorActivity.class);

		// Passing the response lets AuthenticatorActivity report the result back to
		// AccountManager.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		final Bundle bundle = new Bundle();
		// Returning KEY_INTENT makes AccountManager start the login screen instead of creating an
		// account directly.
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}
	
	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		Log.i("auth", "confirmCredentials()");
		return null;
	}
	
	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		Log.i("auth", "editProperties()");
		// Any caller that asks to edit properties gets this exception.
		throw new UnsupportedOperationException();
	}
	
	/**
     * Logs in with the stored password, or asks the user to log in again.
     * 
	 * @param response the response passed on to the login Activity
	 * @param account the account to auth against
	 * @param authTokenType the type of auth we want
	 * @param options currently unused
	 * @return a bundle containing either the Intent required to continue the auth session,
	 * or the result of completed auth session. 
	 */
	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws android.accounts.NetworkErrorException {
		Log.i("auth", "getAuthToken()");
		Bundle bundle;
		// ensure the requested token-type is supported
		if (!authTokenType.equals("com.selnerix.android.account")) {
			Log.e("auth", "unsupported auth token type " + authTokenType + ", should be com.selnerix.android.account");
			bundle = new Bundle();
			bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
			return bundle;
		}
		
		// try to blocking login with the password from AccountManager
		Log.i("auth", "getting acct mgr");
		final AccountManager accountManager = AccountManager.get(context);
		Log.i("auth", "getting passwd");
		final String password = accountManager.getPassword(account);
		if (password != null) {
			// Blocks the calling thread on a network login. It returns null for rejected
			// credentials and may throw when the server cannot be reached.
			final String authToken = LoginHelper.blockingLogin(account.name, password);
			
			// A null or empty token falls through to the re-login prompt below.
			if (!TextUtils.isEmpty(authToken)) {
				bundle = new Bundle();
				bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
				bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.selnerix.android.account");
				bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
				return bundle;
			}
		}
		
		// need to validate the password from user
		Log.i("auth", "launching intent");
		final Intent intent = new Intent(context, AuthenticatorActivity.class);
		// These extras tell AuthenticatorActivity to ask this user to log in again for the same
		// token type.
		intent.putExtra("username", account.name);
		intent.putExtra("relogin", true);
		intent.putExtra("auth.token", "com.selnerix.android.account");
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}
	
	@Override
	public String getAuthTokenLabel(String authTokenType) {
		Log.i("auth", "getAuthTokenLabel()");
		// Currently only one token type so no need for a label.
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) {
		Log.i("auth", "hasFeatures()");
		final Bundle result = new Bundle();
		// No features are ever reported as supported.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}
	
	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		Log.i("auth", "updateCredentials()");
		return null;
	}
}
