/*
 * Holds the properties the speed-test module reports. ModuleProperty is filled either from three
 * explicit strings or from a JSON object, and it exposes the values through the
 * SpeedModuleProperty getters. Every string field starts as "", and keys missing from the JSON
 * leave that default in place. The AP security policy is kept as raw text and turned into a
 * WifiCipher by parseCipher on each getApSecurityPolicy call.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.util.WifiConnector;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedModuleConfig {

    /**
     * Exact, case-sensitive match on "WEP", "WPA" or "NONE"; anything else, including "" and
     * "WPA2", maps to WIFICIPHER_NOPASS. A null argument makes the String switch throw
     * NullPointerException.
     */
    private static WifiConnector.WifiCipher parseCipher(String encrypt) {
        WifiConnector.WifiCipher cipherEnum;

        switch (encrypt) {
            case "WEP":
                // 用来标识 WIFICIPHER_WEP 加密模式的wifi热点
                cipherEnum = WifiConnector.WifiCipher.WIFICIPHER_WEP;
                break;
            case "WPA":
                // 用来标识 WIFICIPHER_WPA 加密模式的wifi热点
                cipherEnum = WifiConnector.WifiCipher.WIFICIPHER_WPA;
                break;
            case "NONE":
                // 用来标识没有密码的wifi热点
                cipherEnum = WifiConnector.WifiCipher.WIFICIPHER_NOPASS;
                break;
            default:
                // 默认是 没有密码的wifi热点
                cipherEnum = WifiConnector.WifiCipher.WIFICIPHER_NOPASS;
                break;
        }
        return cipherEnum;
    }

    public static final class ModuleProperty extends SpeedTestOpenApi.SpeedModuleProperty {


        public String softVersion = "";
        public String region = "";
        public String mac = "";
        public String apSsid = "";
        public String apPassword = "";
        /**
         * Sets only version, region and MAC; every other field stays "" until a setter is called.
         */
        public ModuleProperty(String softVersion, String region, String mac){
           this.softVersion=softVersion;
           this.region=region;
           this.mac=mac;
        }
        /**
         * Several JSON keys differ from the field names: regionNo fills region, ver fills
         * softVersion and moduleWordState fills moduleState. Each key is read only when
         * JsonTool.hasKey reports it.
         */
        public ModuleProperty(JSONObject jsonObject) {
            // One try covers every key, so a JSONException stops the copy. Keys read before it
            // keep their values, and later ones stay "".
            try {
                if (JsonTool.hasKey(jsonObject, "regionNo")) {
                    region = jsonObject.getString("regionNo");
                }

                if (JsonTool.hasKey(jsonObject, "ver")) {
                    softVersion = jsonObject.getString("ver");
                }

                if (JsonTool.hasKey(jsonObject, "mac")) {
                    mac = jsonObject.getString("mac");
                }

                if (JsonTool.hasKey(jsonObject, "apSsid")) {
                    apSsid = jsonObject.getString("apSsid");
                }

                if (JsonTool.hasKey(jsonObject, "apPassword")) {
                    apPassword = jsonObject.getString("apPassword");
                }
                // firmwareMarker and the fields below are declared after this constructor, but
                // Java runs their "" initialisers before the constructor body, so these
                // assignments are not overwritten.
                if (JsonTool.hasKey(jsonObject, "firmwareMarker")) {
                    firmwareMarker = jsonObject.getString("firmwareMarker");
                }
                if (JsonTool.hasKey(jsonObject, "firmwareSystemVersion")) {
                    firmwareSystemVersion = jsonObject.getString("firmwareSystemVersion");
                }
                if (JsonTool.hasKey(jsonObject, "apSecurityPolicy")) {
                    apSecurityPolicy = jsonObject.getString("apSecurityPolicy");
                }
                if (JsonTool.hasKey(jsonObject, "moduleWordState")) {
                    moduleState = jsonObject.getString("moduleWordState");
                }
                if (JsonTool.hasKey(jsonObject, "deviceType")) {
                    deviceType = jsonObject.getString("deviceType");
                }
                if (JsonTool.hasKey(jsonObject, "apMac")) {
                    apMac = jsonObject.getString("apMac");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String apSecurityPolicy = "";
        public String moduleState = "";
        public String deviceType = "";
        public String apMac = "";
        public String firmwareSystemVersion = "";


        @Override
        public String getFirmwareMarker() {
            return firmwareMarker;
        }

        public void setFirmwareMarker(String firmwareMarker) {
            this.firmwareMarker = firmwareMarker;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String firmwareMarker = "";


        @Override
        public String getFirmwareSystemVersion() {
            return firmwareSystemVersion;
        }

        @Override
        public WifiConnector.WifiCipher getApSecurityPolicy() {
            // Converted on every call rather than stored, so a changed apSecurityPolicy string
            // takes effect at once; the default "" yields WIFICIPHER_NOPASS.
            return parseCipher(apSecurityPolicy);
        }

        @Override
        public String getModuleState() {
            return moduleState;
        }

        @Override
        public String getDeviceType() {
            return deviceType;
        }

        public void setFirmwareSystemVersion(String firmwareSystemVersion) {
            this.firmwareSystemVersion = firmwareSystemVersion;
        }

        @Override
        public String getSpeedModuleSoftVersion() {
            return softVersion;
        }

        @Override
        public String getRegion() {
            return region;
        }

        @Override
        public String getSpeedModuleMac() {
            return mac;
        }

        @Override
        public String getModuleApSSid() {
            return apSsid;
        }

        @Override
        public String getModuleApPassword() {
            return apPassword;
        }

    }

}
