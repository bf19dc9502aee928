/*
 * Orders comments newest first by publish date, with undated comments placed last.
 * CommentsAdapter.sortComments applies it to the list returned by Comment.buildTree.
 */
package com.cyvatro.selnerix.adapter;

import com.cyvatro.selnerix.data.Comment;

import java.util.Comparator;

class CommentDateComparator implements Comparator {
    final CommentsAdapter adapter;

    CommentDateComparator(CommentsAdapter owner) {
        adapter = owner;
    }

    public int compare(Object first, Object second)
    {
        // The raw Comparator interface passes Objects, so a non-Comment argument throws
        // ClassCastException here, outside the try block.
        return compareDates((Comment)first, (Comment)second);
    }
    public int compareDates(Comment first, Comment second)
    {
        int result = 0;
        try {
            // A missing date sorts after all dated comments.
            if (first.getPublishDate() == null) {
                result = second.getPublishDate() == null ? 0 : 1;
            } else if (second.getPublishDate() == null) {
                result = -1;
            } else {
                // The arguments are swapped so that a later date sorts first: if second is newer,
                // compareTo is positive and first moves after it.
                result = second.getPublishDate().compareTo(first.getPublishDate());
            }
        } catch (Exception e){

        }
        // If an exception is thrown above, result stays 0 and the pair counts as equal.
        return result;
    }

}
