/*
 * Wraps one shared AsyncHttpClient, created once per process with a 60-second timeout, behind
 * static GET and POST helpers. Each helper passes the URL and the caller's handler on unchanged,
 * so results arrive through that handler's callbacks; the JSON and text overloads differ only in
 * handler type.
 */
package com.sylelio.testspeed.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 封装网络请求
 *
 */
public class AsyncNet {

    /**
     * 60 * 1000 = 60000 milliseconds, the unit setTimeout takes.
     */
    private static final int TIME_OUT = 60 * 1000;
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        //初始化的时候设置超时时间为60S
        client.setTimeout(TIME_OUT);
    }

    /**
     * Returns the same shared client, so settings changed on it apply to every helper here.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * 该方法指定返回的结果为Json结果
     *
     * @param urlString
     * @param res
     */
    public static void get(String urlString, JsonHttpResponseHandler res) {
        client.get(urlString, res);
    }

    /**
     * 该方法返回的字符串结果
     *
     * @param mPostUrl
     * @param res
     */
    public static void get(String mPostUrl, TextHttpResponseHandler res) {
        client.get(mPostUrl, res);
    }

    public static void post(String urlString, TextHttpResponseHandler res) {
        client.post(urlString, res);
    }

    public static void post(String uriDelete, RequestParams params, TextHttpResponseHandler textHttpResponseHandler) {
        client.post(uriDelete, params, textHttpResponseHandler);
    }
}
