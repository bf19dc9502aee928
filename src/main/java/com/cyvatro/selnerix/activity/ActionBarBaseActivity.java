package com.cyvatro.selnerix.activity;

/**
 * The pager activity base of UserProfileActivity; it adds nothing to
 * PagerActivity.
 */
public class ActionBarBaseActivity extends PagerActivity {
}
