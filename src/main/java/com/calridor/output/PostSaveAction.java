/*
 * Lets a handler take over the work after a save, given the saved media URI.
 */
package com.calridor.output;

/**
 * The com.calridor.output.PostSaveAction: returns true when it takes over the
 * work that follows a save.
 */
public interface PostSaveAction {
	boolean handle(String mediaUri);
}
