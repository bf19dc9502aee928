/*
 * Defines a callback with no arguments, called to refresh views.
 */
package com.calridor.framework;

public interface RefreshListener {
    void refresh();
}
