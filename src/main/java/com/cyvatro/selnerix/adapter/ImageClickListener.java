/*
 * Click handler for one step image. It builds a FullImageNavigateActivity intent from the step's
 * images, this image's index and the step title, then starts it from the adapter context.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.FullImageNavigateActivity;

class ImageClickListener implements View.OnClickListener {

    final ImageStepItem item;

    ImageClickListener(ImageStepItem item) {
        super();
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = FullImageNavigateActivity.createIntent(item.adapter.context, item.step.getImages(),
                item.index, item.step.getTitle());
        item.adapter.context.startActivity(intent);
    }
}
