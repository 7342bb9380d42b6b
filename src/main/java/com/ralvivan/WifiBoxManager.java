/*
 * Manages a Wi-Fi box in one of two modes chosen at construction. The WifiBox2Cherry process uses
 * the WifiBoxControl from moduleProxy, and any other process uses the Wifi6BoxManager singleton.
 * Only one of the two fields is assigned, so the Wi-Fi methods return false or do nothing in
 * Cherry mode, and the Cherry status methods return false otherwise. createInstance replaces the
 * static instance on each call.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.Wifi6BoxOperApi;

import java.io.IOException;

public class WifiBoxManager extends ModuleBase {

    /**
     * Assigned only outside Cherry mode; each Wi-Fi method checks it for null first.
     */
    private Wifi6BoxManager wifiBoxOperator;

    /**
     * Assigned and initialised only in Cherry mode.
     */
    private WifiBoxControl speedModule;

    private SuperModuleConst.ProcessEnum processType;

    public static WifiBoxManager instance;

    public static WifiBoxManager createInstance(SuperModuleConst.ProcessEnum type) throws IOException {
        instance = new WifiBoxManager(type);
        return instance;
    }


    private WifiBoxManager(SuperModuleConst.ProcessEnum type) throws IOException {
        processType = type;
        // Cherry mode needs ModuleBase.moduleProxy to be set already, because the control comes
        // from it.
        if (type == SuperModuleConst.ProcessEnum.WifiBox2Cherry) {
            speedModule = moduleProxy.getWifiBoxControl();
            speedModule.init();
        } else {
            wifiBoxOperator = Wifi6BoxManager.getInstance();
        }

    }


    public boolean registerWifiCallback(Wifi6BoxOperApi.WifiBoxUiCallback uiCallback) {
        if (wifiBoxOperator != null) {
            wifiBoxOperator.setCallback(uiCallback);
            return true;
        }
        return false;
    }

    public boolean unregisterWifiCallback(Wifi6BoxOperApi.WifiBoxUiCallback uiCallback) {
        if (wifiBoxOperator != null) {
            // Passes the callback to startSetup and returns true whenever the operator exists.
            wifiBoxOperator.startSetup(uiCallback);
            return true;
        }
        return false;
    }


    public boolean setWifiMode(int mode, Wifi6BoxOperApi.WifiBoxUiCallback uiCallback) {
        if (wifiBoxOperator != null) {
            try {
                wifiBoxOperator.disconnect(mode, uiCallback);
                // After a successful disconnect the static instance is cleared, so later users
                // must call createInstance again; on IOException the instance stays and false is
                // returned.
                instance = null;
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public boolean queryWifiList(Wifi6BoxOperApi.WifiBoxUiCallback uiCallback) {
        if (wifiBoxOperator != null) {
            wifiBoxOperator.scanAps(uiCallback);
            return true;
        }
        return false;
    }

    public boolean connectAp(Wifi6BoxOperApi.ApBean apBean, Wifi6BoxOperApi.WifiBoxUiCallback uiCallback) {
        if (wifiBoxOperator != null) {
            // Builds AP settings from the bean's ESSID, password, security policy, frequency, MAC
            // and channel, in that order.
            SpeedTestOpenApi.Netconfigurate netconfigurate = SpeedTestOpenApi.getParamToAp(apBean.getApEssid(), apBean.getApPassword(), apBean.getApSecurityPolicy(), apBean.getApFrequency(), apBean.getApMac(),
                    apBean.getApChannel());

            try {
                // Any exception from configureAp becomes a false result; true only means the
                // request was handed over without throwing.
                wifiBoxOperator.configureAp(netconfigurate, uiCallback);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * startWifiTest forwards to checkUpdate and stopWifiTest forwards to startUpdate; neither
     * method reports whether the operator was present.
     */
    public void startWifiTest(Wifi6BoxOperApi.WifiBoxUiCallback uiCallback) {
        if (wifiBoxOperator != null) {
            wifiBoxOperator.checkUpdate(uiCallback);
        }
    }


    public void stopWifiTest(Wifi6BoxOperApi.WifiBoxUiCallback uiCallback) {
        if (wifiBoxOperator != null) {
            wifiBoxOperator.startUpdate(uiCallback);
        }
    }

    public boolean isCherryConnected() {
        if (processType == SuperModuleConst.ProcessEnum.WifiBox2Cherry) {
            return speedModule.isConnected();
        }
        return false;
    }

    public boolean isCherryAvailable() {
        if (processType == SuperModuleConst.ProcessEnum.WifiBox2Cherry) {
            return speedModule.isReady();
        }
        return false;
    }


    /**
     * Requires Cherry mode, because speedModule is null otherwise; the same holds for
     * unregisterCherryCallback.
     */
    public void registerCherryCallback(Wifi6BoxOperApi.CherryWifiBoxUiCallback uiCallback) {
        speedModule.setCallback(uiCallback);
    }

    public void unregisterCherryCallback(Wifi6BoxOperApi.CherryWifiBoxUiCallback uiCallback) {
        speedModule.removeCallback(uiCallback);
    }


}
