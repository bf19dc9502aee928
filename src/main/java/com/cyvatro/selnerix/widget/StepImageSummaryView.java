/*
 * Shows the image area of one step by switching child views, which it finds by id through AQuery,
 * between two states. setStep stores the step and calls updateView: with no files it shows the
 * add-photos prompt, and with files it shows a black title, the thumbnail grid, an add-more button
 * and a photo count. setAddImageListener wires one listener to both add buttons. Nothing changes
 * until the layout holding add_photos has been inflated into this view.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.gallery.SortStepImageLayout;
import com.cyvatro.selnerix.gallery.SortableGridLayout;

public class StepImageSummaryView extends RelativeLayout {
    private Step step;

    public StepImageSummaryView(Context context) {
        super(context);
    }

    public StepImageSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepImageSummaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStep(Step step) {
        this.step = step;
        updateView();
    }

    /**
     * Each button is looked up and null-checked separately, so the listener goes to whichever of
     * the two exist.
     */
    public void setAddImageListener(OnClickListener addImageListener) {
        AQuery finder = new AQuery(this);
        if (finder.id(R.id.add_photos).getView() != null) {
            finder.id(R.id.add_photos).getView().setOnClickListener(addImageListener);
        }
        if (finder.id(R.id.add_more).getView() != null) {
            finder.id(R.id.add_more).getView().setOnClickListener(addImageListener);
        }
    }

    public void updateView() {
        AQuery finder = new AQuery(this);
        // Both a bound step and an inflated add_photos view are required; otherwise the call
        // leaves every child as it was.
        if (step != null && (finder.id(R.id.add_photos).getView() != null)) {
            // updateView is public so it can run again after the step's files change; the state
            // then flips between the filled and empty layouts.
            if (step.getFiles().size() > 0) {
                finder.id(R.id.add_photos).getView().setVisibility(View.GONE);
                // image title
                finder.id(R.id.label_photos).getView().setVisibility(View.VISIBLE);
                finder.id(R.id.label_photos).getView().setBackgroundColor(Color.BLACK);

                finder.id(R.id.image_container).getView().setBackgroundColor(Color.BLACK);

                // thumbnails
                if (finder.id(R.id.image_grid).getView() instanceof SortStepImageLayout) {
                    // The grid gets the step only when it is a SortStepImageLayout; otherwise it
                    // is neither bound nor made visible.
                    SortStepImageLayout grid = (SortStepImageLayout) finder.id(R.id.image_grid).getView();
                    grid.setStep(step);
                    finder.id(R.id.image_grid).getView().setVisibility(View.VISIBLE);
                }

                // add button
                finder.id(R.id.add_more).getView().setVisibility(View.VISIBLE);

                // counter bar
                finder.id(R.id.count).getTextView().setBackgroundColor(Color.BLACK);
                finder.id(R.id.count).getTextView().setTextColor(Color.WHITE);
                // The count is formatted from the file total, so a step with 3 files passes 3 into
                // label_photo_count.
                finder.id(R.id.count).getTextView().setText(getResources().getString(R.string.label_photo_count, step.getFiles().size()));

                // This runs after the earlier Color.BLACK call, so the title background ends up
                // with the black_color resource.
                finder.id(R.id.label_photos).getView().setBackgroundColor(getResources().getColor(R.color.black_color));
            } else {
                // The empty state hides the grid, the title and the add-more button and clears the
                // count, so the view looks as it did before the first photo.
                finder.id(R.id.add_photos).getView().setVisibility(View.VISIBLE);
                finder.id(R.id.image_grid).getView().setVisibility(View.GONE);
                finder.id(R.id.image_container).getView().setBackgroundColor(Color.TRANSPARENT);
                // hide title
                finder.id(R.id.label_photos).getView().setVisibility(View.GONE);
                // the last photo deleted: no add button and no count, as before the first photo
                finder.id(R.id.add_more).getView().setVisibility(View.GONE);
                finder.id(R.id.count).getTextView().setText("");
            }
        }
    }
}
