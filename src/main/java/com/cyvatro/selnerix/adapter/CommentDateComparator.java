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
            // A missing date throws and is caught, so the pair compares as 0.
            result = comment.getPublishDate().after(comment1.getPublishDate()) ? -1 : 1;
        } catch (Exception e){

        }
        return result;
    }

}
