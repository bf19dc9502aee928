// Stand-in for com.facebook.SessionState (Facebook Android SDK 3.x); the app only reads name().
package com.facebook;

/**
 * Unlike the SDK enum, this one has no constants, so null is the only value a SessionState can
 * hold.
 */
public enum SessionState {
}
