/*
 * Device models accepted by DeviceControl; its two-argument constructor picks NT201L_V2.
 */
package com.pelmerio.nt201.clientsdk;

/**
 * 设备类型
 */
public enum DevicetypeEnum {
    NT201L_V1,
    NT201L_V2,
    NT201LRMI_V1
}
