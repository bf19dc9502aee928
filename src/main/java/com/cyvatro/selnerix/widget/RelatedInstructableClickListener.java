/*
 * On tap, logs the "relatedIble" event through BaseActivity and opens DetailActivity for the item
 * this listener was built with, using the owning RelatedInstructableView's context.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;

import com.cyvatro.selnerix.activity.BaseActivity;
import com.cyvatro.selnerix.activity.DetailActivity;
import com.cyvatro.selnerix.data.Instructable;

class RelatedInstructableClickListener implements View.OnClickListener {

    final RelatedInstructableView owner;
    private final Instructable instructable;

    RelatedInstructableClickListener(RelatedInstructableView parent,
	    Instructable ible) {
	owner = parent;
	instructable = ible;
    }

    @Override
    public void onClick(View v) {
	BaseActivity.logGAEvent("relatedIble");
	DetailActivity.start(owner.getContext(), instructable);
    }

}
