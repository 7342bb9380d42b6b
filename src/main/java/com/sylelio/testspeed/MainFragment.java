/*
 * Runs the speed-test home screen. On every resume it clears cached results, then either reloads
 * data or, when the account bandwidth is above a channel threshold, offers a choice between a
 * Bluetooth box and a Wi-Fi AP box. Data moves from getCity through setAccount to loadCheck, then
 * to checkIP and sureAdd, which posts checklist rows one second apart and shows the test button
 * after the last one. Choosing a box sets HomeActivity.padType and re-enters chooseTestType. A
 * background thread grows a JPEG upload file until it reaches FILE_SIZE.
 */
package com.sylelio.testspeed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.flyco.roundview.RoundTextView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.common.AsyncNet;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.utils.FileUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.common.MyActivityManager;
import com.sylelio.testspeed.utils.NetUtil;
import com.sylelio.testspeed.utils.OkHttpUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.common.UMengUtils;
import com.sylelio.testspeed.model.CheckModel;
import com.sylelio.testspeed.module.AccountModel;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.module.BaseFragment;
import com.sylelio.testspeed.module.CheckAdapter;
import com.sylelio.testspeed.module.HomeActivity;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.UnitTool;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Views are bound by ButterKnife in onCreateView. The public flags and fields are read and written
 * by the dialog listeners, the network callbacks and the posted row tasks below.
 */
public class MainFragment extends BaseFragment {
    public static final String TAG = "MainActivity";
    /**
     * Holds the last Wi-Fi prompt built by hezi. hezi dismisses it before building another, and
     * onUsePhoneWifi and onKeepApLink dismiss it directly, so it must already exist when those
     * listeners fire.
     */
    AlertDialog alertDialog;

    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;
    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;
    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;
    @BindView(R.id.lv_main)
    ListView lvMain;
    @BindView(R.id.btn_test)
    RoundTextView btnTest;
    @BindView(R.id.btn_config)
    RoundTextView btnConfig;


    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
    @BindView(R.id.tv_error)
    TextView tv_error;
    /**
     * Assigned in setAccount. It is null before the first lookup and keeps its previous value if
     * parsing throws, which is why every write in loadCheck and checkIP checks it first. Its JSON
     * is stored again under "AccountModel" after each field change.
     */
    AccountModel accountModel;

    private String permissionInfo;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult only forwards the
     * result to super.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Set once shutdown starts. From then on the progress-dialog back button does nothing, and
     * nothing in this class clears it.
     */
    public boolean b_nowExitting = false;
    public final int SORT_FINISH = 8;
    public int CurrentSCREEN_state = 0;
    public String currentSpeedUnit = "Mbps";
    public int mainclicktype = -1;
    public boolean isConnected = false;
    public CheckAdapter checkAdapter;
    /**
     * False only until the end of the first iniAll0000. The first resume therefore always loads
     * data, and only later resumes can go straight to the box choice.
     */
    boolean isFirst = false;

    /**
     * Set when the user decides to test over the phone's own Wi-Fi. It makes isUp100 return false,
     * so the box choice is no longer offered.
     */
    public boolean isUseNormal = false;
    /**
     * Re-entry guard for sureAdd. It is set while rows are being posted and cleared by addCheckRow
     * when the last row lands, so a second sureAdd call in that window is ignored instead of
     * duplicating the list.
     */
    boolean isInster;
    /**
     * Only the most recently posted row task is kept, so sureAdd can cancel just that one before
     * it posts a new batch.
     */
    Runnable runnable;
    private WifiManager wifiManager;

    /**
     * When false, hezi skips the SSID check and goes straight to module setup. onUsePhoneWifi
     * clears it.
     */
    boolean isShowWifiPrompt = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        // Binding must happen here because onActivityCreated uses the bound views right away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Many calls below read this static context, so it must be set before the Wi-Fi service
        // lookup and every dialog or progress helper.
        AlertdialogUtil.context = getActivity();
        MyActivityManager.getInstance().putActivity(getActivity());
        // 得到wifi服务
        wifiManager = (WifiManager) AlertdialogUtil.context.getSystemService(Context.WIFI_SERVICE);

        // 设置动画
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn3, false);
        TestUtils.setAnim(ivTurn2, true);
        // Two of the rotating images get the opposite flag from the other two.
        TestUtils.setAnim(ivTurn4, true);
        btnTest.setOnClickListener(new TestButtonClickListener(this));
        // The config button is hidden, but it still gets its listener so it works if it is made
        // visible.
        btnConfig.setVisibility(View.GONE);
        btnConfig.setOnClickListener(new ConfigButtonClickListener(this));
        tv_error.setVisibility(View.GONE);
        tv_error.setOnClickListener(new ErrorTextClickListener(this));
        creatUploadFile();
    }

    public MainFragment() {
        // The path and file name are fixed at construction, before creatUploadFile reads them in
        // onActivityCreated.
        filPath = FileUtil.getRootFilePath();
        fileName = "testspeed.jpg";

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(AlertdialogUtil.context);
        iniAll0000();

    }

    private void iniAll0000() {
        // Clears the cached averages, results and account JSON so a new session does not show
        // stale values.
        SPUtil.putString("PINGJUN","");
        SPUtil.putString("PINGCE","");
        SPUtil.putString("AccountModel","");
        UMengUtils.onEvent("message","启动测速");

        // isUp100 uses the accountModel left over from the previous load. On a later resume with,
        // for example, down "200M", this goes straight to the box choice and skips reloading.
        if (isFirst && isUp100()) {
            //判断程序是否是大于100M的网络
            chooseTestType();
        } else {
            //不是大于100M的网络，执行初始化操作
            intLoadData();
        }
        isFirst = true;
    }

    private void chooseTestType() {

        // padType 0 means no box has been chosen yet. The dialog listeners set it to 1 or 2 and
        // call back here, and those values go to the Bluetooth or AP path. Any other value does
        // nothing.
        if (HomeActivity.padType == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("选择连接盒子类型");
            builder.setTitle("提示");
            builder.setPositiveButton("网测盒子", new BluetoothBoxChoiceListener(this));
            builder.setNegativeButton("信通盒子", new ApBoxChoiceListener(this));
            builder.show();
        } else {
            if (HomeActivity.padType == 2) {

                hezi();
            } else if (HomeActivity.padType == 1) {
                lanyan();
            }
        }
    }

    private void lanyan() {
        // getDefaultAdapter returns null on devices without Bluetooth hardware.
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        if (blueadapter == null) {

            toast("没有蓝牙模块");

        } else {
            // The dialog only offers the settings screen. changeTestSpeed below runs whether or
            // not Bluetooth is on.
            if (!blueadapter.isEnabled()) {

                //弹出询问对话框

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("蓝牙还没有打开");
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setPositiveButton("去打开", new OpenBluetoothSettingsListener(this));
                builder.show();
            }
            HomeActivity activity=(HomeActivity) getActivity();
            activity.changeTestSpeed(false,false);
        }


    }


    private void hezi() {
        wifiManager = (WifiManager) AlertdialogUtil.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // 3 is WifiManager.WIFI_STATE_ENABLED. Any other state (disabled, enabling, disabling or
        // unknown) shows the open-Wi-Fi prompt and returns before the module is initialised.
        if (wifiManager.getWifiState() != 3) {
            //引导用户开启WIFI网络
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(mContext);
            builder.setPositiveButton("确定", new EnableWifiListener(this));
            builder.setNegativeButton("取消", new DismissWifiPromptListener());
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(true);
            alertDialog.setTitle("没有可用的网络");
            alertDialog.setMessage("请开启WIFI网络连接");
            alertDialog.show();
            return;
        } else if (isShowWifiPrompt) {
            //判断WIFI是否连接到SenterAP网络
            if (!wifiInfo.getSSID().contains("SenterAP")) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(mContext);
                builder.setPositiveButton("确定", new LinkApListener(this));
                builder.setNegativeButton("取消", new SkipApLinkListener(this));

                alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(true);
                alertDialog.setTitle("提示");
                alertDialog.setMessage(getString(R.string.msg_please_linkap));
                alertDialog.show();
                return;
            }
        }

        //开启网络监控
        try {
            SpeedTestOpenApi.InitSpeedManager(com.ralvivan.support.openapi.SuperModuleConst.ProcessEnum.SpeedTestAPBox);
        } catch (Exception e) {
            e.printStackTrace();
            alert(e.getMessage());
        }

        //加载APBOX测速模块
        try {
            SpeedTestOpenApi.initSpeedModule(mUICallback);
        } catch (Exception e) {
            e.printStackTrace();
            alert(e.getMessage());
        }
        Toast.makeText(mContext, "开始检查网络环境，准备测试...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Created with the fragment and passed to initSpeedModule, so the AP box module reports its
     * events to ApBoxModuleCallback bound to this instance.
     */
    SpeedTestOpenApi.UICallback mUICallback = new ApBoxModuleCallback(this);

    String filPath;
    String fileName;
    /**
     * ThreadLocal gives each thread its own listener instance. The listener keeps no state of its
     * own and only writes fragment fields and HomeActivity.testParam.
     */
    public final ThreadLocal<PopSetDialog.ParamSetListener> myParamSetListener = new ThreadLocal<PopSetDialog.ParamSetListener>() {
        @Override
        protected PopSetDialog.ParamSetListener initialValue() {
            return new PopSetDialog.ParamSetListener() {

                @Override
                public void onClickParamSetCallback(String unit, int threadNumber, int testTime, String url, int clicktype) {
                    try {
                        currentSpeedUnit = unit;
                        mainclicktype = clicktype;
                        JSONObject jStartTestParam = new JSONObject();
                        // The JSON always carries "Mbps" and a test time of 15, whatever the
                        // arguments are. Only threadNumber comes from the caller, while unit and
                        // clicktype are kept in fields.
                        jStartTestParam.put("unit", "Mbps");
                        jStartTestParam.put("threadNumber", threadNumber);
                        jStartTestParam.put("testTime", 15);
                        // Download and upload URL lists are flattened by changeUrlToString, for
                        // example {"a","","b"} becomes "a|b|".
                        jStartTestParam.put("url", changeUrlToString(App.getConfig().downloadUrls()));
                        jStartTestParam.put("upurl", changeUrlToString(App.getConfig().uploadUrls()));
                        HomeActivity.testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(jStartTestParam.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The progress dialog is shown even when building the parameters threw.
                    ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "正在网络设置", myProgressDialogBackBtLisenter);
                }
            };
        }
    };


    /**
     * One back-button handler is shared by every progress dialog in this class. Outside shutdown
     * it asks for confirmation with SORT_EXIT, and confirming goes through
     * callback.positiveButtonClick to exitTest.
     */
    ProgressDialogUtil.ProgressDialogBackButtonListener myProgressDialogBackBtLisenter = new ProgressDialogUtil.ProgressDialogBackButtonListener() {
        @Override
        public void backButtonClick() {
            if (b_nowExitting) {

            } else {
                AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, getString(R.string.key_areyousure_exit), getString(R.string.idPrompt),
                        getString(R.string.idCancel), getString(R.string.idOk), null,
                        callback, HomeActivity.SORT_EXIT);
            }

        }
    };

    public void runOnUiThread(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    public void finish() {
        getActivity().finish();
    }

    public void startUpdateDialog() {
        try {
            // Any exception while reading the stored MAC or starting the update is caught below,
            // which logs it and shows a long error toast.
            String macstr = UnitTool.getConfig(AlertdialogUtil.context, "speedmoduleMac", "-");
            if (!"".equals(macstr)) {
                SpeedTestOpenApi.updateAgency(UnitTool.getConfig(AlertdialogUtil.context, "speedmoduleMac", "-"));
                ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "正在升级...", myProgressDialogBackBtLisenter);
            } else {
                ProgressDialogUtil.stopProgressDialog();
                toast("未获取到测速盒子的MAC地址");
            }


        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            Toast.makeText(AlertdialogUtil.context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
        }
    }

    AlertdialogUtil.ButtonClickCallback callback = new AlertdialogUtil.ButtonClickCallback() {
        @Override
        public void positiveButtonClick() {
            // MessageSort chooses the action. Codes 225, SORT_EXIT, 17 and 0 all start shutdown.
            // SORT_FINISH closes the prompt and finishes the activity, 195 uploads the test
            // result, and any other code just dismisses the prompt.
            switch (AlertdialogUtil.MessageSort) {

                case 225:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case SORT_FINISH:
                    AlertdialogUtil.destroyPrompDialog();
                    finish();
                    break;
                case 195://上传测速结果到服务器
                    SpeedTestOpenApi.upLoadSpeedTestResult();
                    break;
                case HomeActivity.SORT_EXIT://退出程序
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case 17:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case 0:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                default:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
            }
        }

        @Override
        public void negativeButtonClick() {
            // Only SORT_EXIT and 195 dismiss the prompt here. Every other code leaves the dialog
            // as it is.
            switch (AlertdialogUtil.MessageSort) {
                case HomeActivity.SORT_EXIT://退出程序

                    AlertdialogUtil.destroyPrompDialog();
                    break;
                case 195:
                    AlertdialogUtil.destroyPrompDialog();
                case 0:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Teardown runs on a new thread. The module is destroyed before the manager, then
     * System.exit(0) ends the process. If an IOException is thrown, the process is not exited and
     * the shutdown progress dialog stays up.
     */
    public synchronized void exitTest() {
        b_nowExitting = true;
        ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, getString(R.string.key_shutdowning), myProgressDialogBackBtLisenter);
        AlertdialogUtil.destroyPrompDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    // 模块销毁
                    Log.v(TAG, "destroySpeedModule模块销毁");
                    SpeedTestOpenApi.destroySpeedModule(0);
                    // 网路监听关闭
                    SpeedTestOpenApi.destroySpeedManager();
                    System.exit(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * 将数组转化成URL
     */
    private String changeUrlToString(String[] speedurl) {
        // A null or empty array gives "". Each non-empty entry is followed by "|", so the result
        // keeps a trailing separator, for example {"x"} becomes "x|".
        String curl = "";
        if (speedurl != null && speedurl.length > 0) {
            for (String tempurl : speedurl) {
                if (!"".equals(tempurl)) {
                    curl += (tempurl + "|");
                }
            }
        }
        return curl;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(AlertdialogUtil.context);
    }

    final void intLoadData() {
        // The test button stays hidden until addCheckRow posts ShowTestButtonTask after the last
        // checklist row.
        btnTest.setVisibility(View.GONE);
        if (checkAdapter != null) {
            checkAdapter.clear();
        }
        // A fresh adapter is built on every load, so rows from an earlier run are dropped.
        checkAdapter = new CheckAdapter(AlertdialogUtil.context, new ArrayList<>());
        lvMain.setAdapter(checkAdapter);
        // getCity runs the account lookup, and each of its outcomes ends in loadCheck.
        getCity();
    }

    final void loadCheck() {
        List<CheckModel> checkModels = new ArrayList<>();
        // The header row is always first, so sureAdd never gets an empty list and the reset on the
        // last row is always reached.
        checkModels.add(new CheckModel("测速环境检查"));
        if (NetUtil.isNetWorkAvailable()) {

            // 网络类型
            if (NetUtil.getNetWorkType() > NetUtil.NETWORK_NONE && NetUtil.getNetWorkType() < NetUtil.NETWORK_WIFI) {
                checkModels.add(new CheckModel("网络类型：2G/3G/4G", "本次测速将消耗您的流量", R.drawable.state_error));
            } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_WIFI) {
                checkModels.add(new CheckModel("网络类型：WIFI", "无线测速会导致速率不准", R.drawable.state_error));
                //Wifi信号状况
                int level = wifiInfoLinkLevel();
                // 信号强度
                String suggest = "信号强度弱会导致测速结果偏低";
                int state;
                String desc;
                // level is RSSI in dBm. For example, -45 gives the strong label with the right
                // icon and no suggestion, -60 gives medium, and -80 gives weak. A boundary value
                // of -50 matches the first branch, -70 matches the second, and 0 (no matching scan
                // result) falls to the last branch with an empty label.
                if (level <= -1 && level >= -50) {
                    desc = "极强";
                    state = R.drawable.state_right;
                    suggest = "";
                } else if (level <= -50 && level >= -70) {
                    desc = "中";
                    state = R.drawable.state_error;
                } else if (level <= -70) {
                    desc = "弱";
                    state = R.drawable.state_error;
                } else {
                    desc = "";
                    state = R.drawable.state_error;
                }

                if (accountModel != null) {
                    // Stored as a positive string, for example -62 becomes "62".
                    accountModel.test_wifistat = String.valueOf(Math.abs(level));
                }
                checkModels.add(new CheckModel("信号强度：" + desc, suggest, state));
            } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_ETHERNET || NetUtil.getNetWorkType() == NetUtil.NETWORK_VPN) {
                checkModels.add(new CheckModel("网络类型：有线", "", R.drawable.state_right));
            }
            // 网卡速度
            int speed = wifiInfoLinkSpeed();

            if (speed > 0) {
                if (accountModel != null) {
                    accountModel.netcard_width = String.valueOf(speed);
                }
                checkModels.add(new CheckModel(MessageFormat.format("网卡速度：{0}M", speed), "最大速度不会超过此值", R.drawable.state_right));
            } else {
                if (accountModel != null) {
                    // This branch stores the value with an "M" suffix, while the branch above
                    // stores digits only.
                    accountModel.netcard_width = String.valueOf("1000M");
                }
                checkModels.add(new CheckModel("网卡速度：1000M", "最大速度不会超过此值", R.drawable.state_right));
            }

            // 本地IP
            checkIP(checkModels);

        } else {
            checkModels.add(new CheckModel("网络类型：无网络", "", R.drawable.state_error));
            sureAdd(checkModels);
        }
        if (accountModel != null) {
            // Saved before checkIP's response arrives. That response adds the IP and saves the
            // JSON again.
            SPUtil.putString("AccountModel",  JSON.toJSONString(accountModel));
        }
    }

    private void checkIP(List<CheckModel> checkModels) {
        try {
            if (!NetUtil.isNetWorkAvailable()) {
                CommonUtil.toast("网络不可用");
            } else {
                // Changes the shared client's connect timeout for all requests. This request also
                // sets its own 60-second read, write and connect timeouts.
                OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);//修改全局连接时间的方法
                OkHttpUtils.get().url(Constants.DOMAIN + "/Ipinfo/getuserip").build().readTimeOut(60 * 1000).writeTimeOut(60 * 1000).connTimeOut(60 * 1000).execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        try {
                            Log.e(TAG, e.toString());
                            // An unknown-host error is treated as no network: the list is reset to
                            // the header plus a no-network row. Any other error shows the list
                            // already built, without an IP.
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

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        try {
                            if (TextUtils.isEmpty(response)) {
                                // An empty body becomes the placeholder text, which is also stored
                                // as accountModel.ip.
                                response = "未获取到IP";
                            }
                            tvIpinfo.setText("IP：" + response);
                            if (accountModel != null) {
                                accountModel.ip = response;
                                String msg = JSON.toJSONString(accountModel);
                                SPUtil.putString("AccountModel", msg);
                                CommonUtil.puLog("请求到的IP:" + response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so the checklist still appears if updating the views or
                        // the JSON threw.
                        sureAdd(checkModels);
                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
            sureAdd(checkModels);
        }
    }

    /**
     * The first caller wins while isInster is set. It clears the adapter, cancels the last posted
     * task, and posts row i after i seconds, so five rows appear at 0, 1, 2, 3 and 4 s.
     */
    private void sureAdd(List<CheckModel> checkModels) {
        try {
            //线程安全
            if (isInster) return;
            checkAdapter.clear();
            isInster = true;
            if (runnable != null) {
                lvMain.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (int i = 0; i < checkModels.size(); i++) {
                CheckModel checkModel = checkModels.get(i);
                runnable = new CheckRowAdder(this, checkModel, i, checkModels);
                // Each CheckRowAdder calls addCheckRow with its index. The last one releases
                // isInster.
                lvMain.postDelayed(runnable, i * 1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //获取Wi-Fi速度
    private int wifiInfoLinkSpeed() {
        WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getLinkSpeed();
    }

    //获取Wi-Fi信号强度
    private int wifiInfoLinkLevel() {

        // Stays 0 if the activity is gone or no scan result matches the connected BSSID. If
        // several match, the last one in the loop wins.
        int level = 0;
        if (getActivity() != null) {
            WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults = wifi.getScanResults();
            WifiInfo info = wifi.getConnectionInfo();
            for (ScanResult scanResult : scanResults) {
                if (scanResult.BSSID.equals(info.getBSSID())) {
                    level = scanResult.level;
                    Log.d(TAG, "----->" + scanResult.toString());
                } else {
                    Log.d(TAG, scanResult.toString());
                }
            }
        }
        return level;
    }

    /**
     * A non-zero result skips the account header and only builds the checklist. A zero result
     * fills account, city and bandwidth, sets test_dst to the queried URL, and saves the JSON. Any
     * exception, including a null parse result, still reaches loadCheck, so the checklist always
     * appears.
     */
    final void setAccount(String result, String url) {
        try {
            Log.e(TAG, result);

            CommonUtil.puLog("静静接口返回值:" + result);
            accountModel = JsonUtil.stringToObj(result, AccountModel.class);
            if (accountModel.result != 0) {
                loadCheck();
            } else {
                tvAccount.setText("账号：" + accountModel.account);
                tvCity.setText("归属：" + accountModel.cityname + " " + accountModel.locationname);
                if (!TextUtils.isEmpty(accountModel.down)) {
                    tvDaikuan.setText("带宽：" + accountModel.down);
                }
                accountModel.test_dst = url;
                String msg = JSON.toJSONString(accountModel);
                // Clears CommonUtil's log buffer after a successful lookup.
                CommonUtil.clearLog();
                SPUtil.putString("AccountModel", msg);
                UMengUtils.onEvent("message", "获取到帐号信息" + msg);
                loadCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadCheck();
        }
    }

    /**
     * Returns false for test type 1, after the phone-Wi-Fi choice, or when the config turns box
     * support off. Otherwise it strips "m" from the bandwidth, so "200M" becomes 200, which is
     * over 100. The "hubei" channel uses 20 as the threshold instead, so "50m" is enough there. A
     * missing bandwidth gives false.
     */
    private boolean isUp100() {
        if (HomeActivity.testType == 1 || isUseNormal) return false;
        if (App.getConfigModel() != null && !App.getConfigModel().isSupportHezi)
            return false;

        if (accountModel != null && !TextUtils.isEmpty(accountModel.down)) {
            double m = ConvertUtils.parseDouble(accountModel.down.toLowerCase().replace("m", ""));
            if ("hubei".equals(CommonUtil.getChannel())) {
                return m > 20;
            } else {
                return m > 100;
            }

        }
        return false;
    }

    private void getCity() {
        try {
            if (!NetUtil.isNetWorkAvailable()) {
                CommonUtil.toast("网络不可用");
                loadCheck();
            } else {
                String url = App.getConfig().accountInfoUrl();
                // Sends an empty text body by POST to the configured account URL, with an Accept
                // header asking for gbk text. AccountInfoCallback receives this fragment and the
                // URL.
                RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, "");
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Accept", "text/plain; charset=gbk")
                        .post(body)
                        .build();
                ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "查询账号信息", myProgressDialogBackBtLisenter);
                OkHttpUtil.enqueue(request, new AccountInfoCallback(this, url));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Without network, or if building the request throws, the checklist is built right
            // away with no account data.
            loadCheck();
        }
    }

    /**
     * Alternative account lookup by GET, with the response decoded as gbk. Both outcomes stop the
     * progress dialog first. Success goes to setAccount with the same URL, and failure goes to
     * loadCheck.
     */
    public void jiangxi() {
        if (!NetUtil.isNetWorkAvailable()) {
            CommonUtil.toast("网络不可用");
            loadCheck();
        } else {
            ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "查询账号信息", myProgressDialogBackBtLisenter);

            String url = CommonUtil.getIpInfo();
            final TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {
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
            textHttpResponseHandler.setCharset("gbk");
            AsyncNet.get(url, textHttpResponseHandler);
        }
    }

    private void creatUploadFile() {
        // Size in FileSizeUtil unit 3, logged as MB. For example, 40 starts the writer thread and
        // 120 starts nothing.
        double file = FileSizeUtil.getFileOrFilesSize(filPath + fileName, 3);
        Log.e(TAG, String.valueOf(file + "MB"));
        // Stores the directory so other code can find the upload file.
        SPUtil.putString("path", filPath);
        // Decoded on the calling thread before the writer starts, so compressAndSavePic always has
        // a bitmap.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.example);
        if (file < FILE_SIZE) {
            try {
                new Thread(new UploadFileCreator(this)).start();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Target size of the upload file, in the same unit-3 measure used in creatUploadFile.
     */
    final static public int FILE_SIZE = 100;
    Bitmap bitmap;

    // 反复追加写入图片，直到文件达到 FILE_SIZE（MB）
    private boolean compressAndSavePic() {
        FileOutputStream fos = null;
        long lengthBefore = new File(filPath + fileName).length();

        try {
            // Append mode makes each pass add another full JPEG after the earlier ones, so the
            // file becomes many images back to back.
            fos = new FileOutputStream(filPath + fileName, true);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Appends one more JPEG per call and tells CreateText to call again until the file reaches
        // FILE_SIZE (unit 3 of FileSizeUtil, logged as MB). Each pass adds one compressed copy of
        // the example bitmap, so a small image means many passes; if a write adds nothing to the
        // file, the passes stop.
        return FileSizeUtil.getFileOrFilesSize(filPath + fileName, 3) < FILE_SIZE
                && new File(filPath + fileName).length() > lengthBefore;
    }

    /**
     * Makes sure the directory and file exist, then calls compressAndSavePic until it returns
     * false. Errors from mkdirs or createNewFile are only logged. If the file still cannot be
     * written, the first pass adds nothing and the loop stops.
     */
    public void CreateText() {
        try {
            File file = new File(filPath);
            //如果文件夹不存在，创建它
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File mFile = new File(filPath + fileName);
            //创建文件,不存在时创建
            if (!mFile.exists()) {
                try {
                    mFile.createNewFile();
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
     * FTP上传loading常量
     */
    public static final String FTP_UPLOAD_LOADING = "ftp文件正在上传";
    /**
     * MediaType  设置Content-Type 标头中包含的媒体类型值
     */
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");

    /*****************判断权限的方法******************/
    @TargetApi(23)
    private void getPersimmions() {
        // Runs only on API 23 and above. It requests write storage only when addPermission put it
        // into the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * @param permissionsList 权限列表
     * @param permission      权限
     * @return 未加入申请列表时为 true
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // Returns false only when the permission was added to the list. It returns true when the
        // permission is already granted or a rationale should be shown, and the caller logs that
        // case in permissionInfo.
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备申请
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Closes both dialogs, resets padType to 0, turns off the SSID prompt, and sets isUseNormal.
     * From then on isUp100 is false, and the test button goes straight to changeTestSpeed.
     */
    void onUsePhoneWifi(DialogInterface anInterface, DialogInterface clickedDialog, int which) {
        ProgressDialogUtil.stopProgressDialog();
        anInterface.dismiss();
        alertDialog.dismiss();
        HomeActivity.padType = 0;
        isShowWifiPrompt = false;
        isUseNormal = true;
    }

    /**
     * Keeps the box choice and opens Wi-Fi settings so the user can join the AP network. hezi
     * checks again the next time the box choice runs.
     */
    void onKeepApLink(DialogInterface anInterface, DialogInterface clickedDialog, int which) {
        alertDialog.dismiss();
        ProgressDialogUtil.stopProgressDialog();
        anInterface.dismiss();
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    void onTestButtonClick(View v) {
        // Checks run in order. For the "heilongjiang" channel any type below NETWORK_ETHERNET
        // counts as wireless and is refused, then network availability is checked, then the box
        // path is used if the bandwidth qualifies and no box is connected. Otherwise it switches
        // to the test screen.
        if (CommonUtil.getChannel().equals("heilongjiang") && NetUtil.getNetWorkType() < NetUtil.NETWORK_ETHERNET) {
            //无线
            CommonUtil.toast("请使用有线网卡测速");
        } else if (!NetUtil.isNetWorkAvailable()) {
            //无网络
            CommonUtil.toast("暂时没有监测到网络，请检查您的网络");
        } else if (isUp100() && !isConnected) {
            chooseTestType();
        } else {
            // 切换测试类型
            HomeActivity activity=(HomeActivity) getActivity();
            activity.changeTestSpeed(false,false);
        }
    }

    void onConfigButtonClick(View v) {
        chooseTestType();
    }

    void onErrorTextClick(View v) {
        CommonUtil.copy(tv_error.getText().toString());
    }

    void onBluetoothBoxChosen(DialogInterface anInterface, int i) {
        // After padType is set, chooseTestType dispatches straight to the chosen path.
        HomeActivity.padType = 1;
        chooseTestType();
    }

    void onApBoxChosen(DialogInterface anInterface, int i) {
        HomeActivity.padType = 2;
        chooseTestType();
    }

    void onOpenBluetoothSettings(DialogInterface anInterface, int i) {
        ProgressDialogUtil.stopProgressDialog();
        anInterface.dismiss();
        try {
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onEnableWifi(DialogInterface anInterface, int i) {
        ProgressDialogUtil.stopProgressDialog();
        anInterface.dismiss();
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    static void dismissWifiPrompt(DialogInterface anInterface, int i) {
        ProgressDialogUtil.stopProgressDialog();

        anInterface.dismiss();
    }

    void onLinkAp(DialogInterface anInterface, int i) {
        ProgressDialogUtil.stopProgressDialog();
        anInterface.dismiss();
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Second confirmation. Both listeners get the original AP prompt so they can dismiss it as
     * well.
     */
    void onSkipApLink(DialogInterface anInterface, int i) {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("确定取消连接盒子并使用手机WIFI进行测速吗？");
        builder.setPositiveButton("是", new UsePhoneWifiListener(this, anInterface));
        builder.setNegativeButton("否", new KeepApLinkListener(this, anInterface));
        builder.show();
    }

    void showTestButton() {
        // Runs from ShowTestButtonTask one second after the last checklist row.
        btnTest.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once for each posted row and scrolls to the newest row. The last index schedules the
     * test button and releases the sureAdd guard.
     */
    void addCheckRow(CheckModel checkModel, int index, List checkModels) {
        checkAdapter.add(checkModel);
        lvMain.setSelection(checkAdapter.getCount() - 1);

        if (index == checkModels.size() - 1) {
            lvMain.postDelayed(new ShowTestButtonTask(this), 1000);
            isInster = false;
        }
    }

    /**
     * Entry point for the UploadFileCreator thread. It runs CreateText synchronously on that
     * thread.
     */
    void createUploadFileNow() {
        CreateText();
    }
}
