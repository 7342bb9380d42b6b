package com.quavetra.zwcore.constant;

/**
 * 回调数据类型
 *
 * CallBackResponse parcels the name, and the type picks the result class read back.
 */
public enum CallBackType {
    /**
     * The name is looked up when read, so renaming a constant breaks parcels from the other app.
     */
    NetSwitch, NetLayerTest, NetInfo, PonTest
}
