/*
 * Declares Wi-Fi box control with callback registration and removal, plus connection and readiness
 * checks.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.Wifi6BoxOperApi;

public interface WifiBoxControl extends Lifecycle2 {

    void setCallback(Wifi6BoxOperApi.CherryWifiBoxUiCallback callback);

    void removeCallback(Wifi6BoxOperApi.CherryWifiBoxUiCallback callback);

    boolean isConnected();

    boolean isReady();
}
