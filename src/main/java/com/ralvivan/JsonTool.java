/*
 * Checks whether a JSONObject has a key, logging an error naming the key when it is absent.
 */
package com.ralvivan;

import android.util.Log;

import org.json.JSONObject;

public class JsonTool {
    public final static String TAG = "JsonTool";

    public static boolean hasKey(JSONObject jsonObject, String key) {
        if (jsonObject.has(key)) {
            return true;
        }
        Log.e(TAG, "未找到key=" + key);
        return false;
    }

}
