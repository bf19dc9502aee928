/*
 * Keeps a ContestAdapter's filterNames in step with one contest's checkbox and caps the selection
 * at three contests. ContestAdapter supplies the shared filterNames collection and the context
 * used for the toast.
 */
package com.cyvatro.selnerix.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.ContestSimple;

class ContestCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ContestAdapter adapter;
    private final CheckBox checkBox;
    private final ContestSimple contest;

    ContestCheckListener(ContestAdapter owner, CheckBox checkbox, ContestSimple item) {
        adapter = owner;
        checkBox = checkbox;
        contest = item;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // A fourth selection is refused.
        if (adapter.filterNames.size() >= 3 && isChecked)
        {
            // With three ids already stored, the toast shows the limit of 3 and the box is
            // reverted instead of the id being added.
            Toast.makeText(adapter.context, adapter.context.getString(R.string.error_exceed_contest_count, new Object[] {
                Integer.valueOf(3)
            }), Toast.LENGTH_SHORT).show();
            // Unchecking fires this listener again with isChecked false, which takes the remove branch.
            checkBox.setChecked(false);
        } else
        if (!isChecked)
        {
            // After a refused fourth check, the revert reaches this branch with the contest's id,
            // which was never added.
            adapter.filterNames.remove(contest.getId());
        } else
        {
            // This branch runs only when fewer than three ids are stored, so the collection never
            // grows past three through this listener.
            adapter.filterNames.add(contest.getId());
        }
    }

}
