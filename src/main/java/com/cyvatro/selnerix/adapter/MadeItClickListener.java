/*
 * Click handler for the I-made-it row. It opens SendCommentActivity for the adapter's instructable
 * with the made-it flag set. From an Activity context it starts for a result with request code
 * 254, so that activity receives the outcome; otherwise it simply starts it.
 */
package com.cyvatro.selnerix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.SendCommentActivity;

class MadeItClickListener implements View.OnClickListener {

    final MadeItStepItem item;

    MadeItClickListener(MadeItStepItem item) {
        super();
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), SendCommentActivity.class);
        intent.putExtra("comment.ible.id", item.adapter.instructable
                .getId());
        intent.putExtra("comment.madeit", true);

        if (item.adapter.context instanceof Activity) {
            ((Activity) item.adapter.context).startActivityForResult(intent,
                    254);
        } else {
            item.adapter.context.startActivity(intent);
        }
    }
}
