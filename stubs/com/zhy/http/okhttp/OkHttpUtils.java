// Stand-in for zhy okhttputils (com.zhy.http.okhttp.OkHttpUtils, 2.6.x API), which no registry serves:
// the get/post/postString request builders on okhttp3, with callbacks delivered on the Android main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    public OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
    }

    /** Sets the client every request starts from. */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(okHttpClient);
                    return mInstance;
                }
            }
        }
        // Unlike the library, which keeps its first client, a later call here replaces the client.
        mInstance.mOkHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** Older API: changes the connect timeout of the shared client. */
    public void setConnectTimeout(long timeout, TimeUnit unit) {
        mOkHttpClient = mOkHttpClient.newBuilder().connectTimeout(timeout, unit).build();
    }

    /** Runs r on the main thread (callbacks go there). */
    public void post(Runnable r) {
        synchronized (this) {
            if (mDelivery == null) {
                mDelivery = new Handler(Looper.getMainLooper());
            }
        }
        mDelivery.post(r);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
