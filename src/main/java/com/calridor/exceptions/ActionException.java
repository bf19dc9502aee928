/*
 * Checked exception that carries only a message, so callers of the parser must catch or declare
 * it.
 */
package com.calridor.exceptions;

/**
 * The checked exception ActionParser throws for an effect document made for
 * another engine (wrong power or a newer version).
 */
public class ActionException extends Exception {
    public ActionException(String message) {
        super(message);
    }
}
