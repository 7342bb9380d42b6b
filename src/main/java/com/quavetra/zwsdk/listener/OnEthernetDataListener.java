/*
 * Callback that hands back one Ethernet data result object.
 */
package com.quavetra.zwsdk.listener;

import com.quavetra.zwcore.constant.EthernetDataResult;

public interface OnEthernetDataListener {
    void onResult(EthernetDataResult result);
}
