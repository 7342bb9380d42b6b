// Stand-in for zhy okhttputils (com.zhy.http.okhttp.callback.Callback): turns a response into T on the
// network thread; onResponse/onError/inProgress are then called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * No onBefore/onAfter hooks here, unlike the library.
 */
public abstract class Callback<T> {

    /** Called on the main thread while a body is read; progress is 0..1. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Runs on the network thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
