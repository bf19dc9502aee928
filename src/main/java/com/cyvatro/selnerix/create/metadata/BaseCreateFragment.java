/*
 * Base for the create-flow fragments. It keeps the options menu it was handed, forwards integer
 * actions to the hosting CreateActivity, and registers itself with that activity on resume when a
 * subclass returns true from shouldRefreshOnResume, removing itself again on pause. reloadContent,
 * saveContent and refresh are empty hooks that subclasses override.
 */
package com.cyvatro.selnerix.create.metadata;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.browse.BaseFragment;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.utility.AppHelper;

public class BaseCreateFragment extends BaseFragment {
    /**
     * Handler on the thread that created the fragment; onDestroy drops every callback and message
     * still queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Set by onCreateOptionsMenu and null until then, so the menu helpers below check it before
     * use.
     */
    private Menu menu;

    public void reloadContent() {
    }

    public void saveContent() {
    }

    public void refresh() {
    }

    protected boolean shouldRefreshOnResume() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume; nothing happens when the host is not a
        // CreateActivity.
        if (getActivity() instanceof CreateActivity) {
            ((CreateActivity) getActivity()).removeListenerIfPresent(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens only when a subclass overrides shouldRefreshOnResume to return
        // true, since the base returns false.
        if (shouldRefreshOnResume() && getActivity() != null && (getActivity() instanceof CreateActivity)) {
            ((CreateActivity) getActivity()).addListener(this);
        }
    }

    protected void notifyActivity(int action, int stepId) {
        // A detached fragment has a null activity, which fails instanceof, so the action is
        // silently dropped.
        if (getActivity() instanceof CreateActivity) {
            ((CreateActivity) getActivity()).dispatchAction(action, stepId);
        }
    }

    protected void notifyActivityOnly(int action) {
        // Uses 0 as the step id, e.g. notifyActivityOnly(247) dispatches action 247 with step id
        // 0.
        notifyActivity(action, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
    }

    protected Menu getMenu() {
        return this.menu;
    }

    protected void setMenuItemVisible(int id, boolean visible) {
        // No-op when the menu has not been created yet or does not contain the item.
        if (getMenu() != null && getMenu().findItem(id) != null) {
            getMenu().findItem(id).setVisible(visible);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected Instructable getInstructable() {
        // Casts without checking, so it must only be called while attached to a CreateActivity.
        return ((CreateActivity) getActivity()).getInstructable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Passing null removes all pending callbacks and messages at once; any exception is
            // swallowed.
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Reapplies the stored night mode after every configuration change.
        AppHelper.applyStoredNightMode(getActivity());
    }
}
