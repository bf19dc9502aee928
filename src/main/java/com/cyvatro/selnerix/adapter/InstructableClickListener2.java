/*
 * Forwards a tap on a "my selnerix" row to the InstructableListAdapter's item listener, with the
 * instructable that row was bound to. getMyIbleView sets a fresh instance on each bind.
 */
package com.cyvatro.selnerix.adapter;

import android.view.View;

import com.cyvatro.selnerix.data.Instructable;

class InstructableClickListener2 implements View.OnClickListener {
    final InstructableListAdapter adapter;
    private final Instructable instructable;

    InstructableClickListener2(InstructableListAdapter owner, Instructable item) {
        adapter = owner;
        instructable = item;
    }

    public void onClick(View view)
    {
        adapter.itemListener.onItemClick(instructable, view);
    }

}
