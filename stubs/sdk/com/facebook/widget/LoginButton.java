// Stand-in for com.facebook.widget.LoginButton (Facebook Android SDK 3.x): a plain button showing
// "Facebook" whose click opens no session.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.model.GraphUser;

import java.util.List;

public class LoginButton extends Button {

	public LoginButton(Context context) {
		super(context);
		setText("Facebook");
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Facebook");
	}

	public void setReadPermissions(List<String> permissions) {
	}

	/**
	 * The callback is dropped and never called; the SDK button calls it with the user once a
	 * session opens.
	 */
	public void setUserInfoChangedCallback(UserInfoChangedCallback userInfoChangedCallback) {
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
	}

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	public interface OnErrorListener {
		void onError(FacebookException error);
	}
}
