package com.cyvatro.selnerix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.widget.RelatedInstructableView;

import java.lang.ref.WeakReference;

class RelatedStepItem implements StepItem {

    final InstructableAdapter2 adapter;

    // Inflated once and reused while it is still reachable
    private WeakReference<View> cachedView;

    RelatedStepItem(InstructableAdapter2 adapter) {
        super();
        this.adapter = adapter;
        cachedView = null;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // Inflate, and start loading related selnerix, only when there is no cached view or
        // it has been collected. Otherwise the same view with its loaded content is returned, and
        // convertView is ignored.
        View view = cachedView == null ? null : cachedView.get();
        if (view == null) {
            view = LayoutInflater.from(adapter.context)
                    .inflate(R.layout.related_ible, null);
            cachedView = new WeakReference<>(view);
            ((RelatedInstructableView) view.findViewById(R.id.related))
                    .loadRelated(adapter.instructable);
        }
        return view;
    }

    @Override
    public StepType getType() {
        return StepType.RelatedSelnerix;
    }

    @Override
    public Step getStep() {
        return null;
    }
}
