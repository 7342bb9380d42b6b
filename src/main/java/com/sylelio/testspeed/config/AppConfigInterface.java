package com.sylelio.testspeed.config;

/**
 * Per-province endpoints and switches. Each province class returns its own fixed values.
 */
public interface AppConfigInterface {

    /**
     * Whether the Bluetooth tester's transparent data is logged.
     */
    boolean isDebug = false;

    String province();

    boolean huiDan();

    String[] uploadUrls();

    String[] downloadUrls();

    String accountInfoUrl();

    String huiChuanUrl();

    String huiDanQueryUrl();

    /**
     * The Bluetooth tester to connect to: the address picked in DeviceScanActivity.
     */
    default String ble() {
        return com.sylelio.testspeed.utils.UnitTool.getConfig(com.sylelio.testspeed.App.getInstance(), "deviceaddress", "");
    }
}
