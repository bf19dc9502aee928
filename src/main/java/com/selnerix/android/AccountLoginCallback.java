/*
 * Handles the result of an AccountManager operation whose result bundle carries an account type.
 * It looks up the first account of that type and passes it, with the pending request, to
 * LoginHelper.requestWithPassword. A cancelled flow, an I/O failure or a missing account clears
 * LoginHelper.currentScreenName and reports an error code to the request through
 * LoginHelper.reportError.
 */
package com.selnerix.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

class AccountLoginCallback implements AccountManagerCallback<Bundle> {
	private final BaseRequest request;
	private final AccountManager accountManager;
	private final Context context;
	private final String cacheKey;

	AccountLoginCallback(AccountManager accountManager,
			Context context, BaseRequest callback,
			String cacheKey) {
		this.accountManager = accountManager;
		this.context = context;
		this.request = callback;
		this.cacheKey = cacheKey;
	}

	@Override
	public void run(AccountManagerFuture<Bundle> future) {
		try {
			Bundle bnd = future.getResult();
			Account[] accounts = accountManager
					.getAccountsByType(bnd
							.getString(AccountManager.KEY_ACCOUNT_TYPE));
			// An empty account list or a null first entry is treated as a failed flow, so the
			// AuthenticatorException handler below reports -500.
			if (accounts.length < 1 || accounts[0] == null) {
				throw new AuthenticatorException(
						"No account was created!");
			}
			LoginHelper.requestWithPassword(context, request, accountManager,
					accounts[0], true);

		} catch (OperationCanceledException e) {
			// On cancellation two shared timestamps move forward before -403 is reported: the
			// category fetch time by five seconds, and this request's cacheKey entry by 24 hours
			// (24*60*60*1000 = 86,400,000 ms).
			LoginHelper.lastCategoryFetch = System.currentTimeMillis() + 5000;
			LoginHelper.lastFetchTimes.put(cacheKey, System.currentTimeMillis()
					+ 24 * 60 * 60 * 1000);
			LoginHelper.currentScreenName = null;
			e.printStackTrace();
			LoginHelper.reportError(request, -403);
		} catch (IOException e) {
			LoginHelper.currentScreenName = null;
			e.printStackTrace();
			LoginHelper.reportError(request, -500);
		} catch (AuthenticatorException e) {
			LoginHelper.currentScreenName = null;
			e.printStackTrace();
			LoginHelper.reportError(request, -500);
		}
	}
}
