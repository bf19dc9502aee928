/*
 * Runs as the completion callback of an image load in CommentsAdapter. It hides the image view
 * when nothing was loaded into it, so a failed attachment takes no space.
 */
package com.cyvatro.selnerix.adapter;

import android.view.View;
import android.widget.ImageView;

class HideEmptyImageRunnable implements Runnable {
    final CommentsAdapter adapter;
    private final ImageView imageView;

    HideEmptyImageRunnable(CommentsAdapter owner, ImageView imageview) {
        adapter = owner;
        imageView = imageview;
    }

    public void run()
    {
        if (imageView.getDrawable() == null)
        {
            imageView.setVisibility(View.GONE);
        }
    }

}
