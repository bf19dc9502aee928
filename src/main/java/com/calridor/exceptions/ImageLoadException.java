/*
 * IOException subclass built from a message or a cause, so it passes through any code that already
 * catches or declares IOException.
 */
package com.calridor.exceptions;

import java.io.IOException;

/**
 * The exception raised when the source image cannot be opened or decoded. It
 * is an IOException because it is thrown inside IOException handlers (GeneralImage).
 */
public class ImageLoadException extends IOException {
    public ImageLoadException(String message) {
        super(message);
    }

    public ImageLoadException(Throwable cause) {
        super(cause);
    }
}
