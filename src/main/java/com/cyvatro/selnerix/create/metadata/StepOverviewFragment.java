/*
 * Shows the instructable's steps in a sortable SortStepLayout and turns its selection, drag and
 * clear callbacks into codes sent to the activity. The steps are wired only when the instructable
 * is set before the view is created. Tapping a step asks for confirmation, and the confirm handler
 * removes it by position. The add-step button and the publish and save menu items send their own
 * codes the same way.
 */
package com.cyvatro.selnerix.create.metadata;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.gallery.GalleryScrollView;
import com.cyvatro.selnerix.gallery.LayoutCallback;
import com.cyvatro.selnerix.gallery.SelectionListener;
import com.cyvatro.selnerix.gallery.SortStepLayout;
import com.selnerix.android.stupid.Util;

public class StepOverviewFragment extends BaseCreateFragment implements SelectionListener, LayoutCallback {

    /**
     * Package-visible so DeleteStepConfirmListener can check the step count.
     */
    Instructable instructable;
    /**
     * Stays null when no instructable was set before onCreateView, so every initPadding call is
     * guarded.
     */
    SortStepLayout stepLayout;
    private View view;

    public void setInstructable(Instructable instructable) {
        this.instructable = instructable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            instructable = getInstructable();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.create_step_overview, vg, false);

        // The layout gets its scroll view, this fragment as long-press and manager listener, and
        // the instructable only when an instructable exists at this point.
        if (instructable != null) {
            stepLayout = (SortStepLayout) view.findViewById(R.id.step_overview);
            stepLayout.setScrollView((GalleryScrollView) view.findViewById(R.id.steps_scroll));
            stepLayout.setLongPressListener(this);
            stepLayout.setInstructable(instructable);
            stepLayout.setManagerListener(this);
        }
        // Always wired; addStep itself returns when there is no instructable.
        view.findViewById(R.id.add_step).setOnClickListener(new AddStepClickListener(this));
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stepLayout != null) {
            // Padding is recomputed on resume and on refresh, as well as after a confirmed delete.
            stepLayout.initPadding();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (stepLayout != null) {
            stepLayout.initPadding();
        }
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public void onItemDeselected(int position) {
        // Sends code 3 with the deselected position.
        notifyActivity(3, position);
    }

    @Override
    public void onStepsCleared() {
        notifyActivityOnly(247);
    }

    @Override
    public void onItemSelected(int position) {
        // Shows the dialog only while attached. Delete runs DeleteStepConfirmListener for this
        // position; cancel does nothing.
        if (getActivity() != null) {
            Util.confirm(getActivity(),
                    getActivity().getString(R.string.label_delete_step),
                    getActivity().getString(R.string.message_q_delete_step),
                    getActivity().getString(R.string.label_delete), new DeleteStepConfirmListener(this, position),
                    getActivity().getString(R.string.label_cancel), new CancelDeleteListener(this));
        }
    }

    @Override
    public void onDragStart() {
        // Code 245 marks the start of a drag and code 246 its end.
        notifyActivityOnly(245);
    }

    @Override
    public void onDragEnd() {
        notifyActivityOnly(246);
    }

    final void addStep() {
        if (instructable == null) {
            return;
        }
        // Passes the current last index; for example, 3 steps give 2, and an empty list gives -1.
        notifyActivity(2, instructable.getSteps().size() - 1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.create_overview, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true, so the publish and save items, sending codes 3856 and 4081, count as
        // handled.
        boolean result = true;

        if (item.getItemId() == R.id.menu_publish) {
            notifyActivityOnly(3856);
        } else if (item.getItemId() == R.id.menu_save_cloud) {
            notifyActivityOnly(4081);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // invalidateOptionsMenu exists only from Honeycomb, so older devices skip rebuilding the
        // menu.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
