/*
 * Static coordinator for one speed test, with all state kept in shared static fields. startTest
 * either fetches the client IP and a server strategy over HTTP through IpLookupCallback, or reads
 * settings from the caller's JSON. Both paths reach startPing, which pings if enabled and then
 * calls startDownload. startDownload builds the URL lists and runs the download on its own thread,
 * followed for method 3 by startUpload through MainHandler. log appends tagged lines to a shared
 * buffer that uploadLogs posts and clears. Nothing here assigns httpClient or callback, so both
 * have to be set before a test starts.
 */
package app.speedtest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.stealthcopter.networktools.Ping;
import com.mivonia.velocitymeasurementandroid.openapi.SpeedTestOpenApi;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SpeedTester {
    public static OkHttpClient httpClient;
    public static StringBuffer logBuffer;
    public static SpeedTestOpenApi.UICallback callback;
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    /**
     * method selects download only (1), upload only (2), or download then upload (3). The JSON
     * path overwrites these values and isPing, and optInt and optBoolean give 0 or false for
     * missing keys.
     */
    public static int testTime = 15, refreshTime = 1000, method = 3, pingCount = 10;
    public static boolean isPing = true;
    public static String sessionId = "";
    public static JSONObject jsonObject;
    public static DownloadSpeedTester mDownloadSpeedTester;
    public static String[] mDownloadUrls;
    public static String[] mUploadUrls;
    public static UploadSpeedTester mUploadSpeedTester;

    /**
     * 开始测速
     */
    public static void startTest(JSONObject json) {
        // A fresh session id for each test tags every log line and is sent as the sid header by
        // StreamSpeedTask.
        sessionId = UUID.randomUUID().toString();
        log("开始测速");
        // A null argument selects the lookup path, whose result arrives later on an OkHttp thread,
        // so this method returns at once.
        if (json == null) {
            log("电渠模块");

            log("开始获取IP反查信息地址：http://10.9.1.109:9002/speedmanager/userinfo/3");
            Request request = new Request.Builder()
                    .url("http://10.9.1.109:9002/speedmanager/userinfo/3")
                    .get()
                    .build();
            httpClient.newCall(request).enqueue(new IpLookupCallback());
        } else {
            log("非电渠模块");
            log("非电渠模块传参=====" + json.toString());
            jsonObject = json;
            Log.e("speed", "====json====" + json.toString());
            testTime = jsonObject.optInt("testtime");
            method = jsonObject.optInt("method");
            refreshTime = jsonObject.optInt("refreshtime");
            pingCount = jsonObject.optInt("pingNum");
            isPing = jsonObject.optBoolean("isping");
            startPing(null, jsonObject.optString("pingAddress"));
        }
    }


    /**
     * 日志上传
     */
    public static void uploadLogs() {
        if (logBuffer == null) {
            logBuffer = new StringBuffer();
        }
        // The whole buffer goes out in one request. The logcat copy is split into 1992-character
        // pieces, so 5000 characters print as 1992, 1992 and 1016.
        String s = logBuffer.toString();
        String ss = s;
        while (ss.length() > 1992) {
            String substring = ss.substring(0, 1992);
            Log.i("上报日志=====" , substring);
            ss = ss.substring(1992);
        }
        Log.i("上报日志=====",ss);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        Request request = new Request.Builder()
                .url("http://10.9.1.109:9002/speedmanager/recordlogs")
                .post(requestBody)//传递请求体
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SpeedTester.log("上传日志异常=====" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String reply = response.body().string();

                Log.e("speed", "====上报====" + reply);
                // Any reply, whatever its status, starts a fresh buffer, while a network failure
                // keeps the lines for the next upload.
                if (SpeedTester.logBuffer != null) {
                    //上传成功就清空
                    logBuffer = new StringBuffer();
                }
            }
        });
    }

    public static void startDownload(List<String> list) {
        String mDownload = "";
        String mUp = "";
        // A null or empty list falls back to the comma-separated urlDown and urlUp from the
        // caller's JSON, which needs the JSON path to have set jsonObject.
        if (list == null || list.size() == 0) {
            mDownload = jsonObject.optString("urlDown");
            mUp = jsonObject.optString("urlUp");
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.size() == 1) {
                    mDownload = "http://" + list.get(i).trim() + "/backend/garbage.php?ckSize=1024";
                    mUp = "http://" + list.get(i).trim();

                } else {
                    if (i == 0) {
                        mDownload = "http://" + list.get(i).trim() + "/backend/garbage.php?ckSize=1024";
                        mUp = "http://" + list.get(i).trim();

                    } else {
                        mDownload += ",http://" + list.get(i).trim() + "/backend/garbage.php?ckSize=1024";
                        mUp += ",http://" + list.get(i).trim();

                    }
                }
            }
        }

        Log.e("speed", "====下载地址====" + mDownload);
        Log.e("speed", "====上传地址====" + mUp);
        log("====下载地址====" + mDownload + "\n====上传地址====" + mUp);

        mDownloadUrls = mDownload.split(",");
        mUploadUrls = mUp.split(",");
        Log.e("speed", "====下载地址mDownload====" + mDownloadUrls.toString());
        Log.e("speed", "====上传地址mUp====" + mUploadUrls.toString());

        // Methods 1 and 3 run the download on a new thread, with MainHandler posting results back
        // to the main looper; any other method goes straight to upload.
        if (method == 1 || method == 3) {
            mDownloadSpeedTester = new DownloadSpeedTester(new MainHandler(Looper.getMainLooper()), mDownloadUrls, testTime, refreshTime);
            new Thread(mDownloadSpeedTester).start();
        } else {
            startUpload();
        }
    }

    public static void stopTest() {
        try {
            if (method == 1) {
                if (mDownloadSpeedTester != null) {
                    mDownloadSpeedTester.stop(true);
                }
            } else if (method == 2) {
                if (mUploadSpeedTester != null) {
                    mUploadSpeedTester.stop();
                }
            } else if (method == 3) {
                // The download stop flag is true only while no upload tester exists yet. Once an
                // upload tester has been created, the download is stopped with false and the
                // upload is stopped as well.
                if (mDownloadSpeedTester != null) {
                    if (mUploadSpeedTester == null) {
                        mDownloadSpeedTester.stop(true);
                    } else {
                        mDownloadSpeedTester.stop(false);
                    }
                }
                if (mUploadSpeedTester != null) {
                    mUploadSpeedTester.stop();
                }
            }
        } catch (Exception ignore) {
        }
    }

    public static void startPing(List<String> servers, String ip) {
        // With pinging off, ip is ignored and the same server list goes directly to startDownload.
        if (isPing) {
            // ping 的次数默认10次
            int pingCount = SpeedTester.pingCount;
            // Each ping times out after 3000 ms. PingCallback carries the server list so the
            // download can start once the statistics arrive.
            Ping.onAddress(ip).setTimeOutMillis(3000).setTimes(pingCount).doPing(new PingCallback(ip, servers));
        } else {
            startDownload(servers);
        }
    }


    public static void log(String message) {
        if (logBuffer == null) {
            logBuffer = new StringBuffer();
        }
        // Each entry starts on a new line with a yyyyMMddHHmmss stamp and the current sessionId,
        // so lines from different tests can be told apart.
        String time = format.format(new Date(System.currentTimeMillis()));
        logBuffer.append("\n时间：" + time + "=====sessionId：" + sessionId + "：" + message);
    }

    public static void startUpload() {
        UploadTarget[] targets = new UploadTarget[mUploadUrls.length];
        for (int i = 0; i < mUploadUrls.length; i++) {
            Log.e("speed", "====上传循环====" + mUploadUrls[i]);
            String[] split = mUploadUrls[i].split(":");
            String substring = split[1].replace("/", "").replace("\\", "").trim();
            int port = Integer.parseInt(split[2].trim());
            Log.e("speed", "====ip====" + substring + "====port====" + port);
            // 连续上传测试 16M — 1M块
            UploadTarget uploadTarget = new UploadTarget(substring, port, 16L * 1024L * 1024L, 1L * 1024L * 1024L);
            targets[i] = uploadTarget;
        }
        // This inline handler mirrors MainHandler, except that message 888 always finishes and
        // progress goes to onUploadProgress.
        mUploadSpeedTester = new UploadSpeedTester(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 111:
                        Log.e("speed", "开始测速");
                        break;
                    case 333:
                        callback.onFinish();
                        break;
                    case 444:
                        callback.onError(new Exception());
                        Log.e("socket", "=====" + msg.obj);
                        Log.e("socket", "=====" + msg.obj);
                        break;
                    case 888:
                        //上传结束
                        callback.onFinish();
                        break;

                    case 666:
                        SpeedProgress upObject = (SpeedProgress) msg.obj;

                        if (upObject != null) {
                            callback.onUploadProgress(
                                    upObject.progress,
                                    (long) upObject.upAvgSpeed,
                                    (long) BigDecimalUtils.divideRounded(upObject.totalBytes, 1024.0));
                        }
                        break;
                }
            }
        }, targets, testTime, refreshTime);
        new Thread(mUploadSpeedTester).start();
    }
}
