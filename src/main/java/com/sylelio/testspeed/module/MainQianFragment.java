/*
 * Drives the speed-test home screen: it loads the subscriber's account details, shows an animated
 * "test environment check" list one row per second, and then reveals the start-test button.
 * onResume calls intLoadData, which takes one of two routes. On the "jiangxi" channel, jiangxi
 * feeds setAccount, then loadCheck, then checkIP, then sureAdd, with addCheckRow adding the rows.
 * On every other channel, getCity feeds setSpeedInfo and setView. The two routes share
 * checkAdapter, the last posted row task in runnable, and the isInster guard, and they write their
 * results to SPUtil. A background upload file is also built at startup by appending JPEG data
 * until it reaches FILE_SIZE.
 */
package com.sylelio.testspeed.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.flyco.roundview.RoundTextView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.AsyncNet;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.MyActivityManager;
import com.sylelio.testspeed.helper.XTSingleton;
import com.sylelio.testspeed.model.AccountModel;
import com.sylelio.testspeed.model.CheckModel;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.utils.FileUtil;
import com.sylelio.testspeed.utils.NetUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.common.UMengUtils;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.PopDownFactoryDialog;
import com.squareup.okhttp.MediaType;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 主界面
 */
public class MainQianFragment extends BaseFragment {
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");

    public static final String TAG = "MainActivity";

    /**
     * Target for the upload file; creatUploadFile and compressAndSavePic compare the size
     * FileSizeUtil returns for the file against this value.
     */
    public static final int FILE_SIZE = 100; // 上传文件大小（单位M）

    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;
    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;
    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;

    /**
     * Replaced by a new empty adapter on every load (intLoadData, setView); row tasks append to
     * whichever adapter is current when they run.
     */
    CheckAdapter checkAdapter;

    @BindView(R.id.btn_test)
    RoundTextView btnTest;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.lv_main)
    ListView lvMain;
    @BindView(R.id.btn_config)
    RoundTextView btnConfig;

    /**
     * Set only by setAccount on the jiangxi route and null on the getCity route, so isUp100
     * returns false there and loadCheck/checkIP skip their account writes.
     */
    AccountModel accountModel;
    /**
     * Holds the most recently posted row task; sureAdd removes it before re-posting, and the "忽略"
     * dialog button runs it to add the last row.
     */
    Runnable runnable;
    /**
     * True from the moment sureAdd starts scheduling rows until addCheckRow handles the last one;
     * while it is set, further sureAdd calls return immediately, so rows are not scheduled twice.
     */
    boolean isInster;
    private SpeedUserInfo speedUserInfo;//固有信息
    XTSingleton xtSingleton;

    /**
     * Public flag read only by gostartTest in this class; when true, it sends the test to
     * HomeActivity even if the bandwidth is above the threshold.
     */
    public boolean isConnected = false;
    /**
     * Registered for both screen-on and screen-off, but only screen-off acts, by telling the
     * shared XTSingleton to exit the test.
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.e(TAG, "屏幕灭了");
                xtSingleton.exitTest();
            }
        }
    };
    /**
     * Stays false until the first onResume finishes, so the first resume always calls intLoadData;
     * later resumes may jump straight to the Qianzhao check instead.
     */
    boolean isFirst = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.activity_main, container, false);
        ButterKnife.bind(this, view);
        return view;

    }
    /**
     * The fragment lifecycle runs this before onResume, so AlertdialogUtil.context and xtSingleton
     * are set before onResume and intLoadData use them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AlertdialogUtil.context = getActivity();
        MyActivityManager.getInstance().putActivity(getActivity());
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn3, false);
        TestUtils.setAnim(ivTurn2, true);
        TestUtils.setAnim(ivTurn4, true);
        xtSingleton = XTSingleton.getInstance().init(btnConfig, getActivity());
        creatUploadFile();

        btnTest.setOnClickListener(new QianTestButtonListener(this));
        // Clears the stored averages and account JSON left by a previous session, so later readers
        // see empty values until this session fills them.
        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");
        SPUtil.putString("AccountModel", "");
        UMengUtils.onEvent("message", "启动测速");
        Log.e(TAG, filPath);
        // Paired with the unregister in onDestroy; registering on every activity creation without
        // that pairing would leak receivers.
        registerScreenChange();
    }

    private void registerScreenChange() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        getActivity().registerReceiver(screenReceiver, screenFilter);
    }

    /**
     * Requires the host activity to be a HomeActivity. With no network it only shows a toast;
     * above the bandwidth threshold and not connected it runs the Qianzhao check, and otherwise it
     * asks HomeActivity to switch to the normal test.
     */
    private void gostartTest() {
        if (!NetUtil.isNetWorkAvailable()) {
            CommonUtil.toast("暂时没有监测到网络，请检查您的网络");
            return;
        }
        if (isUp100() && !isConnected) {
            xtSingleton.checkQianzhaoModel();
        } else {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.changeTestSpeed(false, true);
        }
    }


    private String changeUrlToString(String[] ips) {
        String urlIp = "";
        if (ips != null && ips.length > 0) {
            for (String ip : ips) {
                if (!"".equals(ip))
                    urlIp += ip + "|";
            }
        }
        return urlIp;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(AlertdialogUtil.context);
    }

    /**
     * Delegates to the host activity, so it must only be called while the fragment is attached.
     */
    public void runOnUiThread(Runnable r) {
        getActivity().runOnUiThread(r);
    }

    public void finish() {
        getActivity().finish();
    }

    /**
     * The progress dialog is stopped here because a resume can interrupt the lookups that would
     * otherwise stop it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(AlertdialogUtil.context);
        ProgressDialogUtil.stopProgressDialog();
        // On later resumes, an account above the bandwidth threshold goes straight to the Qianzhao
        // check instead of reloading the check list.
        if (isFirst && isUp100()) {
            xtSingleton.checkQianzhaoModel();
        } else {
            intLoadData();
        }
        isFirst = true;
    }

    /**
     * Hides the test button until the row animation finishes, and swaps in an empty adapter so
     * rows from an earlier load are not shown again.
     */
    private void intLoadData() {
        btnTest.setVisibility(View.GONE);
        if (checkAdapter != null)
            checkAdapter.clear();
        checkAdapter = new CheckAdapter(AlertdialogUtil.context, new ArrayList<CheckModel>());//实例化Adpater
        lvMain.setAdapter(checkAdapter);
        if ("jiangxi".equals(CommonUtil.getChannel())) {
            jiangxi();
        } else {
            getCity();
        }
    }

    /**
     * Builds the check rows for the account route; the list is handed to checkIP, which shows it
     * after the IP lookup, or straight to sureAdd when there is no network.
     */
    void loadCheck() {
        List<CheckModel> checkModels = new ArrayList<>();
        checkModels.add(new CheckModel("测速环境检查"));
        if (NetUtil.isNetWorkAvailable()) {
            // Network types numbered between NETWORK_NONE and NETWORK_WIFI are treated as mobile
            // data.
            if (NetUtil.getNetWorkType() > NetUtil.NETWORK_NONE && NetUtil.getNetWorkType() < NetUtil.NETWORK_WIFI) {
                checkModels.add(new CheckModel("网络类型：2G/3G/4G", "本次测速将消耗您的流量", R.drawable.state_error));
            } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_WIFI) { //wifi
                checkModels.add(new CheckModel("网络类型：WIFI", "无线测速会导致速率不准", R.drawable.state_error));

                String xinhao = "";
                int lived = wifiInfoLinkLevel();
                int StatusInt = R.drawable.state_error;
                String color = "信号强度弱会导致测速结果偏低";
                // Bands by scan level: -50 matches the first test and reads "极强", -60 reads "中",
                // and -80 reads "弱". A level of 0 (no scan match) fits no band, so it leaves an
                // empty label with the error icon and the warning text.
                if (lived <= -1 && lived >= -50) {
                    xinhao = "极强";
                    StatusInt = R.drawable.state_right;
                    color = "";
                } else if (lived <= -50 && lived >= -70) {
                    xinhao = "中";
                } else if (lived <= -70) {
                    xinhao = "弱";
                }
                if (accountModel != null)
                    accountModel.test_wifistat = String.valueOf(Math.abs(lived));
                checkModels.add(new CheckModel("信号强度：" + xinhao, color, StatusInt));
            } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_ETHERNET || NetUtil.getNetWorkType() == NetUtil.NETWORK_VPN || NetUtil.getNetWorkType() == NetUtil.NETWORK_OTHER) {
                checkModels.add(new CheckModel("网络类型：有线", "", R.drawable.state_right));
            }
            int mW = wifiInfoLinkSpeed();
            // A link speed above zero is saved as the bare number (e.g. "300"); zero or a negative
            // unknown speed falls back to "1000M".
            if (mW > 0) {
                if (accountModel != null)
                    accountModel.netcard_width = String.valueOf(mW);
                checkModels.add(new CheckModel(MessageFormat.format("网卡速度：{0}M", mW), "最大速度不会超过此值", R.drawable.state_right));
            } else {
                if (accountModel != null)
                    accountModel.netcard_width = "1000M";
                checkModels.add(new CheckModel("网卡速度：1000M", "最大速度不会超过此值", R.drawable.state_right));
            }
            // The IP lookup is asynchronous, so the account JSON saved below does not yet hold the
            // IP; checkIP saves it again once the IP arrives.
            checkIP(checkModels);
        } else {
            checkModels.add(new CheckModel("网络类型：无网络", "", R.drawable.state_error));
            sureAdd(checkModels);
        }
        if (accountModel != null) {
            String json = JSON.toJSONString(accountModel);
            SPUtil.putString("AccountModel", json);
        }
    }

    private void setView() {
        // Without parsed user info the network fields go to a throwaway object and nothing is saved.
        SpeedUserInfo speedUserInfo = this.speedUserInfo != null ? this.speedUserInfo : new SpeedUserInfo();
        if (checkAdapter != null)
            checkAdapter.clear();
        checkAdapter = new CheckAdapter(AlertdialogUtil.context, new ArrayList<CheckModel>());//实例化Adpater
        lvMain.setAdapter(checkAdapter);
        List<CheckModel> checkModels = new ArrayList<>();
        checkModels.add(new CheckModel("测速环境检查"));
        if (NetUtil.isNetWorkAvailable()) {
            if (NetUtil.getNetWorkType() > NetUtil.NETWORK_NONE && NetUtil.getNetWorkType() < NetUtil.NETWORK_WIFI) {
                checkModels.add(new CheckModel("网络类型：2G/3G/4G", "本次测速将消耗您的流量", R.drawable.state_error));
                speedUserInfo.setTest_wifistat("2G/3G/4G");
                speedUserInfo.setNetcard_width("100M");
            } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_WIFI) { //wifi
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                //2.4还是5G,还是其它自己判断
                String SSIDName = "2.4G";
                // Frequency is read only on Lollipop and later; older devices keep the "2.4G"
                // label.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    if (!NetUtil.is24GHzWifi(wifiInfo.getFrequency())) {
                        SSIDName = "5G";
                    } else {
                        SSIDName = "2.4G";
                    }
                }

                checkModels.add(new CheckModel("网络类型：WIFI " + SSIDName));

                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    //无线信道
                    checkModels.add(new CheckModel("无线信道：" + NetUtil.getChannelByFrequency(wifiInfo.getFrequency())));
                }

                //信号强弱
                String xinhao;
                int rssi = wifiInfo.getRssi();
                Log.d(TAG, "----->" + rssi + "======");
                // Same bands as loadCheck but using the connected RSSI directly, e.g. -45 gives
                // "极强(-45dbm)", and 0 gives an empty label.
                if (rssi <= -1 && rssi >= -50) {
                    xinhao = "极强";
                } else if (rssi <= -50 && rssi >= -70) {
                    xinhao = "中";
                } else if (rssi <= -70) {
                    xinhao = "弱";
                } else {
                    xinhao = "";
                }
                checkModels.add(new CheckModel("信号强度：" + xinhao + "(" + rssi + "dbm)"));

                //wifi协商速率
                checkModels.add(new CheckModel("协商速率：" + wifiInfo.getLinkSpeed() + "Mbps"));

                //手机型号
                checkModels.add(new CheckModel("手机型号：" + android.os.Build.MODEL));
                // Unlike loadCheck, the negative RSSI is kept as is (e.g. "-45"), and the width
                // carries an "M" suffix.
                speedUserInfo.setTest_wifistat(rssi + "");
                speedUserInfo.setNetcard_width(wifiInfo.getLinkSpeed() + "M");
            } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_ETHERNET || NetUtil.getNetWorkType() == NetUtil.NETWORK_VPN || NetUtil.getNetWorkType() == NetUtil.NETWORK_OTHER) {
                checkModels.add(new CheckModel("网络类型：有线", "", R.drawable.state_right));
                speedUserInfo.setTest_wifistat("有线");
                speedUserInfo.setNetcard_width("100M");
            }
            // This row always reads 1000M, whatever width was recorded above.
            checkModels.add(new CheckModel("网卡速度：1000M", "最大速度不会超过此值", R.drawable.state_right));

            // On compatible devices the device speed type overrides the width: FE sets 100M, while
            // GE and GEQ set 1000M. Only GE also hides the config button; any other type leaves
            // the earlier value.
            if (ApiInfo.isPlatformCompatible()){
                Log.wtf(TAG,"onCreate: 这是信通的产品");
                /*
                说明：
                接口checkDeviceSpeedType()返回值有三种：
                FE：表示不支持千兆级别测速，如需要实现千兆测速可借助分体式模式实现；
                GE：表示千兆一体机，android端应用可直接实现千兆测速；
                GEQ：表示带Q模块的千兆机器 ，须调用测速模块实现千兆测速；
                 */
                SpeedTestOpenApi.DeviceSpeedType type = SpeedTestOpenApi.checkDeviceSpeedType();
                switch (type) {
                    case FE:
                        Log.wtf(TAG,"表示不支持千兆级别测速，如需要实现千兆测速可借助分体式模式实现");
                        speedUserInfo.setNetcard_width( "100M");
                        break;
                    case GE:
                        Log.wtf(TAG,"表示千兆一体机，android端应用可直接实现千兆测速");
                        btnConfig.setVisibility(View.GONE);
                        speedUserInfo.setNetcard_width("1000M");
                        break;
                    case GEQ:
                        Log.wtf(TAG,"表示带Q模块的千兆机器 ，须调用测速模块实现千兆测速");
                        speedUserInfo.setNetcard_width( "1000M");
                        break;
                    default:
                        break;
                }
            } else {
                speedUserInfo.setNetcard_width("100M");
            }
            // Only persists when getCity parsed real user info; with the throwaway object nothing
            // is written.
            if (this.speedUserInfo != null)
                SPUtil.putString("speedUserInfo", JsonUtil.objToString(speedUserInfo));
        }

        // Row i is posted i seconds after this call, and the last row also posts the button reveal
        // one second later. With 6 rows, the last appears at 5000 ms and the button at 6000 ms.
        // Only the last task stays in runnable.
        for (int i = 0; i < checkModels.size(); i++) {
            final CheckModel checkModel = checkModels.get(i);
            final int i1 = i;
            runnable = () -> {
                checkAdapter.add(checkModel);
                lvMain.setSelection(checkAdapter.getCount() - 1);
                if (i1 == checkModels.size() - 1) {
                    lvMain.postDelayed(() -> btnTest.setVisibility(View.VISIBLE), 1000);
                }
            };
            lvMain.postDelayed(runnable, i * 1000);

        }
    }

    /**
     * Fetches the public IP with 60-second read, write and connect timeouts. Both callbacks end in
     * sureAdd, so the list is shown whether or not the lookup succeeds.
     */
    private void checkIP(final List<CheckModel> checkModels) {
        try {
            if (!NetUtil.isNetWorkAvailable()) {
                CommonUtil.toast("网络不可用");
                return;
            }
            String ipUrl = Constants.DOMAIN + "/Ipinfo/getuserip";
            OkHttpUtils.get().url(ipUrl).build().readTimeOut(60 * 1000).writeTimeOut(60 * 1000).connTimeOut(60 * 1000).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        Log.e(TAG, e.toString());
                        // An unresolvable host means there is no usable connection, so the
                        // collected rows are replaced by the header and a "no network" row.
                        if (e.toString().contains("java.net.UnknownHostException")) {
                            checkModels.clear();
                            checkModels.add(new CheckModel("测速环境检查"));
                            checkModels.add(new CheckModel("网络类型：无网络", "", R.drawable.state_error));
                            sureAdd(checkModels);
                        } else {
                            sureAdd(checkModels);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(String response, int id) {
                    Log.e(TAG, response);
                    try {
                        // An empty body is shown and saved as the "未获取到IP" text instead of a blank
                        // IP.
                        if (TextUtils.isEmpty(response)) {
                            response = "未获取到IP";
                        }
                        tvIpinfo.setText("IP：" + response);
                        if (accountModel != null) {
                            accountModel.ip = response;
                            SPUtil.putString("AccountModel", JSON.toJSONString(accountModel));
                            CommonUtil.puLog("请求到的IP:"+response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sureAdd(checkModels);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
            sureAdd(checkModels);
        }
    }

    /**
     * Shows the rows with a one-second stagger through QianCheckRowAdder tasks; isInster makes
     * this run at most once until addCheckRow reaches the last row.
     */
    private void sureAdd(final List<CheckModel> checkModels) {
        try {
            if (isInster) return;
            checkAdapter.clear();
            isInster = true;
            // Removes only the single task still held in runnable; any other rows already posted
            // from an earlier setView still run.
            if (runnable != null)
                lvMain.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (int i = 0; i < checkModels.size(); i++) {
                final CheckModel checkModel = checkModels.get(i);
                runnable = new QianCheckRowAdder(this, checkModel, i, checkModels);
                // Row 0 is posted with no delay, row 1 after 1000 ms, and so on, so the rows
                // appear in list order.
                lvMain.postDelayed(runnable, i * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the link speed (Mbps) of the current Wi-Fi connection; the platform reports a negative
     * value when the speed is unknown.
     */
    private int wifiInfoLinkSpeed() {
        WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

        return wifi.getConnectionInfo().getLinkSpeed();
    }

    /**
     * Returns the scan level of the access point whose BSSID matches the current connection,
     * taking the last match. It returns 0 when the scan list has no match.
     */
    private int wifiInfoLinkLevel() {
        WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

        List<ScanResult> results = wifi.getScanResults();
        WifiInfo mWifiInfo = wifi.getConnectionInfo();

        int lived = 0;
        for (ScanResult result : results) {
            if (result.BSSID.equals(mWifiInfo.getBSSID())) {
                lived = result.level;
                Log.d(TAG, "----->" + result.toString());
            } else {
                Log.d(TAG, result.toString());
            }
        }
        return lived;
    }

    /**
     * Parses the account lookup body. A non-zero result skips the header fields and goes straight
     * to loadCheck. A parse failure, including a null model, lands in the catch block, which also
     * calls loadCheck, so the check list appears on every route.
     */
    void setAccount(String data, String url) {
        try {
            Log.e(TAG, data);
            CommonUtil.puLog("静静接口返回值:"+data);
            accountModel = JsonUtil.stringToObj(data, AccountModel.class);
            if (accountModel.result != 0) {
                loadCheck();
            } else {
                tvAccount.setText("账号：" + accountModel.account);
                tvCity.setText("归属：" + accountModel.cityname + " " + accountModel.locationname);
                if (!TextUtils.isEmpty(accountModel.down))
                    tvDaikuan.setText("带宽：" + accountModel.down);
                // Records the lookup URL with the account before it is saved as JSON.
                accountModel.test_dst = url;
                String accountJson = JSON.toJSONString(accountModel);
                CommonUtil.clearLog();
                SPUtil.putString("AccountModel", accountJson);
                UMengUtils.onEvent("message", "获取到帐号信息" + accountJson);
                loadCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadCheck();
        }
    }

    /**
     * Parses the bandwidth by removing every "m" after lowercasing, so "200M" becomes 200. That is
     * above 100 and returns true, while "100M" returns false because the test is strict. The
     * "hebei" channel uses 20 instead, and a config with isSupportHezi off always returns false.
     */
    private boolean isUp100() {
        if (App.getConfigModel() != null && !App.getConfigModel().isSupportHezi) {
            return false;
        }
        if (accountModel != null && !TextUtils.isEmpty(accountModel.down)) {
            double down = ConvertUtils.parseDouble(accountModel.down.toLowerCase().replace("m", ""));
            if ("hebei".equals(CommonUtil.getChannel())) {
                if (down > 20) {
                    return true;
                }
            } else {
                if (down > 100) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the bandwidth as "down/up" when an upload value exists, and otherwise down only; it
     * prefers the region name to the city name.
     */
    @SuppressLint("SetTextI18n")
    private void setSpeedInfo(SpeedUserInfo speedUserInfo) {
        tvAccount.setText("账号：" + speedUserInfo.getUserAcc());
        tvIpinfo.setText("IP：" + speedUserInfo.getClientip());
        if (speedUserInfo.getCrmUp() != null && !speedUserInfo.getCrmUp().isEmpty()) {
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown() + "/" + speedUserInfo.getCrmUp());
        } else {
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown());
        }
        if (speedUserInfo.getRegionName() != null && !speedUserInfo.getRegionName().isEmpty()) {
            tvCity.setText("归属：" + speedUserInfo.getRegionName());
        } else {
            tvCity.setText("归属：" + speedUserInfo.getCityName());
        }
    }

    /**
     * Posts the user-info request. Success with parsed info shows the header and check list. The
     * other outcomes open a non-cancelable dialog offering retry, exit or ignore.
     */
    private void getCity() {
        try {
            if (!NetUtil.isNetWorkAvailable()) {
                CommonUtil.toast("网络不可用");
                loadCheck();
                return;
            }
            String url = Constants.DOMAIN + "/speedinfo/userinfo?type=3";
            OkHttpUtils
                    .post()
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        // Closes any open progress or settings dialogs first, so the error dialog
                        // is not hidden behind them.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setPositiveButton("重新请求配置", (clickedDialog, which) -> getCity());
                            dialog.setNegativeButton("退出APP", (clickedDialog, which) -> finish());
                            // "忽略" runs the last stored row task, which adds one row and shows the
                            // test button.
                            dialog.setNeutralButton("忽略", (clickedDialog, which) -> {
                                if (runnable != null)
                                    runnable.run();
                            });
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle("配置接口出错");
                            alertDialog.setMessage("错误：" + e.getMessage());
                            alertDialog.show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            Log.v(TAG, "获取数据====" + response);
                            if (EmptyUtils.isNotEmpty(response)) {
                                // The raw response is stored only after it parses, so a stored
                                // "speedUserInfo" always holds a body that parsed.
                                speedUserInfo = JsonUtil.stringToObj(response, SpeedUserInfo.class);
                                Log.v(TAG, "解析====" + speedUserInfo);
                                if (EmptyUtils.isNotEmpty(speedUserInfo)) {
                                    SPUtil.putString("speedUserInfo", response);
                                    setSpeedInfo(speedUserInfo);
                                    setView();
                                } else {
                                    Log.v(TAG, "解析出错====" + speedUserInfo);
                                    // The check list is still built, with throwaway user info,
                                    // before the parse-error dialog is shown.
                                    setView();
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                    dialog.setPositiveButton("重新请求配置", (clickedDialog, which) -> getCity());
                                    dialog.setNegativeButton("退出APP", (clickedDialog, which) -> finish());
                                    dialog.setNeutralButton("忽略", (clickedDialog, which) -> {
                                        if (runnable != null)
                                            runnable.run();
                                    });
                                    AlertDialog alertDialog = dialog.create();
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.setCancelable(false);
                                    alertDialog.setTitle("解析出错");
                                    alertDialog.setMessage("错误：" + response);
                                    alertDialog.show();
                                }
                            } else {
                                Log.v(TAG, "获取数据为空====" + response);
                                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                dialog.setPositiveButton("重新请求配置", (clickedDialog, which) -> getCity());
                                dialog.setNegativeButton("退出APP", (clickedDialog, which) -> finish());
                                dialog.setNeutralButton("忽略", (clickedDialog, which) -> {
                                    if (runnable != null)
                                        runnable.run();
                                });
                                AlertDialog alertDialog = dialog.create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("配置接口出错");
                                alertDialog.setMessage("错误：" + response);
                                alertDialog.show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            loadCheck();
        }
    }

    /**
     * Account lookup for the "jiangxi" channel. Success passes the body and URL to setAccount,
     * while failure or no network goes straight to loadCheck.
     */
    public void jiangxi(){
        if (!NetUtil.isNetWorkAvailable()) {
            CommonUtil.toast("网络不可用");
            loadCheck();
            return;
        }
        ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "查询账号信息", null);
        final String url = CommonUtil.getIpInfo();
        TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ProgressDialogUtil.stopProgressDialog();
                loadCheck();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ProgressDialogUtil.stopProgressDialog();
                setAccount(s, url);
            }
        };
        // The response body is decoded as GBK rather than the handler's default charset.
        textHttpResponseHandler.setCharset("gbk");
        AsyncNet.get(url, textHttpResponseHandler);
    }

    /**
     * Initialised when the fragment is constructed, so the path logged in onActivityCreated is
     * already set.
     */
    String filPath = FileUtil.getRootFilePath();
    String fileName = "testspeed.jpg";

    /**
     * Stores the directory path for other screens and starts building the file on a new thread
     * only when it is below FILE_SIZE, so an existing full-size file is reused.
     */
    private void creatUploadFile() {
        double size = FileSizeUtil.getFileOrFilesSize(filPath + fileName, 3);
        Log.e(TAG, size + "MB");
        SPUtil.putString("path", filPath);
        // Decoded on the calling thread before the worker starts, so compressAndSavePic has a
        // bitmap to write.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.example);
        if (size < FILE_SIZE) {
            try {
                new Thread(new QianUploadFileCreator(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    Bitmap bitmap;

    /**
     * Appends one full JPEG encoding of the bitmap at quality 100 per call, growing the file step
     * by step.
     */
    private boolean compressAndSavePic() {
        FileOutputStream os = null;
        long lengthBefore = new File(filPath + fileName).length();
        try {
            // Append mode is what makes each call add to the file instead of overwriting it.
            os = new FileOutputStream(filPath + fileName, true);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If the stream failed to open, os is null and the flush throws, which this catch
            // absorbs; the unchanged length then makes the method return false.
            try {
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 未达到目标大小则继续追加写入
        // CreateText calls again until the file reaches FILE_SIZE MB or a write adds nothing.
        return FileSizeUtil.getFileOrFilesSize(filPath + fileName, 3) < FILE_SIZE
                && new File(filPath + fileName).length() > lengthBefore;
    }

    /**
     * Creates the directory and the empty file if they are missing, then appends until
     * compressAndSavePic reports the target reached or no growth.
     */
    public void CreateText() {
        try {
            File jsonFile = new File(filPath);
            // 创建目录
            if (!jsonFile.exists()) {
                try {
                    jsonFile.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File mIndexFile = new File(filPath + fileName);
            if (!mIndexFile.exists()) {
                try {
                    mIndexFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            while (compressAndSavePic()) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects a text line for each permission that addPermission returns true for.
     */
    private String permissionInfo = "";

    /**
     * On Marshmallow and later it asks, under request code 127, for the permissions that
     * addPermission put in the list; when the list is empty, nothing is requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 127);
            }
        }
    }

    /**
     * Returns true without adding when the permission is already granted or a rationale should be
     * shown. It adds the permission and returns false only when it is missing and no rationale is
     * due.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }


    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Skips unregistering when the fragment is no longer attached, because getActivity() would be
     * null.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null)
            getActivity().unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    /**
     * Every press of the test button goes to the Qianzhao check, unlike gostartTest, which can
     * route elsewhere.
     */
    void onTestButtonClick(View view) {
        xtSingleton.checkQianzhaoModel();
    }

    /**
     * Appends one row and scrolls to it. On the last index it schedules the button reveal one
     * second later and clears isInster, so the next sureAdd can run.
     */
    void addCheckRow(CheckModel checkModel, int index, List checkModels) {
        checkAdapter.add(checkModel);
        lvMain.setSelection(checkAdapter.getCount() - 1);
        if (index == checkModels.size() - 1) {
            lvMain.postDelayed(new QianShowTestButtonTask(this), 1000);
            isInster = false;
        }
    }

    void showTestButton() {
        btnTest.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the upload file on whatever thread calls it; it blocks until the append loop ends.
     */
    void createUploadFileNow() {
        CreateText();
    }
}
