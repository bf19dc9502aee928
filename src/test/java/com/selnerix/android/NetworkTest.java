package com.selnerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.CategoryUtil;
import com.cyvatro.selnerix.data.Channel;
import com.selnerix.android.api.ApiClient;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Must equal the account type that StandIn.logIn looks up, which repeats it as a literal.
     */
    private static final String TYPE = "com.selnerix.android.account";

    @BeforeClass
    public static void server() throws Exception {
        // StandIn.start does nothing after its first call, so the server and its in-memory users,
        // sessions and data persist across every test and test class in the JVM; what one test
        // changes on the server, the next one sees.
        StandIn.start();
    }

    @Test
    public void applicationStartLoadsCategoriesFromTheServer() throws Exception {
        // The test itself issues no request; the condition is re-checked after each main-looper
        // pass until the category has channels or ten seconds pass.
        StandIn.idleUntil(() -> !CategoryUtil.getCategoryByName("Technology").getChannels().isEmpty());
        boolean arduino = false;
        for (Channel channel : CategoryUtil.getCategoryByName("Technology").getChannels()) {
            arduino |= "arduino".equals(channel.getName());
        }
        assertTrue(arduino);
    }

    @Test
    public void loggedInRequestSendsTheAccountsToken() throws Exception {
        StandIn.logIn("alice", "alicepass");
        Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(TYPE);
        // accounts[0] throws if the login added no account, so a failed login surfaces here as an
        // exception rather than an assertion message.
        assertEquals("alice", accounts[0].name);

        // Null means no answer yet, so a callback that delivers null json keeps the wait below
        // going until it times out.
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
        AuthenticatorActivity login = StandIn.submitLogin("alice", "nope");
        TextView message = (TextView) login.findViewById(R.id.message);
        assertEquals(login.getString(R.string.error_login_failure), message.getText().toString());
        assertEquals(0, AccountManager.get(login).getAccountsByType(TYPE).length);
    }
}
