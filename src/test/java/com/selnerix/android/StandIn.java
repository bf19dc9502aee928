package com.selnerix.android;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.widget.EditText;

import com.cyvatro.selnerix.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * Starts the stand-in server once and points the app at it; the application reads the setting
 * when Robolectric creates it, so the server must be up before that.
 */
public final class StandIn {
    /**
     * Shared by every test class in the JVM; null until the first start call and never stopped in
     * this class.
     */
    private static StubServer server;

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("selnerix.api.base", server.getBaseUrl());
            System.setProperty("calridor.immio.base", server.getBaseUrl());
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once: with the 20 ms sleep below, at most about 500 polls fit in
        // 10,000 ms, fewer when idle() takes time. The condition is checked first, so one that
        // already holds returns after a single idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs whatever is already posted to the main looper, then sleeps so other threads can
            // make progress and post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more pass after the condition holds runs tasks posted along with the result, so
        // callers see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen with the user's name and password submitted, once the login has ended. */
    public static AuthenticatorActivity submitLogin(String user, String password) throws Exception {
        // setup() takes the activity through create, start and resume, so the views looked up
        // below exist.
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        // Either the activity finishing or the message view turning visible ends the wait; the
        // wrong-password test relies on the second.
        idleUntil(() -> activity.isFinishing()
                || activity.findViewById(R.id.message).getVisibility() == android.view.View.VISIBLE);
        return activity;
    }

    /**
     * Logs in through the login screen, then plays the system's part: it asks the app's
     * authenticator for the token and keeps it with the account.
     */
    public static void logIn(String user, String password) throws Exception {
        submitLogin(user, password);
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        // Takes the first account of the type; if submitLogin added none, this throws
        // ArrayIndexOutOfBoundsException.
        Account account = am.getAccountsByType("com.selnerix.android.account")[0];
        AtomicReference<String> token = new AtomicReference<>();
        // getAuthToken runs on a worker thread so this thread stays free to idle the main looper
        // until the worker ends; the response and options arguments are passed as null.
        Thread t = new Thread(() -> {
            try {
                token.set(new AccountAuthenticator(RuntimeEnvironment.getApplication())
                        .getAuthToken(null, account, "com.selnerix.android.account", null)
                        .getString(AccountManager.KEY_AUTHTOKEN));
            } catch (Exception e) {
                // A failure ends only the worker thread; the wait still returns, token stays null,
                // and null is what gets stored below.
                throw new RuntimeException(e);
            }
        });
        t.start();
        idleUntil(() -> !t.isAlive());
        // The token type given here is the account type string itself, the same value passed to
        // getAuthToken above.
        am.setAuthToken(account, "com.selnerix.android.account", token.get());
    }
}
