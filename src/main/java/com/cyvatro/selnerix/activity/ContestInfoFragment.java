/*
 * Renders the contest info tab: header image, body and a rules button, all taken from the contest
 * held by the host detail activity. refreshContent runs from onCreateView and again whenever a
 * contest callback completes, so it must cope with either the view or the contest not existing
 * yet.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvatro.selnerix.R;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;
import com.androidquery.AQuery;

public class ContestInfoFragment extends ContestBaseFragment {
    private View rootView;

    @Override
    public void refreshContent() {
        // Reached before onCreateView through onComplete, or before the contest has loaded; either
        // case does nothing.
        if (rootView == null || getContest() == null) {
            return;
        }

        final AQuery finder = new AQuery(rootView);
        final ImageView headerImage = finder.find(R.id.image).getImageView();
        LoginHelper.loadImageFromUri(headerImage, getContest().getHeaderUrl(), null);

        if (getContest().getBody() != null) {
            try {
                // The body is first reduced from HTML to plain text; if that throws, the raw body
                // is loaded into the web view instead.
                final String details = Html.fromHtml(getContest().getBody()).toString();
                Util.loadHTML(finder.find(R.id.body).getWebView(), details);
            } catch (Exception e) {
                Util.loadHTML(finder.find(R.id.body).getWebView(), getContest().getBody());
            }
        } else {
            // A contest without a body hides the web view entirely.
            finder.find(R.id.body).gone();
        }

        // Wired only after the null-contest check above, which ContestRulesClickListener relies on
        // when it reads the rules.
        finder.find(R.id.btn_rules).clicked(
                new ContestRulesClickListener(this));

        rootView.invalidate();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contest_info, container, false);
        refreshContent();
        return rootView;
    }
}
