/*
 * Contract for operations: a close method and a setter for an OnResultListener.
 */
package com.dalrevex.sdk.operation;

public interface Operation {
    void close();
    void setOnResultListener(OnResultListener resultListener);
}
