package com.cyvatro.selnerix.activity;

/**
 * Stand-in for the missing themed base activity between BaseActivity and
 * ActionBarSpinnerActivity; it adds nothing to BaseActivity.
 */
public class ThemedBaseActivity extends BaseActivity {
}
