/*
 * Toggles an InstructableActionBar overlay inside a thumbnail row of InstructableListAdapter. A
 * tap on a row that already has the bar removes it. Otherwise the adapter's previously opened bar
 * is dismissed, and a new one is added and recorded as openMenu. The new bar is bound to this
 * row's instructable, the view mode and a RefreshFeedRunnable.
 */
package com.cyvatro.selnerix.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.widget.InstructableActionBar;

class ThumbMenuClickListener implements View.OnClickListener {
    final InstructableListAdapter adapter;
    private final Instructable instructable;

    ThumbMenuClickListener(InstructableListAdapter owner, Instructable item) {
        adapter = owner;
        instructable = item;
    }

    public void onClick(View view)
    {
        // The bar is found by its my_ible_menu id, which is also how InstructableListAdapter
        // strips it from recycled rows.
        if (view.findViewById(R.id.my_ible_menu) != null) {
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).removeView(view.findViewById(R.id.my_ible_menu));
            }
        } else {
            if (adapter.openMenu != null) {
                adapter.openMenu.dismiss();
            }
            // open another menu.
            if (view instanceof ViewGroup) {
                InstructableActionBar menu = new InstructableActionBar(adapter.context);
                menu.setId(R.id.my_ible_menu);
                menu.bind(instructable, adapter.viewMode, new RefreshFeedRunnable(this));
                // The bar's height is the row's height minus its top and bottom padding. For
                // example, a 120 px row with 8 px of padding on each side gives 104 px.
                menu.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.getHeight()-view.getPaddingTop() - view.getPaddingBottom()));
                ((ViewGroup) view).addView(menu);
                adapter.openMenu = menu;

            }
        }
    }

}
