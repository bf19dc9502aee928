package com.cyvatro.selnerix.activity;

/**
 * Stand-in for the missing pager activity base of UserProfileActivity; it adds nothing to
 * PagerActivity.
 */
public class ActionBarBaseActivity extends PagerActivity {
}
