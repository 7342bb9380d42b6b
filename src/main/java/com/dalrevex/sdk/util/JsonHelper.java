package com.dalrevex.sdk.util;

import com.google.gson.Gson;

/**
 * JSON of the board's test program (hxbox) into the SDK's DTOs.
 */
public class JsonHelper {
    private static JsonHelper jsonHelper;
    private final Gson gson = new Gson();

    private JsonHelper() {
    }

    public static synchronized JsonHelper getJsonHelper() {
        if (jsonHelper == null) {
            jsonHelper = new JsonHelper();
        }
        return jsonHelper;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        // Gson returns null for null or empty json and throws JsonSyntaxException on malformed
        // text.
        return gson.fromJson(json, cls);
    }
}
