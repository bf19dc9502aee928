/*
 * Pager adapter for the create screen that lays an instructable out as pages: the metadata editor,
 * one page per step, a steps overview and a publish page. Every page is built from the activity's
 * instructable, and setPrimaryItem saves the page being left and reloads the page being shown, so
 * edits pass through the shared model as the user swipes.
 */
package com.cyvatro.selnerix.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cyvatro.selnerix.create.metadata.BaseCreateFragment;
import com.cyvatro.selnerix.create.metadata.CreateMetadataFragment;
import com.cyvatro.selnerix.create.metadata.CreatePublishFragment;
import com.cyvatro.selnerix.create.metadata.StepFragment;
import com.cyvatro.selnerix.create.metadata.StepOverviewFragment;
import com.cyvatro.selnerix.data.Step;

import java.util.ArrayList;

public class StepPagerAdapter extends FragmentStatePagerAdapter {

    final CreateActivity activity;

    /**
     * The page last made primary; null until the first setPrimaryItem call.
     */
    public BaseCreateFragment currentFragment;

    public StepPagerAdapter(final CreateActivity activity, final FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(final int position) {
        final Fragment item;

        // With two steps the count is 5: page 0 metadata, pages 1 and 2 the steps, 3 the overview
        // and 4 publish.
        final int lastPage = this.getCount() - 1;

        if (position == 0) {
            // first page is metadata editor
            CreateMetadataFragment instEditor = new CreateMetadataFragment();
            // The metadata page needs a first step to edit, so a missing or empty step list gets
            // one new step tied to this instructable.
            if (this.activity.instructable.getSteps() == null) {
                this.activity.instructable.setSteps(new ArrayList<Step>());
            }
            if (this.activity.instructable.getSteps().size() == 0) {
                Step step = new Step();
                step.setInstructable(this.activity.instructable);
                this.activity.instructable.getSteps().add(step);
            }
            // The first step is bound here and again on page 1, so both pages edit the same Step.
            instEditor.bindInstructable(this.activity.instructable,
                    (Step) this.activity.instructable.getSteps().get(0));
            item = instEditor;

        } else if (lastPage - 1 == position) {
            //second to last page is Overview Edit page
            item = new StepOverviewFragment();
            ((StepOverviewFragment) item).setInstructable(this.activity.instructable);

        } else if (lastPage == position) {
            // last page is PublishPage
            item = new CreatePublishFragment();
            ((CreatePublishFragment) item).setInstructable(this.activity.instructable);

        } else {
            // Page p between 1 and count - 3 shows step p - 1.
            item = new StepFragment();
            ((StepFragment) item).bindStep(this.activity.instructable,
                    (Step) this.activity.instructable.getSteps().get(position - 1));
        }
        return item;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final Fragment item = (Fragment) super.instantiateItem(container, position);
        // A new page is built from the model in getItem; the field state saved when the page at
        // this position was last destroyed is older and would overwrite it.
        if (!item.isAdded()) {
            item.setInitialSavedState(null);
        }
        return item;
    }

    @Override
    public int getCount() {
        // Only page 0 exists while bit 0 of changeFlags is clear and the instructable has no steps
        // or is new; otherwise the count is the step count plus 3.
        if ((this.activity.changeFlags & 1) <= 0
                && (this.activity.instructable.getSteps().size() <= 0 || this.activity.isNewInstructable)) {
            return 1;
        } else {
            return this.activity.instructable.getSteps().size() + 3;
        }
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // pages are rebuilt for the current step list.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        // Repeated calls for the current fragment, and pages that are not a BaseCreateFragment,
        // change nothing.
        if ((object instanceof BaseCreateFragment) && (object != this.currentFragment)) {
            // need to save old page state and create a new
            // one.
            if (this.currentFragment == null) {
                // On the first call there is no previous page to save.
                this.currentFragment = (BaseCreateFragment) object;
            } else {
                // The outgoing page writes its fields into the model before the incoming page
                // reloads, so an edit made on one page shows on the next.
                this.currentFragment.saveContent();
                this.currentFragment = (BaseCreateFragment) object;
                this.currentFragment.reloadContent();
            }
        }
    }

    /**
     * Saves the current page's fields into the model without switching pages; before any page
     * became primary it does nothing.
     */
    public void pauseCurrentFragment() {
        if (this.currentFragment != null) {
            this.currentFragment.saveContent();
        }
    }

}
