/*
 * Collects email, mailed code and new password from three fields and posts them as one map to the
 * resetPassword API method. An intent extra can prefill the email. The submit listener calls
 * submitReset, and ResetPasswordCallback handles the server's reply.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvatro.selnerix.R;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The password reset screen: the user enters the email, the code mailed by
 * forgotPassword and a new password; ResetPasswordCallback handles the reply. An optional
 * "app.email" extra fills in the email.
 */
public class ResetPasswordActivity extends BaseActivity {

    EditText emailField;
    EditText codeField;
    EditText passwordField;
    TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        emailField = (EditText) findViewById(R.id.email);
        codeField = (EditText) findViewById(R.id.code);
        passwordField = (EditText) findViewById(R.id.password);
        errorText = (TextView) findViewById(R.id.message);
        String email = getIntent().getStringExtra("app.email");
        // When the email is already known, focus jumps to the code field, which is the next one
        // the user must fill.
        if (email != null) {
            emailField.setText(email);
            codeField.requestFocus();
        }
        findViewById(R.id.submit).setOnClickListener(new ResetPasswordSubmitListener(this));
    }

    void submitReset() {
        // The values are sent as typed, without trimming or checks, so empty fields reach the
        // server as empty strings.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("email", emailField.getText().toString());
        map.put("code", codeField.getText().toString());
        map.put("password", passwordField.getText().toString());
        // The URL is built once per submit from the current API base.
        LoginHelper.fetchJsonWithParams(ApiClient.endpointUrl("resetPassword").toString(),
                map, this, false, true, new ResetPasswordCallback(this));
    }
}
