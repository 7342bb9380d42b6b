/*
 * Static entry points for a speed test. setUICallback stores the listener and an HTTP client in
 * SpeedTester's shared static fields, beginSpeed starts a run, and stopSpeed ends it.
 * setUICallback must be called first, because the start methods report failures through the stored
 * callback.
 */
package com.mivonia.velocitymeasurementandroid.openapi;

import app.speedtest.SpeedTester;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * 测速开发接口，直接开始，测试功能
 *
 */
public final class SpeedTestOpenApi {

    public static void setUICallback(UICallback uiCallback) {
        SpeedTester.log("初始化回调方法");
        SpeedTester.callback = uiCallback;
        SpeedTester.log("初始化OkHttpClient");
        // The plain client only serves as a template; it is replaced by a copy with 10-second
        // connect and read timeouts.
        SpeedTester.httpClient = new OkHttpClient();
        SpeedTester.httpClient=SpeedTester.httpClient.newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    }

    /**
     * Listener held in SpeedTester.callback, and beginSpeed itself calls onError when a start
     * fails.
     */
    public static abstract class UICallback {
        public abstract void onWait();

        public abstract void onError(Exception e);

        public abstract void onFinish();

        public abstract void onDownloadloadProgress(int progress, long speed, long totalKB);

        public abstract void onUploadProgress(int progress, long speed, long totalKB);

        public abstract void onPingProgress(float delay, float jitter, int loss);
    }

    public static void beginSpeed(JSONObject jsonObject) {
        try {
            SpeedTester.startTest(jsonObject);
        } catch (Exception e) {
            SpeedTester.callback.onError(e);
            e.printStackTrace();
        }
    }

    public static void beginSpeed() {
        try {
            // A null configuration is passed to startTest unchanged.
            SpeedTester.startTest(null);
        } catch (Exception e) {
            SpeedTester.callback.onError(e);
            e.printStackTrace();
        }
    }

    public static void stopSpeed(){
         SpeedTester.stopTest();
    }
    }
