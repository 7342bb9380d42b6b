/*
 * Declares one no-argument notification, onExit, for implementers.
 */
package com.valvovo.sdk.callback;

public interface OnExitListener {
    void onExit();
}
