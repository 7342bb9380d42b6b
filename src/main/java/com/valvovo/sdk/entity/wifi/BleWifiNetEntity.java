package com.valvovo.sdk.entity.wifi;

/**
 * The "wifi_net" object of a module reply: the network the WiFi module joined. Gson fills it;
 * nothing in the SDK reads it yet.
 */
public class BleWifiNetEntity {
}
