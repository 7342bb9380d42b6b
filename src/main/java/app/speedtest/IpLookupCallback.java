/*
 * Handles the reply to the IP lookup that SpeedTester.startTest sends when it gets no parameters,
 * then chains a second POST that asks for a test strategy. The lookup reply supplies clientip and
 * is also sent unchanged as the body of the strategy request. The strategy reply's speedStrategy
 * array becomes the server list that, together with clientip, is handed to SpeedTester.startPing,
 * which pings and then downloads. Errors at each stage are logged into SpeedTester's shared
 * buffer, mostly uploaded, and reported through the shared UI callback. An empty strategy yields
 * onWait instead of an error.
 */
package app.speedtest;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static app.speedtest.SpeedTester.callback;
import static app.speedtest.SpeedTester.httpClient;
import static app.speedtest.SpeedTester.log;
import static app.speedtest.SpeedTester.startPing;
import static app.speedtest.SpeedTester.uploadLogs;

public final class IpLookupCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure of the lookup is reported to the UI before the accumulated log is
        // sent.
        log("获取IP反查信息接口异常\n=======异常信息" + e.getMessage());
        callback.onError(e);
        uploadLogs();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response == null) {
            log("IP反查信息接口返回异常 返回null");
            callback.onError(new Exception("数据异常"));
            return;
        }
        // string() consumes the body and can be read only once per response, so the text is kept
        // in json for parsing, for the error message and for the follow-up request body.
        String json = response.body().string();
        Log.e("speed", "====json====" + json);
        log("IP反查信息接口返回======" + json);
        JSONObject jsonObject = null;
        try {
            //把返回的json转换成JsonObject
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            log("IP反查信息接口解析异常======" + e.getMessage());
            uploadLogs();
            e.printStackTrace();
        }
        // A parse failure leaves jsonObject null, and the raw reply text then becomes the error
        // message.
        if (jsonObject == null) {
            callback.onError(new Exception(json));
            return;
        }
        Log.e("speed", "====jsonObject====" + jsonObject.toString());
        // optString returns an empty string instead of throwing when clientip is absent, and that
        // value still becomes the ping target.
        String clientip = jsonObject.optString("clientip");
        log("IP反查信息接口clientip===" + clientip);
        Log.e("speed", "====clientip====" + clientip);

        //创建一个RequestBody(参数1：数据类型 参数2传递的json串)
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Log.e("speed", "====requestBody====" + requestBody.toString());
        //创建一个请求
        Request request = new Request.Builder()
                .url("http://10.9.1.109:9002/speedmanager/strategy/3")
                .post(requestBody)//传递请求体
                .build();
        // enqueue is asynchronous, so this nested callback, and through it startPing and the UI
        // callback, runs on an OkHttp worker thread rather than the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log("策略排队接口访问失败===" + e.getMessage());
                uploadLogs();
                callback.onError(e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("speed", "====排队====开始");
                if (response == null) {
                    callback.onError(new Exception("策略排队接口异常"));
                    log("策略排队接口返回null");
                    uploadLogs();
                    return;
                }
                String s = response.body().string();
                log("策略排队接口返回信息====" + s);
                Log.e("speed", "====排队====" + s);
                JSONObject json = null;
                try {
                    json = new JSONObject(s);
                } catch (JSONException e) {
                    log("策略排队接口解析异常====" + e.getMessage());
                    uploadLogs();
                    e.printStackTrace();
                }
                if (json == null) {
                    log("策略排队接口解析为null");
                    uploadLogs();
                    callback.onError(new Exception(s));
                    return;
                }
                Log.e("speed", "====排队jsonObject====" + json.toString());
                JSONArray arrays = json.optJSONArray("speedStrategy");
                // A missing or empty speedStrategy is treated as not ready: the UI gets onWait
                // rather than onError.
                if (arrays == null || arrays.length() == 0) {
                    log("策略排队接口返回空 等一等");
                    uploadLogs();
                    callback.onWait();
                    return;
                }
                List<String> servers = new ArrayList<>();
                // Entries that fail getString are skipped, so servers can be shorter than the
                // array.
                for (int i = 0; i < arrays.length(); i++) {
                    try {
                        servers.add(arrays.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Any exception from starting the ping, which goes straight into the download when
                // pinging is off, is reported as onWait, not onError.
                try {
                    startPing(servers, clientip);
                } catch (Exception e) {
                    log(e.getMessage());
                    uploadLogs();
                    callback.onWait();
                    e.printStackTrace();
                    return;
                }
            }
        });
    }
}
