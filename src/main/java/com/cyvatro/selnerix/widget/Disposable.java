/*
 * Interface with one method, dispose(), which takes no arguments and returns nothing, for
 * implementers to override.
 */
package com.cyvatro.selnerix.widget;

public interface Disposable {
    void dispose();
}
