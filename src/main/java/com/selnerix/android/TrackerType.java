/*
 * Names three kinds of tracker as plain enum constants.
 */
package com.selnerix.android;

public enum TrackerType {
  APP_TRACKER,
  GLOBAL_TRACKER,
  ECOMMERCE_TRACKER,
}
