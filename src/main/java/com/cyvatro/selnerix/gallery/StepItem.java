/*
 * Grid entry for one Step. It takes the step's first file, if any, as the thumbnail source and
 * uses the step index as both index and display number; the superclass gets a default drawable.
 */
package com.cyvatro.selnerix.gallery;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.widget.StepImageData;

class StepItem extends StepImageData {
    final SortStepLayout layout;
    Step step;

    public StepItem(SortStepLayout layout, Step step) {
        super(R.drawable.default_step_instructable);
        this.layout = layout;
        if (step.getFiles().size() > 0) {
            fileInfo = step.getFiles().get(0);            
        }
        displayIndex = step.getStepIndex();
        index = step.getStepIndex();
        this.step = step;
    }

}
