/*
 * Handles the reply to an account-info request made for a MainFragment. Both outcomes first stop
 * the shared progress dialog and then post work through the fragment's runOnUiThread, appending
 * either the error message or the response body, followed by the request URL, to tv_error. Only a
 * reply that arrives through onResponse is passed on to setAccount.
 */
package com.sylelio.testspeed;

import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 获取参数结果
 */
class AccountInfoCallback implements Callback {
    final MainFragment fragment;
    final String url;

    AccountInfoCallback(MainFragment fragment, String url) {
        this.fragment = fragment;
        // The URL does not affect the request here; it is kept only to be echoed into tv_error and
        // handed to setAccount.
        this.url = url;
    }

    @Override
    public void onFailure(Request request, final IOException e) {
        ProgressDialogUtil.stopProgressDialog();
        // loadCheck is called directly on the callback's thread, before the posted block runs, not
        // inside it.
        fragment.loadCheck();
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.tv_error.append(e.getMessage());
                fragment.tv_error.append(url);
            }
        });
    }

    @Override
    public void onResponse(Response response) throws IOException {
        ProgressDialogUtil.stopProgressDialog();
        // string() consumes the body, so it is read once here and only the finished string is
        // captured by the Runnable.
        final String result = response.body().string();
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.setAccount(result, url);
                fragment.tv_error.append(result);
                fragment.tv_error.append(url);
            }
        });
    }
}
