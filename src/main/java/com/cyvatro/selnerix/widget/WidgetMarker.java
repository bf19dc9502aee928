/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.cyvatro.selnerix.widget;

public interface WidgetMarker {}
