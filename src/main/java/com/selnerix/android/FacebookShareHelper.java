/*
 * Shares the current Instructable to the user's Facebook feed. loginAndShare either starts a
 * Facebook login through a new LoginButton or, if the session is already open, calls share. share
 * checks for publish permission. If that permission is missing, it requests it and stops.
 * Otherwise it posts a name, caption, description, link and picture to me/feed asynchronously, and
 * ShareRequestCallback reports the result and finishes the activity.
 */
package com.selnerix.android;

import android.content.Context;
import android.os.Bundle;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.utility.AppHelper;
import com.cyvatro.selnerix.utility.ShareUtil;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.widget.LoginButton;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookShareHelper {
	final AuthenticatorActivity activity;

	private final List<String> permissions = Arrays.asList("publish_actions");
	private final String pendingPublishKey = "pendingPublishReauthorization";
	private boolean publishRequested = false;

	public FacebookShareHelper(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns false on the first subset element missing from superset. An empty subset yields
	 * true.
	 */
	private boolean containsAllPermissions(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Calls isOpened on Session.getActiveSession() directly, so an active Session object must
	 * already exist.
	 */
	final void loginAndShare() {
		if (!Session.getActiveSession().isOpened()) {
			LoginButton loginButton = new LoginButton(activity);
			loginButton.setReadPermissions(Arrays.asList("email",
					"user_birthday, publish_actions"));

			// The click starts the login. This branch posts nothing; share runs only when the
			// session is already open.
			loginButton.performClick();
		} else {
			share();
		}
	}

	/**
	 * Any exception from building or sending the post is caught here and not passed on.
	 */
	public void share() {
		try {
			shareInstructable(Session.getActiveSession());

		} catch (Exception e) {

		}
	}

	private void shareInstructable(Session session) {
		Instructable ant = ShareUtil.getCurrentInstructable();

		String link = "http://www.howto.example/id/" + ant.getIdentifier()
				+ "/?lang=" + AppHelper.getUserLanguage(activity);
		java.util.List<String> sessionPermissions = session.getPermissions();

		// If publish permission is missing, a permission request is started and nothing is posted
		// in this call. The flag records that a request was made.
		if (!containsAllPermissions(permissions, sessionPermissions)) {
			publishRequested = true;
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
					activity, permissions);
			session.requestNewPublishPermissions(newPermissionsRequest);
		} else {

			Context context = activity;
			Bundle postParams = new Bundle();
			postParams.putString("name", ant.getTitle());
			postParams.putString("caption", context.getString(
					R.string.app_name));
			postParams.putString(
					"description",
					context.getString(
							R.string.share_instructable_by_email_body,
							ant.getTitle(), link));
			postParams.putString("link", link);
			// The picture URL must be non-null; otherwise toString throws, and share catches the
			// exception.
			postParams.putString("picture", ant.getRectangle1Url().toString());
			Request.Callback callback = new ShareRequestCallback(this);

			Request request = new Request(session, "me/feed", postParams,
					HttpMethod.POST, callback);

			// RequestAsyncTask sends the POST off the UI thread and calls ShareRequestCallback
			// when it completes.
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

}
