/*
 * Opens the contest's official rules, passed as HTML, in a WebViewActivity under the rules title.
 */
package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.selnerix.android.stupid.WebViewActivity;

class ContestRulesClickListener implements View.OnClickListener {
    final ContestInfoFragment fragment;

    ContestRulesClickListener(ContestInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Intent browser = new Intent(fragment.getActivity(), WebViewActivity.class);
        // The contest is read at click time; the button is wired only after ContestInfoFragment
        // has checked the contest is non-null.
        browser.putExtra("html", fragment.getContest().getRules());
        browser.putExtra("title", fragment.getString(R.string.contest_official_rules));
        fragment.startActivity(browser);
    }
}
