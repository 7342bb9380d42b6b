/*
 * Callback that receives the result of a PON test.
 */
package com.quavetra.zwsdk.listener;

import com.quavetra.zwcore.constant.PonTestResult;

public interface OnPonTestListener {
    void onResult(PonTestResult result);
}
