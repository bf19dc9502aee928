/*
 * Fallback image loader: when run, it loads imageUri into the holder's image view, with its
 * progress view, only if that view still has no drawable, so an image already shown is left alone.
 */
package com.cyvatro.selnerix.adapter;

import android.net.Uri;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.selnerix.android.LoginHelper;

class ImageLoadRunnable implements Runnable {

    private final AQuery holder;

    private final Uri imageUri;

    ImageLoadRunnable(AQuery holder, Uri imageUri) {
        this.holder = holder;
        this.imageUri = imageUri;

    }

    @Override
    public void run() {

        if (holder.find(R.id.image).getImageView().getDrawable() == null) {
            LoginHelper.loadImageFromUri(holder.find(R.id.image).getImageView(), imageUri,
                    holder.find(R.id.progress).getView());
        }
    }
}
