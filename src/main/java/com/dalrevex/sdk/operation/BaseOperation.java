/*
 * Empty implementation of Operation whose methods do nothing, for subclasses to override.
 */
package com.dalrevex.sdk.operation;

public class BaseOperation implements Operation {
    @Override
    public void setOnResultListener(OnResultListener listener) {

    }

    @Override
    public void close() {

    }
}
