/*
 * Receives the OkHttp reply to an account request for MainQianFragment. Both outcomes first
 * dismiss the progress dialog. A failure then calls loadCheck(), and a success passes the body
 * text and the stored url to setAccount on the UI thread.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class QianAccountInfoCallback implements Callback {
    final MainQianFragment fragment;
    final String url;

    QianAccountInfoCallback(MainQianFragment fragment, String str) {
        this.fragment = fragment;
        this.url = str;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        ProgressDialogUtil.stopProgressDialog();
        this.fragment.loadCheck();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        ProgressDialogUtil.stopProgressDialog();
        // The body is read here so that network I/O stays off the UI thread; string() consumes the
        // body, so it can be read only once.
        String result = response.body().string();
        fragment.runOnUiThread(() -> this.fragment.setAccount(result, url));
    }
}
