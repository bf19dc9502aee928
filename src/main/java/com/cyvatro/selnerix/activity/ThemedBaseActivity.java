package com.cyvatro.selnerix.activity;

/**
 * The themed base activity between BaseActivity and
 * ActionBarSpinnerActivity; it adds nothing to BaseActivity.
 */
public class ThemedBaseActivity extends BaseActivity {
}
