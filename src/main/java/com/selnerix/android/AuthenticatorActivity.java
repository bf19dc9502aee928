/*
 * Drives the account login and sign-up screens. onCreate and onNewIntent read the "app.auth.type"
 * extra and then show the login form, show the sign-up form, start a Facebook share flow, or log
 * in at once with credentials from the intent. Credentials are held in the username and password
 * fields and checked by handleLogin. A LoginTask then runs in the background while progress dialog
 * 0 is shown, and Facebook sign-in uses the same dialog with a FacebookLoginTask. The Facebook
 * session is tied to the activity lifecycle through UiLifecycleHelper, so each lifecycle and
 * result callback here also forwards to it.
 */
package com.selnerix.android;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.ActionBarSpinnerActivity;
import com.cyvatro.selnerix.utility.AppHelper;
import com.androidquery.AQuery;
import com.facebook.AppEventsLogger;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.selnerix.android.stupid.LightHTMLView;
import com.selnerix.android.stupid.Util;

import java.util.Arrays;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {
    /**
     * Static, so it outlives any one activity instance; showLoginScreen shows the login-or-sign-up
     * help once while it is true and then clears it.
     */
    public static boolean showLoginHelp = false;
	AccountManager accountManager;
	private EditText usernameField;
	private EditText passwordField;
	TextView messageView;
	Thread worker;
	String username;
	String password;
	int authType;
	private UiLifecycleHelper lifecycleHelper;
	private Button skipButton = null;
	EditText codeField = null;
	AlertDialog forgotDialog = null;
	String authToken;
	Boolean confirmCredentials = false;
	/**
	 * True unless the starting intent carried relogin=true, because the extra is negated when
	 * read; when false, the login form locks the username field and asks only for the password.
	 */
	protected boolean relogin = false;
    /**
     * Set only for auth type 5 and cleared again on back press.
     */
    boolean reauthenticating = false;
	String pendingAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        Log.i("auth","onCreate(" + savedInstanceState + ")");
		super.onCreate(savedInstanceState);
        AppHelper.applyStoredNightMode(AuthenticatorActivity.this);
		// sessionCallback is a field initializer, so it already exists here, before the body of
		// onCreate runs.
		lifecycleHelper = new UiLifecycleHelper(this, sessionCallback);
		lifecycleHelper.onCreate(savedInstanceState);
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);        
		accountManager = AccountManager.get(this);
        Log.i("auth","loading data from Intent");
        Intent intent = this.getIntent();
        username = intent.getStringExtra("username");
        authToken = intent.getStringExtra("auth.token");
        relogin = !intent.getBooleanExtra("relogin", false);
        confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);
        // Defaults to 1: 1 shows the login form, 3 starts the Facebook share helper, 4 logs in
        // straight away, 5 shows the login form while reauthenticating, and any other value shows
        // sign-up.
        authType = intent.getIntExtra("app.auth.type", 1);
        if (authType == 1) {
        	showLoginScreen();	
        } else if (3 == authType) {
            new FacebookShareHelper(this).loginAndShare();
        } else if (4 == authType) {
        	// Type 4 takes the username read above and the password from the intent and skips the
        	// form; handleLogin still rejects either one when empty.
        	password = intent.getStringExtra("password");
        	handleLogin(null);
        } else if (5 == authType) {
          reauthenticating = true;
          showLoginScreen();
        } else {
  			showSignUpScreen();
        }
	}

	@Override
	public void onBackPressed(){
        reauthenticating = false;
		// Leaves a flag in the default preferences, and commit writes it before finish runs. No
		// result is set, so the caller gets the default RESULT_CANCELED.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefs.edit().putBoolean("Back_from_Auth", true).commit();
		finish();
	}

	public void showLoginScreen() {
		setContentView(R.layout.login_new);
		// messageView is assigned only here; showMessage treats a null value as a sign that the
		// login layout is not loaded.
		messageView = (TextView)findViewById(R.id.message);
		usernameField = (EditText)findViewById(R.id.username);
		passwordField = (EditText)findViewById(R.id.password);
		usernameField.setText(username);
		AuthenticatorActivity.this.setTitle(R.string.label_login);
        // relogin is checked first, so when it is false the re-enter-password message wins and
        // showLoginHelp stays set for a later login screen.
        if (!relogin) {
            usernameField.setEnabled(false);
            showMessage(getString(R.string.re_enter_password_help));
        } else if (showLoginHelp) {
          showMessage(getString(R.string.login_or_signup_help));
          showLoginHelp = false;
        }
		bindFacebookLogin();
		View signUpBtn = findViewById(R.id.sign_up);
		signUpBtn.setOnClickListener(new LoginClickListener(this));
		ActionBarSpinnerActivity.logGAEvent("login");
	}

	public void showSignUpScreen() {
		setContentView(R.layout.sign_up_new);
		AQuery f = new AQuery(this);
		Bundle extras = AuthenticatorActivity.this.getIntent().getExtras();
		AuthenticatorActivity.this.setTitle(R.string.label_sign_up);		
		// Prefills the form from the intent extras when there are any; a missing key gives null
		// text.
		if (extras != null) {
			f.id(R.id.username).text((CharSequence) extras.getString("username"));
			f.id(R.id.password).text((CharSequence) extras.getString("password"));
		}
		f.id(R.id.create).clicked(new RegisterClickListener(this,f));
		LightHTMLView lh = (LightHTMLView) findViewById(R.id.information);
		lh.setHTML(getString(R.string.message_tos));
		findViewById(R.id.login).setOnClickListener(new ActionClickListener(this));
		bindFacebookLogin();
	}

	private void bindFacebookLogin() {
		LoginButton loginButton = (LoginButton) findViewById(R.id.facebook_login);
		// Asks for read permissions on email and birthday only; changes to the user info go to
		// UserInfoChangedListener.
		loginButton.setReadPermissions(Arrays.asList("email", "user_birthday"));
		loginButton.setUserInfoChangedCallback(new UserInfoChangedListener(this));
		loginButton.setOnErrorListener(new FacebookErrorListener(this));
	}
	
	/**
	 * Removes at most one account, the first whose type matches while ignoring case; the removal
	 * finishes asynchronously and reports to LogoutCallback.
	 */
	public static void logout(AccountManager am, Activity activity) {
		Account[] accounts = am.getAccounts();
	        ActionBarSpinnerActivity.logGAEvent("logout");
		for (int i = 0; i < accounts.length; i++) {
			Account account = accounts[i];
			if ("com.selnerix.android.account".equalsIgnoreCase(account.type)) {
				am.removeAccount(account, new LogoutCallback(activity), null);
				break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id builds the same cancelable progress dialog, and the code only uses id 0,
		// through showProgress and dismissProgress; cancelling it goes to DialogCancelListener.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.message_authenticating));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogCancelListener(this));
		return dialog;
	}

	public void onCancelClick(View v) {
            ActionBarSpinnerActivity.logGAEvent("cancel login");
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Both the lifecycle helper and the active Facebook session need the result to finish a
		// login; the active session is null when no Facebook flow has started.
		lifecycleHelper.onActivityResult(requestCode, responseCode, data, dialogCallback);
		if (Session.getActiveSession() != null) Session.getActiveSession().onActivityResult(this, requestCode, responseCode, data);
	}

	public void forgotPassword(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.title_forgot_password));
		builder.setMessage(getString(R.string.reset_password_help));

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.forget_password, null);
		builder.setView(layout);

		// skipButton and codeField are replaced each time the dialog is built, so they always
		// point at the latest dialog's views.
		skipButton = (Button) layout.findViewById(R.id.btn_skip);
		skipButton.setText(Html.fromHtml("<u>" + getString(R.string.already_have_code) + "</u>"));
		codeField = (EditText) layout.findViewById(R.id.alert_text);

		skipButton.setOnClickListener(new ResetPasswordClickListener(this));

		builder.setPositiveButton(getString(R.string.label_send), new ForgotPasswordClickListener(this));
		builder.setNegativeButton(getString(R.string.label_cancel), new NoOpClickListener(this));
        forgotDialog = builder.create();
        Util.showDialog(forgotDialog);
	}

	public void onLoginButtonClick(View view) {
		username = usernameField.getText().toString();
		password = passwordField.getText().toString();
		handleLogin(null);
	}

	/**
	 * Checks the username and password fields, not the form itself, so callers must copy the form
	 * text in first, as onLoginButtonClick does.
	 */
	public void handleLogin(final View view) {
		// If either value is null or empty, the matching message is shown and nothing starts. For
		// example, username "ann" with an empty password shows the enter-password message.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			showMessage(validationMessage());
			return;
		}
		showProgress();
		final Intent res = new Intent();
		// Background processing
		new LoginTask(this, res).execute(new Object[] {null});
	}

	protected void dismissProgress() {
	        // dismissDialog throws when dialog 0 was never shown; the catch lets this be called in
	        // any state.
	        try { dismissDialog(0); } catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * The username is checked first, so when both are empty only the username-and-password message
	 * shows; null comes back only when both are present.
	 */
	private CharSequence validationMessage() {
		if (TextUtils.isEmpty(username)) {
			return getString(R.string.message_enter_username_password);
		} else if (TextUtils.isEmpty(password)) {
			return getString(R.string.message_enter_password);
		} else return null;
	}

	protected void showProgress() {
		showDialog(0);
	}

	@Override
	protected void onPause() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
		super.onPause();
		lifecycleHelper.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.onResume();
        AppHelper.applyStoredNightMode(AuthenticatorActivity.this);
	    AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The active session may be null, or close may throw; any Throwable is ignored so that the
		// helper below is still destroyed.
		try { Session.getActiveSession().close(); } catch (Throwable nothing) {}
		lifecycleHelper.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		lifecycleHelper.onStop();
		// force the soft keyboard closed
		try {
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(
						this.getWindow().getCurrentFocus().getWindowToken(), 0);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
		} catch (Exception e) {}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		lifecycleHelper.onSaveInstanceState(outState);
	}

	private Session.StatusCallback sessionCallback = new SessionStatusCallback(this);

	
	private FacebookDialog.Callback dialogCallback = new FacebookDialogListener(this);

	/**
	 * Shows progress dialog 0 and hands off to FacebookLoginTask in the same way as handleLogin,
	 * but with no credential check.
	 */
	public void loginWithFacebookUser(GraphUser user) {
		showProgress();
		final Intent res = new Intent();
		new FacebookLoginTask(this, res).execute(new Object[] {null});
	}

	void showMessage(CharSequence message) {
		// Loads the login layout first when it is not loaded, for example from the sign-up screen,
		// so the message always has a view. showLoginScreen sets messageView before it calls this
		// method, so this does not recurse.
		if (messageView == null) showLoginScreen();
		// A null or empty message hides the view instead of showing blank text.
		if (Util.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppHelper.applyStoredNightMode(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same dispatch as onCreate, except that type 5 is not matched here and falls through to
		// the sign-up screen, and type 4 reads both credentials again from the new intent.
		authType = intent.getIntExtra("app.auth.type", 1);
		if (authType == 1) {
			showLoginScreen();
		} else if (3 == authType) {
			new FacebookShareHelper(this).loginAndShare();
		} else if (4 == authType) {
			username = intent.getStringExtra("username");
			password = intent.getStringExtra("password");
			handleLogin(null);
		} else {
			showSignUpScreen();
		}
	}

}
