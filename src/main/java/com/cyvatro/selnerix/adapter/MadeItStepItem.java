/*
 * List row that invites the reader to report making the instructable. The made_it layout is
 * inflated against the parent without attaching, and its click runs MadeItClickListener. It
 * belongs to no step, so getStep returns null.
 */
package com.cyvatro.selnerix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;

class MadeItStepItem implements StepItem {

    final InstructableAdapter2 adapter;

    MadeItStepItem(InstructableAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.made_it, parent, false);
        v.setOnClickListener(new MadeItClickListener(this));
        return v;
    }

    @Override
    public StepType getType() {
        return StepType.IMadeIt;
    }

    @Override
    public Step getStep() {
        return null;
    }

}
