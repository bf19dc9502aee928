/*
 * Feed adapter that renders instructables in one of two row layouts and wires each row's taps. In
 * mode 3, getMyIbleView binds a row that opens the item through the item listener and carries a
 * favorite toggle from getItemView; FavoriteCallback writes the toggle's result back to the item.
 * In other modes, getThumbView binds status, location, date and step count, and attaches a
 * ThumbMenuClickListener that toggles an InstructableActionBar inside the row. openMenu holds the
 * last action bar opened from any row, so opening a new one dismisses the previous one. Both row
 * paths reuse convertView and strip any leftover action bar from a recycled row.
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
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.ui.FavoriteActionView;
import com.cyvatro.selnerix.widget.InstructableActionBar;
import com.selnerix.android.FeedItemAdapter2;
import com.selnerix.android.ItemClickListener;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.PageRequestListener;
import com.selnerix.android.stupid.Util;

import java.util.List;

/**
 * List adapter for selnerix. viewMode picks the row layout: 3 uses the "my selnerix"
 * layout and 2 hides the status and step count.
 */
public class InstructableListAdapter extends FeedItemAdapter2<Instructable> {
    /**
     * Read on every bind and also passed into each action bar. setViewMode takes effect only as
     * rows are next bound.
     */
    int viewMode;

    public void setViewMode(int mode){
        viewMode = mode;
    }

    public InstructableListAdapter(Context context, List<Instructable> l, PageRequestListener r, ItemClickListener<Instructable> c, int mode){
        super(context, l, r, c);
        viewMode = mode;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // view mode 3 shows the "my selnerix" layout
        if (viewMode == 3) {
            return this.getMyIbleView(position, convertView, parent);
        } else {
            return this.getThumbView(position, convertView, parent);
        }
    }

    /**
     * Binds every field on each call and clears or hides those that don't apply, so a recycled
     * convertView keeps nothing from its previous item.
     */
    public View getThumbView(final int position, View convertView, final ViewGroup parent){
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.landscape_ible_thumb, parent, false);
        }
        final AQuery v = new AQuery(convertView);
        final Instructable instructable = getItemAt(position);
        v.id(R.id.title).getTextView().setText(Util.empty(instructable.getTitle()) ? this.context.getString(R.string.label_no_title) : instructable.getTitle());
        // The old bitmap is cleared before the new load starts, so a recycled row does not show
        // its previous thumbnail in the meantime.
        Uri imageUri = instructable.getProperSmallThumbImage();
        ((AQuery) v.id(R.id.image)).image((Bitmap) null);
        LoginHelper.loadImageFromUri(v.id(R.id.image).getImageView(), imageUri, null);

        // set status for publish, editing
        bindStatus(this.context, v.id(R.id.status).getTextView(), instructable);
        // set location for local, web
        bindLocation(this.context, v.id(R.id.location).getTextView(), instructable);
        // last modified date
        bindLastModified(this.context, v.id(R.id.last_modified).getTextView(), instructable);
        // step count
        bindStepCount(this.context, v.id(R.id.step_count).getTextView(), instructable);

        // A recycled row may still hold an open action bar added by ThumbMenuClickListener.
        // Removing it makes a rebound row start closed.
        if (convertView.findViewById(R.id.my_ible_menu) != null && convertView instanceof ViewGroup) {
            ((ViewGroup) convertView).removeView(convertView.findViewById(R.id.my_ible_menu));
        }

        // A new listener on each bind ties the tap to this position's instructable.
        convertView.setOnClickListener(new ThumbMenuClickListener(this, instructable));
        return convertView;
    }

    /**
     * Hidden in mode 2 and for items without a filename. Otherwise the count leaves out the first
     * entry of getSteps: 5 entries show 4, and 0 or 1 entries show 0.
     */
    private void bindStepCount(Context context, TextView stepCountTextView, Instructable instructable){
        if (viewMode == 2){
            stepCountTextView.setVisibility(View.GONE);
            return;
        }
        if (Util.isEmpty(instructable.getFilename())){
            stepCountTextView.setVisibility(View.GONE);
            return;
        }
        int stepCount = instructable.getSteps().size() > 1 ? instructable.getSteps().size() - 1 : 0;
        stepCountTextView.setText(context.getString(R.string.label_step_count, stepCount));
        stepCountTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Local items get the local icon and label, and all others get the web ones. Both branches set
     * the icon and the text, so a recycled row is fully overwritten.
     */
    private void bindLocation(Context context, TextView locationStatus, Instructable instructable){
        if (instructable.isLocal()) {
            locationStatus.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.instructable_local), null, null, null);
            locationStatus.setText(R.string.label_ible_local);
        } else {
            locationStatus.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.instructable_web), null, null, null);
            locationStatus.setText(R.string.label_ible_web);
        }
    }

    /**
     * Mode 2 shows no status, so a recycled row drops a draft's. In other modes it always shows
     * the editing status.
     */
    private void bindStatus(Context context, TextView status, Instructable instructable){
        if (viewMode == 2){
            status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            status.setText("");
            return;
        }

        status.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.instructable_editing_status), null, null, null);
        status.setText(R.string.label_ible_editing);
    }

    /**
     * The last-modified date wins over the publish date. With neither date set, the text is
     * cleared, so a recycled row does not keep another item's date.
     */
    private void bindLastModified(Context context, TextView lastModified, Instructable instructable){
        if (instructable.getLastModified() != null){
            lastModified.setText(Util.humanDate(instructable.getLastModified()));
        } else if (instructable.getPublishDate() != null){
            lastModified.setText(Util.humanDate(instructable.getPublishDate()));
        } else {
            lastModified.setText("");
        }
    }

    /**
     * The action bar most recently opened by any of this adapter's ThumbMenuClickListeners. The
     * next opening dismisses it first.
     */
    InstructableActionBar openMenu = null;

    /**
     * Row for the "my selnerix" layout. Tapping it opens the item through the item listener,
     * and a favorite toggle goes into custom_holder.
     */
    public View getMyIbleView(final int position, View convertView, ViewGroup parent){
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.landscape_my_ible_thumb, parent, false);
        }
        final AQuery v = new AQuery(convertView);
        final Instructable instructable = getItemAt(position);
        v.id(R.id.title).getTextView().setText(Util.empty(instructable.getTitle()) ? this.context.getString(R.string.label_no_title) : instructable.getTitle());
        Uri imageUri = instructable.getProperSmallThumbImage();
        ((AQuery) v.id(R.id.image)).image((Bitmap) null);
        LoginHelper.loadImageFromUri(v.id(R.id.image).getImageView(), imageUri, null);

        TextView author = v.id(R.id.author).getTextView();
        // set author
        if (instructable.getAuthor() != null){
            author.setText(context.getString(R.string.label_byline, instructable.getAuthor().getScreenName()));
        }
        author.setVisibility(View.VISIBLE);

        // As in getThumbView, a leftover action bar from a recycled row is removed.
        if (convertView.findViewById(R.id.my_ible_menu) != null && convertView instanceof ViewGroup){
            ((ViewGroup) convertView).removeView(convertView.findViewById(R.id.my_ible_menu));
        }
        convertView.setOnClickListener(new InstructableClickListener2(this, instructable));
        // CustomView
        ViewGroup holder = (ViewGroup)v.id(R.id.custom_holder).getView();
        // The holder's first child is offered for reuse. getItemView returns it unchanged if it is
        // already a FavoriteActionView.
        View ibleView = getItemView(position, instructable, holder.getChildAt(0), holder);
        if (ibleView != null) {
            // All children are removed and the returned view is added back, so the holder keeps
            // exactly one toggle even when the reused child is the returned one.
            for (View child : Util.children(holder)) {
                holder.removeView(child);
            }
            holder.addView(ibleView);
            holder.setVisibility(View.VISIBLE);
        } else {
            // getItemView in this class always returns a view, so this branch runs only if an
            // override returns null.
            holder.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     * Reuses boxView when it is already a FavoriteActionView; otherwise builds one that fills the
     * holder, aligned right, with the checkbox id. Either way, it is rebound to this
     * instructable's id and favorite flag, with a FavoriteCallback that stores the callback's
     * result back on the item.
     */
    @Override
    protected View getItemView(int position, final Instructable instructable, View boxView, ViewGroup parent) {
        if (!(boxView instanceof com.cyvatro.selnerix.ui.FavoriteActionView)){
            boxView = new FavoriteActionView(context);
            FrameLayout.LayoutParams params  = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
            boxView.setLayoutParams(params);
            boxView.setId(R.id.checkbox);
        }

        ((FavoriteActionView)boxView).setFavorite(context, instructable.getId(), instructable.getFavorite(),false, new FavoriteCallback(this, instructable));

        return boxView;
    }
}
