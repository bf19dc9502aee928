/*
 * Click handler bound to one instructable when the row is bound. onClick logs the clicked view and
 * forwards the instructable and view to the adapter's item listener.
 */
package com.cyvatro.selnerix.adapter;

import android.util.Log;
import android.view.View;

import com.cyvatro.selnerix.data.Instructable;

class InstructableClickListener implements View.OnClickListener {

    final InstructableAdapter adapter;

    private final Instructable instructable;

    InstructableClickListener(InstructableAdapter adapter, Instructable instructable) {
        super();
        this.adapter = adapter;
        this.instructable = instructable;
    }

    @Override
    public void onClick(View v) {
        Log.i("feeditem", "Clicked on " + v.toString());
        adapter.itemListener.onItemClick(instructable, v);
    }
}
