/*
 * Thin wrappers that forward events and page resume and pause calls to MobclickAgent, then write a
 * debug line through LogerUtil. The event overloads without a Context use App.getInstance(), so
 * the application object must exist before they are called.
 */
package com.sylelio.testspeed.common;

import android.content.Context;

import com.sylelio.testspeed.App;
import com.sylelio.testspeed.utils.LogerUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 工具类 - 友盟统计
 */

public class UMengUtils {

    private static final String TAG_STRING = "UMengUtils";

    // 事件统计
    public static void onEvent(String id) {
        MobclickAgent.onEvent(App.getInstance(), id);
        LogerUtil.dd(TAG_STRING, "---------------->>>  onEventID: " + id + " <<<----------------");

    }

    // 带标签的事件统计，label可选
    public static void onEvent(String id, String label) {
        // A null label is replaced with an empty string before it is passed on.
        if (label == null)
            label = "";
        MobclickAgent.onEvent(App.getInstance(), id, label);
        LogerUtil.dd(TAG_STRING, "---------------->>>  onEventID: " + id + " Label: " + label + "  <<<----------------");

    }

    // 带属性的事件统计
    public static void onEvent(Context context, String id, HashMap<String, String> map) {
        // Uses the caller's Context rather than the application instance; the map contents are not
        // logged.
        MobclickAgent.onEvent(context, id, map);
        LogerUtil.dd(TAG_STRING, "---------------->>>  onEvent Map  <<<----------------");
    }

    //页面监听
    public static void onResume(Context context) {
        // Passes the caller's Context straight through; onPause below does the same for the
        // matching pause.
        MobclickAgent.onResume(context);
        LogerUtil.dd(TAG_STRING, "---------------->>>  onResume  <<<----------------");


    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
        LogerUtil.dd(TAG_STRING, "---------------->>>  onPause  <<<----------------");

    }

}
