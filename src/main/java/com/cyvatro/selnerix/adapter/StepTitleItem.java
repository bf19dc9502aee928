/*
 * List row heading one step, with its title and a position flag.
 */
package com.cyvatro.selnerix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;
import com.selnerix.android.stupid.Util;

class StepTitleItem implements StepItem {

    final InstructableAdapter2 adapter;

    private String stepId;

    private Step step;

    StepTitleItem(InstructableAdapter2 adapter, String stepId, Step step) {
        super();
        this.adapter = adapter;
        this.stepId = stepId;
        this.step = step;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        View view;

        // convertView is ignored; a new view is inflated with no parent on every call.
        view = LayoutInflater.from(adapter.context).inflate(R.layout.step_title, null, false);

        AQuery v = new AQuery(view);

        // An empty title hides the title view rather than showing blank text.
        if (Util.isEmpty(step.getTitle())) {
            v.id(R.id.title).getTextView().setVisibility(View.GONE);
        } else {
            v.id(R.id.title).getTextView().setText(step.getTitle());
            v.id(R.id.title).getTextView().setVisibility(View.VISIBLE);
        }

        // The flag shows the step index over the step count minus one; with 5 steps and a step at
        // index 3 it reads "3 / 4".
        v.id(R.id.flag).getTextView().setText(
                step.getStepIndex() + " / " + (adapter.instructable.getSteps().size() - 1));

        return view;
    }

    @Override
    public StepType getType() {
        return StepType.StepTitle;
    }

    @Override
    public Step getStep() {
        return step;
    }

}
