/*
 * Callback interface with a per-result method and a completion method.
 */
package com.dalrevex.sdk.operation;

public interface OnResultListener {

    void onResult(Object object);

    void end();

}
