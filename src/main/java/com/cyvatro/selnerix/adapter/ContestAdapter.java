/*
 * Binds contest rows in a feed list. Each row gets a title, a thumbnail loaded through LoginHelper
 * and a click listener, plus a checkbox in a side holder when the adapter is selectable. getView
 * fills the row and asks getItemView for the side view. getItemView sets each checkbox's starting
 * state by checking containsIgnoreCase against the filterNames list passed to the constructor. The
 * context field and getItemAt come from FeedItemAdapter2.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.ContestSimple;
import com.androidquery.AQuery;
import com.selnerix.android.FeedItemAdapter2;
import com.selnerix.android.ItemClickListener;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.PageRequestListener;
import com.selnerix.android.stupid.Util;

import java.util.List;

public class ContestAdapter extends FeedItemAdapter2<ContestSimple> {
    /**
     * Text shown beside every checkbox; all rows use the same label.
     */
    private String checkboxLabel;

    private boolean selectable;

    /**
     * Contest ids whose boxes start checked, compared ignoring case; may be null, and then no box
     * starts checked.
     */
    List<String> filterNames;

    public ContestAdapter(Context ctx, List<ContestSimple> dataSource, PageRequestListener listener,
                          ItemClickListener<ContestSimple> clickListener, List<String> filterNames, String label,
                          boolean selectable) {
        super(ctx, dataSource, listener, clickListener);
        this.filterNames = filterNames;
        checkboxLabel = label;
        this.selectable = selectable;
    }

    @Override
    public View getView(int position, View theView, ViewGroup parent) {
        // A fresh row is inflated only when the list has none to recycle; a recycled row is
        // rebound in full below.
        if (theView == null) {
            theView = LayoutInflater.from(context).inflate(
                    R.layout.landscape_contest_thumb, parent, false);
        }
        AQuery cached = new AQuery(theView);

        final ContestSimple item = (ContestSimple) getItemAt(position);
        TextView title = cached.find(R.id.title).getTextView();
        title.setText(Util.empty(item.getTitle()) ? context.getString(R.string.label_no_title) : item
                .getTitle());
        // The image is cleared before loading so a recycled row does not keep the previous
        // contest's picture while the new one loads.
        Uri picture = item.getThumbUrl();
        ((AQuery) cached.find(R.id.image)).image((Bitmap) null);
        LoginHelper.loadImageFromUri(cached.find(R.id.image).getImageView(), picture,
                cached.find(R.id.progress).getView());
        final ContestClickListener itemClickListener = new ContestClickListener(this, item);
        theView.setOnClickListener(itemClickListener);
        title.setOnClickListener(itemClickListener);
        ViewGroup customHolder = (ViewGroup) cached.find(R.id.custom_holder).getView();
        View action = getItemView(position, item, customHolder.getChildAt(0), customHolder);
        // With a side view, the old children are removed first so a recycled row does not keep an
        // earlier checkbox beside the new one; without one, the holder is hidden and takes no
        // space.
        if (action != null) {
            for (View kid : Util.children(customHolder)) {
                customHolder.removeView(kid);
            }
            customHolder.addView(action);
            customHolder.setVisibility(View.VISIBLE);
        } else {
            customHolder.setVisibility(View.GONE);
        }
        return theView;
    }

    /**
     * Builds a new CheckBox on every call and ignores recycle, or returns null when the adapter is
     * not selectable.
     */
    @Override
    protected View getItemView(int position, ContestSimple item, View recycle, ViewGroup parent) {
        View action = null;
        if (!selectable) {
            action = null;
        } else {
            action = new CheckBox(context);
            ((CheckBox) action).setButtonDrawable(R.drawable.checkbox_selector);
            // MATCH_PARENT in both directions, aligned right.
            FrameLayout.LayoutParams checkBoxLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT);
            action.setLayoutParams(checkBoxLp);
            action.setId(R.id.checkbox);
            AQuery o = new AQuery(action);
            // The checked state is set before the change listener is attached, so setting it does
            // not report a change to ContestCheckListener.
            o.checked(containsIgnoreCase(item.getId()));
            o.text((CharSequence) checkboxLabel);
            CheckBox cb = o.getCheckBox();
            cb.setTextColor(context.getResources().getColor(R.color.gray_text));
            cb.setOnCheckedChangeListener(new ContestCheckListener(this, cb, item));

        }
        return action;
    }

    /**
     * Returns true when any non-empty entry of filterNames equals id ignoring case. For example,
     * with filterNames ["", "C12"] and id "c12", the empty entry is skipped and the second one
     * matches. A null list or no match gives false.
     */
    private boolean containsIgnoreCase(String id) {
        boolean r = false;
        for (int i = 0; (filterNames != null) && (i < filterNames.size()); i++) {
            if (!Util.isEmpty(filterNames.get(i)) && filterNames.get(i).equalsIgnoreCase(id)) {
                r = true;
                break;
            }
        }

        return r;
    }
}
