// Stand-in for zhy okhttputils (com.zhy.http.okhttp.callback.StringCallback): the body as a string.
// Older callers override the two-argument forms onError(Call, Exception) / onResponse(String) of the
// earlier library API; the id forms pass on to them.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onError(call, e);
    }

    @Override
    public void onResponse(String response, int id) {
        onResponse(response);
    }

    public void onError(Call call, Exception e) {
    }

    public void onResponse(String response) {
    }
}
