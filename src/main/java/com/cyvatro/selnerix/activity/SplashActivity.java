/*
 * Shows the splash layout and posts a runnable on the base activity's task handler that finishes
 * the activity after 1000 ms.
 */
package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.R;
import android.os.Bundle;

/**
 * Shows the splash layout for a second, then closes itself.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        getTaskHandler().postDelayed(new FinishSplashRunnable(this), 1000);
    }
}
