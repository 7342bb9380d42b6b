/*
 * Callback delivering the outcome of a network layer test.
 */
package com.quavetra.zwsdk.listener;

import com.quavetra.zwcore.constant.NetLayerTestResult;

public interface OnNetLayerTestListener {
    void onResult(NetLayerTestResult result);
}
