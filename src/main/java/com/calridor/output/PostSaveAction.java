package com.calridor.output;

/**
 * Stand-in for the missing com.calridor.output.PostSaveAction: returns true when it takes over the
 * work that follows a save.
 */
public interface PostSaveAction {
	boolean handle(String mediaUri);
}
