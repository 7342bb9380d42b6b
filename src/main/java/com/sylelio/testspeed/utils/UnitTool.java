package com.sylelio.testspeed.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvivan.support.openapi.SuperModuleOpenApi;

import org.json.JSONObject;

/**
 * Test settings (network type, PPPoE account, static IP, unit, threads, the speed module's
 * region/version/MAC) kept in their own SharedPreferences file, the speed unit conversion, and the
 * repeated-click guard of the settings dialogs.
 */
public class UnitTool {
    /**
     * A separate file from SPUtil's, so keys saved here are not visible through SPUtil.
     */
    private static final String CONFIG_FILE = "ST327Seedtest";
    /**
     * Clicks on the same view closer than this are dropped.
     */
    private static final long CLICK_INTERVAL = 1000;
    /**
     * Shared by all views: a click on another view restarts the guard.
     */
    private static long lastClickTime = 0;
    private static int lastClickId = -1;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
    }

    public static String getConfig(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static int getConfig(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveConfig(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void saveConfig(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * The speed module's region, software version (as "Ver" + version) and MAC.
     */
    public static void saveFirmwareParam(Context context, SuperModuleOpenApi.SuperModuleProperty property) {
        saveConfig(context, "region", property.getRegion());
        // Stored with the prefix, e.g. version "1.2" is saved as "Ver1.2".
        saveConfig(context, "speetSoftVer", "Ver" + property.getSpeedModuleSoftVersion());
        saveConfig(context, "speedmoduleMac", property.getSpeedModuleMac());
    }

    /**
     * A speed in Mbps in the unit chosen in the settings: "KB/s" gives Mbps x 128, any other
     * unit leaves it in Mbps.
     */
    public static float calculateSpeedDependUint(String speedUint, float speed) {
        if ("KB/s".equals(speedUint)) {
            // 128 is 1024 / 8, so 10 Mbps shows as 1280 KB/s.
            return speed * 128;
        }
        return speed;
    }

    public static boolean checkJsonHasKey(JSONObject jsonObject, String key) {
        // A null object counts as lacking the key.
        return jsonObject != null && jsonObject.has(key);
    }

    /**
     * False for a second click on the same view within CLICK_INTERVAL, true otherwise.
     */
    public static boolean doubleClickControl(int viewId) {
        long now = System.currentTimeMillis();
        // Only a repeat on the same view is dropped. A dropped click does not move lastClickTime,
        // so steady clicking passes once per interval.
        if (viewId == lastClickId && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickId = viewId;
        lastClickTime = now;
        return true;
    }
}
