/*
 * Turns the fetched JSON array of comments into the flat, display-ordered list that
 * CommentsAdapter renders. doInBackground parses each object into a Comment, builds the reply
 * tree, sorts it through the adapter and flattens it depth first. onPostExecute then installs the
 * list in the adapter and calls notifyChanged. The adapter's loadFinished and loadSucceeded flags
 * are written on the background thread, before the list itself is handed over on the UI thread.
 */
package com.cyvatro.selnerix.adapter;

import android.os.AsyncTask;

import com.cyvatro.selnerix.data.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class CommentTreeTask extends AsyncTask {
    final CommentsAdapter adapter;

    CommentTreeTask(CommentsAdapter owner) {
        adapter = owner;
    }


    protected Object doInBackground(Object params[])
    {

        return parseComments((JSONArray[])params);
    }

    protected void onPostExecute(Object result)
    {
        onCommentsParsed((List)result);
    }

    protected List<Comment> parseComments(JSONArray arrays[])
    {
        JSONArray array = arrays[0];
        List<Comment> comments = new ArrayList<Comment>();
        // An empty array yields an empty list and skips tree building and sorting.
        if (array != null && array.length() == 0){
            comments = new ArrayList<Comment>(0);
        } else {
            for (int i = 0; i < array.length(); i++) {
                Comment comment;
                try {
                    comment = new Comment();
                    comment.fromJSON(array.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An entry that fails to parse is skipped, so the rest of the array still
                    // loads.
                    continue;
                }
                comments.add(comment);
            }
            comments = Comment.buildTree(comments);
            adapter.sortComments(comments);
            // Flattening after the sort keeps the sorted order of this list and places each
            // comment's children directly after it, depth first.
            comments = flattenTree(comments);
        }

        // Both flags are set to true even when some entries were skipped during parsing.
        adapter.loadFinished = true;
        adapter.loadSucceeded = true;
        return comments;
    }

    protected void onCommentsParsed(List<Comment> comments)
    {
        super.onPostExecute(comments);


        // The adapter's list is replaced only here on the UI thread. notifyChanged then rebinds
        // the header and the rows.
        adapter.comments = comments;
        adapter.notifyChanged();
    }

    private List<Comment> flattenTree(List<Comment> comments){
        ArrayList<Comment> flatted = new ArrayList<Comment>();
        flattenInto(flatted, comments);
        return flatted;
    }

    private void flattenInto(List<Comment> target, List<Comment> src){
        for (int i = 0; i < src.size(); i++){
            Comment c = src.get(i);
            // filter here
            if (c.shouldShow()) {
                target.add(c);
            }
            if (c.getChildren() != null && c.getChildren().size() > 0) {
                flattenInto(target, c.getChildren());
            }
        }
    }

}
