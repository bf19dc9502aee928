/*
 * List adapter for a page's comments: a header row that shows loading or error state, followed by
 * one row per comment. The constructor starts a fetch at once through CommentsFetchCallback, which
 * hands the JSON to CommentTreeTask. That task sets loadFinished and loadSucceeded, stores the
 * flattened list in comments and calls notifyChanged. notifyChanged rebinds the header, refreshes
 * the list and tells the OnCommentsChangedListener. getView builds each comment row fresh, with
 * helper listener classes for profile, reply and image taps.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Comment;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.cyvatro.selnerix.utility.ShareUtil;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.LightHTMLView;
import com.selnerix.android.stupid.Util;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class CommentsAdapter extends BaseAdapter {

    /**
     * Page address, sent as the urlString parameter of the getComments request.
     */
    private String url;
    /**
     * Weak reference to the header view, so notifyChanged can rebind it without the adapter
     * keeping it alive. Once it is cleared, createHeaderView inflates a new header.
     */
    private WeakReference<View> hv;
    /**
     * Flattened display list, null until the first successful parse. getCount checks it alongside
     * loadFinished because that flag is set on the background thread before this list is assigned.
     */
    List<Comment> comments;
    private Context context;
    /**
     * Starts true, so only a fetch failure in CommentsFetchCallback makes it false. The
     * not-loadable message appears only when loadFinished is also true.
     */
    boolean loadSucceeded;
    boolean loadFinished;
    private OnCommentsChangedListener commentsListener;

    /**
     * A single instance serves all reply-to labels because it reads the name from the tapped view.
     */
    private View.OnClickListener authorClickListener = new AuthorClickListener(this);


    public OnCommentsChangedListener getCommentsListener(){
        return commentsListener;
    }

    public void setCommentsListener(OnCommentsChangedListener l){
        commentsListener = l;
    }

    /**
     * Creating the adapter starts the network fetch. Until the fetch finishes, getCount is 1 and
     * only the loading header shows.
     */
    public CommentsAdapter(Context c, String url){
        loadSucceeded = true;
        loadFinished = false;
        this.url = url;
        context = c;
        loadComments();
    }

    public void loadComments(){
        LoginHelper.fetchJsonWithOptions(ApiClient.create("getComments").param("urlString", url).build(), context, false, true, new CommentsFetchCallback(this));
    }

    public int getCount() {

        // Row 0 is the header, so the count is the number of comments plus one. For example, 4
        // comments give 5 rows. Before loading finishes, or while the list is null, only the
        // header row exists.
        return loadFinished && comments != null? comments.size() + 1: 1;
    }

    public Object getItem(int position) {

        // No item objects are exposed; getView builds rows directly from comments.
        return null;
    }

    public long getItemId(int position) {

        return position;
    }

    private OnReplyListener replyListener = null;

    public OnReplyListener getReplyListener(){
        return replyListener;
    }

    public void setReplyListener(OnReplyListener l){
        replyListener = l;
    }


    /**
     * convertView is ignored. Every call builds a new LinearLayout for a comment, and position 0
     * returns the single cached header.
     */
    public View getView(int position, View view, ViewGroup parent) {
        if (position == 0){
            return createHeaderView(parent);
        }
        // Shifts by one for the header: list position 3 shows comments.get(2).
        int adjustedPosition = position - 1;
        LinearLayout cv = new LinearLayout(parent.getContext());
        cv.setOrientation(LinearLayout.VERTICAL);
        cv.setPadding(Util.getDefaultPadding()*2, 0, Util.getDefaultPadding()*2, 0);
        cv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // replyTo is passed as null here, so addCommentView hides the in-reply-to label for these
        // rows.
        addCommentView(cv, comments.get(adjustedPosition), null, adjustedPosition);

        // The last row gets an extra blank view below its comment, 20 dp plus the toolbar height
        // tall.
        if (position == getCount() - 1) {
            View fake = new View(parent.getContext());
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dpToPx(context, 20) + DimensionUtil.getDimensionPixels(parent.getContext(), R.dimen.toolbar_height));
            cv.addView(fake, params);
        }
        return cv;
    }

    private View createHeaderView(ViewGroup parent){
        View headerView = null;
        // Reuses the header while it is still referenced; otherwise inflates a new one and keeps a
        // weak reference to it.
        if (hv == null || hv.get() == null) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_header, parent, false);
            hv = new WeakReference<>(headerView);
        } else {
            headerView = hv.get();
        }
        // Binding on every call keeps the header text in step with the current load flags.
        bindHeader(headerView);
        return headerView;
    }

    /**
     * Called after the load flags or the comment list change. It rebinds the header directly and
     * refreshes the rows. It notifies the comments listener only when the load succeeded, so a
     * failed fetch updates the header without reaching the listener.
     */
    final void notifyChanged() {
        if (hv != null && hv.get() != null)
        {
            bindHeader(hv.get());
        }
        notifyDataSetChanged();
        if (getCommentsListener() != null && loadSucceeded) {
            getCommentsListener().onCommentsChanged();
        }
    }


    /**
     * Sets the header message: loading before the fetch finishes, the not-loadable error after a
     * failure, the no-comments text for an empty list, and hidden otherwise. Any exception is
     * printed and swallowed.
     */
    private void bindHeader(View view) {
        try {
            if (loadFinished) {
                if (loadSucceeded){
                    if (comments.size() == 0) {
                        view.findViewById(R.id.message).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.message)).setText(R.string.error_no_comments);
                        float size = ((TextView) view.findViewById(R.id.message)).getResources().getDimension(R.dimen.empty_comments_text_size);
                        ((TextView) view.findViewById(R.id.message)).setTextSize(size);
                    } else {
                        view.findViewById(R.id.message).setVisibility(View.GONE);
                    }
                } else {
                    view.findViewById(R.id.message).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.message)).setText(R.string.error_comments_not_loadable);
                    float size = ((TextView) view.findViewById(R.id.message)).getResources().getDimension(R.dimen.empty_comments_text_size);
                    ((TextView) view.findViewById(R.id.message)).setTextSize(size);
                }
            } else {
                view.findViewById(R.id.message).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.message)).setText(R.string.label_loading);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Inflates one comment layout and appends it to commentContainer. A divider comes first for a
     * top-level comment that is not the first. A hidden comment adds nothing, so its row stays an
     * empty container.
     */
    private void addCommentView(final ViewGroup commentContainer, final Comment comment, String replyTo, int position) {
        if (!comment.shouldShow()){
            return;
        }
        // Acts as an indent level: 1 when the comment replies to another, 0 otherwise. It sets the
        // left margin below and suppresses the divider.
        int children = 0;
        if (!Util.isEmpty(comment.getInReplyTo()))
        {
            children = 1;
        }
        // Only top-level comments after the first get a divider, so replies stay visually attached
        // to the comment above them.
        if (position > 0 && children == 0) {
            View spliter = Util.createSplitorView(commentContainer.getContext(), commentContainer.getContext().getResources().getColor(R.color.background_color));
            spliter.setPadding(0, DimensionUtil.getDimensionPixels(commentContainer.getContext(), R.dimen.padding), 0, DimensionUtil.getDimensionPixels(commentContainer.getContext(), R.dimen.padding));
            commentContainer.addView(spliter);
        }
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(commentContainer.getContext()).inflate(R.layout.comment, commentContainer, false);
        AQuery finder = new AQuery(v);

        // Without an avatar URL, the default profile icon is shown.
        if (comment.getAvatar() != null) {
            LoginHelper.loadImage(finder.id(R.id.avatar).getImageView(),  comment.getAvatar(),  null);
        } else {
            finder.id(R.id.avatar).getImageView().setImageResource(R.drawable.icon_profile);
        }
        if (!Util.isEmpty(replyTo)) {
            finder.id(R.id.inreply).getView().setVisibility(View.VISIBLE);
            finder.id(R.id.inreplyto).getView().setVisibility(View.VISIBLE);
            ((AQuery) finder.id(R.id.inreplyto)).text(replyTo);
            finder.id(R.id.inreplyto).getView().setOnClickListener(authorClickListener);
        } else {
            finder.id(R.id.inreply).getView().setVisibility(View.GONE);
            finder.id(R.id.inreplyto).getView().setVisibility(View.GONE);
        }
        finder.id(R.id.user_name).getTextView().setText(comment.getAuthor());
        ((LightHTMLView)finder.id(R.id.body).getView())
            .setHTML(comment.getBody());
        LinearLayout imagesContainer = (LinearLayout)finder.id(R.id.images).getView();
        // The null check sits in the loop condition, so a comment with no file list adds no
        // images.
        for (int j = 0; comment.getFiles() != null && j < comment.getFiles().size(); j++) {
            final FileInfo attFile = comment.getFiles().get(j);
            // Files with no usable image URL are skipped, but j still counts them. The top padding
            // and the full-image index therefore follow each file's position in the full file
            // list.
            Uri imageUri = ShareUtil.getBestImageUrl(attFile);
            if (imageUri != null) {
                ImageView imageView = new ImageView(commentContainer.getContext());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // After loading, HideEmptyImageRunnable hides the view if no drawable arrived, so
                // a failed image leaves no blank gap.
                LoginHelper.loadImageWithCallback(imageView, imageUri.toString(), null, new HideEmptyImageRunnable(this, imageView));
                if (j > 0)
                {
                    imageView.setPadding(0, Util.getDefaultPadding(), 0, 0);
                }
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imagesContainer.addView(imageView);
                imageView.setOnClickListener(new FullImageClickListener(this, commentContainer, comment, j));
            }
        }
        finder.id(R.id.date).getTextView().setText(Util.humanDate(comment.getPublishDate()));

        // One listener serves both the avatar and the name, since both open the author's profile.
        AvatarClickListener avatarClickListener= new AvatarClickListener(this, commentContainer, comment);
        ((AQuery) finder.id(R.id.avatar)).clicked(avatarClickListener);
        ((AQuery) finder.id(R.id.user_name)).clicked(avatarClickListener);
        ((AQuery) finder.id(R.id.reply)).clicked(new ReplyClickListener(this, comment));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replies are indented by one padding unit; top-level comments get no margin.
        layoutParams.leftMargin = commentContainer.getContext().getResources().getDimensionPixelSize(R.dimen.padding) * children;
        v.setLayoutParams(layoutParams);
        commentContainer.addView(v);

    }

    /**
     * Sorts in place, newest first, with undated comments last. CommentTreeTask calls it on its
     * background thread before flattening.
     */
    void sortComments(List<Comment> comments)
    {
        Collections.sort(comments, new CommentDateComparator(this));
    }
}
