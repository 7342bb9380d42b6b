/*
 * Runs the main speed-test screen: it fetches the account's speed profile from the server, shows
 * it in the header, and then reveals an environment checklist one row per second. Once the
 * checklist finishes, it either shows the test button or starts the test itself. Before a test
 * starts, extracted checks the connection state. Which external path it needs (Wi-Fi AP box,
 * Bluetooth module, socket link or Wi-Fi name check) depends on the static HomeActivity.padType
 * and on the account bandwidth. SDK callbacks (mUICallback, mModuleInitUiCallback) arrive off the
 * UI thread and post back through runOnUiThread, setting the shared isConnected flag that later
 * gates testing. A background thread also grows a local JPEG file on startup.
 */
package com.sylelio.testspeed.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.flyco.roundview.RoundTextView;
import com.dalrevex.sdk.operation.ConnectSocketOperation;
import com.valvovo.sdk.utils.ConfigUtils;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.BlueToothOperApi;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.bluetooth.BaseBlueToothPresenter;
import com.sylelio.testspeed.bluetooth.DeviceScanActivity;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.MyActivityManager;
import com.sylelio.testspeed.model.CeLBeanResponseBean;
import com.sylelio.testspeed.model.CheckModel;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.utils.FileUtil;
import com.sylelio.testspeed.utils.NetUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.common.UMengUtils;
import com.sylelio.testspeed.utils.UnitTool;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.PopDownFactoryDialog;
import com.squareup.okhttp.MediaType;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Fragment hosted by HomeActivity: several paths cast getActivity() to it and read or write its
 * static padType, testType and test parameters.
 */
public class MainFragment extends BaseFragment {

    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");
    public static final String TAG = "MainFragment";
    /**
     * Static, so the value outlives this fragment; onActivityCreated resets it to false, and while
     * it is true onResume skips the analytics resume call.
     */
    public static boolean isFromLanYan = false;

    /**
     * Shared by startGuagnwei and hezi; each dismisses the previous dialog before building a new
     * one, so their Wi-Fi prompts do not stack.
     */
    AlertDialog alertDialog;
    /**
     * Kept in a field so the list item click can dismiss the same dialog; it is assigned before
     * show(), so it is non-null when an item is tapped.
     */
    AlertDialog alertDialog1;

    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;

    @BindView(R.id.btn_test)
    RoundTextView btnTest;
    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;
    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;
    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;
    @BindView(R.id.lv_main)
    ListView lvMain;

    @BindView(R.id.btn_v4)
    RoundTextView btnV4;

    @BindView(R.id.btn_v6)
    RoundTextView btnV6;

    @BindView(R.id.btn_auto)
    RoundTextView btnAuto;

    @BindView(R.id.btn_config)
    RoundTextView btnConfig;

    @BindView(R.id.tv_error)
    TextView tv_error;


    // work with SuperModule
    //region
    JSONObject mjsonSpeedTestParam;
    /**
     * Read by setNetWork and logged inside its try block, so it must be set before that call; a
     * null value ends on the network-failure toast path.
     */
    SuperModuleNetSetOpenApi.BaseNetconfigurate mnetParam;
    //endregion
    public static final int FILE_SIZE = 100;
    /**
     * Message sort passed with the power-off prompt; callback.positiveButtonClick matches it and
     * finishes the activity. It can be a case label because it is a final field with a constant
     * initializer.
     */
    public final int SORT_FINISH = 8;
    /**
     * Request code handed to requestPermissions by getPersimmions.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;
    /**
     * Set once shutdown begins; the progress dialog back-button listener checks it so the exit
     * confirmation is not offered again during shutdown.
     */
    public boolean b_nowExitting = false;
    private WifiManager wifiManager;

    private ArrayList<ScanResult> wifiList;
    /**
     * Re-entry guard for sureAdd: set while a staged list is being posted and cleared when the
     * last row is added.
     */
    boolean isInster;

    private CeLBeanResponseBean ceLBeanResponseBean;

    /**
     * Only the value 1 makes the speed module's power-off report show a restart prompt; any other
     * value finishes the activity at once.
     */
    public int CurrentSCREEN_state = 0;// 当前界面的所属状态类型
    /**
     * Replaced rather than reused by intLoadData; the list rows from setView and sureAdd are added
     * to whichever instance is current when each delayed task runs.
     */
    public CheckAdapter checkAdapter;
    public String currentSpeedUnit = "Mbps";
    /**
     * Set by the parameter dialog; after the speed module reports network success, 0 reloads the
     * list, and any other value, including the initial -1, starts the firmware upgrade.
     */
    public int mainclicktype = -1;
    /**
     * Becomes true in three places: setNetWork on state 114, startGuagnwei when the SSID contains
     * GW, and mUICallback.ReportTest on state 114. extracted reads it to decide whether a box or
     * module is still needed.
     */
    public boolean isConnected = false;
    /**
     * Set when the user chooses phone Wi-Fi in hezi; isUp100 then returns false, so later test
     * clicks skip box selection.
     */
    public boolean isUseNormal = false;
    private SpeedUserInfo speedUserInfo;

    boolean isFirst = false;//是否执行过自动逻辑
    /**
     * hezi shows the "connect to the box AP" prompt only while this is true. Once it is cleared
     * (the user went to Wi-Fi settings or chose phone Wi-Fi), the next hezi call goes straight to
     * module initialization whatever the SSID.
     */
    boolean isShowWifiPrompt = true;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        //layout inflate
        View view = inflater.inflate(R.layout.activity_main, container, false);
        // Binds every @BindView field; onActivityCreated touches these views, so binding must
        // happen here first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The static helper context is set before anything else because the Wi-Fi manager lookup
        // and the adapter below both read it.
        super.onActivityCreated(savedInstanceState);
        isFromLanYan = false;
        // Static context shared by AlertdialogUtil, ProgressDialogUtil and the SDK callbacks in
        // this class; it points at the current activity.
        AlertdialogUtil.context = getActivity();
        //添加activity的管理与销毁
        MyActivityManager.getInstance().putActivity(getActivity());
        // Cached for startGuagnwei and hezi, which read the Wi-Fi state and connection info from
        // it.
        wifiManager = (WifiManager) AlertdialogUtil.context.getSystemService(Context.WIFI_SERVICE);
        //region 设置动画
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn3, false);
        TestUtils.setAnim(ivTurn2, true);
        TestUtils.setAnim(ivTurn4, true);
        //endregion
        if (App.getAppVersionCode(mContext) < 262) {
            btnConfig.setVisibility(View.VISIBLE);
        }
        // The main test button funnels into extracted, which decides between starting a test and
        // first connecting a device.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extracted();
            }
        });
        // Only testType 1 and 3 relabel the config button; other values keep the layout's text.
        if (HomeActivity.testType == 1) {
            btnConfig.setText("光维测速");
        } else if (HomeActivity.testType == 3) {
            btnConfig.setText("选择设备");
        }
        // With testType 1 the click forces padType 3 and opens the socket connection, whose
        // success runs the GW Wi-Fi check; otherwise chooseTestType routes by the current padType.
        btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeActivity.testType == 1) {
                    HomeActivity.padType = 3;
                    dalrevexTest();
                } else {
                    chooseTestType();
                }
            }
        });
        tv_error.setVisibility(View.GONE);
        // Tapping the error text copies it with CommonUtil.copy.
        tv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击复制
                CommonUtil.copy(tv_error.getText().toString());
            }
        });
        // Starts the upload-file preparation early; it runs on its own thread and does not block
        // the rest of setup.
        creatUploadFile();
        // Starts empty; setView later fills it row by row.
        checkAdapter = new CheckAdapter(AlertdialogUtil.context, new ArrayList<CheckModel>());
        lvMain.setAdapter(checkAdapter);
        btnV4.setBackgroundColor(Color.GRAY);
        // The "jiangsu" channel gets three server buttons instead of an automatic load. Each one
        // sets Constants.DOMAIN and reloads the config. The flag field acts as a lock: taps are
        // ignored while it is false. loadConfig sets it back to true only on its error and
        // parse-failure paths.
        if ("jiangsu".equals(CommonUtil.getChannel())) {
            btnV4.setVisibility(View.VISIBLE);
            btnV4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag) {
                        flag = false;
                        Constants.DOMAIN = "http://v4.probe.example";
                        // Passes the current runnable field, which becomes the action for the
                        // "ignore" button if the config response is empty or cannot be parsed.
                        loadConfig(runnable);
                    }
                }
            });
            btnV6.setVisibility(View.VISIBLE);
            btnV6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag) {
                        flag = false;
                        Constants.DOMAIN = "http://v6.probe.example";
                        loadConfig(runnable);
                    }
                }
            });
            btnAuto.setVisibility(View.VISIBLE);
            btnAuto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag) {
                        flag = false;
                        Constants.DOMAIN = "http://auto.probe.example";
                        loadConfig(runnable);
                    }
                }
            });
            // For this channel the test button stays hidden until setView's staged list ends.
            btnTest.setVisibility(View.GONE);
        } else {
            // Other channels load the config at once with no "ignore" action, so that button only
            // closes the dialog.
            loadConfig(null);
            btnV4.setVisibility(View.GONE);
            btnV6.setVisibility(View.GONE);
            btnAuto.setVisibility(View.GONE);
            btnTest.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in a fixed order, and the first failing one redirects. The network check is
     * skipped when isLk350 is true. Next, a high-bandwidth account without a connection goes to
     * chooseTestType. Finally, padType 4 needs a Bluetooth match and then a configured module.
     * Example: crmDown "50M", padType 0 → isUp100 false → changeTestSpeed runs directly.
     */
    private void extracted() {
        if (!isLk350() && !NetUtil.isNetWorkAvailable()) {
            CommonUtil.toast("暂时没有监测到网络，请检查您的网络");
            return;
        }
        // This precedes the padType 4 checks, so for a high-bandwidth unconnected account
        // chooseTestType decides first; with padType 4 it also ends in start116.
        if (isUp100() && !isConnected) {
            chooseTestType();
            return;
        }
        // A missing Bluetooth match reopens the device scan; a match without a configured module
        // re-runs module initialization instead.
        if (HomeActivity.padType == 4 && !BaseBlueToothPresenter.mtMatchSuccess) {
            toast("请先连接蓝牙设备");
            start116();
            return;
        }
        if (HomeActivity.padType == 4 && !isConnected) {
            toast("模块还没有设置成功，重新初始化模块");
            init116Model();
            return;
        }
        ((HomeActivity) getActivity()).changeTestSpeed(false, false);
    }

    /**
     * Created once and reused; each dalrevexTest call replaces its listener before start().
     */
    ConnectSocketOperation connectSocketOperation;

    /**
     * Shows a loading dialog and starts the socket connection. On success the loading dialog is
     * hidden and the GW Wi-Fi check in startGuagnwei decides isConnected; on failure the user only
     * gets a toast.
     */
    public void dalrevexTest() {
        if (connectSocketOperation == null) {
            connectSocketOperation = new ConnectSocketOperation();
        }
        // The listener is set before start() so the outcome callbacks reach this fragment.
        connectSocketOperation.setListener(new ConnectSocketOperation.ConnectSocketListener() {
            @Override
            public void connectSuccess() {
                hideLoading();
                toast("连接成功");
                startGuagnwei();
            }

            @Override
            public void connectFail() {
                hideLoading();
                toast("连接失败");
            }
        });
        showLoading("连接中...");
        connectSocketOperation.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFromLanYan) {
            MobclickAgent.onResume(AlertdialogUtil.context);
        }
    }

    /**
     * Clears the three stored result strings, records a start event, resets the checklist and
     * marks that the automatic logic has run.
     */
    private void iniAll0000() {
        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");
        SPUtil.putString("AccountModel", "");
        UMengUtils.onEvent("message", "启动测速");
        intLoadData();
        isFirst = true;
    }

    /**
     * Each item's index plus one becomes padType: 0→1, 1→2, 2→3, 3→4. These values match the
     * branches of chooseTestType. Only index 2 (padType 3) acts immediately; the other choices
     * take effect on the next config or test click.
     */
    public void showListAlertDialog() {
        final String[] items = {"网测盒子", "信通盒子", "光维盒子", "信通116"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(getActivity());
        listDialog.setTitle("选择连接盒子类型");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                btnConfig.setText(items[which]);
                // Example: tapping the third item (which=2) sets padType 3 and runs startGuagnwei
                // right away.
                HomeActivity.padType = which + 1;
                if (HomeActivity.padType == 3) {
                    //光维连接
                    startGuagnwei();
                }
                alertDialog1.dismiss();
            }
        });
        alertDialog1 = listDialog.create();
        alertDialog1.show();
    }

    /**
     * padType 0 means no box type has been chosen yet, so the list dialog is shown. Values outside
     * 0–4 do nothing.
     */
    private void chooseTestType() {
        if (HomeActivity.padType == 0) {
            showListAlertDialog();
        } else if (HomeActivity.padType == 2) {
            hezi();
        } else if (HomeActivity.padType == 1) {
            lanyan();
        } else if (HomeActivity.padType == 3) {
            //光维连接
            startGuagnwei();
        } else if (HomeActivity.padType == 4) {
            start116();
        }
    }

    /**
     * Any previously paired address is disconnected first; errors are only printed, so the scan
     * screen still opens. Request code 500 is the one onActivityResult waits for.
     */
    private void start116() {
        try {
            if (!TextUtils.isEmpty(mac))
                BlueToothOperApi.disconnectBlueTooth(mac);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), DeviceScanActivity.class);
        // Extra passed to DeviceScanActivity under the key "flag"; its meaning is defined by that
        // activity.
        intent.putExtra("flag", 0x7777);
        startActivityForResult(intent, 500);
    }

    /**
     * Initializes the speed manager for the Banana116 process on a separate thread so the UI
     * thread does not wait. Failures are only printed.
     */
    private void checkStatus() {
        new Thread() {

            @Override
            public void run() {
                try {
                    SpeedTestOpenApi.InitSpeedManager(SuperModuleConst.ProcessEnum.Banana116);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Static, so every instance shares the last paired address. onActivityResult sets it from
     * config, and start116 disconnects it before a new scan.
     */
    public static String mac;

    /**
     * Shows a progress dialog whose back button asks for exit confirmation (SORT_EXIT, handled by
     * callback as exitTest). It then starts module initialization; the results arrive through
     * mModuleInitUiCallback.
     */
    final void init116Model() {
        ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context,
                "初始化测速模块，并设置网络...", new ProgressDialogUtil.ProgressDialogBackButtonListener() {
                    @Override
                    public void backButtonClick() {
                        //The func to handle touch_back button pressed
                        AlertdialogUtil.createPrompDialog(AlertdialogUtil.context,
                                getString(R.string.key_areyousure_exit), getString(R.string.idPrompt), getString(R.string.idCancel),
                                getString(R.string.idOk), null, callback, HomeActivity.SORT_EXIT);
                    }
                });
        try {
            // An exception here is only printed; the progress dialog then stays up until the user
            // backs out.
            SuperModuleOpenApi.iniSuperModlue(SuperModuleConst.ProcessEnum.Banana116, mModuleInitUiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //116模块初始化的状态回调
    SuperModuleOpenApi.ModuleInitUiCallback mModuleInitUiCallback = new SuperModuleOpenApi.ModuleInitUiCallback() {
        @Override
        public void speedModulePropertyReport(SuperModuleOpenApi.SuperModuleProperty property) {
            // Firmware properties are saved before the UI step, so setNetWork and later code can
            // read them.
            UnitTool.saveFirmwareParam(AlertdialogUtil.context, property);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AlertdialogUtil.context,
                            AlertdialogUtil.context.getString(R.string.key_module_init_success), Toast.LENGTH_SHORT).show();
                    //初始化成功后延时设置网络
                    new Handler().postDelayed(() -> setNetWork(), 500);
                }
            });
        }

        @Override
        public void powerOffReport() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void reportState(int state, String msg) {
            Log.v(TAG, "ReportTest" + msg);
            // Only five states are handled. State 75 shuts down via exitTest. States 0, 74, 225
            // and 226 toast their string resource with the state appended, for example "<message>
            // 74". All other states are only logged.
            switch (state) {
                case 0:
                    activity.runOnUiThread(() -> infoReport(0,
                            AlertdialogUtil.context.getString(R.string.key_must_upgrade)));
                    break;
                case 74:
                    activity.runOnUiThread(() -> infoReport(74,
                            AlertdialogUtil.context.getString(R.string.key_module_poweron_fail)));
                    break;
                case 75:
                    activity.runOnUiThread(() -> exitTest());
                    break;
                case 225:
                    activity.runOnUiThread(() -> infoReport(225,
                            AlertdialogUtil.context.getString(R.string.key_bluetooth_communication_outtime)));
                    break;
                case 226:
                    activity.runOnUiThread(() -> infoReport(226,
                            AlertdialogUtil.context.getString(R.string.key_protocolCantMatch)));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends mnetParam to the module and closes the progress and prompt dialogs whatever the
     * outcome. State 114 counts as success: the JSON test parameters go to
     * HomeActivity.testParam3, isConnected is set, and the test starts on the UI thread. Any other
     * state toasts a retry message with the SDK's text.
     */
    private void setNetWork() {
        try {
            Log.d(TAG, "onClickParamSetCallback:" + mnetParam.toString());
            SuperModuleNetSetOpenApi.setNetWork(mnetParam, new SuperModuleNetSetOpenApi.NetResultInfoUiCallback() {
                @Override
                public void reportState(final int state, final String msg) {
                    ProgressDialogUtil.stopProgressDialog();
                    AlertdialogUtil.destroyPrompDialog();
                    Log.d(TAG, "reportState: " + state + " " + msg);
                    if (state == 114) {
                        log("网络设置成功!");
                        HomeActivity.testParam3 = mjsonSpeedTestParam;
                        isConnected = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((HomeActivity) getActivity()).changeTestSpeed(false, false);
                            }
                        });

                    } else
                        log("网络设置失败,请求重试: " + msg);
                }
            });
        } catch (Exception e) {
            ProgressDialogUtil.stopProgressDialog();
            AlertdialogUtil.destroyPrompDialog();
            log("网络设置失败,请求重试");
            e.printStackTrace();
        }
    }

    /**
     * Appends the numeric state to the message so different failures can be told apart in the
     * toast.
     */
    private void infoReport(int state, final String msg) {
        log(msg + " " + state);
    }

    /**
     * Safe to call from SDK callback threads: the toast is posted to the UI thread, and it is
     * dropped if the fragment has no activity.
     */
    private void log(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(msg);

            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 500 is the request code used by start116, and only RESULT_OK continues. The manager init
        // runs on a background thread while the paired address is read from the "deviceaddress"
        // config; the module is then connected with it.
        if (resultCode == Activity.RESULT_OK && requestCode == 500) {
            // Manager initialization is started before the address is read; both are needed before
            // the pairing thread below uses the module.
            checkStatus();
            mac = UnitTool.getConfig(AlertdialogUtil.context, "deviceaddress", "");
            new MainFragmentBluetoothThread(this).start();
            showLoading("配对中，请稍后。。。");
        }
    }

    private void startGuagnwei() {
        // Connection info is read before the Wi-Fi state check, so it is fetched even when Wi-Fi
        // turns out to be off.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // 3 is WifiManager.WIFI_STATE_ENABLED; any other state shows the "turn on Wi-Fi" dialog
        // with a shortcut to Wi-Fi settings.
        if (wifiManager.getWifiState() != 3) {
            AlertDialog.Builder alertDailog = new AlertDialog.Builder(mContext);
            alertDailog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ProgressDialogUtil.stopProgressDialog();
                    dialog.dismiss();
                    //跳到wifi设置界面
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            alertDailog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ProgressDialogUtil.stopProgressDialog();
                    dialog.dismiss();
                }
            });
            alertDialog = alertDailog.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(true);
            alertDialog.setTitle("没有可用的网络");
            alertDialog.setMessage("请开启WIFI网络连接");
            alertDialog.show();
        } else {
            // Upper-casing makes the match case-insensitive: a network named gw-1234 passes. On a
            // match the config button is hidden and isConnected becomes true without contacting
            // the device.
            if (!wifiInfo.getSSID().toUpperCase().contains("GW")) {
                AlertDialog.Builder alertDailog = new AlertDialog.Builder(mContext);
                alertDailog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressDialogUtil.stopProgressDialog();
                        dialog.dismiss();
                        //跳到wifi设置界面
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
                alertDailog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressDialogUtil.stopProgressDialog();
                        dialog.dismiss();
                    }
                });
                alertDialog = alertDailog.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(true);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("请确认连接 GW- 开头的wifi");
                alertDialog.show();
            } else {
                toast("设置成功");
                btnConfig.setVisibility(View.GONE);
                isConnected = true;
            }

        }

    }

    /**
     * With no adapter it stops after a toast. When Bluetooth is off the dialog does not block:
     * changeTestSpeed is called right after the dialog is shown, whether or not the user opens
     * settings.
     */
    private void lanyan() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            toast("没有蓝牙模块");
            return;
        }
        if (!defaultAdapter.isEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("蓝牙还没有打开");
            builder.setTitle("提示");
            builder.setCancelable(false);
            builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ProgressDialogUtil.stopProgressDialog();
                    dialog.dismiss();
                    //跳到蓝牙设置界面
                    try {
                        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();
        }
        ((HomeActivity) getActivity()).changeTestSpeed(false, false);
    }

    /**
     * The current SSID is toasted first. With Wi-Fi off, the user is sent to settings. With Wi-Fi
     * on, the user is asked to join the box AP while isShowWifiPrompt is set and the lower-cased
     * SSID lacks "senterap". Otherwise the AP-box speed manager and module are initialized, with
     * results going to mUICallback.
     */
    private void hezi() {

        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        String wifissid = getWIFISSID();
        toast(wifissid);
        if (wifiManager.getWifiState() != 3) {
            AlertDialog.Builder alertDailog = new AlertDialog.Builder(mContext);
            alertDailog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ProgressDialogUtil.stopProgressDialog();
                    //跳到wifi设置界面
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
            alertDailog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ProgressDialogUtil.stopProgressDialog();
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
            alertDialog = alertDailog.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(true);
            alertDialog.setTitle("没有可用的网络");
            alertDialog.setMessage("请开启WIFI网络连接");
            alertDialog.show();
        } else {
            if (isShowWifiPrompt && !wifissid.toLowerCase().contains("senterap")) {
                AlertDialog.Builder alertDailog = new AlertDialog.Builder(mContext);
                alertDailog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressDialogUtil.stopProgressDialog();
                        //跳到wifi设置界面
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        isShowWifiPrompt = false;

                    }
                });
                alertDailog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // Cancel opens a second question. "Yes" switches to phone Wi-Fi testing by
                        // resetting padType to 0 and setting isUseNormal. "No" closes both dialogs
                        // and opens Wi-Fi settings.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage("确定取消连接盒子并使用手机WIFI进行测速吗？");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog1, int which1) {
                                ProgressDialogUtil.stopProgressDialog();
                                //使用手机wifi测速
                                HomeActivity.padType = 0;
                                isShowWifiPrompt = false;
                                isUseNormal = true;
                                alertDialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog1, int which1) {
                                alertDialog.dismiss();
                                ProgressDialogUtil.stopProgressDialog();
                                dialog.dismiss();
                                //跳到wifi设置界面
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        });
                        builder.show();
                    }
                });
                alertDialog = alertDailog.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(true);
                alertDialog.setTitle("提示 - " + wifissid);
                alertDialog.setMessage(getString(R.string.msg_please_linkap));
                alertDialog.show();
            } else {
                try {
                    // An initialization error is shown in an alert, but initSpeedModule is still
                    // called afterwards.
                    SpeedTestOpenApi.InitSpeedManager(SuperModuleConst.ProcessEnum.SpeedTestAPBox);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    alert(ex.getMessage());
                }
                SpeedTestOpenApi.initSpeedModule(mUICallback);
            }
        }

    }

    /**
     * Uses the application context for the Wi-Fi service and returns "unknown id" when the SSID is
     * empty, so callers can call string methods on the result without a null check.
     */
    public String getWIFISSID() {
        WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        Log.d("wifiInfo", wifiInfo.toString());
        Log.d("SSID", wifiInfo.getSSID());
        if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
            return wifiInfo.getSSID();
        } else {
            return "unknown id";
        }
    }

    /**
     * Drops the runnable when the fragment is detached; SDK callbacks arriving after detach have
     * no effect on the UI.
     */
    public void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    //测速模块的进程状态回调
    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void powerOffReport() {
            Log.v(TAG, "测速 powerOffReport");
            // The manager is destroyed before choosing the UI reaction, on every power-off report.
            SpeedTestOpenApi.destroySpeedManager();
            if (CurrentSCREEN_state == 1) {
                runOnUiThread(() -> {
                    Log.e(TAG, "收到可以断电退出消息");
                    ProgressDialogUtil.stopProgressDialog();
                    PopSetDialog.closeSetDialog();
                    AlertdialogUtil.createPrompDialog(AlertdialogUtil.context,
                            getString(R.string.key_checkunusual_cutdown_restart), getString(R.string.idPrompt), null,
                            getString(R.string.idOk), null, callback, SORT_FINISH);
                });
            } else {
                runOnUiThread(() -> {
                    ProgressDialogUtil.stopProgressDialog();
                    finish();
                });
            }
        }

        @Override
        public void speedTestResultReport(int speedTestType, SpeedTestOpenApi.SpeedTestResult uiResultBean) {
            Log.v(TAG, "测速 speedTestResultReport" + speedTestType);
        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty mSpeedModuleProperty) {
            Log.v(TAG, "测速 模块属性报告回调 speedModulePropertyReport");
            Log.v(TAG, "region" + mSpeedModuleProperty.getRegion());

            Log.v(TAG, "speetSoftVer v" + mSpeedModuleProperty.getSpeedModuleSoftVersion());
            Log.v(TAG, "speedmoduleMac" + mSpeedModuleProperty.getSpeedModuleMac());

            runOnUiThread(() -> {
                AlertdialogUtil.destroyPrompDialog();
                ProgressDialogUtil.stopProgressDialog();
                btnConfig.setVisibility(View.VISIBLE);
                //display network setting window
                new PopSetDialog(mContext, false, myParamSetListener.get());
            });
        }

        @Override
        public void ReportTest(int state, final String msg) {
            Log.v(TAG, "测速  底层相关状态的报告回调 ReportTest:" + state + " " + msg);
            // Prompt and progress dialogs are closed for every report before the state is
            // examined.
            runOnUiThread(() -> {
                AlertdialogUtil.destroyPrompDialog();
                ProgressDialogUtil.stopProgressDialog();
            });
            if (state == 114) {//网络设置成功
                Log.v(TAG, "收到网络设置成功的消息");
                runOnUiThread(() -> {
                    btnConfig.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(mContext, "网络 连接成功，开始测试", Toast.LENGTH_LONG);
                    toast.show();
                    // isConnected is set inside the posted runnable, so it stays false if the
                    // fragment is detached when the report arrives.
                    isConnected = true;
                    // mainclicktype 0 rebuilds the checklist; every other value goes to the
                    // firmware upgrade.
                    if (mainclicktype == 0) {
                        intLoadData();
                    } else {
                        startUpdateDialog();
                    }
                });
            } else {//当网络设置失败后，给出提示信息
                runOnUiThread(() -> {
                    btnConfig.setVisibility(View.VISIBLE);
                    alert("出错了: " + msg);
                });
            }
        }
    };


    /**
     * Passes the stored speed-module address to the upgrade call unless the stored value is an
     * empty string. Any exception while sending ends in the send-failure toast instead of the
     * upgrade progress dialog.
     */
    public void startUpdateDialog() {// 菜单项-固件升级
        try {
            if (!"".equals(UnitTool.getConfig(AlertdialogUtil.context, "speedmoduleMac", "-"))) {
                SpeedTestOpenApi.updateAgency(UnitTool.getConfig(AlertdialogUtil.context, "speedmoduleMac", "-"));
                ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "正在升级...", myProgressDialogBackBtLisenter);
            } else {
                ProgressDialogUtil.stopProgressDialog();
                toast("未获取到测速盒子的MAC地址");
            }

            // 升级失败
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            Toast.makeText(AlertdialogUtil.context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 退出测试的功能函数体，包括发送关闭模块的命令，反初始化和后续退出,
     */
    public synchronized void exitTest() {
        b_nowExitting = true;
        ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, getString(R.string.key_shutdowning),
                myProgressDialogBackBtLisenter);
        AlertdialogUtil.destroyPrompDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.v(TAG, "destroySpeedModule模块销毁");
                    SpeedTestOpenApi.destroySpeedModule(0);
                    SpeedTestOpenApi.destroySpeedManager();
                    System.exit(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 此监听按键功能仅用于直接显示AlertDialog的操作
     */
    AlertdialogUtil.ButtonClickCallback callback = new AlertdialogUtil.ButtonClickCallback() {
        @Override
        public void positiveButtonClick() {
            switch (AlertdialogUtil.MessageSort) {
                case SORT_FINISH:
                    AlertdialogUtil.destroyPrompDialog();
                    finish();
                    break;
                case 17:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case 195:
                    SpeedTestOpenApi.upLoadSpeedTestResult();
                    break;
                case 225:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case 0:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case HomeActivity.SORT_EXIT:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                default:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
            }
        }

        // Only the exit prompt and sort 195 close on the negative button; other sorts leave the
        // dialog as it is.
        @Override
        public void negativeButtonClick() {
            switch (AlertdialogUtil.MessageSort) {
                case HomeActivity.SORT_EXIT:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
                case 195:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
                default:
                    break;
            }
        }
    };

    // region 解决触屏返回键时弹出“正在关机”的处理
    //此监听按键功能用于AlertDialog触发的progressDialog的操作
    ProgressDialogUtil.ProgressDialogBackButtonListener myProgressDialogBackBtLisenter = new ProgressDialogUtil.ProgressDialogBackButtonListener() {

        @Override
        public void backButtonClick() {
            // Once shutdown has begun, the back button is ignored instead of asking again.
            if (!b_nowExitting)
            //The func to handle touch_back button pressed
                AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, getString(R.string.key_areyousure_exit),
                        getString(R.string.idPrompt), getString(R.string.idCancel), getString(R.string.idOk), null,
                        callback, HomeActivity.SORT_EXIT);
        }


    };
    //endregion
    //region 调整参数主要代码
    public final ThreadLocal<PopSetDialog.ParamSetListener> myParamSetListener = new ThreadLocal<PopSetDialog.ParamSetListener>() {
        @Override
        protected PopSetDialog.ParamSetListener initialValue() {
            return new PopSetDialog.ParamSetListener() {
                @Override
                public void onClickParamSetCallback(String tempcurSpeedUnit, int iMaxThreadNum, int iTestDuration,
                                                    String httpsServerUrl, int mainclicktype) {
                    try {
                        currentSpeedUnit = tempcurSpeedUnit;
                        MainFragment.this.mainclicktype = mainclicktype;
                        // This local shadows the field of the same name; it only feeds
                        // HomeActivity.testParam.
                        JSONObject mjsonSpeedTestParam = new JSONObject();
                        mjsonSpeedTestParam.put("unit", "Mbps");
                        mjsonSpeedTestParam.put("threadNumber", iMaxThreadNum);
                        mjsonSpeedTestParam.put("testTime", 15);
                        String urlString = changeUrlToString(App.getConfig().downloadUrls());
                        String upurlString = changeUrlToString(App.getConfig().uploadUrls());
                        mjsonSpeedTestParam.put("url", urlString);
                        mjsonSpeedTestParam.put("upurl", upurlString);
                        HomeActivity.testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(mjsonSpeedTestParam.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The "setting network" progress dialog opens even if building the parameters
                    // threw; it is closed by the module's next ReportTest.
                    ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "正在网络设置", myProgressDialogBackBtLisenter);
                }
            };
        }
    };
    //endregion
    private String changeUrlToString(String[] urls) {
        String result = "";
        if (urls != null && urls.length > 0) {
            for (String url : urls) {
                if (!"".equals(url)) {
                    result = result + url + "|";
                }
            }

        }
        return result;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(AlertdialogUtil.context);
    }


    /**
     * Holds the most recently scheduled list-row task. setView and sureAdd overwrite it on each
     * iteration, sureAdd removes it from the list view's queue, and the channel buttons pass it to
     * loadConfig.
     */
    Runnable runnable;

    /**
     * Hides the test button and swaps in a fresh empty adapter, so rows still pending from an
     * earlier schedule land in the new adapter.
     */
    private void intLoadData() {
        btnTest.setVisibility(View.GONE);
        if (checkAdapter != null) {
            checkAdapter.clear();
        }
        checkAdapter = new CheckAdapter(AlertdialogUtil.context, new ArrayList<CheckModel>());
        lvMain.setAdapter(checkAdapter);
    }

    /**
     * One specific manufacturer/model pair always returns false. Otherwise
     * ConfigUtils.isTrueDevice decides. A true result lets extracted skip its network-availability
     * check.
     */
    private boolean isLk350() {
        if ("DinThin".equals(Build.MANUFACTURER) && "DS-OF500".equals(Build.MODEL)) {
            return false;
        }
        boolean b = ConfigUtils.isTrueDevice();
        Log.d(TAG, "isLk350: " + b);
        return b;
    }


    /**
     * Builds the checklist from the current connection and stores speedUserInfo with the bandwidth
     * worked out here. It then schedules row i at i×1000 ms. One second after the last row, the
     * government build shows the test button and other builds call extracted. Example: six rows
     * appear at 0–5 s, and extracted runs at 6 s.
     */
    private void setView() {
        if (speedUserInfo == null) {
            return;
        }
        //设置列表
        if (checkAdapter != null) {
            checkAdapter.clear();
        }

        List<CheckModel> list = new ArrayList<>();
        list.add(new CheckModel("测速环境检查"));
        // With no network only the header row is added; the schedule still ends in extracted,
        // which then toasts that no network was found.
        if (NetUtil.isNetWorkAvailable()) {
            //状态正常
            if (NetUtil.getNetWorkType() > NetUtil.NETWORK_NONE && NetUtil.getNetWorkType() < NetUtil.NETWORK_WIFI) {
                //流量
                list.add(new CheckModel("网络类型：2G/3G/4G", "本次测速将消耗您的流量", R.drawable.state_error));
                speedUserInfo.setTest_wifistat("2G/3G/4G");
                speedUserInfo.setNetcard_width("1000M");
            } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_WIFI) {
                //WIFI
                //判断是5g还是2.4g
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                final String wifi_type;
                // WifiInfo.getFrequency exists from API 21; older devices are labelled 2.4G and
                // get no channel row.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (NetUtil.is24GHzWifi(connectionInfo.getFrequency())) {
                        wifi_type = "2.4G";
                    } else {
                        wifi_type = "5G";
                    }
                } else {
                    wifi_type = "2.4G";
                }
                list.add(new CheckModel("网络类型：WIFI " + wifi_type));
                if (Build.VERSION.SDK_INT >= 21) {
                    list.add(new CheckModel("无线信道：" + NetUtil.getChannelByFrequency(connectionInfo.getFrequency())));
                }
                //wifi信号
                int rssi = connectionInfo.getRssi();
                Log.d(TAG, "----->" + rssi + "======");
                String imanster = "";
                // Bands overlap at the edges, and the first match wins: -50 → strongest label, -70
                // → medium, -71 → weak. A reading of 0 or above leaves the label empty.
                if (rssi <= -1 && rssi >= -50) {
                    imanster = "极强";
                } else if (rssi <= -50 && rssi >= -70) {
                    imanster = "中";
                } else if (rssi <= -70) {
                    imanster = "弱";
                }
                list.add(new CheckModel("信号强度：" + imanster + "(" + rssi + "dbm)"));
                //协商速率
                list.add(new CheckModel("协商速率：" + connectionInfo.getLinkSpeed() + "Mbps"));
                list.add(new CheckModel("手机型号：" + Build.MODEL));
                // For Wi-Fi the raw RSSI is stored, for example "-60"; other network types store a
                // text label instead.
                speedUserInfo.setTest_wifistat(rssi + "");
                speedUserInfo.setNetcard_width(connectionInfo.getLinkSpeed() + "M");

            } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_ETHERNET || NetUtil.getNetWorkType() == NetUtil.NETWORK_VPN || NetUtil.getNetWorkType() == NetUtil.NETWORK_OTHER) {
                //网线
                list.add(new CheckModel("网络类型：有线", "", R.drawable.state_right));
                speedUserInfo.setTest_wifistat("有线");
                speedUserInfo.setNetcard_width("1000M");
            }
            //检查网卡速度
            int wifiInfoLinkSpeed = wifiInfoLinkSpeed();//WIFI速度
            if (wifiInfoLinkSpeed > 0) {
                if (speedUserInfo != null) {
                    speedUserInfo.setNetcard_width(String.valueOf(wifiInfoLinkSpeed));
                }
                list.add(new CheckModel(MessageFormat.format("网卡速度：{0}M", wifiInfoLinkSpeed), "最大速度不会超过此值", R.drawable.state_right));
            } else {
                if (SPUtil.getBoolean("is100M", false)) {
                    list.add(new CheckModel("网卡速度：100M", "最大速度不会超过此值", R.drawable.state_right));
                } else {
                    list.add(new CheckModel("网卡速度：1000M", "最大速度不会超过此值", R.drawable.state_right));
                }
            }

            // This block runs last, so in its FE, GE and GEQ cases and in the else branch its
            // width replaces the values set above. GE also hides the config button.
            if (ApiInfo.isPlatformCompatible()) {
                //信通项目
                Log.wtf(TAG, "onCreate: 这是信通的产品");
                SpeedTestOpenApi.DeviceSpeedType type = SpeedTestOpenApi.checkDeviceSpeedType();
                switch (type) {
                    case FE:
                        Log.wtf(TAG, "表示不支持千兆级别测速，如需要实现千兆测速可借助分体试模式实现");
                        speedUserInfo.setNetcard_width("100M");
                        break;
                    case GE:
                        Log.wtf(TAG, "表示千兆一体机，android端应用可直接实现千兆测速");
                        btnConfig.setVisibility(View.GONE);
                        speedUserInfo.setNetcard_width("1000M");
                        break;
                    case GEQ:
                        Log.wtf(TAG, "表示带Q模块的千兆机器 ，须调用测速模块实现千兆测速");
                        speedUserInfo.setNetcard_width("100M");
                        break;
                }
            } else {
                speedUserInfo.setNetcard_width("100M");
            }
            // Persists the profile with the final width, replacing the raw response stored by
            // loadConfig.
            SPUtil.putString("speedUserInfo", JsonUtil.objToString(speedUserInfo));
        }
        for (int i = 0; i < list.size(); i++) {
            CheckModel str = list.get(i);
            int finalI = i;
            // Each row gets its own lambda with its index captured; the field ends up holding only
            // the last row's task.
            runnable = () -> {
                checkAdapter.add(str);
                lvMain.setSelection(checkAdapter.getCount() - 1);
                // Only the task for the last row triggers the next step, so the test begins after
                // every row has been shown.
                if (finalI == list.size() - 1) {
                    if (CommonUtil.getisGovernmentPing()) {
                        //国标版本
                        btnTest.setVisibility(View.VISIBLE);
                    } else {
                        lvMain.postDelayed(this::extracted, 1000);
                    }
                }
            };
            lvMain.postDelayed(runnable, i * 1000);
        }
    }

    /**
     * Restages a given row list. A sequence already in progress makes the call return at once.
     * Otherwise the adapter is cleared and the task held in runnable is removed from the list
     * view's queue. The new rows go out one per second; the last one shows the test button a
     * second later and clears the guard.
     */
    private void sureAdd(List<CheckModel> list) {
        try {
            if (isInster) {
                return;
            }
            checkAdapter.clear();
            isInster = true;
            if (runnable != null) {
                lvMain.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                CheckModel str = list.get(i);
                int finalI = i;
                runnable = () -> {
                    checkAdapter.add(str);
                    lvMain.setSelection(checkAdapter.getCount() - 1);
                    if (finalI == list.size() - 1) {
                        lvMain.postDelayed(() -> btnTest.setVisibility(View.VISIBLE), 1000);
                        isInster = false;
                    }
                };
                lvMain.postDelayed(runnable, i * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when detached; otherwise WifiInfo.getLinkSpeed in Mbps, which setView treats as
     * "no Wi-Fi speed" when it is not positive.
     */
    private int wifiInfoLinkSpeed() {
        if (getActivity() == null) return 0;
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        return connectionInfo.getLinkSpeed();
    }

    /**
     * Finds the scan result whose BSSID matches the current connection and returns its level. It
     * returns 0 when nothing matches or the fragment is detached.
     */
    private int wifiInfoLinkLevel() {
        if (getActivity() == null) return 0;
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> wifiList = wifiManager.getScanResults();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int level = 0;
        for (ScanResult scanResult : wifiList) {
            if (scanResult.BSSID.equals(wifiInfo.getBSSID())) {
                level = scanResult.level;
                Log.d(TAG, "----->" + scanResult.toString());
            } else {
                Log.d(TAG, scanResult.toString());
            }
        }
        return level;
    }

    /**
     * Returns the connection's RSSI directly, without scan results; 0 when detached.
     */
    private int wifiInfoLinkLeveltwo() {
        if (getActivity() == null) return 0;
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        return connectionInfo.getRssi();
    }

    /**
     * Shows a progress dialog, then posts to the userinfo endpoint of Constants.DOMAIN: type 4 for
     * the government build, type 3 otherwise. The retry and ignore buttons use this parameter, not
     * the field of the same name.
     */
    private void loadConfig(Runnable runnable) {

        ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "获取账号信息中...", myProgressDialogBackBtLisenter);
        String url_00 = "";
        if (CommonUtil.getisGovernmentPing()) {
            url_00 = Constants.DOMAIN + "/speedinfo/userinfo?type=4";
        } else {
            url_00 = Constants.DOMAIN + "/speedinfo/userinfo?type=3";

        }
        OkHttpUtils
                .post()
                .url(url_00)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A request error closes both dialogs and unlocks the server buttons, then
                        // shows an environment-not-supported message.
                        ProgressDialogUtil.stopProgressDialog();
                        PopDownFactoryDialog.closeSetDialog();
                        flag = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });//设置确定按钮
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.setCancelable(true);
                        alertDialog.setMessage("当前所属网络环境不支持");
                        alertDialog.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProgressDialogUtil.stopProgressDialog();
                        PopDownFactoryDialog.closeSetDialog();
                        Log.v(TAG, "获取数据====" + response);
                        // Empty body: the non-cancelable dialog offers a retry with the same
                        // runnable, exiting the app, or ignoring, which runs the runnable when
                        // there is one.
                        if (!EmptyUtils.isNotEmpty(response)) {
                            Log.v(TAG, "获取数据为空====" + response);
                            AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity())
                                    .setPositiveButton("重新请求配置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MainFragment.this.loadConfig(runnable);
                                        }
                                    })
                                    .setNegativeButton("退出APP", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setNeutralButton("忽略", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (runnable != null)
                                                runnable.run();
                                        }
                                    });
                            AlertDialog alertDialog = mAlertDialogBuilder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle("配置接口出错");
                            alertDialog.setMessage("错误：" + response);
                            alertDialog.show();
                        } else {
                            //数据拿到了，解析数据
                            speedUserInfo = JsonUtil.stringToObj(response, SpeedUserInfo.class);
                            // Parse failure also unlocks the server buttons. If the parse yielded
                            // null, setView returns at once, so no checklist appears behind the
                            // error dialog.
                            if (!EmptyUtils.isNotEmpty(speedUserInfo)) {
                                flag = true;
                                Log.v(TAG, "解析出错====" + response);
                                setView();
                                AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity())
                                        .setPositiveButton("重新请求配置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                MainFragment.this.loadConfig(runnable);
                                            }
                                        })
                                        .setNegativeButton("退出APP", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .setNeutralButton("忽略", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (runnable != null)
                                                    runnable.run();
                                            }
                                        });
                                AlertDialog alertDialog = mAlertDialogBuilder.create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("解析出错");
                                alertDialog.setMessage("错误：" + response);
                                alertDialog.show();
                            } else {
                                Log.v(TAG, "解析====" + speedUserInfo.toString());
                                // On success the raw response is stored first. setSpeedInfo then
                                // fills the header, and setView starts the checklist.
                                SPUtil.putString("speedUserInfo", response);
                                setSpeedInfo(speedUserInfo);
                                setView();
                            }
                        }
                    }
                });

    }

    /**
     * Bandwidth shows "down/up" when an upload value exists, for example "200M/20M", otherwise the
     * download value alone. Region name is preferred over city name.
     */
    private void setSpeedInfo(SpeedUserInfo data) {
        tvAccount.setText("账号：" + data.getUserAcc());
        tvIpinfo.setText("IP：" + data.getClientip());
        if (data.getCrmUp() != null && !data.getCrmUp().isEmpty()) {
            tvDaikuan.setText("带宽：" + data.getCrmDown() + "/" + data.getCrmUp());
        } else {
            tvDaikuan.setText("带宽：" + data.getCrmDown());
        }
        if (data.getRegionName() != null && !data.getRegionName().isEmpty()) {
            tvCity.setText("归属：" + data.getRegionName());
        } else {
            tvCity.setText("归属：" + data.getCityName());
        }
    }

    /**
     * True means the account needs box testing. Example: crmDown "200M" → "200m" → "200" → 200 ≥
     * 100 → true. On the "hubei" channel the threshold is above 20. testType 1, phone-Wi-Fi mode,
     * a config without box support, or a missing crmDown all return false.
     */
    private boolean isUp100() {
        if (HomeActivity.testType == 1) {
            return false;
        }
        if (isUseNormal) {
            return false;
        }
        if (App.getConfigModel() != null) {
            if (!App.getConfigModel().isSupportHezi) {
                return false;
            }
        }
        if (speedUserInfo == null || TextUtils.isEmpty(speedUserInfo.getCrmDown())) {
            return false;
        } else {
            double v = ConvertUtils.parseDouble(speedUserInfo.getCrmDown().toLowerCase().replace("m", ""));
            if ("hubei".equals(CommonUtil.getChannel())) {
                return v > 20;
            } else {
                return v >= 100;
            }
        }

    }

    /**
     * Lock for the channel server buttons. A tap sets it to false; loadConfig sets it back to true
     * on the request-error and parse-failure paths.
     */
    boolean flag = true;

    /**
     * 先判断本地是否存在图片
     * 存在--》判断图片大小
     * 不存在--》创建图片
     *
     */
    String filPath = FileUtil.getRootFilePath();
    String fileName = "testspeed.jpg";

    /**
     * Stores the directory path under "path" and decodes the example bitmap before starting the
     * writer thread, which reads that bitmap. The file is only grown when its measured size is
     * below FILE_SIZE.
     */
    private void creatUploadFile() {
        double size = FileSizeUtil.getFileOrFilesSize(filPath + fileName, 3);
        Log.e(TAG, String.valueOf(size + "MB"));
        SPUtil.putString("path", filPath);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.example);

        if (size < FILE_SIZE) {
            try {
                new Thread(() -> {
                    //直接去写入
                    CreateText();
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    Bitmap bitmap;

    /**
     * Opens the file in append mode, so each pass adds one full JPEG (quality 100) of the bitmap
     * to the end.
     */
    private boolean compressAndSavePic() {
        FileOutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(filPath + fileName, true);
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only a successful write lets CreateText call again; the passes grow the file until it
        // reaches FILE_SIZE.
        return written && FileSizeUtil.getFileOrFilesSize(filPath + fileName, 3) < FILE_SIZE;
    }

    /**
     * Creates the directory and an empty file if needed, then appends passes until
     * compressAndSavePic stops returning true.
     */
    public void CreateText() {
        try {
            File path = new File(filPath);
            if (!path.exists()) {
                try {
                    path.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File ccc = new File(filPath + fileName);
            if (!ccc.exists()) {
                try {
                    ccc.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The loop body is empty on purpose: each condition check writes one more pass.
            while (compressAndSavePic()) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * From API 23, collects the permissions still to request and asks for them in a single call
     * with SDK_PERMISSION_REQUEST.
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionInfo += "Manifest.permission.ACCESS_FINE_LOCATION Deny \n";
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * 未获得的权限加入待申请列表，未加入时返回 true
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // Returns false only after adding the permission to the list. It returns true when the
        // fragment is detached, when the permission is already granted, or when a rationale should
        // be shown.
        if (getActivity() == null) return true;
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

    /**
     * Only forwards to the base class; the grant results are not read here.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
