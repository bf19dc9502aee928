/*
 * Binds user rows: a name, an avatar and a side view that is either a this-is-you note or a follow
 * control. getView delegates to the static bindView, which other code can call with its own
 * context and listener. The avatar loads from a square thumbnail URL derived from the user's
 * largest image. ImageLoadRunnable is the load callback and tries the original URI when the view
 * is still empty. Follow results are written back to the user through FollowCallback.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.User;
import com.cyvatro.selnerix.ui.FollowActionView;
import com.selnerix.android.FeedItemAdapter2;
import com.selnerix.android.ItemClickListener;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.PageRequestListener;
import com.selnerix.android.stupid.Util;

import java.util.List;

public class UserAdapter extends FeedItemAdapter2<User> {
    public UserAdapter(Context ctx, List<User> dataSource, PageRequestListener listener,
            ItemClickListener<User> clickListener) {
        super(ctx, dataSource, listener, clickListener);
    }

    @Override
    public View getView(int position, View theView, ViewGroup parent) {
        return bindView(context, (User) getItemAt(position), theView, parent, itemListener);
    }

    public static View bindView(final Context context, User item, View theView, ViewGroup parent,
            final ItemClickListener<User> itemListener) {
        if (theView == null) {
            theView = LayoutInflater.from(context).inflate(R.layout.user_list_item, parent, false);
        }

        // A null item gets only the no-title text; the image, click listener and side view stay as
        // the recycled view had them.
        if (item == null) {
            new AQuery(theView).find(R.id.author_name).getTextView()
                    .setText(context.getString(R.string.label_no_title));

        } else {
            AQuery v = new AQuery(theView);
            TextView title = v.find(R.id.author_name).getTextView();
            title.setText(Util.empty(item.getTitle()) ? context.getString(R.string.label_no_title) : item
                    .getTitle());
            // picture must be non-null here, since its string form is rewritten into the thumbnail
            // URL.
            Uri picture = item.getLargestThumbImage();
            ((AQuery) v.find(R.id.image)).image((Bitmap) null);
            LoginHelper.loadImageWithCallback(v.find(R.id.image).getImageView(), toThumbUrl(picture.toString()),
                    v.find(R.id.progress).getView(), new ImageLoadRunnable(v, picture));

            final UserClickListener itemClickListener = new UserClickListener(itemListener, item);
            theView.setOnClickListener(itemClickListener);
            title.setOnClickListener(itemClickListener);

            ViewGroup customHolder = (ViewGroup) v.find(R.id.custom_holder).getView();
            View action = createActionView(context, item, customHolder.getChildAt(0), customHolder);
            if (action != null) {
                for (View kid : Util.children(customHolder)) {
                    customHolder.removeView(kid);
                }
                customHolder.addView(action);
                customHolder.setVisibility(View.VISIBLE);
            } else {
                customHolder.setVisibility(View.GONE);
            }

        }

        return theView;
    }

    /**
     * Rewrites the first ".TINY.jpg" to ".SQUARE2.jpg", e.g. "u/a.TINY.jpg" becomes
     * "u/a.SQUARE2.jpg"; a URL without it comes back unchanged. The backslashes in the replacement
     * escape the dots, which come out as plain dots.
     */
    private static String toThumbUrl(String tiny) {
        return tiny.replaceFirst("\\.TINY\\.jpg", "\\.SQUARE2\\.jpg");
    }

    /**
     * Builds the view shown beside a user: a note when it is the signed-in user, otherwise a
     * follow control.
     */
    protected static View createActionView(final Context context, User item, View recycle,
            ViewGroup parent) {
        View action = null;
        // The instanceof test is false only for null, which yields no side view and a hidden
        // holder.
        if (!(item instanceof User)) {
            action = null;
        } else if (((User) item).getScreenName() != null
                && ((User) item).getScreenName().equalsIgnoreCase(
                        LoginHelper.getCurrentScreenName())) {
            // This branch covers the signed-in user's own row, matched by comparing the screen
            // name, ignoring case, with LoginHelper's current screen name.
            action = new TextView(context);
            ((TextView) action).setText(context.getResources().getString(
                    R.string.message_this_is_you));
            ((TextView) action).setTextColor(context.getResources().getColor(R.color.text_color));
        } else {
            // A recycled FollowActionView from the holder is reused; otherwise a new one gets
            // full-size params aligned right and the checkbox id. Either way, setUser then binds
            // it to this user's id and following state, with a FollowCallback to store the answer
            // to a follow request.
            if (recycle != null && (recycle instanceof FollowActionView)) {
                action = recycle;
            } else {
                action = new FollowActionView(context);
                // MATCH_PARENT in both directions, aligned right.
                FrameLayout.LayoutParams checkBoxLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.RIGHT);
                action.setLayoutParams(checkBoxLp);
                action.setId(R.id.checkbox);
            }
            ((FollowActionView) action).setUser(context, ((User) item).getScreenName(), ((User) item)
                    .getId(), ((User) item).getFollowing(), true, new FollowCallback(((User) item)));
        }
        return action;
    }
}
