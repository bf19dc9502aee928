/*
 * IOException that pairs its display message with the string resource id it came from; getResId
 * returns that id unchanged.
 */
package com.calridor.exceptions;

import java.io.IOException;

/**
 * The exception whose message is already localized for the user; it also
 * keeps the string resource id the message was built from.
 */
public class UserFacingException extends IOException {
    private final int resId;

    public UserFacingException(int resId, String message) {
        super(message);
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
