/*
 * Runs a network quality test and can upload its results. A ping of one address gives loss,
 * average delay and mdev, and pings of three more addresses follow. Then each of those three is
 * loaded in a WebView while a NetSpeedTimer samples throughput, and the samples are averaged per
 * address. Every step runs on its own thread or WebView callback and reports back through
 * mHandler, whose message codes drive the chain in order: ping base, ping one, two and three, then
 * load one, two and three. The isFresh flag blocks a second run or an upload while a chain is in
 * progress. HuiChuan posts the encoded results, and either outcome is written as a row in the
 * local history table.
 */
package com.sylelio.testspeed.module;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.ralvivan.support.openapi.ApiInfo;
import com.sylelio.testspeed.R;
import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.MyActivityManager;
import com.sylelio.testspeed.common.mivonia.DesConvert;
import com.sylelio.testspeed.model.HistoryModel;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.model.PingInfo;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.NetSpeed;
import com.sylelio.testspeed.utils.NetSpeedTimer;
import com.sylelio.testspeed.utils.OkHttpUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows the ping and access-speed results; pingInfo is the single record every stage
 * reads and fills in.
 */
public class PingActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView pingSpeedSetting;
    private TextView shiyanShowte;
    private TextView shiyanTe;
    private TextView dbShowte;
    private TextView dbTe;
    private TextView pingjunDdShowte;
    private TextView pingjunDdTe;
    private TextView oneCsShowte;
    private TextView oneCsTe;
    private TextView towCsShowte;
    private TextView towCsTe;
    private TextView threeCsShowte;
    private TextView threeCsTe;
    private RelativeLayout reviewCsRe;
    private RelativeLayout qukCallbackRe;
    private RelativeLayout detail_re;
    /**
     * Holds the addresses to test and collects every measured value; it is replaced when the
     * settings screen returns a new one.
     */
    private PingInfo pingInfo;
    private SpeedUserInfo speedUserInfo;
    private SpeedResult speedResult;
    private WebView webview;
    /**
     * Built once in onCreate with a 1000 ms delay and a 2000 ms period, and reused for all three
     * speed stages; each stage sets its own message code before starting it.
     */
    private NetSpeedTimer mNetSpeedTimer;
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    /**
     * Outer field written by MyWebViewClient.shouldOverrideUrlLoading and read in onPageFinished;
     * each new client resets it to null so one stage's redirect never affects the next.
     */
    private String loadingurl;

    private ProgressBar shiyanTeProgress;
    private ProgressBar dbTeProgress;
    private ProgressBar pingjunDdTeProgress;
    private ProgressBar oneCsTeProgress;
    private ProgressBar towCsTeProgress;
    private ProgressBar threeCsTeProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so the screen stays on for the whole test, which runs for
        // several seconds without user input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);
        findView();
        getConfig();
        setlisten();
        MyActivityManager.getInstance().putActivity(this);
        // The timer posts its samples to mHandler, so mHandler must already exist here; it does,
        // because it is a field initializer and runs before onCreate.
        mNetSpeedTimer = new NetSpeedTimer(
                this.mContext, new NetSpeed(),mHandler
        ).setDelayTime(1000)
                .setPeriodTime(2000);

        WebSettings settings = webview.getSettings();
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        //设置可以支持缩放
        settings.setSupportZoom(true);
        //关闭webview中缓存
        settings.setAppCacheEnabled(false);
        // With caching off, each measured page load goes to the network, so the sampled throughput
        // comes from a real transfer and not from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        // A fresh PingInfo with its default addresses; doing() below starts the first test as soon
        // as the screen opens.
        pingInfo = new PingInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        doing(pingInfo);

    }
    /**
     * Both extras come from the launching screen; speedResult is used later without a null check,
     * while speedUserInfo is checked in getTestResult and saveSpeedHistory.
     */
    private void getConfig() {
        speedResult = (SpeedResult) getIntent().getSerializableExtra("speedResult");
        speedUserInfo = (SpeedUserInfo) getIntent().getSerializableExtra("speedUserInfo");
    }

    /**
     * Back asks for confirmation first; "是" finishes the activity and "否" only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        alert("确定取消测试？", "否", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }
    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        pingSpeedSetting = (TextView) findViewById(R.id.ping_speed_setting);
        shiyanShowte = (TextView) findViewById(R.id.shiyan_showte);
        shiyanTe = (TextView) findViewById(R.id.shiyan_te);
        dbShowte = (TextView) findViewById(R.id.db_showte);
        dbTe = (TextView) findViewById(R.id.db_te);
        pingjunDdShowte = (TextView) findViewById(R.id.pingjun_dd_showte);
        pingjunDdTe = (TextView) findViewById(R.id.pingjun_dd_te);
        oneCsShowte = (TextView) findViewById(R.id.one_cs_showte);
        oneCsTe = (TextView) findViewById(R.id.one_cs_te);
        towCsShowte = (TextView) findViewById(R.id.tow_cs_showte);
        towCsTe = (TextView) findViewById(R.id.tow_cs_te);
        threeCsShowte = (TextView) findViewById(R.id.three_cs_showte);
        threeCsTe = (TextView) findViewById(R.id.three_cs_te);
        reviewCsRe = (RelativeLayout) findViewById(R.id.review_cs_re);
        qukCallbackRe = (RelativeLayout) findViewById(R.id.quk_callback_re);
        detail_re = (RelativeLayout) findViewById(R.id.detail_re);
        webview = (WebView) findViewById(R.id.webview);

        shiyanTeProgress = (ProgressBar) findViewById(R.id.shiyan_te_progress);
        dbTeProgress = (ProgressBar) findViewById(R.id.db_te_progress);
        pingjunDdTeProgress = (ProgressBar) findViewById(R.id.pingjun_dd_te_progress);
        oneCsTeProgress = (ProgressBar) findViewById(R.id.one_cs_te_progress);
        towCsTeProgress = (ProgressBar) findViewById(R.id.tow_cs_te_progress);
        threeCsTeProgress = (ProgressBar) findViewById(R.id.three_cs_te_progress);
    }

    private void setlisten() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert("确定取消测试？", "否", "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        });
        // Opens the settings screen with the current pingInfo; onActivityResult starts a new run
        // with whatever it sends back.
        pingSpeedSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PingSettingActivity.class);
                intent.putExtra("pingInfo",pingInfo);
                startActivityForResult(intent,REQUESTCODE);
            }
        });
        // Re-runs the test with the current addresses; doing() ignores the tap while a run is
        // still in progress.
        reviewCsRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doing(pingInfo);
            }
        });
        // Upload is only sent once a run has finished, because HuiChuan returns early while
        // isFresh is true.
        qukCallbackRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuiChuan();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from PingSettingActivity carries an updated PingInfo; any other
        // result keeps the previous addresses and starts nothing.
        if(resultCode == 2 && requestCode == REQUESTCODE){
            pingInfo = (PingInfo) data.getSerializableExtra("pingInfo");
            doing(pingInfo);
        }
    }

    /**
     * Builds the upload JSON from speedUserInfo, speedResult and pingInfo, encodes it, posts it,
     * and then saves a history row that records whether the server accepted it.
     */
    private void HuiChuan() {
        if(isFresh){
            return;
        }
        String url = Constants.DOMAIN+"/speedinfo/xbupload?type=4";
        // The user info object is serialized first, and the extra fields are added on top of its
        // JSON, so any key of the same name is overwritten.
        String json = JsonUtil.objToString(speedUserInfo);
        try {
            // usertype is 19501 for "有线", 19502 for any other non-empty value and 19500 when
            // empty; bandtype is 1 or -1 depending on ApiInfo, because isLk350 always returns
            // false.
            JSONObject jsonObject = new JSONObject(json);
            // 用户连接类型
            if(EmptyUtils.isNotEmpty(speedUserInfo.getTest_wifistat())){
                if(speedUserInfo.getTest_wifistat().equals("有线")){
                    jsonObject.put("usertype","19501");
                }else{
                    jsonObject.put("usertype","19502");
                }
            }else{
                jsonObject.put("usertype","19500");
            }

            // 软件版本号
            jsonObject.put("softver","3.7.27");
            // 网卡带宽:单位M
            jsonObject.put("netcardrate",speedUserInfo.getNetcard_width().replace("M",""));

            // 带宽类型
            if(isLk350()){
                jsonObject.put("bandtype","3");
            }else if(ApiInfo.isPlatformCompatible()){
                jsonObject.put("bandtype","1");
            }else{
                jsonObject.put("bandtype","-1");
            }
            jsonObject.put("phonetype",android.os.Build.MODEL);


            JSONObject jsonObjectResult = new JSONObject();
            JSONObject jsonObjectResultDown = new JSONObject();
            JSONObject jsonObjectResultUP = new JSONObject();


            // Download and upload averages and maxima are sent in KB as speedResult holds them,
            // with no conversion.
            jsonObjectResultDown.put("avg",speedResult.averSpeedKB);
            jsonObjectResultDown.put("max",speedResult.maxSpeedKB);

            jsonObjectResultUP.put("avg",speedResult.averUploadSpeedKB);
            jsonObjectResultUP.put("max",speedResult.maxUploadSpeedKB);

            jsonObjectResult.put("download",jsonObjectResultDown);
            jsonObjectResult.put("upload",jsonObjectResultUP);
            jsonObject.put("result",jsonObjectResult);

            Log.i("pininfo",pingInfo.toString());
            JSONArray jsonArray = new JSONArray();
            JSONObject ping = new JSONObject();
            ping.put("testHttp","http://"+pingInfo.getPingAdress());
            ping.put("parseDns",0);
            ping.put("delay",pingInfo.getWftime());
            // Loss is sent without its percent sign, so "0%" becomes "0" and the failure value
            // "100%" becomes "100".
            ping.put("loss",pingInfo.getLoss().replace("%",""));
            ping.put("shake",pingInfo.getSytime());
            ping.put("accessSpeed","0M");
            jsonArray.put(ping);

            JSONObject one = new JSONObject();
            one.put("testHttp",pingInfo.getOneAdress());
            one.put("parseDns",0);
            one.put("delay",pingInfo.getOneWftime());
            one.put("loss",pingInfo.getOneLoss().replace("%",""));
            one.put("shake",pingInfo.getOneSytime());
            // getSpeed turns the KB/s average into an "M" string, and gives "" when the stage
            // measured nothing.
            one.put("accessSpeed",getSpeed(pingInfo.getOneSpeed()));
            jsonArray.put(one);

            JSONObject two = new JSONObject();
            two.put("testHttp",pingInfo.getTwoAdress());
            two.put("parseDns",0);
            two.put("delay",pingInfo.getTwoWftime());
            two.put("loss",pingInfo.getTwoLoss().replace("%",""));
            two.put("shake",pingInfo.getTwoSytime());
            two.put("accessSpeed",getSpeed(pingInfo.getTwoSpeed()));
            jsonArray.put(two);

            JSONObject three = new JSONObject();
            three.put("testHttp",pingInfo.getThreeeAdress());
            three.put("parseDns",0);
            three.put("delay",pingInfo.getThreeWftime());
            three.put("loss",pingInfo.getThreeLoss().replace("%",""));
            three.put("shake",pingInfo.getThreeSytime());
            three.put("accessSpeed",getSpeed(pingInfo.getThreeSpeed()));
            jsonArray.put(three);
            jsonObject.put("quality",jsonArray);

            // nextInt(65535) gives 0 to 65534; the two values are passed to DesConvert.encode and
            // also sent in plain text so the server can receive them with the payload.
            Random random = new Random();
            int r1 = random.nextInt(65535);
            int r2 = random.nextInt(65535);
            String postData = "random1="+r1;
            postData+= "&random2=" +r2;
            postData+="&string="+DesConvert.encode(jsonObject.toString(),r1,r2);
            // The full form-style string, random values included, is Base64-encoded and sent as
            // the body under a JSON media type.
            String s = Base642.encodeToString(postData.getBytes());
            // Read before the request and captured as final so the callbacks store the same value
            // whatever happens to the preference meanwhile.
            final String testResult = SPUtil.getString("TEST_RESULT");
            OkHttpUtils.postString()
                    .url(url)
                    .content(s)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .connTimeOut(20 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            runOnUiThread(() -> {
                                Toast.makeText(AlertdialogUtil.context, "回传数据失败", Toast.LENGTH_SHORT).show();
                                saveSpeedHistory(testResult, false);
                            });
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            if (EmptyUtils.isNotEmpty(response)) {
                                JSONObject jb = null;
                                try {
                                    jb = new JSONObject(response);
                                    // optString returns "" rather than null for a missing key, so
                                    // a response without resultCode takes the failure branch and
                                    // is saved with isUpload false.
                                    if (jb.optString("resultCode") != null) {
                                        if("0".equals(jb.optString("resultCode"))){
                                            runOnUiThread(() -> {
                                                Toast.makeText(AlertdialogUtil.context, "回传数据成功", Toast.LENGTH_SHORT).show();
                                                saveSpeedHistory(testResult, true);
                                            });
                                        }else{
                                            runOnUiThread(() -> {
                                                Toast.makeText(AlertdialogUtil.context, "回传数据失败", Toast.LENGTH_SHORT).show();
                                                saveSpeedHistory(testResult, false);
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // An empty response counts as a failed upload; unlike the other
                                // branches, no toast is shown.
                                saveSpeedHistory(testResult, false);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts an average in KB/s to megabits with two decimals rounded up; for example 1280 gives
     * 1280 × 1.01051 / 128 = 10.1051, shown as "10.11M".
     */
    private String getSpeed(double oneSpeed) {
        if(oneSpeed>0){
            // KB/s 换算为 M，含 1.01051 修正系数
            NumberFormat nf = NumberFormat.getNumberInstance();
            // NumberFormat follows the default locale, so the decimal and grouping marks in the
            // string depend on the device settings.
            nf.setMaximumFractionDigits(2);
            nf.setRoundingMode(RoundingMode.UP);
            String speed =  nf.format((oneSpeed*1.01051)/128);
            return speed + "M";
        }
        return "";
    }

    /**
     * Rates the average download speed against the subscribed bandwidth, returning "未认证" when
     * there is no bandwidth to compare with or any step throws.
     */
    private String getTestResult() {
        try {
            double daiKuan = 0;
            if(speedUserInfo != null && !(TextUtils.isEmpty(speedUserInfo.getCrmDown()))){
                // crmDown such as "100M" is lowercased, stripped of "m" and multiplied by 128,
                // giving 12800 KB/s for 100 Mbit/s.
                daiKuan = ConvertUtils.parseDouble(speedUserInfo.getCrmDown().toLowerCase().replace("m", "")) * 128;
            }
            if (speedUserInfo != null && daiKuan != 0) {
                // Percentage of the subscribed rate; with 12800 as the bandwidth, an average of
                // 11520 KB/s gives 90, which rates "合格".
                double result = speedResult.averSpeedKB/daiKuan * 100;
                // From 102400 KB/s and up on the "hunan" channel the limits drop by ten points;
                // for 1000M (128000) and an average of 104000, the result is 81.25, so this branch
                // gives "合格" where the other would give "很好".
                if(speedResult.averSpeedKB >= 100 * 1024 && CommonUtil.getChannel().equals("hunan")){
                    if (result >= 80) {
                        return "合格";
                    } else if (result >=70 && result < 80) {
                        return "很好";
                    }else if (result >= 60 && result < 70) {
                        return "一般";
                    }
                    return "偏慢";
                }else {
                    if (result >= 90) {
                        return "合格";
                    } else if (result >=80 && result < 90) {
                        return "很好";
                    }else if (result >= 60 && result < 80) {
                        return "一般";
                    }
                    return "偏慢";
                }
            } else {
                return "未认证";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "未认证";
        }
    }

    /**
     * Writes one HistoryTable row with the current speeds, the rating and the upload outcome;
     * every upload path that reaches a verdict calls this once.
     */
    private void saveSpeedHistory(final String testResult, final boolean isUpload) {
        String evalType = getTestResult();
        HistoryModel historyModel = new HistoryModel(speedResult.averSpeedStr, speedResult.averUploadSpeedStr, evalType);
        HistoryTable tb = new HistoryTable();
        tb.download = historyModel.download;
        tb.upload = historyModel.upload;
        tb.time = historyModel.time;
        tb.result = evalType;
        tb.net_type = historyModel.net_type;
        tb.testResult = testResult;
        tb.isUpload = isUpload;
        // The connection label from HistoryModel is always replaced here according to
        // HomeActivity.padType: 0, 2, or any other value.
        if(HomeActivity.padType == 0){
            tb.net_type = "手机";
        } else if(HomeActivity.padType == 2){
            tb.net_type = "测速模块";
        } else{
            tb.net_type ="网关";
        }
        //保存账号及带宽
        if(speedUserInfo != null ) {
            tb.account = speedUserInfo.getUserAcc();
            tb.daikuan = speedUserInfo.getCrmDown();
        }
        // Inserted through DBFlow straight away on the calling thread; the row has no link to any
        // earlier row, so repeated uploads add repeated rows.
        FlowManager.getModelAdapter(HistoryTable.class).insert(tb);
        try {
            // Any exception from OkHttpUtil.cancle is only logged, so the row saved above stays in
            // place.
            OkHttpUtil.cancle(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the system ping binary and returns "loss,avg,mdev", only "loss" when there is no rtt
     * line, or "" on any error; it blocks until ping exits, so call it only off the main thread.
     */
    public static String isPingSuccess(int times, String adress) {
        Log.i("ping 的地址",adress);
        // Strips an http or https scheme, because ping takes a bare host; a path after the host is
        // passed on unchanged.
        if(adress.startsWith("https://")){
            adress = adress.replace("https://","").trim();
        }
        if(adress.startsWith("http://")){
            adress = adress.replace("http://","").trim();
        }
        Log.i("ping 修改后的地址",adress);
        StringBuffer stringBuffer1 = new StringBuffer();
        StringBuffer result = new StringBuffer();
        try {
            java.lang.Process process = Runtime.getRuntime().exec("/system/bin/ping -c " + times + " " + adress);
            // waitFor is called before reading; with -c 2 the output is a few lines, so the whole
            // of it is read once the process has exited.
            process.waitFor();
            BufferedReader order = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = order.readLine()) != null) {
                // Keeps only the summary line and the rtt line and joins them with commas, so the
                // split below can find the fields by index.
                if (line.contains("packet loss")) {
                    stringBuffer1.append(line);
                }
                if (line.contains("min")) {
                    stringBuffer1.append("," + line);
                }
            }
            // For "2 packets transmitted, 2 received, 0% packet loss, time 1001ms" and "rtt
            // min/avg/max/mdev = 10.1/12.3/14.5/2.2 ms", index 2 is " 0% packet loss" and index 4
            // is the rtt line.
            String loss[] = stringBuffer1.toString().split(",");
            //丢包率
            String packed = loss[2].trim().split(" ")[0];//  2  packets transmitted,   2 received, 0% packet loss, time 1001ms
            result.append(packed);
            if(stringBuffer1.toString().contains("min")) {
                //时间
                String tim[] = loss[4].trim().split("=")[1].trim().split("/");
                result.append("," + tim[1] + "," + tim[3]);
            }
            System.out.println("--result--" + result.toString());
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no summary line was found, because indexing the split throws and the catch
        // falls through here.
        return "";
    }

    /**
     * One client per speed stage; loadUrl identifies the stage, so onPageFinished can post the
     * matching finish message.
     */
    protected class MyWebViewClient extends WebViewClient{


        /**
         * Lets onPageFinished ignore one early finish event for a page that was redirected.
         */
        private boolean isfirst = true;
        private String loadUrl;
        public MyWebViewClient(String adress) {
            this.loadUrl = adress;
            isfirst = true;
            loadingurl = null;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时中止加载
            handler.cancel();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow the redirect itself; the target is recorded
            // so the finish event for the earlier URL can be told apart.
            loadingurl = url;
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            if(isfirst && loadingurl != null && !loadingurl.equals(url)){
                isfirst = false;
                return;
            }
            Log.i("======",url);

            // The stage is matched by its configured address and not by the finished URL, so this
            // still works after a redirect; only the first stage stops the timer here.
            if(loadUrl.equals(pingInfo.getOneAdress())){
                if(mNetSpeedTimer != null){
                    mNetSpeedTimer.stopSpeedTimer();
                }
                Message message = mHandler.obtainMessage();
                message.what = PING_FINSH_ONE;
                mHandler.sendMessage(message);
            }else if(loadUrl.equals(pingInfo.getTwoAdress())){
                Message message = mHandler.obtainMessage();
                message.what = PING_FINSH_TWO;
                mHandler.sendMessage(message);
            }else if(loadUrl.equals(pingInfo.getThreeeAdress())){
                Message message = mHandler.obtainMessage();
                message.what = PING_FINSH_THREE;
                mHandler.sendMessage(message);
            }
        }
    }
    /**
     * Each ping runs on a new thread because isPingSuccess blocks, and the result string goes back
     * to mHandler under the stage's code; pingInfo is read from this thread while the main thread
     * does not change it.
     */
    private Runnable Pingrun = new Runnable() {

        @Override
        public void run() {
            String re = isPingSuccess(2, pingInfo.getPingAdress());
            Message message = mHandler.obtainMessage();
            message.what = PING_WHAT;
            message.obj = re;
            mHandler.sendMessage(message);
        }
    };
    private Runnable PingrunOne = new Runnable() {

        @Override
        public void run() {
            String re = isPingSuccess(2, pingInfo.getOneAdress());
            Message message = mHandler.obtainMessage();
            message.what = PING_WHAT_ONE;
            message.obj = re;
            mHandler.sendMessage(message);
        }
    };
    private Runnable PingrunTow = new Runnable() {

        @Override
        public void run() {
            String re = isPingSuccess(2, pingInfo.getTwoAdress());
            Message message = mHandler.obtainMessage();
            message.what = PING_WHAT_TWO;
            message.obj = re;
            mHandler.sendMessage(message);
        }
    };
    private Runnable PingrunThree = new Runnable() {

        @Override
        public void run() {
            String re = isPingSuccess(2, pingInfo.getThreeeAdress());
            Message message = mHandler.obtainMessage();
            message.what = PING_WHAT_THREE;
            message.obj = re;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Returns 0 when per-uid stats are unsupported; otherwise it returns the device-wide received
     * total in KB, not the uid's own count.
     */
    public long getTotalRxBytes(int uid) {
        long uidRxBytes = TrafficStats.getUidRxBytes(uid);
        return (uidRxBytes == TrafficStats.UNSUPPORTED) ? 0 :
                (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }
    /**
     * Raw samples from the timer for the stage in progress; avArray gets only the positive ones
     * when the stage finishes. Both are cleared at the start of each stage.
     */
    private  List<Long> sppdArray = new ArrayList<>();
    private  List<Long> avArray = new ArrayList<Long>();
    /**
     * Starts the first speed stage: the client must be set before loadUrl so its finish event is
     * seen, and the timer starts before the load so samples cover the whole transfer.
     */
    private void setOneSpeed(){
        oneCsTe.setVisibility(View.GONE);
        oneCsTeProgress.setVisibility(View.VISIBLE);
        sppdArray.clear();
        avArray.clear();
        webview.setWebViewClient(new MyWebViewClient(pingInfo.getOneAdress()));
        // This code is how handleMessage tells the samples of this stage apart; 666666 and 999999
        // play the same role for the next two stages.
        mNetSpeedTimer.setHanderWhat(888888);
        mNetSpeedTimer.startSpeedTimer();
        // The first load waits 200 ms after the timer starts, while the later stages wait 1000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(pingInfo.getOneAdress());
            }
        },200);
    }
    private void setTwoSpeed(){
        towCsTe.setVisibility(View.GONE);
        towCsTeProgress.setVisibility(View.VISIBLE);
        sppdArray.clear();
        avArray.clear();
        webview.setWebViewClient(new MyWebViewClient(pingInfo.getTwoAdress()));
        mNetSpeedTimer.setHanderWhat(666666);
        mNetSpeedTimer.startSpeedTimer();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(pingInfo.getTwoAdress());
            }
        },1000);
    }
    private void setThreeSpeed(){
        threeCsTe.setVisibility(View.GONE);
        threeCsTeProgress.setVisibility(View.VISIBLE);
        sppdArray.clear();
        avArray.clear();
        webview.setWebViewClient(new MyWebViewClient(pingInfo.getThreeeAdress()));
        mNetSpeedTimer.setHanderWhat(999999);
        mNetSpeedTimer.startSpeedTimer();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(pingInfo.getThreeeAdress());
            }
        },1000);
    }
    /**
     * Created during field setup on the main thread, so every message, whether from a ping thread,
     * the timer or the WebView client, is handled on the UI thread in the order posted.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 101010 displays a speed string in a dialog; no code in this class posts it, since
            // the timer is given the stage codes.
            if(msg.what == 101010){
                String str=(String)msg.obj;
                alert("current net speed  = " + str);
                Log.i("ping","current net speed  = " + str);
            }else if(msg.what == PING_WHAT){
                String re = (String)msg.obj;
                // A result with a comma has loss, average delay and mdev; anything else, such as
                // "" or "100%", is saved as full loss with zero times.
                if (re.contains(",")) {
                    // After "ms" is removed, "0%,12.3,2.2 " gives "0%", 12.3 and 2.2;
                    // Double.parseDouble accepts the trailing space.
                    String re2[] = re.trim().replace("ms", "").split(",");
                    pingInfo.setLoss(re2[0]);
                    pingInfo.setWftime(Double.parseDouble(re2[1]));
                    pingInfo.setSytime(Double.parseDouble(re2[2]));
                } else {
                    pingInfo.setLoss("100%");
                    pingInfo.setWftime(0);
                    pingInfo.setSytime(0);
                }

                // Each step waits 100 ms and then starts the next ping, so the four pings run
                // strictly one after another.
                mHandler.postDelayed(() -> new Thread(PingrunOne).start(),100);
            }else if(msg.what == PING_WHAT_ONE){

                String re = (String)msg.obj;

                if(re.contains(",")){

                    String re2[] = re.trim().replace("ms","").split(",");
                    pingInfo.setOneLoss(re2[0]);
                    pingInfo.setOneWftime(Double.parseDouble(re2[1]));
                    pingInfo.setOneSytime(Double.parseDouble(re2[2]));
                }else{
                    pingInfo.setOneLoss("100%");
                    pingInfo.setOneWftime(0);
                    pingInfo.setOneSytime(0);
                }
                mHandler.postDelayed(() -> new Thread(PingrunTow).start(),100);
            }else if(msg.what == PING_WHAT_TWO){
                String re = (String)msg.obj;
                if(re.contains(",")){
                    String re2[] = re.trim().replace("ms","").split(",");
                    pingInfo.setTwoLoss(re2[0]);
                    pingInfo.setTwoWftime(Double.parseDouble(re2[1]));
                    pingInfo.setTwoSytime(Double.parseDouble(re2[2]));
                }else{
                    pingInfo.setTwoLoss("100%");
                    pingInfo.setTwoSytime(0);
                    pingInfo.setTwoWftime(0);
                }
                mHandler.postDelayed(() -> new Thread(PingrunThree).start(),100);
            }else if(msg.what == PING_WHAT_THREE){
                String re = (String)msg.obj;
                if(re.contains(",")){
                    String re2[] = re.trim().replace("ms","").split(",");
                    pingInfo.setThreeLoss(re2[0]);
                    pingInfo.setThreeWftime(Double.parseDouble(re2[1]));
                    pingInfo.setThreeSytime(Double.parseDouble(re2[2]));
                }else{
                    pingInfo.setThreeLoss("100%");
                    pingInfo.setThreeSytime(0);
                    pingInfo.setThreeWftime(0);
                }

                // Only the base address's ping values are shown on screen; the three other
                // addresses' ping results are kept in pingInfo for the upload.
                shiyanTe.setText(pingInfo.getWftime()+"ms");
                shiyanTe.setVisibility(View.VISIBLE);
                shiyanTeProgress.setVisibility(View.GONE);


                dbTe.setText(""+pingInfo.getLoss());
                dbTe.setVisibility(View.VISIBLE);
                dbTeProgress.setVisibility(View.GONE);

                pingjunDdTe.setText(pingInfo.getSytime()+"ms");
                pingjunDdTe.setVisibility(View.VISIBLE);
                pingjunDdTeProgress.setVisibility(View.GONE);

                // The speed stages start only after the last ping, so ping traffic is not counted
                // in the throughput samples.
                setOneSpeed();
            }else if(msg.what == 888888){
                // Timer samples arrive as boxed Long in msg.obj; all three stage codes append to
                // the same list, which each stage clears when it starts.
                long speed = (long)msg.obj;
                sppdArray.add(speed);
            }else if(msg.what == 666666){
                long speed = (long)msg.obj;
                sppdArray.add(speed);
            }else if(msg.what == 999999){
                long speed = (long)msg.obj;
                sppdArray.add(speed);
            }else if(msg.what == PING_FINSH_ONE){
                // Average of the positive samples only, with integer division; samples [0, 500,
                // 701] give 1201 / 2 = 600 KB/s, and a stage with no positive sample stores 0.
                long akb = 0;
                for(int i = 0;i<sppdArray.size();i++){
                    if(sppdArray.get(i) > 0){
                        akb += sppdArray.get(i);
                        avArray.add(sppdArray.get(i));
                    }
                }
                if (avArray.size() > 0) {
                    pingInfo.setOneSpeed(akb /avArray.size());
                } else {
                    pingInfo.setOneSpeed(0);
                }
                oneCsTe.setText(pingInfo.getOneSpeed()+"KB/s");
                oneCsTe.setVisibility(View.VISIBLE);
                oneCsTeProgress.setVisibility(View.GONE);
                setTwoSpeed();
            }else if(msg.what == PING_FINSH_TWO){
                long akb = 0;
                for(int i = 0;i<sppdArray.size();i++){
                    if(sppdArray.get(i) > 0){
                        akb += sppdArray.get(i);
                        avArray.add(sppdArray.get(i));
                    }
                }
                if (avArray.size() > 0) {
                    pingInfo.setTwoSpeed(akb /avArray.size());
                } else {
                    pingInfo.setTwoSpeed(0);
                }
                towCsTe.setText(pingInfo.getTwoSpeed()+"KB/s");
                towCsTe.setVisibility(View.VISIBLE);
                towCsTeProgress.setVisibility(View.GONE);
                setThreeSpeed();
            }else if(msg.what == PING_FINSH_THREE){
                long akb = 0;
                for(int i = 0;i<sppdArray.size();i++){
                    if(sppdArray.get(i) > 0){
                        akb += sppdArray.get(i);
                        avArray.add(sppdArray.get(i));
                    }
                }
                if (avArray.size() > 0) {
                    pingInfo.setThreeSpeed(akb /avArray.size());
                } else {
                    pingInfo.setThreeSpeed(0);
                }
                threeCsTe.setText(pingInfo.getThreeSpeed()+"KB/s");
                threeCsTe.setVisibility(View.VISIBLE);
                threeCsTeProgress.setVisibility(View.GONE);
                sppdArray.clear();
                avArray.clear();
                detail_re.setVisibility(View.VISIBLE);
                // Clearing the flag here ends the run, which enables both re-testing and the
                // upload.
                isFresh = false;
            }
        }
    };
    /**
     * Set by doing and cleared only when the third speed stage finishes; if a stage never
     * finishes, later runs and uploads stay blocked.
     */
    private boolean isFresh = false;
    /**
     * Starts a full run with the given addresses: it resets the result views to their loading
     * state and, after 1000 ms, starts the base ping; a call made while a run is active does
     * nothing.
     */
    private void doing(PingInfo pingInfo){
        if(isFresh){
            return;
        }
        isFresh = true;
        this.pingInfo = pingInfo;
        // The labels for the three addresses are refreshed first, because a new PingInfo from
        // settings may carry different targets.
        oneCsShowte.setText(pingInfo.getOneString());
        towCsShowte.setText(pingInfo.getTwoString());
        threeCsShowte.setText(pingInfo.getThreeString());

        shiyanTe.setVisibility(View.GONE);
        shiyanTeProgress.setVisibility(View.VISIBLE);

        dbTe.setVisibility(View.GONE);
        dbTeProgress.setVisibility(View.VISIBLE);

        pingjunDdTe.setVisibility(View.GONE);
        pingjunDdTeProgress.setVisibility(View.VISIBLE);

        // The speed rows show "等待中..." with no spinner until their stage begins; the ping rows
        // show spinners right away.
        oneCsTe.setText("等待中...");
        oneCsTeProgress.setVisibility(View.GONE);


        towCsTe.setText("等待中...");
        towCsTeProgress.setVisibility(View.GONE);

        threeCsTe.setText("等待中...");
        threeCsTeProgress.setVisibility(View.GONE);
        mHandler.postDelayed(() -> new Thread(Pingrun).start(),1000);
    }
    /**
     * Codes the ping threads send with their result strings; they must differ from the timer codes
     * and from the finish codes below.
     */
    public static final int PING_WHAT = 23490200;
    public static final int PING_WHAT_ONE = 23490201;
    public static final int PING_WHAT_TWO = 23490202;
    public static final int PING_WHAT_THREE = 23490203;
    /**
     * Codes MyWebViewClient sends when a stage's page finishes; each triggers that stage's
     * averaging and the start of the next stage.
     */
    public static final int PING_FINSH_ONE = 10000;
    public static final int PING_FINSH_TWO = 20000;
    public static final int PING_FINSH_THREE = 30000;
    /**
     * Shared by startActivityForResult and onActivityResult, so both must use the same value.
     */
    private static final int REQUESTCODE = 8888;

    /**
     * Always false, so the upload never sends bandtype 3.
     */
    private boolean isLk350(){
        return false;
    }
}
