/*
 * Overlay bar of icon buttons for acting on one instructable. bind stores the instructable, mode
 * and removal callback and rebuilds the buttons, and each button gets a listener class from this
 * package that reads those fields back when clicked. Mode 1 gets view, edit, delete and publish
 * buttons; mode 2 gets view, edit, delete and share; any other mode leaves the bar empty. The
 * listeners finish by calling dismiss to detach the bar, and the delete paths go through
 * confirmDelete or showOnlineDeleteAlert.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Instructable;
import com.selnerix.android.stupid.Util;

public class InstructableActionBar extends LinearLayout {

    /**
     * These fields are package-private so the listener classes can read the current instructable,
     * mode and callback at click time.
     */
    Instructable instructable;
    int mode;
    Runnable onRemoved;

    public InstructableActionBar(Context context) {
        super(context);
        applyStyle();
    }

    private void applyStyle() {
        // Semi-transparent black sits behind the icons.
        setBackgroundColor(0xbb000000);
        setOrientation(HORIZONTAL);
    }

    /**
     * onRemoved is assigned after the buttons are built; this order is harmless because the
     * listeners read the field only when clicked.
     */
    public void bind(Instructable instructable, int mode, Runnable onRemoved) {
        this.instructable = instructable;
        this.mode = mode;
        rebuildButtons();
        this.onRemoved = onRemoved;
    }

    private void rebuildButtons() {
        removeAllViews();

        if (mode == 1) {
            createButton(R.drawable.instructable_view_selector).setOnClickListener(
                    new OpenDetailClickListener(this));
            createButton(R.drawable.instructable_edit_selector).setOnClickListener(
                    new EditInstructableClickListener(this));
            createButton(R.drawable.instructable_delete_selector).setOnClickListener(
                    new DeleteClickListener(this));
            createButton(R.drawable.instructable_published_selector).setOnClickListener(
                    new PublishClickListener(this));
        } else if (mode == 2) {
            createButton(R.drawable.instructable_view_selector)
                    .setOnClickListener(
                            new ViewDetailClickListener(this));
            createButton(R.drawable.instructable_edit_selector)
                    .setOnClickListener(
                            new EditClickListener(this));
            createButton(R.drawable.instructable_delete_selector)
                    .setOnClickListener(
                            new DeleteOrConfirmClickListener(this));
            createButton(R.drawable.instructable_share_selector)
                    .setOnClickListener(
                            new ShareClickListener(this));
        }
    }

    private View createButton(int id) {
        ImageView iconButton = new ImageView(getContext());
        // Weight 1 on every wrap-content button splits the bar's spare width evenly among them, so
        // four buttons each get a quarter of the extra space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER;
        iconButton.setLayoutParams(params);
        iconButton.setImageResource(id);
        iconButton.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconButton);
        return iconButton;
    }

    /**
     * Removes the bar only while its parent is a ViewGroup that still contains it, so a second
     * call or a detached bar does nothing; any exception from the removal is ignored.
     */
    public void dismiss() {
        try {
            if (getParent() instanceof ViewGroup && ((ViewGroup)getParent()).indexOfChild(this) != -1) {    
                ((ViewGroup)getParent()).removeView(this);
            }
        } catch (Exception e) {}        
    }

    final void confirmDelete() {
        // A null or blank title, such as "  " which trims to "", falls back to the untitled label
        // before it is formatted into the confirmation message.
        String title = instructable.getTitle() != null ? instructable
                .getTitle().trim() : "";
        if (title.length() == 0) {
            title = getContext().getString(R.string.label_untitled_ible);
        }
        Util.confirm(getContext(),
                     getContext().getString(R.string.title_delete_ible),
                     getContext().getString(R.string.message_q_delete_ible,
                                            title),
                     getContext()
                             .getString(
                                     R.string.label_delete),
                     new ConfirmDeleteClickListener(this),
                     getContext()
                             .getString(
                                     R.string.label_cancel),
                     new CancelClickListener(this));
    }
    
    /**
     * Only informs the user with an alert; nothing is deleted on this path.
     */
    final void showOnlineDeleteAlert() {
        Util.showAlert(getContext(), 
                       getContext().getString(R.string.title_delete_ible), 
                       getContext().getString(R.string.delete_ible_online_message));
    }
}
