/*
 * Single-method callback that hands its caller one boolean outcome.
 */
package com.cyvatro.selnerix.service;

public interface BooleanCallback {
    void onResult(boolean result);
}
