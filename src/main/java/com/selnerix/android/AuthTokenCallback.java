/*
 * Receives the result of an AccountManager auth-token request and, on success, issues the pending
 * request with that token through doRequest. Cancellation is reported to the request as -403, and
 * I/O and authenticator failures as -500.
 */
package com.selnerix.android;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

class AuthTokenCallback implements AccountManagerCallback<Bundle> {
	private final boolean requireAuth;
	private final BaseRequest request;
	private final Context context;

	AuthTokenCallback(boolean requireAuth, BaseRequest request,
			Context context) {
		this.requireAuth = requireAuth;
		this.request = request;
		this.context = context;
	}

	@Override
	public void run(AccountManagerFuture<Bundle> future) {
		try {
			Bundle bnd = future.getResult();
			String authToken = bnd
					.getString(AccountManager.KEY_AUTHTOKEN);
			// A null token is accepted when authentication is optional. doRequest then sets no
			// session cookie, because it skips a null sessionToken.
			if (authToken == null && requireAuth) {
				throw new AuthenticatorException(
						"Didn't get an authToken. Probably means we're trying to auth in the background and had a failure.");
			}
			Log.i("auth",
					"Making logged in request with authtoken = <REDACTED>");
			// requireLogin is passed as true even when requireAuth is false. As a result,
			// RetryingResponseHandler passes -403 and -500 on to the request instead of reissuing
			// it without login.
			request.doRequest(context, true, authToken);
		} catch (OperationCanceledException e) {
			e.printStackTrace();
			LoginHelper.reportError(request, -403);
		} catch (IOException e) {
			e.printStackTrace();
			LoginHelper.reportError(request, -500);
		} catch (AuthenticatorException e) {
			e.printStackTrace();
			LoginHelper.reportError(request, -500);
		}
	}
}
