/*
 * Base for the contest detail tabs. Each one registers itself in
 * ContestDetailActivity.contestCache when that cache exists, reads the contest from its host
 * activity, and re-renders through refreshContent whenever an ActionCallback completes.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;

import com.cyvatro.selnerix.browse.BaseFragment;
import com.cyvatro.selnerix.data.Contest;
import com.cyvatro.selnerix.utility.ActionCallback;

public abstract class ContestBaseFragment extends BaseFragment implements ActionCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContestDetailActivity.contestCache != null) {
            ContestDetailActivity.contestCache.add(this);
        }
    }

    protected Contest getContest() {
        if (getActivity() instanceof ContestDetailActivity) {
            final ContestDetailActivity parent = (ContestDetailActivity) getActivity();
            return parent.getContest();
        }
        // Null when the host is not a ContestDetailActivity; ContestInfoFragment and
        // ContestPrizesFragment then return early from refreshContent.
        return null;
    }

    @Override
    public void onComplete() {
        refreshContent();
    }

    public abstract void refreshContent();
}
