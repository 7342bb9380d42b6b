package com.sylelio.testspeed.utils;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.concurrent.TimeUnit;

/**
 * One okhttp 2 client for the speed tests' upload requests; requests are cancelled by their tag.
 */
public class OkHttpUtil {
    /**
     * Shared by every call, so all requests use one connection pool and dispatcher, and one
     * cancel(tag) reaches them all.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    static {
        // Connect, read and write each give up after 30 seconds.
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Runs the request off the calling thread; the callback is called on okhttp's thread.
     */
    public static Call enqueue(Request request, Callback responseCallback) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(responseCallback);
        return call;
    }

    /**
     * Cancels every queued or running request tagged with tag.
     */
    public static void cancle(Object tag) {
        mOkHttpClient.cancel(tag);
    }
}
