package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.a.a_2;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.gallery.SortStepImageLayout;
import com.cyvatro.selnerix.gallery.SortableGridLayout;

/**
 * Shows a step's images: an add prompt when the step has no files, otherwise the thumbnail grid,
 * an add-more button and a photo count.
 */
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

    /**
     * Stores the step and refreshes at once. A null step leaves the views as they were.
     */
    public void setStep(Step step) {
        this.step = step;
        updateView();
    }

    /**
     * Either view may be absent from the layout, so each is null-checked before the shared
     * listener is attached.
     */
    public void setAddImageListener(OnClickListener addImageListener) {
        a_2 finder = new a_2(this);
        if (finder.b(R.id.add_photos).a() != null) {
            finder.b(R.id.add_photos).a().setOnClickListener(addImageListener);
        }
        if (finder.b(R.id.add_more).a() != null) {
            finder.b(R.id.add_more).a().setOnClickListener(addImageListener);
        }
    }

    /**
     * Does nothing until a step is set and the add_photos view exists.
     */
    public void updateView() {
        a_2 finder = new a_2(this);
        if (step != null && (finder.b(R.id.add_photos).a() != null)) {
            if (step.getFiles().size() > 0) {
                finder.b(R.id.add_photos).a().setVisibility(View.GONE);
                // image title
                finder.b(R.id.label_photos).a().setVisibility(View.VISIBLE);
                finder.b(R.id.label_photos).a().setBackgroundColor(Color.BLACK);

                finder.b(R.id.image_container).a().setBackgroundColor(Color.BLACK);

                // thumbnails
                if (finder.b(R.id.image_grid).a() instanceof SortableGridLayout) {
                    SortStepImageLayout grid = (SortStepImageLayout) finder.b(R.id.image_grid).a();
                    grid.setStep(step);
                    finder.b(R.id.image_grid).a().setVisibility(View.VISIBLE);
                }

                // add button
                finder.b(R.id.add_more).a().setVisibility(View.VISIBLE);

                // counter bar
                finder.b(R.id.count).e().setBackgroundColor(Color.BLACK);
                finder.b(R.id.count).e().setTextColor(Color.WHITE);
                // The count is the size of the step's file list. For example, 3 files fill the
                // label_photo_count format with 3.
                finder.b(R.id.count).e().setText(getResources().getString(R.string.label_photo_count, step.getFiles().size()));

                finder.b(R.id.label_photos).a().setBackgroundColor(getResources().getColor(R.color.black_color));
            } else {
                finder.b(R.id.add_photos).a().setVisibility(View.VISIBLE);
                finder.b(R.id.image_grid).a().setVisibility(View.GONE);
                finder.b(R.id.image_container).a().setBackgroundColor(Color.TRANSPARENT);
                // hide title
                finder.b(R.id.label_photos).a().setVisibility(View.GONE);
            }
        }
    }
}
