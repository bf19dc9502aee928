package com.selnerix.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The application's service for handling the AccountService (and, more specifically, our {@link AccountAuthenticator}.)
 */
public class AuthenticationService extends Service {

	private AccountAuthenticator authenticator;
    
    @Override
    public void onCreate() {
    	Log.i("auth", "SampleSyncAdapter Authentication Service started.");
        // Created here because onBind, which needs it, only runs after onCreate.
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("auth", "SampleSyncAdapter Authentication Service stopped.");
    }

    /**
     * Returns the authenticator's binder.
     *
     * @param intent the intent this service must be listening for
     * @return the IBinder for the Android AccountManager to communicate with our service
     */
    @Override
    public IBinder onBind(Intent intent) {
    	Log.i("auth", "getBinder()...  returning the AccountAuthenticator binder for intent " + intent);
        // The AccountManager talks to the authenticator through this binder.
        return authenticator.getIBinder();
    }

}
