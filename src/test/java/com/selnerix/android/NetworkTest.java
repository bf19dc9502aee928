package com.selnerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Category;
import com.cyvatro.selnerix.data.CategoryUtil;
import com.cyvatro.selnerix.data.Channel;
import com.selnerix.android.api.ApiClient;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private static final String TYPE = "com.selnerix.android.account";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void applicationStartLoadsCategoriesFromTheServer() throws Exception {
        StandIn.idleUntil(() -> !CategoryUtil.getCategoryByName("Technology").getChannels().isEmpty());
        boolean arduino = false;
        for (Channel channel : CategoryUtil.getCategoryByName("Technology").getChannels()) {
            arduino |= "arduino".equals(channel.getName());
        }
        assertTrue(arduino);
    }

    private AuthenticatorActivity logIn(String user, String password) throws Exception {
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        StandIn.idleUntil(() -> activity.isFinishing()
                || activity.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void loggedInRequestSendsTheAccountsToken() throws Exception {
        AuthenticatorActivity login = logIn("alice", "alicepass");
        assertTrue(login.isFinishing());
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = am.getAccountsByType(TYPE)[0];
        assertEquals("alice", account.name);

        // The system asks the app's authenticator for the token and keeps it.
        AtomicReference<Bundle> token = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                token.set(new AccountAuthenticator(RuntimeEnvironment.getApplication())
                        .getAuthToken(null, account, TYPE, null));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        StandIn.idleUntil(() -> !t.isAlive());
        am.setAuthToken(account, TYPE, token.get().getString(AccountManager.KEY_AUTHTOKEN));

        AtomicReference<JSONObject> result = new AtomicReference<>();
        LoginHelper.fetchJsonWithOptions(ApiClient.forMethod("showAuthor").build(),
                RuntimeEnvironment.getApplication(), true, false, new BaseRequest<JSONObject>() {
                    @Override
                    public void doCallback(String url, JSONObject json, AjaxStatus status) {
                        result.set(json);
                    }
                });
        StandIn.idleUntil(() -> result.get() != null);
        assertEquals("alice", result.get().getString("screenName"));
    }

    @Test
    public void wrongPasswordShowsTheLoginFailure() throws Exception {
        AuthenticatorActivity login = logIn("alice", "nope");
        TextView message = (TextView) login.findViewById(R.id.message);
        assertEquals(login.getString(R.string.error_login_failure), message.getText().toString());
        assertEquals(0, AccountManager.get(login).getAccountsByType(TYPE).length);
    }
}
