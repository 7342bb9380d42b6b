/*
 * Test screen whose floating action button posts a fixed XML request string to the configured
 * huiChuanUrl and only logs the outcome. uploadData builds a one-element TestResult from sample
 * values and serialises it with fastjson. It posts the result as a plain-text body to the URL from
 * CommonUtil.uploadData. The reply is handed to runOnUiThread, where it is parsed into a
 * ResultModel and a toast appears when its result is 0.
 */
package com.sylelio.testspeed;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.NetUtil;
import com.sylelio.testspeed.utils.OkHttpUtil;
import com.sylelio.testspeed.model.ResultModel;
import com.sylelio.testspeed.model.UploadData;
import com.sylelio.testspeed.App;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TestActivity extends AppCompatActivity {

    private static final String TAG = "Speed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                testhuichuan();

            }
        });
    }

    /**
     * Sends the hard-coded string unchanged as the POST body through the OkHttpUtils builder; both
     * failure and success are only written to the log under the Speed tag, and nothing is parsed
     * or shown.
     */
    private void testhuichuan() {
        String line = "<Request><infomode random1=\"11739\" random2=\"25319\" mode=\"0\" /><info>cKiqi9FwT5JjHWZs9LJZlldRqTgFrr5kHBYtPYnRajokMc3wGGCbEPSZYi0d35Qf9Y9jy285mKNf0Vl9mxFALJWN/G7nNWsWgK7fM/L3saoAPRuSbCRTixE8VMrOjBqGK6abxsIo3eRKXbMsY8pHkDR3k7uVR8L0oXqluetGDYQMmuekrr8crWP69car0S1MDo6varDSnQ7STRovdr2CJ4cARX0qBUBPRVNK77lk9kTLL0Zz4Iz3NBYQH0UXNfF6Aakux1q/dNy+6M8Vo2JN828FwKcBx7UXJfMMvLrEcBCSosfrC8pj9oYGdOkAbszCCIqbUiLix+Y01Dy557iSLnvHQYrqebeNqkElV3JRdAY2Y0TzbWekmJJCfBd6ZSv2LY7OH6wTYym545WrMxXk3s9tJQeYuGkTFdFG1A5sXkIPRyaEgDAhVfUL39XwYbpgyUsW4Lc7KNkO5t3KSJF652KTNO+ngkUyGF/lkDUonz1/sxH+DbsDtswzrE5JCXl1Xg58UniG1aWUE6gy1pYO/X9rYhsWpkALdcw2+3T2nsy0No6caicMuSXkHvN7OpKzEwuhrkQQtShsbnm9ih/5vp0ZnYJHyR+4AurxDzg9+if1liuA7ayOPh1baIWMRPzXaINC5Sgg7HeZo7Ev5926tvWOBCaRvotE</info></Request>";

        Log.e(TAG, "CallBackHelper-------->" + line);

        // huiChuanUrl() is read from App.getConfig() on every click, so the URL in the current
        // config at that moment is the one used.
        OkHttpUtils.postString().url(App.getConfig().huiChuanUrl()).content(line).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

                Log.e(TAG, "失败-------->" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e(TAG, "成功-------->" + response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Used for the upload body, which carries the fastjson string of a TestResult under this UTF-8
     * plain-text type.
     */
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");


    /**
     * Does nothing when CommonUtil.uploadData returns null or an empty string, and stops with a
     * toast when NetUtil reports no network. Any exception thrown while building or enqueuing the
     * request is caught and printed, not passed up.
     */
    public void uploadData() {
        try {
            String url = CommonUtil.uploadData();
            if (!TextUtils.isEmpty(url)) {
                if (!NetUtil.isNetWorkAvailable()) { // 网络不可用
                    Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }

                UploadData uploadData = new UploadData();
                TestResult testResult = new TestResult();

                // These two fields become the top-level table and element keys of the JSON body
                // built below.
                testResult.table = "XB_DX_TERM_SPEED_MOBILE";
                testResult.element = new ArrayList<UploadData>();

                uploadData.account = "test";
                uploadData.city_code = "046";
                uploadData.up_width = "test";
                uploadData.down_average = 100;
                testResult.element.add(uploadData);

                RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, JSON.toJSONString(testResult));
                Request request = new Request.Builder().url(url)
                        .post(body)
                        .build();
                OkHttpUtil.enqueue(request, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.e("失败了", "失败了");
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The body is read on the callback's thread before the switch, so the UI
                        // block only works on the finished string.
                        final String result = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A reply that fails to parse lands in the catch below and is
                                    // only printed; any result other than 0 shows nothing to the
                                    // user.
                                    ResultModel accountModel = JsonUtil.stringToObj(result, ResultModel.class);
                                    if (accountModel.result == 0) {
                                        Toast.makeText(TestActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapper that is serialised as the upload body: table names the target table and element
     * holds the rows, here a single UploadData.
     */
    private static class TestResult {
        public String table;
        public List<UploadData> element;
    }
}
