/*
 * Acts as the start screen of a speed-test app. At creation it sorts the device into SBtype,
 * enables only the panels that type supports, and sends each panel tap into one setup path: direct
 * Ethernet configuration, a Q speed module, a Bluetooth-paired module, a Wi-Fi AP box, an
 * IBoxHelper session or a gateway MAC query. Each path ends by opening HomeActivity with a mode
 * constant. SDK callbacks arrive off the main thread and come back through runOnUiThread or
 * UIHandler. The static shadeControlFlag and the stored "QStarted" flag record module progress and
 * decide how exit, back and screen-off tear the module down.
 */
package com.sylelio.testspeed.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundLinearLayout;
import com.valvovo.iboxsdkdemo.LoadingProgressDialog;
import com.valvovo.iboxsdkdemo.SampleEvent;
import com.valvovo.iboxsdkdemo.ZBEvent;
import com.valvovo.sdk.IBoxHelper;
import com.valvovo.sdk.callback.InitListener;
import com.valvovo.sdk.callback.OnOpenSpeedCmdListener;
import com.valvovo.sdk.callback.OnSpeedCmdDataListener;
import com.valvovo.sdk.callback.PPPoEListener;
import com.valvovo.sdk.callback.SpeedListener;
import com.valvovo.sdk.entity.CmdOpenStatus;
import com.valvovo.sdk.entity.InitType;
import com.valvovo.sdk.entity.PPPoEEntity;
import com.valvovo.sdk.service.OffPowerService;
import com.valvovo.sdk.utils.ConfigUtils;
import com.quavetra.zwsdk.ZWSDK;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.util.ToastUtil;
import com.quatevel.updatelibrary.utils.SPUtils;
import com.quatevel.updatelibrary.utils.UpdateAppManager;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.orhanobut.logger.Logger;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.BlueToothOperApi;
import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMngerPlus;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.bluetooth.BaseBlueToothPresenter;
import com.sylelio.testspeed.bluetooth.DeviceScanActivity;
import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.MyActivityManager;
import com.sylelio.testspeed.common.SocketAcceptThread;
import com.sylelio.testspeed.model.AddressInfo;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.model.TcpReceive;
import com.sylelio.testspeed.model.TcpReceiveMac;
import com.sylelio.testspeed.model.UpdateModel;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.CheckUpdateUtils;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.LogUtil;
import com.sylelio.testspeed.utils.NetUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.AlertdialogUtilNew;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.PopDownFactoryDialog;
import com.sylelio.testspeed.utils.UnitTool;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implementing INetCardCallback lets the StNetMngerPlus calls in myParamSetListener pass this
 * activity as their callback. Their DHCP, static-IP and PPPoE outcomes then come back through
 * onNotify.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, INetCardCallback {
    private static final String TAG = "MainActivity";
    /**
     * Rebuilt from the speed-mode JSON each time the factory parameter dialog reports back through
     * myParamSetListener.
     */
    public SpeedTestOpenApi.NetSpeedTestConfigBean testParam = null;
    /**
     * Network configuration handed over by the factory parameter dialog. It is reused when the Q
     * module reports its properties and when the user retries after a NETSETFALSE prompt, so it
     * must be set before either of those happens.
     */
    SpeedTestOpenApi.Netconfigurate NetParam = null;
    /**
     * Set to 1 by the screen-off receiver. mHZUICallback.powerOffReport reads it: with 1 the user
     * gets a restart prompt, otherwise the activity just finishes.
     */
    public int currentScreenState = 0;
    /**
     * Becomes true once exitTest starts tearing a module down. While true, the progress-dialog
     * back button no longer offers the exit prompt, and screen-off no longer starts a second exit.
     */
    public boolean bNowExittingFlag = false;
    private int type = 0;
    /*提示框类型标志  1为退出，2为退出模块设置界面  3为重新设置网络*/
    private static final int SORT_EXIT = 1;
    private static final int SORT_FINISH = 2;
    private static final int NETSETFALSE = 3;
    private static final int TISHI = 4;
    /**
     * These are event types posted as SampleEvent by the IBoxHelper SpeedListener through
     * sendMessage. onSpeedFail shares the value 3 with NETSETFALSE, but the two never meet: one
     * travels on EventBus and the other is a prompt sort type.
     */
    public static final int onSpeedFail = 3;
    public static final int onSpeedDownloading = 4;
    public static final int onSpeedUploading = 5;
    public static final int onSpeedFinish = 6;
    public static final int onSpeedProgress = 8;
    public static final int onSpeedStart = 9;
    /**
     * Read, write and connect timeout in milliseconds, applied to the checkUpdate request.
     */
    int timeout = 10000;
    private boolean b_nowExitting = false;
    /**
     * Holds the clickType last reported by the box parameter dialog. When mHZUICallback gets code
     * 114, a value of 0 opens the test screen and any other value starts the firmware update
     * instead.
     */
    private int mainclicktype = 0;
    /**
     * Switched to true only when SuperModuleNetSetOpenApi reports code 114 in setNetWork.
     */
    public boolean isConnected = false;
    /*  网络参数配置 */
    SuperModuleNetSetOpenApi.BaseNetconfigurate mnetParam;
    /*模块状态回调*/
    SuperModuleOpenApi.ModuleInitUiCallback mModuleInitUiCallback = new SuperModuleOpenApi.ModuleInitUiCallback() {
        @Override
        public void speedModulePropertyReport(SuperModuleOpenApi.SuperModuleProperty superModuleProperty) {
            // The firmware properties are saved before the toast. The Handler is created inside
            // the UI runnable, so it binds to the main looper and runs setNetWork on the main
            // thread 2000 ms after the success toast.
            UnitTool.saveFirmwareParam(context, superModuleProperty);
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, context.getString(R.string.key_module_init_success), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(() -> setNetWork(), 2000);
                }
            });
        }

        @Override
        public void powerOffReport() {
            runOnUiThread(new Runnable() {
                public void run() {
                    ProgressDialogUtil.stopProgressDialog();
                    AlertdialogUtil.destroyPrompDialog();
                }
            });
        }

        @Override
        public void reportState(int what, String msg) {
            Log.v(TAG, "ReportTest" + msg);
            switch (what) {
                case 226://协议未获知有效匹配,请退出功能重新进入
                    runOnUiThread(new Runnable() {
                        public void run() {
                            infoReport(226, context.getString(R.string.key_protocolCantMatch));
                        }
                    });
                    break;
                case 74://模块上电失败
                    runOnUiThread(new Runnable() {
                        public void run() {
                            infoReport(74, context.getString(R.string.key_module_poweron_fail));
                        }
                    });
                    break;
                case 225://蓝牙通信超时
                    runOnUiThread(new Runnable() {
                        public void run() {
                            infoReport(225, context.getString(R.string.key_bluetooth_communication_outtime));
                        }
                    });
                    break;
                case 75://退出测试
                    runOnUiThread(new Runnable() {
                        public void run() {
                            exitTest();
                        }
                    });
                    break;
                case 0://必须升级
                    runOnUiThread(new Runnable() {
                        public void run() {
                            infoReport(0, context.getString(R.string.key_must_upgrade));
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };
    /*设置参数弹出框回调*/
    public PopDownFactoryDialog.ParamSetListener myParamSetListener = new PopDownFactoryDialog.ParamSetListener() {
        public void onClickParamSetCallback(SpeedTestOpenApi.Netconfigurate netparam, JSONObject speedmodeparam, int what) {

            // speedmodeparam must not be null, or the toString call throws before any branch runs.
            testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(speedmodeparam.toString());

            NetParam = netparam;
            // whichType comes from stored config, default 0. The eth1 branch below treats 1 as
            // DHCP, 2 as PPPoE and everything else, 0 included, as static IP. initBox instead
            // treats 1 as DHCP, 3 as static and everything else as PPPoE bridge.
            whichType = UnitTool.getConfig(mContext, "whichType", 0);

            switch (what) {
                case 1:
                case 2:
                    // The progress dialog is opened on the UI thread. The StNetMngerPlus calls
                    // that follow report back through onNotify, which closes it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ProgressDialogUtil.createProgressDialog(context, "设置网络中...", myProgressDialogBackBtLisenter);
                        }
                    });
                    try {
                        if (whichType == 1) {
                            // The interface name "eth1" is fixed in all three calls. Account,
                            // password and static-address values come from config saved earlier
                            // under the keys shown.
                            StNetMngerPlus.startDHCP("eth1", MainActivity.this);
                        } else if (whichType == 2) {
                            String account = UnitTool.getConfig(mContext, "Account", "");
                            String password = UnitTool.getConfig(mContext, "Password", "");
                            StNetMngerPlus.startPPPoEDial("eth1", account, password, MainActivity.this);
                        } else {
                            String staticIP = UnitTool.getConfig(mContext, "staticIP", "");
                            String Mask = UnitTool.getConfig(mContext, "Mask", "");
                            String Gateway = UnitTool.getConfig(mContext, "Gateway", "");
                            String DNS = UnitTool.getConfig(mContext, "DNS", "");

                            StNetCfgInfo netCfgInfo = new StNetCfgInfo(staticIP, Mask, Gateway, DNS, "");

                            StNetMngerPlus.setStaticIP("eth1", netCfgInfo, MainActivity.this);
                        }
                    } catch (Exception e) {
                        // On any failure the message and then the full stack trace are shown as
                        // two separate toasts.
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));
                        toast("error_msg:" + e.getMessage());
                        toast("error_info:" + errors.toString());
                    }
                    break;
                case 3://模块初始化
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ProgressDialogUtil.createProgressDialog(context, "模块初始化", myProgressDialogBackBtLisenter);
                        }
                    });
                    try {
                        // Either exception returns before initSpeedModule, so shadeControlFlag
                        // keeps its earlier value and exitTest still treats the module as not
                        // started.
                        SpeedTestOpenApi.InitSpeedManager(SuperModuleConst.ProcessEnum.SpeedProcess);
                    } catch (IllegalStateException e) {
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // mUICallback receives the Q module's property report and network result.
                    // Setting shadeControlFlag to -1 makes it non-zero, so from now on exitTest
                    // destroys the module instead of just finishing.
                    SpeedTestOpenApi.initSpeedModule(mUICallback);
                    shadeControlFlag = -1;
                    break;
                case 4:
                    initBox(whichType);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * 设备类型 1:百兆 2:千兆 3:千兆Q 4:350 5:06 6:中博
     **/
    private int SBtype;
    /**
     * Created per gateway query in loadMAC. Its reply callback disconnects it once a MAC arrives.
     */
    private SocketAcceptThread socketAcceptThread;
    /**
     * Shared back-button handler for the progress dialogs. It asks for exit confirmation with
     * SORT_EXIT unless an exit is already under way.
     */
    ProgressDialogUtil.ProgressDialogBackButtonListener myProgressDialogBackBtLisenter = new ProgressDialogUtil.ProgressDialogBackButtonListener() {
        public void backButtonClick() {
            if (!bNowExittingFlag) {
                /*退出确认提示*/
                alertdialog.showPrompDialog(getString(R.string.key_areyousure_exit), SORT_EXIT);
            }
        }
    };
    /*捕获屏灭，执行退出操作*/
    private BroadcastReceiver reciver = new BroadcastReceiver() {
        public void onReceive(android.content.Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && !bNowExittingFlag) {
                Log.e(TAG, "屏灭了");
                currentScreenState = 1;
                if (((Boolean) SPUtils.get(mContext, "QStarted", false))) {//Q模块情况下做关闭
                    SPUtils.put(mContext, "QStarted", false);
                    // Closes every activity registered with MyActivityManager before the module
                    // teardown begins.
                    MyActivityManager.getInstance().finishAll();
                    exitTest();
                }
            }
        }
    };
    /*提示框按键回调*/
    AlertdialogUtilNew.ButtonClickCallback alertDialogCallback = new AlertdialogUtilNew.ButtonClickCallback() {
        public void positiveButtonClick() {
            // The switch uses the sortType recorded by the last showPrompDialog call on the shared
            // prompt.
            switch (alertdialog.sortType) {
                case SORT_EXIT:
                    // "QStarted" is set only after the Q module reports its properties. When it is
                    // set, exitTest must destroy the module; otherwise the activity simply
                    // finishes.
                    if (((Boolean) SPUtils.get(mContext, "QStarted", false))) {//Q模块情况下做关闭
                        SPUtils.put(mContext, "QStarted", false);
                        exitTest();
                    } else {
                        finish();
                    }
                    break;
                case SORT_FINISH://模块配置界面
                    finish();
                    break;
                // Retries with the saved NetParam. The outcome comes back through
                // mUICallback.ReportTest as 114 or 115.
                case NETSETFALSE:
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ProgressDialogUtil.createProgressDialog(context, "设置网络中...", myProgressDialogBackBtLisenter);
                            }
                        });
                        SpeedTestOpenApi.setNetWork(NetParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }

        public void negativeButtonClick() {

            // None of the sort types does anything on the negative button.
            int sort = alertdialog.sortType;
            switch (sort) {
                case SORT_EXIT:

                    break;
                case SORT_FINISH:

                    break;
                default:
                    break;
            }
        }
    };
    /*模块测速对象回调*/
    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {
        /**
         * 关闭电源通知
         */
        @Override
        public void powerOffReport() {
            // The speed manager is destroyed on the callback thread first. Only the dialog cleanup
            // is moved to the UI thread.
            SpeedTestOpenApi.destroySpeedManager();
            runOnUiThread(() -> {
                AlertdialogUtil.destroyPrompDialog();
                ProgressDialogUtil.stopProgressDialog();
            });
        }


        @Override
        public void speedTestResultReport(int wichStage, SpeedTestOpenApi.SpeedTestResult speedTestResult) {
            Log.v(TAG, "测速处于" + wichStage + "阶段");
            switch (wichStage) {
                default:
                    break;
            }
        }

        /**
         * 模块属性信息回调
         *
         * @param speedModuleProperty
         */
        @Override
        public void speedModulePropertyReport(final SpeedTestOpenApi.SpeedModuleProperty speedModuleProperty) {
            // This stored flag is what the screen-off receiver and the SORT_EXIT branch check to
            // decide that a module needs shutting down.
            SPUtils.put(context, "QStarted", true);
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, "初始化模块成功", Toast.LENGTH_LONG).show();
                }
            });
            shadeControlFlag = 1;
            UnitTool.saveConfig(context, "region", speedModuleProperty.getRegion());
            // The version is saved with a "Ver" prefix, so a reported 12 is stored as "Ver12".
            UnitTool.saveConfig(context, "speetSoftVer", "Ver" + speedModuleProperty.getSpeedModuleSoftVersion());
            UnitTool.saveConfig(context, "speedmoduleMac", speedModuleProperty.getSpeedModuleMac());
            try {
                // The network is applied straight from the callback thread. The result comes back
                // to ReportTest below.
                SpeedTestOpenApi.setNetWork(NetParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 各阶段状态信息回调
         *
         * @param what 状态类型
         * @param msg 状态信息
         */
        @Override
        public void ReportTest(int what, final String msg) {
            Log.v(TAG, "ReportTest" + msg);
            switch (what) {
                case 114://设置网络成功
                    // Both 114 and 115 first close the progress and parameter dialogs and set
                    // shadeControlFlag to 2.
                    ProgressDialogUtil.stopProgressDialog();
                    PopDownFactoryDialog.closeSetDialog();
                    shadeControlFlag = 2;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "设置网络成功", Toast.LENGTH_LONG).show();
                            // "Sbtype" is cleared in onCreate and set here to tag the device path
                            // before the test screen opens.
                            SPUtil.putString("Sbtype", "JSXT");
                            HomeActivity.newIntent(context, HomeActivity.XT_Q);
                        }
                    });
                    break;
                case 115://  模块设置网络错误
                    ProgressDialogUtil.stopProgressDialog();
                    PopDownFactoryDialog.closeSetDialog();
                    shadeControlFlag = 2;
                    runOnUiThread(new Runnable() {
                        public void run() {
                        /*提示框*/
                            alertdialog.showPrompDialog(getString(R.string.key_speedtest_net_set_false), NETSETFALSE);
                        }
                    });
                    break;
                case 116:

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created in onCreate. The IBoxHelper init listener posts its state to it as message codes 0,
     * 1, 2 and 7.
     */
    private UIHandler mUIHandler;
    private BatteryManager mBatteryManager;
    /**
     * Obtained lazily in initBox and kept across taps. Event type 5 in onEvent(ZBEvent) exits it.
     */
    private IBoxHelper mIBoxHelper;
    /**
     * Overwritten from stored config every time the factory parameter dialog calls back.
     */
    private int whichType;
    private SpeedUserInfo speedUserInfo;
    /**
     * Created lazily by showLoadDialog. UIHandler cases 2 and 7 use it without a null check, so
     * they rely on case 0 having arrived first.
     */
    private LoadingProgressDialog mProgressDialog;
    private WifiManager wifiManager;
    /**
     * ButterKnife binds these fields in onCreate. Bind must run before getConfig, because
     * heziVIorGO styles these views.
     */
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.xingtongG_text)
    TextView xingtongGText;
    @BindView(R.id.xingtongG_textshow)
    TextView xingtongGTextshow;
    @BindView(R.id.xingtongG_lin)
    RoundLinearLayout xingtongGLin;
    @BindView(R.id.xingtongQ_text)
    TextView xingtongQText;
    @BindView(R.id.xingtongQ_textshow)
    TextView xingtongQTextshow;
    @BindView(R.id.xingtongQ_lin)
    RoundLinearLayout xingtongQLin;
    @BindView(R.id.xingtongLk_lin)
    RoundLinearLayout xingtongLkLin;
    @BindView(R.id.xingtongLK_text)
    TextView xingtongLKText;
    @BindView(R.id.xingtongLK_textshow)
    TextView xingtongLKTextshow;
    @BindView(R.id.xingtongWF_text)
    TextView xingtongWFText;
    @BindView(R.id.xingtongWF_textShow)
    TextView xingtongWFTextShow;
    @BindView(R.id.xingtongWF_lin)
    RoundLinearLayout xingtongWFLin;
    @BindView(R.id.xingtongXH_lin)
    RoundLinearLayout xingtongXHLin;
    @BindView(R.id.xingtongXH_text)
    TextView xingtongXHText;
    @BindView(R.id.xingtongXH_textShow)
    TextView xingtongXHTextShow;
    @BindView(R.id.xingtongWH_lin)
    RoundLinearLayout xingtongWHLin;
    @BindView(R.id.xingtongWH_text)
    TextView xingtongWHText;
    @BindView(R.id.xingtongWH_textShow)
    TextView xingtongWHTextShow;
    @BindView(R.id.zhongboLk_lin)
    RoundLinearLayout zhongboLklin;
    @BindView(R.id.zhongboLK_text)
    TextView zhongboLktext;
    @BindView(R.id.zhongboLK_textshow)
    TextView zhongboLKtextshow;
    @BindView(R.id.xingtongAH_lin)
    RoundLinearLayout xingtongAHLin;
    @BindView(R.id.xingtongAH_text)
    TextView xingtongAHText;
    @BindView(R.id.xingtongAH_textShow)
    TextView xingtongAHTextShow;
    @BindView(R.id.xingtongGH_lin)
    RoundLinearLayout xingtongGHLin;
    @BindView(R.id.xingtongGH_text)
    TextView xingtongGHText;
    @BindView(R.id.xingtongGH_textShow)
    TextView xingtongGHTextShow;
    @BindView(R.id.tv_xintong_tip)
    TextView xingtongTip;
    AlertDialog alertDialog1;
    /**
     * Both are set to this activity in onCreate. iniPrompDialog needs them, so it must run after
     * they are assigned.
     */
    Context context;
    public Activity thisActivity;
    AlertDialog alertDialog;
    AlertdialogUtilNew alertdialog;
    /**
     * Bluetooth device address read from config after a scan returns. start116 disconnects it when
     * pairing has not succeeded.
     */
    public static String mac;

    /**
     * Filled from the gateway's TCP reply in loadMAC. It is static so other screens can read it
     * after HomeActivity opens.
     */
    public static TcpReceiveMac tcpReceiveMac;
    public final static MediaType MEDIA_TYPE_PLAIN
            = MediaType.parse("text/plain; charset=utf-8");

    public static int RUNSCOND = 15;
    public static int RUNNUM = 8;

    /**
     * Module stage shared by all instances: 0 when no module is started, -1 while the Q module
     * initialises, 1 after its properties arrive and 2 after the network result. exitTest uses any
     * non-zero value to mean teardown is needed, and onDestroy resets it to 0.
     */
    public static int shadeControlFlag = 0;
    /**
     * Set from the gateway reply in loadMAC before the gateway test screen opens.
     */
    public static String MAC_ADDRESS = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate and before the layout is set, so
        // it is already in force when the window is first shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        // Clears any path tag left by an earlier run before a new path sets one.
        SPUtil.putString("Sbtype", "");
        // Registering here lets finishAll in the screen-off receiver close this activity along
        // with the others.
        MyActivityManager.getInstance().putActivity(this);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy. Both onEvent methods below receive posts only while
        // registered.
        EventBus.getDefault().register(this);
        context = this;
        thisActivity = this;

        iniPrompDialog();
        // Reset before getConfig, which sets it to true only for the FE device type.
        SPUtil.putBoolean("is100M", false);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Must follow ButterKnife.bind and iniPrompDialog, because it paints the bound panels.
        getConfig();
//      获取速度必要信息
        getSpeedInfo();
        setListen();
        // Must exist before any panel tap, because initBox callbacks post to it.
        mUIHandler = new UIHandler(this);
        // Paired with unregisterReceiver in onDestroy.
        regeistScreenChange();
        startService(new Intent(this, OffPowerService.class));
        ServiceEngine.getServiceEngine().startService(this.getApplicationContext());
        ToastUtil.getInstance().setApplicatonContext(this.getApplicationContext());
        ZWSDK.init(getApplication());

        // Both result callbacks are empty, so the screen carries on the same way whether these
        // permissions are granted or denied.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.SEND_SMS,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
        new CheckUpdateUtils(mContext).checkUpdate("android", "home");
    }

    private void ceShi() {
        // Posts to a fixed test endpoint. The response is only logged and errors are ignored.
        OkHttpUtils.post()
                .url("http://203.0.113.10:8001/speedinfo/test")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.v(TAG, "获取数据====" + response);
                    }
                });
    }

    /**
     * Builds the loading dialog once. Its cancel click dismisses it and finishes the activity.
     * Every call resets the text, sets the maximum to 100 and the progress to 0, then shows it.
     * UIHandler message 0 calls it when IBoxHelper init starts.
     */
    private void showLoadDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressDialog.dismiss();
                    finish();
                }
            });
        }
        mProgressDialog.setLoglText("");
        mProgressDialog.showAgain(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setTitle("设置");
        mProgressDialog.setMessage("初始化");
        mProgressDialog.show();
    }

    /**
     * Seven panels route through onClick by view id. The AH and GH panels are styled in heziVIorGO
     * but get no listener here.
     */
    private void setListen() {

        xingtongQLin.setOnClickListener(this);
        xingtongGLin.setOnClickListener(this);
        xingtongLkLin.setOnClickListener(this);
        xingtongWFLin.setOnClickListener(this);
        xingtongXHLin.setOnClickListener(this);
        xingtongWHLin.setOnClickListener(this);
        zhongboLklin.setOnClickListener(this);
    }

    /**
     * Item 0 starts the Wi-Fi AP box path through hezi. Any other item starts the Bluetooth module
     * path through start116. The dialog is dismissed after the chosen path starts.
     */
    public void showListAlertDialog() {
        final String[] item = {"信通103", "信通113"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("选择连接盒子类型");
        //    设置列表项
        builder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    hezi();
                } else {
                    start116();
                }
                alertDialog1.dismiss();
            }
        });
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    /**
     * Polls the static pairing flag every 500 ms on a background thread. It stops when pairing
     * succeeds or the activity is finishing, and an interrupt ends it quietly. Only a successful
     * pairing closes the dialog and calls init116Model on the UI thread.
     */
    private void checkStatus() {
        //等待蓝牙配对成功后初始化测速模块
        new Thread() {
            @Override
            public void run() {
                while (!BaseBlueToothPresenter.mtMatchSuccess && !isFinishing()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (BaseBlueToothPresenter.mtMatchSuccess) {
                    runOnUiThread(() -> {
                        ProgressDialogUtil.stopProgressDialog();
                        init116Model();
                    });
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == BaseActivity.RESULT_OK && requestCode == 500) {
            mac = UnitTool.getConfig(this, "deviceaddress", "");
            new BluetoothConnectThread(this).start();
            runOnUiThread(new Runnable() {
                public void run() {
                    ProgressDialogUtil.createProgressDialog(MainActivity.this, "配对中，请稍后。。。", myProgressDialogBackBtLisenter);
                }
            });
        }
    }

    /**
     * Without a paired device, any previous address is disconnected first. Failures there are only
     * printed. The scan screen is then opened with request code 500, so onActivityResult picks up
     * the chosen device. Once paired, init116Model runs directly.
     */
    private void start116() {
        if (!BaseBlueToothPresenter.mtMatchSuccess) {
            toast("请先连接蓝牙设备");
            try {
                if (!TextUtils.isEmpty(mac)) {
                    BlueToothOperApi.disconnectBlueTooth(mac);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setClass(this, DeviceScanActivity.class);
            intent.putExtra("flag", 30583);
            startActivityForResult(intent, 500);
            return;
        }
        init116Model();
    }

    /**
     * Puts the code after the message, so ("timeout text", 225) becomes "timeout text 225".
     */
    private void infoReport(int what, String log) {
        log(log + " " + what);
    }

    /**
     * Wraps toast in runOnUiThread so SDK callback threads can call it.
     */
    private void log(String log) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(log);
            }
        });
    }

    /**
     * The back button of this progress dialog opens an AlertdialogUtil prompt with MessageSort 1.
     * Confirming it goes to callback, which destroys the module and ends the process. Init
     * exceptions are only printed, so a failed start leaves this dialog open.
     */
    final void init116Model() {
        ProgressDialogUtil.createProgressDialog(context, "初始化测速模块，并设置网络...", new ProgressDialogUtil.ProgressDialogBackButtonListener() {
            public void backButtonClick() {
                AlertdialogUtil.createPrompDialog(context, getString(R.string.key_areyousure_exit)
                        , getString(R.string.idPrompt), getString(R.string.idCancel), getString(R.string.idOk), null, callback, 1);
            }
        });
        try {
            SuperModuleOpenApi.iniSuperModlue(SuperModuleConst.ProcessEnum.BananaCherry,
                    mModuleInitUiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes both dialogs on every result. Code 114 marks isConnected, tags "Sbtype" as "XTHZ113"
     * and opens the XT_HZ113 screen. Any other code reports failure together with the SDK message.
     * A synchronous exception also closes the dialogs and reports failure.
     */
    private void setNetWork() {
        try {
            Log.d(TAG, "onClickParamSetCallback:" + mnetParam.toString());
            SuperModuleNetSetOpenApi.setNetWork(mnetParam, new SuperModuleNetSetOpenApi.NetResultInfoUiCallback() {
                @Override
                public void reportState(int i, String s) {
                    ProgressDialogUtil.stopProgressDialog();
                    AlertdialogUtil.destroyPrompDialog();
                    Log.d(TAG, "reportState: " + i + " " + s);
                    if (i == 114) {
                        log("网络设置成功!");
                        isConnected = true;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, "设置网络成功", Toast.LENGTH_LONG).show();
                                SPUtil.putString("Sbtype", "XTHZ113");
                                HomeActivity.newIntent(context, HomeActivity.XT_HZ113);
                            }
                        });
                    } else {
                        log("网络设置失败,请求重试: " + s);
                    }
                }
            });
        } catch (Exception e) {
            ProgressDialogUtil.stopProgressDialog();
            AlertdialogUtil.destroyPrompDialog();
            log("网络设置失败,请求重试");
            e.printStackTrace();
        }
    }

    //根据设备型号确定SBtype
    private void getConfig() {
        if (ApiInfo.isPlatformCompatible()) {//模型兼容
            SpeedTestOpenApi.DeviceSpeedType deviceType = SpeedTestOpenApi.checkDeviceSpeedType();

            switch (deviceType) {
                case FE:
                    Log.wtf(TAG, "表示不支持千兆级别测速，如需要实现千兆测速可借助分体试模式实现");
                    SBtype = 1;
                    SPUtil.putBoolean("is100M", true);
                    break;
                case GE:
                    Log.wtf(TAG, "表示千兆一体机，android端应用可直接实现千兆测速");
                    SBtype = 2;
                    break;
                case GEQ:
                    Log.wtf(TAG, "表示带Q模块的千兆机器 ，须调用测速模块实现千兆测速");
                    SBtype = 3;
                    break;
                default:
                    break;
            }
        } else {//模型不兼容
            if ("DinThin".equals(Build.MANUFACTURER) && "DS-OF500".equals(Build.MODEL)) {
                SBtype = 6;
            } else if (isLk350()) {
                SBtype = 4; //350
            } else {
                SBtype = 5; //06
            }
        }
        heziVIorGO();
        isLk350();

        // The label shows the app title, a version literal and the build channel on separate
        // lines.
        tvVersion.setText(String.format("天翼测速专家\nv%s %s \n %s", "3.7.27", CommonUtil.getChannel(), ""));
    }

    /**
     * Loads the remote config only for SBtype 1, 2 or 4. No reset action is passed, so "ignore" in
     * its error dialogs does nothing more.
     */
    private void setData() {
        if (SBtype == 1 || SBtype == 2 || SBtype == 4) {
            loadConfig(null);
        }

    }

    /**
     * Fetches an AddressInfo and sends one GET to each non-empty probe URL for IPv4, IPv6 and
     * auto. Outcomes are only logged. If the body does not parse, the null model makes the first
     * getter throw, and the catch logs that.
     */
    private void getSpeedInfo() {
        String url = Constants.DOMAIN + "/speedinfo/userinfo/3";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.e(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AddressInfo infoModel = JsonUtil.stringToObj(response, AddressInfo.class);
                        // One transaction id is shared by all three probes, so they carry the same
                        // query value.
                        String transactionID = randomString(16, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
                        try {
                            if (!TextUtils.isEmpty(infoModel.getIpAliveIpv4())) {
                                OkHttpUtils.get().url(infoModel.getIpAliveIpv4() + "?transaction-id=" + transactionID).build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        LogUtil.e("IPV4联通失败");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        LogUtil.e("IPV4联通成功");
                                    }
                                });
                            }
                            if (!TextUtils.isEmpty(infoModel.getIpAliveIpv6())) {
                                OkHttpUtils.get().url(infoModel.getIpAliveIpv6() + "?transaction-id=" + transactionID).build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        LogUtil.e("IPV6联通失败");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        LogUtil.e("IPV6联通成功");
                                    }
                                });
                            }
                            if (!TextUtils.isEmpty(infoModel.getIpAliveAuto())) {
                                OkHttpUtils.get().url(infoModel.getIpAliveAuto() + "?transaction-id=" + transactionID).build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        LogUtil.e("IPAuto联通失败");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        LogUtil.e("IPAuto联通成功");
                                    }
                                });
                            }
                        } catch (Exception error) {
                            LogUtil.e(error.toString());
                        }
                    }
                });
    }

    /**
     * Each character is picked at random from the alphabet with SecureRandom. A length of 0
     * returns an empty string, and an empty alphabet makes nextInt(0) throw
     * IllegalArgumentException.
     */
    String randomString(int length, String alphabet) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }


    /**
     * Three failure cases end in the same blocking dialog: a network error, an empty body and a
     * body that does not parse. Retry calls this method again with the same resetConfig, exit
     * finishes the activity, and ignore runs resetConfig if it is not null. On success the raw
     * JSON is stored under "speedUserInfo" and loadMAC starts the gateway MAC query.
     */
    private void loadConfig(final Runnable resetConfig) {
        String url = Constants.DOMAIN + "/speedinfo/userinfo?type=3";
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressDialogUtil.stopProgressDialog();
                        PopDownFactoryDialog.closeSetDialog();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        dialog.setPositiveButton("重新请求配置", (dialog1, which) -> loadConfig(resetConfig));
                        dialog.setNegativeButton("退出APP", (dialog1, which) -> {
                            MainActivity.this.finish();
                        });
                        dialog.setNeutralButton("忽略", (dialog1, which) -> {
                            if (resetConfig != null) {
                                resetConfig.run();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        // With both cancel routes turned off, the user has to pick one of the
                        // three buttons.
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
                            // JsonUtil returns a model or nothing. The EmptyUtils check on the
                            // result sends unparseable bodies to the "解析出错" dialog.
                            speedUserInfo = JsonUtil.stringToObj(response, SpeedUserInfo.class);
                            Log.v(TAG, "解析====" + speedUserInfo);
                            if (EmptyUtils.isNotEmpty(speedUserInfo)) {
//                        获取地址信息成功后调用方法
                                SPUtil.putString("speedUserInfo", response);
                                loadMAC();
                            } else {
                                Log.v(TAG, "解析出错====" + speedUserInfo);
                                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                                dialog.setPositiveButton("重新请求配置", (dialog1, which) -> loadConfig(resetConfig));
                                dialog.setNegativeButton("退出APP", (dialog1, which) -> {
                                    MainActivity.this.finish();
                                });
                                dialog.setNeutralButton("忽略", (dialog1, which) -> {
                                    if (resetConfig != null) {
                                        resetConfig.run();
                                    }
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
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                            dialog.setPositiveButton("重新请求配置", (dialog1, which) -> loadConfig(resetConfig));
                            dialog.setNegativeButton("退出APP", (dialog1, which) -> {
                                MainActivity.this.finish();
                            });
                            dialog.setNeutralButton("忽略", (dialog1, which) -> {
                                if (resetConfig != null) {
                                    resetConfig.run();
                                }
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
    }

    /**
     * Stores the config JSON under "CONFIG_MODEL" and then has App reload its config from it.
     */
    private void operResult(String s) {
        Logger.json(s);
        SPUtil.putString("CONFIG_MODEL", s);
        App.getConfig();
    }

    /**
     * Reads the DHCP gateway of the Wi-Fi connection and turns it into dotted text with long2ip.
     * loadMAC uses that address as the TCP target.
     */
    public String getWangguanIp() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String gw_ip = long2ip(dhcpInfo.gateway);
        long2ip(dhcpInfo.netmask);
        return gw_ip;
    }

    String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }


    /**
     * Uses the same low-byte-first order as long2ip. An address of 0 returns the Chinese "not
     * connected to Wi-Fi" text instead of an IP.
     */
    private String getlocalip() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) return "未连接wifi";
        String ip = (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
        return ip;
    }

    /**
     * Sends a fixed JSON request to the Wi-Fi gateway on TCP port 17998. The reply's
     * return_Parameter is Base64-decoded into TcpReceiveMac. A non-empty MAC is stored in both
     * static fields, the gateway test screen opens and the socket is closed. Replies without a MAC
     * leave the connection open.
     */
    private void loadMAC() {
        Log.d(TAG, "onCreate: " + getlocalip());
        Log.d(TAG, "onCreate: " + getWangguanIp());
        Log.d(TAG, "onCreate: " + getWifiMac());
        // The text contains no "@@", so split returns a one-element array and data[0] is the whole
        // request.
        String data[] = "{\"RPCMethod\":\"Post1\",\"Version\":\"\",\"ID\":0,\"Plugin_Name\":\"DeviceInfo\",\"SequenceId\":\"12345678\",\"Parameter\":\"eyJDbWRUeXBlIjoiR0VUX1NOX0lORk8iLCJTZXF1ZW5jZUlkIjoiNjE2NjAifQ==\"}".split("@@");
        final String ip = getWangguanIp();
        // The lambda reads the socketAcceptThread field when a reply arrives, and by then the
        // assignment has finished.
        socketAcceptThread = new SocketAcceptThread((s, msg) -> {
            if (s != null) {
                TcpReceive receive = JsonUtil.stringToObj(s.toString(), TcpReceive.class);
                if (receive != null) {
                    tcpReceiveMac = JsonUtil.stringToObj(new String(Base642.decode(receive.return_Parameter)), TcpReceiveMac.class);
                    if (tcpReceiveMac != null && !TextUtils.isEmpty(tcpReceiveMac.MAC)) {
                        MAC_ADDRESS = tcpReceiveMac.MAC;

                        HomeActivity.newIntent(mContext, HomeActivity.TEST_WANGGUAN);
                        socketAcceptThread.disconnect();
                    }
                }
            }
        });

        socketAcceptThread.startConnection(ip, 17998, data[0]);
    }


    /**
     * Asks for the latest version for the province channel with 10000 ms timeouts. Network errors
     * are only logged, and parse errors are caught before updatePrompt.
     */
    private void checkUpdate() {
        String url = Constants.DOMAIN + "/gjphone/checkver.action?channel=" + CommonUtil.getProvChannel();
        Log.d(TAG, "checkUpdate: " + url);
        OkHttpUtils.get()
                .url(url)
                .build()
                .readTimeOut(timeout)
                .writeTimeOut(timeout)
                .connTimeOut(timeout)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        try {
                            UpdateModel updateModel = JsonUtil.stringToObj(response, UpdateModel.class);
                            updatePrompt(updateModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Returns without a dialog for a null model, updatetype 0, an empty URL or a version of 291 or
     * less. Type 1 gives a dialog that cannot be cancelled. Type 2 adds a "later" button and
     * allows cancelling. For example, version 292 with type 2 shows a dialog the user can dismiss.
     */
    private void updatePrompt(final UpdateModel updateModel) {
        if (updateModel == null) return;
        if (updateModel.updatetype == 0) return;
        if (TextUtils.isEmpty(updateModel.downurl)) return;
        if (updateModel.version <= 291)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("新版本提示");
        if (!TextUtils.isEmpty(updateModel.updatecontext)) {
            builder.setMessage(updateModel.updatecontext);
        }
        // The update action sits in the negative button slot. It opens the URL with a VIEW intent
        // and falls back to an in-app APK download if starting that intent throws.
        builder.setNegativeButton("立即更新", (dialog, which) -> {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(updateModel.downurl);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                UpdateAppManager.downloadApk(context, updateModel.downurl, "版本升级", getString(R.string.app_name));
            }
        });

        if (updateModel.updatetype == 1) {
            builder.setCancelable(false);
        }
        if (updateModel.updatetype == 2) {
            builder.setCancelable(true);
            builder.setPositiveButton("先不更新", null);
        }
        builder.show();
    }

    /**
     * Enables, greys or hides the panels by channel and SBtype. Disabled panels use the
     * E0-prefixed colours with E0 white text. In the Hunan government-ping mode every test panel
     * is disabled and the WH panel hidden, whatever SBtype is. Otherwise exactly one of G, Q, Lk
     * and zhongbo is enabled: G for 1 and 2, Q for 3, Lk for 4, zhongbo for 6, none for 5. SBtype
     * 0 matches none of the branches, so those four keep their layout state.
     */
    private void heziVIorGO() {
        //湖南政企ping
        if (CommonUtil.getChannel().equals("hunan") && CommonUtil.getisGovernmentPing()) {
            xingtongGLin.setEnabled(false);
            xingtongGLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0D2AD59));
            xingtongGText.setTextColor(getResources().getColor(R.color.color_E0white));
            xingtongGTextshow.setTextColor(getResources().getColor(R.color.color_E0white));
            xingtongGTextshow.setText("PDA支持1000M");

            xingtongQLin.setEnabled(false);
            xingtongQLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0EB1E4));
            xingtongQText.setTextColor(getResources().getColor(R.color.color_E0white));
            xingtongQTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

            xingtongLkLin.setEnabled(false);
            xingtongLkLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
            xingtongLKText.setTextColor(getResources().getColor(R.color.color_E0white));
            xingtongLKTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

            zhongboLklin.setEnabled(false);
            zhongboLklin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
            zhongboLktext.setTextColor(getResources().getColor(R.color.color_E0white));
            zhongboLKtextshow.setTextColor(getResources().getColor(R.color.color_E0white));

            xingtongWHLin.setVisibility(View.INVISIBLE);

            xingtongXHLin.setEnabled(false);
            xingtongXHLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0A674E3));
            xingtongXHText.setTextColor(getResources().getColor(R.color.color_E0white));
            xingtongXHTextShow.setTextColor(getResources().getColor(R.color.color_E0white));


        } else {
            //河北、云南显示
            if (CommonUtil.getChannel().equals("hebei") || CommonUtil.getChannel().equals("yunnan")) {
                xingtongWHLin.setVisibility(View.VISIBLE);
            } else {
                xingtongWHLin.setVisibility(View.INVISIBLE);
            }

            //百兆、350、06以外的机器置灰盒子按键
            if (SBtype != 1 && SBtype != 4 && SBtype != 5) {
                xingtongXHLin.setEnabled(false);
                xingtongXHLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0A674E3));
                xingtongXHText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongXHTextShow.setTextColor(getResources().getColor(R.color.color_E0white));

                xingtongAHLin.setEnabled(false);
                xingtongAHLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0A674E3));
                xingtongAHText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongAHTextShow.setTextColor(getResources().getColor(R.color.color_E0white));

                xingtongGHLin.setEnabled(false);
                xingtongGHLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E02E9BAC));
                xingtongGHText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongGHTextShow.setTextColor(getResources().getColor(R.color.color_E0white));

                //中博千兆机器
                zhongboLklin.setEnabled(false);
                zhongboLklin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                zhongboLktext.setTextColor(getResources().getColor(R.color.color_E0white));
                zhongboLKtextshow.setTextColor(getResources().getColor(R.color.color_E0white));

            } else {
                xingtongXHLin.setEnabled(true);
                xingtongXHLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_A674E3));
                xingtongXHText.setTextColor(getResources().getColor(R.color.white));
                xingtongXHTextShow.setTextColor(getResources().getColor(R.color.white));

                xingtongAHLin.setEnabled(true);
                xingtongAHLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_A674E3));
                xingtongAHText.setTextColor(getResources().getColor(R.color.white));
                xingtongAHTextShow.setTextColor(getResources().getColor(R.color.white));

                xingtongGHLin.setEnabled(true);
                xingtongGHLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_2E9BAC));
                xingtongGHText.setTextColor(getResources().getColor(R.color.white));
                xingtongGHTextShow.setTextColor(getResources().getColor(R.color.white));
            }
            //百兆机器
            if (SBtype == 1) {
                xingtongGLin.setEnabled(true);
                xingtongGLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_D2AD59));
                xingtongGText.setTextColor(getResources().getColor(R.color.white));
                xingtongGTextshow.setTextColor(getResources().getColor(R.color.white));
                xingtongGTextshow.setText("PDA支持100M");

                xingtongQLin.setEnabled(false);
                xingtongQLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0EB1E4));
                xingtongQText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongQTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

                xingtongLkLin.setEnabled(false);
                xingtongLkLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                xingtongLKText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongLKTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

                zhongboLklin.setEnabled(false);
                zhongboLklin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                zhongboLktext.setTextColor(getResources().getColor(R.color.color_E0white));
                zhongboLKtextshow.setTextColor(getResources().getColor(R.color.color_E0white));
            }
            //千兆机器
            else if (SBtype == 2) {
                xingtongGLin.setEnabled(true);
                xingtongGLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_D2AD59));
                xingtongGText.setTextColor(getResources().getColor(R.color.white));
                // Only SBtype 2 shows the tip line with the device model.
                xingtongTip.setVisibility(View.VISIBLE);
                xingtongTip.setText("设备类型:" + Build.MODEL);
                xingtongGTextshow.setTextColor(getResources().getColor(R.color.white));
                xingtongGTextshow.setText("PDA支持1000M");

                xingtongQLin.setEnabled(false);
                xingtongQLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0EB1E4));
                xingtongQText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongQTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

                xingtongLkLin.setEnabled(false);
                xingtongLkLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                xingtongLKText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongLKTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

                zhongboLklin.setEnabled(false);
                zhongboLklin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                zhongboLktext.setTextColor(getResources().getColor(R.color.color_E0white));
                zhongboLKtextshow.setTextColor(getResources().getColor(R.color.color_E0white));
            }
            //中博千兆机器
            else if (SBtype == 6) {
                zhongboLklin.setEnabled(true);
                zhongboLklin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_2E9BAC));
                zhongboLktext.setTextColor(getResources().getColor(R.color.white));
                // The zhongbo label is rewritten to include Build.MODEL.
                zhongboLktext.setText("中博" + Build.MODEL);
                zhongboLKtextshow.setTextColor(getResources().getColor(R.color.white));
                zhongboLKtextshow.setText("PDA支持1000M");

                xingtongGLin.setEnabled(false);
                xingtongGLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0D2AD59));
                xingtongGText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongGTextshow.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongGTextshow.setText("PDA支持1000M");

                xingtongQLin.setEnabled(false);
                xingtongQLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0EB1E4));
                xingtongQText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongQTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

                xingtongLkLin.setEnabled(false);
                xingtongLkLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                xingtongLKText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongLKTextshow.setTextColor(getResources().getColor(R.color.color_E0white));
            }
            //千兆Q
            else if (SBtype == 3) {
                xingtongGLin.setEnabled(false);
                xingtongGLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0D2AD59));
                xingtongGText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongGTextshow.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongGTextshow.setText("PDA支持1000M");

                xingtongQLin.setEnabled(true);
                xingtongQLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_EB1E4));
                xingtongQText.setTextColor(getResources().getColor(R.color.white));
                xingtongQTextshow.setTextColor(getResources().getColor(R.color.white));

                xingtongLkLin.setEnabled(false);
                xingtongLkLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                xingtongLKText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongLKTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

                //中博千兆机器
                zhongboLklin.setEnabled(false);
                zhongboLklin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                zhongboLktext.setTextColor(getResources().getColor(R.color.color_E0white));
                zhongboLKtextshow.setTextColor(getResources().getColor(R.color.color_E0white));
            }
            //350
            else if (SBtype == 4) {
                xingtongGLin.setEnabled(false);
                xingtongGLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0D2AD59));
                xingtongGText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongGTextshow.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongGTextshow.setText("PDA支持1000M");

                xingtongQLin.setEnabled(false);
                xingtongQLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0EB1E4));
                xingtongQText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongQTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

                xingtongLkLin.setEnabled(true);
                xingtongLkLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_7082E7));
                xingtongLKText.setTextColor(getResources().getColor(R.color.white));
                xingtongLKTextshow.setTextColor(getResources().getColor(R.color.white));

                //中博千兆机器
                zhongboLklin.setEnabled(false);
                zhongboLklin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                zhongboLktext.setTextColor(getResources().getColor(R.color.color_E0white));
                zhongboLKtextshow.setTextColor(getResources().getColor(R.color.color_E0white));
            }
            //信通06
            else if (SBtype == 5) {
                xingtongGLin.setEnabled(false);
                xingtongGLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0D2AD59));
                xingtongGText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongGTextshow.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongGTextshow.setText("PDA支持1000M");

                xingtongQLin.setEnabled(false);
                xingtongQLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E0EB1E4));
                xingtongQText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongQTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

                xingtongLkLin.setEnabled(false);
                xingtongLkLin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                xingtongLKText.setTextColor(getResources().getColor(R.color.color_E0white));
                xingtongLKTextshow.setTextColor(getResources().getColor(R.color.color_E0white));

                //中博千兆机器
                zhongboLklin.setEnabled(false);
                zhongboLklin.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_E07082E7));
                zhongboLktext.setTextColor(getResources().getColor(R.color.color_E0white));
                zhongboLKtextshow.setTextColor(getResources().getColor(R.color.color_E0white));
            }
        }

    }

    /**
     * The manufacturer and model pair that getConfig maps to SBtype 6 always returns false here.
     * Every other device is decided by ConfigUtils.isTrueDevice.
     */
    private boolean isLk350() {
        if ("DinThin".equals(Build.MANUFACTURER) && "DS-OF500".equals(Build.MODEL)) {
            return false;
        }

        boolean trueDevice = ConfigUtils.isTrueDevice();
        Log.d(TAG, "isLk350: " + trueDevice);
        return trueDevice;
    }


    /**
     * Tries eth1 first and then wlan0. A missing interface, a null hardware address or a
     * SocketException all return the fixed string 02:00:00:00:00:02. Each byte is printed as two
     * upper-case hex digits with a colon, and the trailing colon is removed, so {0x0A, 0xAB, …}
     * gives "0A:AB:…".
     */
    public static String getWifiMac() {
        StringBuffer sb = new StringBuffer();
        try {
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (nif == null) {
                nif = NetworkInterface.getByName("wlan0");
            }
            if (nif == null) {
                return "02:00:00:00:00:02";
            }

            byte[] macBytes = nif.getHardwareAddress();
            if (macBytes == null) {
                return "02:00:00:00:00:02";
            }
            for (byte item : macBytes) {
                sb.append(String.format("%02X:", item));
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }
        return sb.toString();
    }

    /**
     * Returns true only when the app config has isSupportQianzhao set and the SDK confirms a
     * normal Q module. Any exception gives false.
     */
    public static boolean isSupportQianzhao() {
        try {
            SpeedTestOpenApi.checkIfHaveQModule(SpeedTestOpenApi.VersionEnum.NORMALQVERSION);
            if (App.getConfigModel().isSupportQianzhao && SpeedTestOpenApi.checkIfHaveQModule(SpeedTestOpenApi.VersionEnum.NORMALQVERSION)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //千兆机器
            case R.id.xingtongG_lin:
                new PopDownFactoryDialog(context, 0, myParamSetListener, SBtype);
                break;
            //350
            case R.id.xingtongLk_lin:
                new PopDownFactoryDialog(context, 0, myParamSetListener, SBtype);
                break;
            //Q
            case R.id.xingtongQ_lin:
                // The Jiangsu channel uses the parameter dialog for Q as well and skips the
                // network checks below.
                if (CommonUtil.getChannel().equals("jiangsu")) {
                    new PopDownFactoryDialog(context, 0, myParamSetListener, SBtype);
                    return;
                }
                if (NetUtil.getNetWorkType() == NetUtil.NETWORK_NONE) {
                    toast("请先连接网络，再开始测速");
                    return;
                }

                // NetUtil types at or below NETWORK_WIFI count as wireless, so only a wired type
                // passes on to the Q model screen.
                if (NetUtil.getNetWorkType() <= NetUtil.NETWORK_WIFI) {
                    toast("当前是无线连接，请连接网线后再进行测速模块测速");
                    return;
                }
                HomeActivity.newIntent(this, HomeActivity.QIAN_ZHAO_MODEL);

                break;
            case R.id.xingtongWF_lin:
                // The loading dialog is shown, HomeActivity opens with mode 1, and the dialogs are
                // closed 3000 ms later whatever the outcome.
                ProgressDialogUtil.createProgressDialog(context, "测速模块加载中...", myProgressDialogBackBtLisenter);
                HomeActivity.newIntent(this, 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.stopProgressDialog();
                        PopDownFactoryDialog.closeSetDialog();
                    }
                }, 3000);
                break;
            case R.id.xingtongWH_lin:
                if (NetUtil.getNetWorkType() == NetUtil.NETWORK_NONE) {
                    toast("请先连接网络，在开始测速");
                    return;
                }
                // Passes no reset action, so "ignore" in the config error dialogs only closes the
                // dialog.
                loadConfig(null);
                break;
            //极速xt
            case R.id.xingtongXH_lin:
                showListAlertDialog();
                break;
            case R.id.zhongboLk_lin:
                toast(ZWSDK.getInstance().getNetSelection() + "");
                // Only net selection 1 or 3 lets the zhongbo test start. Each comparison asks the
                // SDK again.
                if (ZWSDK.getInstance().getNetSelection() != 1 && ZWSDK.getInstance().getNetSelection() != 3) {
                    toast("请确保已经连接有线网络！");
                    return;
                }
                HomeActivity.newIntent(this, 1);
                break;
            default:
                break;
        }
    }

    private void showToast(String text) {
        // 短时间显示Toast
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    //EventBus
    private void sendMessage(int type) {
        // Posts a SampleEvent on EventBus. The speed-stage types 3 to 9 match none of the cases in
        // this class's onEvent, which handles only 888, 999 and 666.
        EventBus.getDefault().post(new SampleEvent(type));
    }

    private void sendMessage(int type, Object msg) {
        EventBus.getDefault().post(new SampleEvent(type, msg));
    }

    /**
     * Turns Wi-Fi off, then refuses to go on while mobile data or Wi-Fi still reports connected.
     * The battery must be above 20 percent. The helper gets 8 download and 8 upload threads,
     * listeners for init, PPPoE and speed stages, and finally starts in the mode chosen by
     * whichType.
     */
    private void initBox(int whichType) {
        //关闭wifi
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);    //获取wifi管理器
        // A null WifiManager skips the switch-off but does not skip the connection checks below.
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(false);
        }

        ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);   // 获取移动数据连接相关的信息，里面包括连接状态(CONNECTED、DISCONNECTED等)
        NetworkInfo wifiInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   // 获取WiFi连接相关的信息。

        if (nwInfo != null && nwInfo.isConnected()) {      // 检测移动数据连接是否是可用状态
            ProgressDialogUtil.stopProgressDialog();
            PopDownFactoryDialog.closeSetDialog();
            showToast("请先关闭网络");
            return;
        }
        if (wifiInfo != null && wifiInfo.isConnected()) {       // 检测WiFi网络是否是可用状态
            ProgressDialogUtil.stopProgressDialog();
            PopDownFactoryDialog.closeSetDialog();
            showToast("请先关闭Wifi");
            return;
        }
        //获取电池电量
        int battery = 0;
        mBatteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        if (mBatteryManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            battery = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        // A reading of 20 aborts with the low-battery toast, while 21 continues.
        if (battery <= 20) {
            ProgressDialogUtil.stopProgressDialog();
            PopDownFactoryDialog.closeSetDialog();
            showToast("电量不足");
            return;
        }

        //设置上传下载线程数
        ConfigUtils.setSpeedDownThreadNum(this, 8);
        ConfigUtils.setSpeedUploadThreadNum(this, 8);
        //初始化sdk
        if (mIBoxHelper == null) {
            mIBoxHelper = IBoxHelper.getInstance(context);
        }
        ConfigUtils.setSupportLocation(ConfigUtils.getIBoxLocation());
        // Init events become UIHandler messages: 0 shows the loading dialog, 2 sets progress, 1
        // shows the failure text at 100 percent and 7 dismisses it. In PPPoE mode a successful
        // init starts dialling with the stored credentials, and the result arrives through the
        // PPPoE listener.
        mIBoxHelper.setInitListener(new InitListener() {
            @Override
            public void onInitStart() {
                mUIHandler.sendEmptyMessage(0);
            }

            @Override
            public void onInitSuccess(InitType i) {
                if (whichType == 2) {
                    String account = UnitTool.getConfig(mContext, "Account", "");
                    String password = UnitTool.getConfig(mContext, "Password", "");
                    mIBoxHelper.startPPPoE(account, password);
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            Toast.makeText(MainActivity.this, "设置网络成功", Toast.LENGTH_SHORT).show();
                            HomeActivity.newIntent(MainActivity.this, HomeActivity.ZB_LK);
                        }
                    });
                    mUIHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onInitFail(int errorCode, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure text travels in Message.obj. UIHandler turns it into a
                        // string for the dialog.
                        Message message = Message.obtain();
                        message.obj = msg;
                        message.what = 1;
                        mUIHandler.sendMessage(message);
                    }
                });
            }

            @Override
            public void onInitProgress(int progress) {
                Log.i("初始化===", "===进度===" + progress + "======");
                Message message = Message.obtain();
                message.obj = progress;
                message.what = 2;
                mUIHandler.sendMessage(message);
            }
        });
        mIBoxHelper.setPPPoEListener(new PPPoEListener() {
            @Override
            public void onPPPoEStart() {

            }

            @Override
            public void onPPPoEFail(int errorCode, String msg) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainActivity.this, "设置网络失败", Toast.LENGTH_SHORT).show();
                        ProgressDialogUtil.stopProgressDialog();
                        PopDownFactoryDialog.closeSetDialog();
                        /*提示框*/
                        alertdialog.showPrompDialog(getString(R.string.key_speedtest_net_set_false), TISHI);
                    }
                });
            }

            @Override
            public void onPPPoESuccess(PPPoEEntity pppoEEntity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.stopProgressDialog();
                        PopDownFactoryDialog.closeSetDialog();
                        Toast.makeText(MainActivity.this, "设置网络成功", Toast.LENGTH_SHORT).show();
                        HomeActivity.newIntent(MainActivity.this, HomeActivity.ZB_LK);
                    }
                });
            }

            @Override
            public void onPPPoEStop() {

            }
        });

        // Forwards each speed stage to EventBus through sendMessage. The index counters only
        // number the log lines.
        mIBoxHelper.setSpeedListener(new SpeedListener() {
            @Override
            public void onSpeedStart() {
                Log.d(TAG, "onSpeedStart");
                sendMessage(onSpeedStart);
            }

            @Override
            public void onSpeedFail(int i, String s) {
                Log.d(TAG, "onSpeedFail: " + s);
                sendMessage(onSpeedFail, s);
            }

            int index2 = 0;

            @Override
            public void onSpeedDownloading(float v) {
                Log.d(TAG, index2 + " onSpeedDownloading: " + v);
                index2++;


                sendMessage(onSpeedDownloading, v);
            }

            int index3 = 0;

            @Override
            public void onSpeedUploading(float v) {

                Log.d(TAG, index3 + " onSpeedUploading: " + v);
                index3++;
                sendMessage(onSpeedUploading, v);
            }

            int index = 0;

            @Override
            public void onSpeedProgress(int i) {
                Log.d(TAG, index + " onSpeedProgress: " + i);
                index++;
                sendMessage(onSpeedProgress, i);
            }


            @Override
            public void onSpeedFinish(Float[] downThreadSpeed, Float[] uploadThreadSpeed, float averageDownSpeedKB
                    , float averageUploadSpeedKB, float averageDownSpeedMB, float averageUploadSpeedMB) {
                // Joined with "&" in the order download KB, upload KB, download MB, upload MB. For
                // example, 1024.0, 512.0, 1.0 and 0.5 give "1024.0&512.0&1.0&0.5".
                String results = averageDownSpeedKB + "&" + averageUploadSpeedKB + "&" + averageDownSpeedMB + "&" + averageUploadSpeedMB;
                sendMessage(onSpeedFinish, results);
            }

        });

        mIBoxHelper.setOnOpenSpeedCmdListener(new OnOpenSpeedCmdListener() {
            @Override
            public void onFail(File file, CmdOpenStatus cmdOpenStatus) {
            }

            @Override
            public void onSuccess(File file) {
            }
        });
        mIBoxHelper.setOnSpeedCmdDataListener(new OnSpeedCmdDataListener() {
            @Override
            public void onDataReceived(String s) {
            }

            @Override
            public void onDataSent(byte[] bytes) {
            }
        });

        if (whichType == 1) {
            ConfigUtils.getIBoxLocation().getName();
            mIBoxHelper.initRouteSpeedDHCP();
        } else if (whichType == 3) {
            String staticIP = UnitTool.getConfig(mContext, "staticIP", "");
            String Mask = UnitTool.getConfig(mContext, "Mask", "");
            String Gateway = UnitTool.getConfig(mContext, "Gateway", "");
            String DNS = UnitTool.getConfig(mContext, "DNS", "");
            // The argument order here is IP, gateway, mask, DNS, which differs from the IP, mask,
            // gateway order used for StNetCfgInfo above.
            mIBoxHelper.initRouteSpeedStatic(staticIP, Gateway, Mask, DNS, "");
        } else {
            mIBoxHelper.initBridgePPPoESpeed();
        }
    }

    /**
     * 退出测速程序时，按照不同情况进行不同操作
     */
    private void exitTest() {
        if (shadeControlFlag == 0) {
            finish();
        } else {//已经连接上模块，需先销毁模块后，再销毁测速程序
            bNowExittingFlag = true;
            ProgressDialogUtil.createProgressDialog(context, getString(R.string.key_shutdowning), myProgressDialogBackBtLisenter);
            /* 主动调用模块销毁接口 */
            new Thread() {
                public void run() {
                    try {
                        Log.v(TAG, "destroySpeedModule模块销毁");
                        SpeedTestOpenApi.destroySpeedModule(0);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(reciver);
        alertdialog.destroyPrompDialog();
        ProgressDialogUtil.stopProgressDialog();
        shadeControlFlag = 0;
        Log.v(TAG, "=====mainactivityfinsh=====");
    }

    /*  屏幕灭亮注册  */
    public void regeistScreenChange() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(reciver, filter);
    }

    /*统一提示控件创建*/
    private void iniPrompDialog() {
        alertdialog = new AlertdialogUtilNew(context, thisActivity);
        alertdialog.createPrompDialog(getString(R.string.key_areyousure_exit)
                , getString(R.string.idPrompt), getString(R.string.idCancel), getString(R.string.idOk), null, alertDialogCallback);
    }

    @Override
    public void onNotify(int kind, int result, final String other, int what, Object obj) {
        runOnUiThread(new Runnable() {
            public void run() {
                switch (kind) {
                    case 1://DHCP结果返回
                        if (result == -1) {
                            Toast.makeText(MainActivity.this, "动态IP获取失败", Toast.LENGTH_SHORT).show();
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    /*提示框*/
                                    alertdialog.showPrompDialog(getString(R.string.key_speedtest_net_set_false), TISHI);
                                }
                            });
                        } else if (result == 0) {
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            Toast.makeText(MainActivity.this, "动态IP获取成功", Toast.LENGTH_SHORT).show();
                            HomeActivity.newIntent(MainActivity.this, 1);
                        } else {
                            Toast.makeText(MainActivity.this, "动态IP异常", Toast.LENGTH_SHORT).show();
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    /*提示框*/
                                    alertdialog.showPrompDialog(getString(R.string.key_speedtest_net_set_false), TISHI);
                                }
                            });
                        }
                        break;
                    case 2://静态IP结果返回
                        if (result == -1) {
                            Toast.makeText(MainActivity.this, "静态IP设置失败", Toast.LENGTH_SHORT).show();
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    /*提示框*/
                                    alertdialog.showPrompDialog(getString(R.string.key_speedtest_net_set_false), TISHI);
                                }
                            });
                        } else if (result == 0) {
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            Toast.makeText(MainActivity.this, "静态IP设置成功", Toast.LENGTH_SHORT).show();
                            HomeActivity.newIntent(MainActivity.this, 1);
                        } else {
                            Toast.makeText(MainActivity.this, "静态IP异常", Toast.LENGTH_SHORT).show();
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    /*提示框*/
                                    alertdialog.showPrompDialog(getString(R.string.key_speedtest_net_set_false), TISHI);
                                }
                            });
                        }
                        break;
                    case 3://PPPoE结果返回
                        if (result == -1) {
                            Toast.makeText(MainActivity.this, "拨号失败", Toast.LENGTH_SHORT).show();
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    /*提示框*/
                                    alertdialog.showPrompDialog(getString(R.string.key_speedtest_net_set_false), TISHI);
                                }
                            });
                        } else if (result == 0) {
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            Toast.makeText(MainActivity.this, "拨号成功", Toast.LENGTH_SHORT).show();
                            HomeActivity.newIntent(MainActivity.this, 1);
                        } else {
                            Toast.makeText(MainActivity.this, "拨号异常", Toast.LENGTH_SHORT).show();
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    /*提示框*/
                                    alertdialog.showPrompDialog(getString(R.string.key_speedtest_net_set_false), TISHI);
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Returns the SSID as WifiInfo reports it and falls back to "unknown id" when it is empty.
     * hezi matches on this text.
     */
    public String getWIFISSID() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.d("wifiInfo", wifiInfo.toString());
        Log.d("SSID", wifiInfo.getSSID());
        if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
            return wifiInfo.getSSID();
        }
        return "unknown id";
    }

    /**
     * With Wi-Fi off, a dialog offers the Wi-Fi settings. With Wi-Fi on, an SSID containing
     * "senterap" in any letter case starts the AP box through mHZUICallback; any other SSID gets a
     * prompt to join the box network, with the SSID in the title. For example, "SenterAP_01" is
     * lowercased and matches.
     */
    private void hezi() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        String ssid = getWIFISSID();
        toast(ssid);
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setPositiveButton("确定", (dialog1, which) -> {
                ProgressDialogUtil.stopProgressDialog();
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", (dialog1, which) -> {
                ProgressDialogUtil.stopProgressDialog();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(true);
            alertDialog.setTitle("没有可用的网络");
            alertDialog.setMessage("请开启WIFI网络连接");
            alertDialog.show();
        } else {


            if (ssid.toLowerCase().contains("senterap")) {
                try {
                    SpeedTestOpenApi.InitSpeedManager(SuperModuleConst.ProcessEnum.SpeedTestAPBox);
                } catch (Exception e) {
                    e.printStackTrace();
                    alert(e.getMessage());
                }
                // mHZUICallback drives the rest of the box flow: a property report opens
                // PopSetDialog, and ReportTest 114 opens the test screen.
                SpeedTestOpenApi.initSpeedModule(mHZUICallback);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setPositiveButton("确定", (dialog1, which) -> {
                    ProgressDialogUtil.stopProgressDialog();
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", (dialog1, which) -> {

                });
                alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(true);
                alertDialog.setTitle("提示" + " - " + ssid);
                alertDialog.setMessage(getString(R.string.msg_please_linkap));
                alertDialog.show();
            }

        }
    }

    /*盒子参数设置弹出框回调*/
    public final ThreadLocal<PopSetDialog.ParamSetListener> myHZParamSetListener = new ThreadLocal<PopSetDialog.ParamSetListener>() {
        protected PopSetDialog.ParamSetListener initialValue() {
            return new PopSetDialog.ParamSetListener() {
                public void onClickParamSetCallback(String title, int sortFlag, int index, String s, int clickType) {
                    try {
                        mainclicktype = clickType;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ProgressDialogUtil.createProgressDialog(context, "正在网络设置", myProgressDialogBackBtLisenter);
                }
            };
        }
    };

    /*提示框按键回调*/
    AlertdialogUtil.ButtonClickCallback callback = new AlertdialogUtil.ButtonClickCallback() {
        @Override
        public void positiveButtonClick() {
            switch (AlertdialogUtil.MessageSort) {
                case 0:
                case 1:
                case 17:
                case 225:
                    //销毁模块后退出程序
                    b_nowExitting = true;
                    // The message is changed before createProgressDialog, so an already open
                    // dialog shows the shutdown text at once.
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    ProgressDialogUtil.createProgressDialog(context, getString(R.string.key_shutdowning), myProgressDialogBackBtLisenter);
                    AlertdialogUtil.destroyPrompDialog();
                    new Thread() {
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
                    break;
                case 2:
                    AlertdialogUtil.destroyPrompDialog();
                    finish();
                    break;
                case 195:
                    SpeedTestOpenApi.upLoadSpeedTestResult();
                    break;
                default:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
            }
        }

        @Override
        public void negativeButtonClick() {
            // Only sorts 1 and 195 close the prompt on the negative button. Other sorts are opened
            // without a negative button label.
            switch (AlertdialogUtil.MessageSort) {
                case 1:
                case 195:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /*盒子测速对象回调*/
    SpeedTestOpenApi.UICallback mHZUICallback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void powerOffReport() {
            Log.v(TAG, "测速 powerOffReport");
            SpeedTestOpenApi.destroySpeedManager();
            if (currentScreenState == 1) {
                runOnUiThread(() -> {
                    Log.e(TAG, "收到可以断电退出消息");
                    ProgressDialogUtil.stopProgressDialog();
                    PopSetDialog.closeSetDialog();
                    AlertdialogUtil.createPrompDialog(context, getString(R.string.key_checkunusual_cutdown_restart),
                            getString(R.string.idPrompt), null,
                            getString(R.string.idOk), null, callback, 2);
                });
            } else {
                runOnUiThread(() -> {
                    ProgressDialogUtil.stopProgressDialog();
                    finish();
                });
            }
        }

        @Override
        public void speedTestResultReport(int wichStage, SpeedTestOpenApi.SpeedTestResult speedTestResult) {
            Log.v(TAG, "测速 speedTestResultReport" + wichStage);
        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleProperty) {
            Log.v(TAG, "测速 模块属性报告回调 speedModulePropertyReport");
            Log.v(TAG, "region" + speedModuleProperty.getRegion());
            Log.v(TAG, "speetSoftVer v" + speedModuleProperty.getSpeedModuleSoftVersion());
            Log.v(TAG, "speedmoduleMac" + speedModuleProperty.getSpeedModuleMac());
            UnitTool.saveConfig(context, "speedmoduleMac", speedModuleProperty.getSpeedModuleMac());
            runOnUiThread(() -> {
                AlertdialogUtil.destroyPrompDialog();
                ProgressDialogUtil.stopProgressDialog();
                new PopSetDialog(mContext, false, myHZParamSetListener.get());
            });
        }

        @Override
        public void ReportTest(int what, final String msg) {
            Log.v(TAG, "测速  底层相关状态的报告回调 ReportTest:" + what + " " + msg);
            runOnUiThread(() -> {
                AlertdialogUtil.destroyPrompDialog();
                ProgressDialogUtil.stopProgressDialog();
            });
            switch (what) {
                case 0://必须升级
                    runOnUiThread(() -> AlertdialogUtil.createPrompDialog(context, getString(R.string.key_must_upgrade),
                            getString(R.string.idPrompt), null,
                            getString(R.string.idOk), null, callback, 0));
                    break;
                case 5:
                    break;
                case 17:
                    runOnUiThread(() -> {
                        if (msg.contains("无须")) {
                            ProgressDialogUtil.stopProgressDialog();
                            HomeActivity.newIntent(context, HomeActivity.XT_HZ);
                        } else {
                            String tip = msg + ",盒子自动重启,请重新连接";
                            AlertdialogUtil.createPrompDialog(context, tip,
                                    getString(R.string.idPrompt), null,
                                    getString(R.string.idOk), null, callback, 17);
                        }
                    });
                    break;
                case 114://网络设置成功
                    Log.v(TAG, "收到网络设置成功的消息");
                    runOnUiThread(() -> {
                        Toast.makeText(mContext, "网络 连接成功，开始测试", Toast.LENGTH_LONG).show();
                        if (mainclicktype == 0) {
                            HomeActivity.newIntent(context, HomeActivity.XT_HZ);
                        } else {
                            startUpdateDialog();
                        }
                    });
                    break;
                case 115:
                    break;
                case 225:
                    runOnUiThread(() -> {
                        ProgressDialogUtil.stopProgressDialog();
                        AlertdialogUtil.createPrompDialog(context, getString(R.string.key_modeerr_restart),
                                getString(R.string.idPrompt), null,
                                getString(R.string.idOk), null, callback, 225);
                    });
                    break;
                case 226://协议未获有效匹配
                    runOnUiThread(() -> AlertdialogUtil.createPrompDialog(context,
                            "协议未获有效匹配,请退出功能重新进入",
                            getString(R.string.idPrompt), null,
                            getString(R.string.idOk), null, callback, 225));
                    break;
                case 227:
                    runOnUiThread(() -> {
                        ProgressDialogUtil.stopProgressDialog();
                        AlertdialogUtil.createPrompDialog(context, getString(R.string.key_agencyanalysisErr) + msg,
                                getString(R.string.idPrompt), null,
                                getString(R.string.idOk), null, callback, 227);
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the stored box MAC to the update call. Only a stored empty value is turned away. If
     * the key is missing, the default "-" passes the check and is sent as it is. Exceptions show
     * the parameter-error toast.
     */
    public void startUpdateDialog() {
        try {
            if (!"".equals(com.sylelio.testspeed.utils.UnitTool.getConfig(context, "speedmoduleMac", "-"))) {
                SpeedTestOpenApi.updateAgency(com.sylelio.testspeed.utils.UnitTool.getConfig(context, "speedmoduleMac", "-"));//调用开始升级接口
                ProgressDialogUtil.createProgressDialog(context, "正在升级...", myProgressDialogBackBtLisenter);
            } else {
                ProgressDialogUtil.stopProgressDialog();
                toast("未获取到测速盒子的MAC地址");
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            Toast.makeText(context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    private long firstTime;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZBEvent event) {
        if (event == null) return;
        switch (event.type) {
            case 5:
                if (mIBoxHelper != null) {
                    mIBoxHelper.exit();
                    finish();
                }
                break;
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages don't keep a
     * closed screen alive. Messages are dropped once the activity is gone or destroyed.
     */
    private static class UIHandler extends Handler {

        private final WeakReference<MainActivity> mReference;

        UIHandler(MainActivity mainActivity) {
            mReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = mReference.get();
            // A null obj turns into the text "null". That is harmless for cases 0 and 7, which
            // ignore it.
            String warning = msg.obj + "";
            if (activity != null && !activity.isDestroyed()) {
                switch (msg.what) {
                    case 0:
                        activity.showLoadDialog();
                        break;
                    case 1:
                        if (null != activity.mProgressDialog) {
                            activity.mProgressDialog.setMessage(warning);
                            activity.mProgressDialog.setProgress(100);
                        }
                        break;
                    case 2:
                        // The progress Integer is turned into text and parsed back, so 57 becomes
                        // "57" and then 57 again. Cases 2 and 7 assume mProgressDialog was created
                        // by an earlier case 0.
                        int i = Integer.valueOf(warning + "");
                        activity.mProgressDialog.setProgress(i);
                        break;

                    case 7:
                        activity.mProgressDialog.dismiss();
                        break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SampleEvent event) {
        if (event == null) return;
        switch (event.type) {
            case 888:
                ProgressDialogUtil.createProgressDialog(context, "正在断电...", new ProgressDialogUtil.ProgressDialogBackButtonListener() {
                    public void backButtonClick() {
                    }
                });
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            if (BaseBlueToothPresenter.mtMatchSuccess) {
                                new Thread() {
                                    public void run() {
                                        Log.v(TAG, "超级模块销毁");
                                        try {
                                            SuperModuleOpenApi.destroySuperModlue();
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                }.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                break;
            case 999:
                ProgressDialogUtil.createProgressDialog(context, "正在断电...", new ProgressDialogUtil.ProgressDialogBackButtonListener() {
                    public void backButtonClick() {
                    }
                });
                SpeedTestOpenApi.setCallback(mUICallback);
                new Thread(new Runnable() {
                    public void run() {
                        Log.v(TAG, "Q模块超级模块销毁");
                        try {
                            SpeedTestOpenApi.destroySpeedModule(0);
                        } catch (Exception e) {
                        }
                    }
                }).start();

                break;
            case 666:
                ProgressDialogUtil.createProgressDialog(context, "正在断电...", new ProgressDialogUtil.ProgressDialogBackButtonListener() {
                    public void backButtonClick() {
                    }
                });
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SpeedTestOpenApi.destroySpeedManager();
                        } catch (Exception e) {
                        }
                    }
                }).start();
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertdialogUtil.destroyPrompDialog();
                        ProgressDialogUtil.stopProgressDialog();
                    }
                }, 3000);
                break;
        }
    }

    /**
     * Scans every interface for one named wlan0, ignoring case, and formats its address the same
     * way as getWifiMac. It returns null when wlan0 is missing, has no hardware address, or the
     * scan throws.
     */
    public static String getNewMac() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes) {
                        sb.append(String.format("%02X:", b));
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


}
