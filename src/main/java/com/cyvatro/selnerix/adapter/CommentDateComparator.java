package com.cyvatro.selnerix.adapter;

import com.cyvatro.selnerix.data.Comment;

import java.util.Comparator;

/**
 * Orders comments newest first by publish date.
 */
class CommentDateComparator implements Comparator {
    final CommentsAdapter adapter;

    CommentDateComparator(CommentsAdapter owner) {
        adapter = owner;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareDates((Comment)obj, (Comment)obj1);
    }
    public int compareDates(Comment comment, Comment comment1)
    {
        int result = 0;
        try {
            // A missing date sorts after all dated comments.
            if (comment.getPublishDate() == null) {
                result = comment1.getPublishDate() == null ? 0 : 1;
            } else if (comment1.getPublishDate() == null) {
                result = -1;
            } else {
                result = comment1.getPublishDate().compareTo(comment.getPublishDate());
            }
        } catch (Exception e){

        }
        return result;
    }

}
