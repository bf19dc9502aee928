/*
 * Notified by CommentsAdapter after a successful comment load has been applied and the list
 * refreshed.
 */
package com.cyvatro.selnerix.adapter;

public interface OnCommentsChangedListener {
    void onCommentsChanged();
}
