/*
 * Hosts the start screen of a network speed test app. It offers three test entry points and hands
 * each one off to HomeActivity with a mode number. onCreate classifies the device's speed
 * capability into SBtype, which the second entry later uses to choose between a module test, a box
 * test, or a network setup dialog. The setup dialog's callback leads to initBox, which configures
 * IBoxHelper. Its progress reaches the dialog through UIHandler messages 0, 1, 2 and 7, and its
 * speed results go out as EventBus SampleEvents. The third entry chains loadConfig, then loadMAC,
 * which queries the gateway over a TCP socket before opening the gateway test.
 */
package com.sylelio.testspeed.module;

import android.app.AlertDialog;
import android.content.Intent;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;



import com.flyco.roundview.RoundLinearLayout;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.util.ToastUtil;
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
import com.quatevel.updatelibrary.utils.UpdateAppManager;
import com.orhanobut.logger.Logger;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StNetMngerPlus;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.bluetooth.BaseBlueToothPresenter;
import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.SocketAcceptThread;
import com.sylelio.testspeed.listener.CallbackParamListener;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.model.TcpReceive;
import com.sylelio.testspeed.model.TcpReceiveMac;
import com.sylelio.testspeed.model.UpdateModel;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ArithUtils;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.NetUtil;
import com.sylelio.testspeed.utils.OkHttpUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.PopDownFactoryDialog;
import com.sylelio.testspeed.utils.UnitTool;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.MessageFormat;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SpActivity extends BaseActivity {
    private static final String TAG = "SpActivity";
    /**
     * Event codes carried as the "what" of the SampleEvents that the speed listener in initBox
     * posts. Keep them distinct, because receivers tell the phases apart by this number alone.
     */
    public static final int onSpeedDownloading = 4;
    public static final int onSpeedFail = 3;
    public static final int onSpeedFinish = 6;
    public static final int onSpeedProgress = 8;
    public static final int onSpeedStart = 9;
    public static final int onSpeedUploading = 5;
    @BindView(R.id.type_text)
    TextView typeText;
    @BindView(R.id.tv_one)
    RoundLinearLayout tvOne;
    @BindView(R.id.tv_two)
    RoundLinearLayout tvTwo;
    @BindView(R.id.tv_three)
    RoundLinearLayout tvThree;
    @BindView(R.id.tv_four)
    RoundLinearLayout tvFour;

    @BindView(R.id.etSpeed2)
    EditText editText;
    @BindView(R.id.type_show_text)
    TextView typeShowText;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    /**
     * Created lazily by showLoadDialog and reused afterwards; UIHandler reads it for messages 1, 2
     * and 7.
     */
    LoadingProgressDialog mProgressDialog;
    private UIHandler mUIHandler;
    private IBoxHelper mIBoxHelper;
    private BatteryManager mBatteryManager;
    /**
     * Copied from the stored "whichType" setting each time the setup dialog confirms, then passed
     * to initBox.
     */
    private int whichType;
    @BindView(R.id.tv_test_two)
    TextView tvTestTwo;
    int index = 0;
    boolean isStop = false;


    /**
     * Turns numbered messages into progress dialog updates on the main looper. It holds the
     * activity through a WeakReference, so a queued message never keeps a finished activity alive,
     * and it drops messages once the activity is gone or destroyed.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<SpActivity> mReference;

        UIHandler(SpActivity activity) {
            this.mReference = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SpActivity activity = this.mReference.get();
            // Concatenating with "" turns a null obj into the text "null", so case 1 always has a
            // string to show.
            String msgText = "" + msg.obj;
            if (activity != null && !activity.isDestroyed()) {
                switch (msg.what) {
                    case 0:
                        // Code 0 must arrive before codes 2 and 7, because those cases use
                        // mProgressDialog without a null check. initBox keeps this order because
                        // onInitStart sends 0 before any progress or success message.
                        activity.showLoadDialog();
                        break;
                    case 1:
                        // Code 1 is the terminal failure message: it shows the error text and sets
                        // progress to 100.
                        if (activity.mProgressDialog != null) {
                            activity.mProgressDialog.setMessage(msgText);
                            activity.mProgressDialog.setProgress(100);
                        }
                        break;
                    case 2:
                        // The obj for code 2 is the boxed int from onInitProgress; it goes through
                        // its string form, so 42 becomes "42" and then 42 again.
                        int progress = Integer.valueOf(msgText);
                        activity.mProgressDialog.setProgress(progress);
                        break;
                    case 7:
                        activity.mProgressDialog.dismiss();
                        break;
                }

            }
        }
    }

    /**
     * Builds the hardware address of eth1, falling back to wlan0, as uppercase hex pairs joined by
     * colons. When neither interface exists or a SocketException is thrown, it returns the fixed
     * fallback string instead.
     */
    public static String getWifiMac() {
        StringBuffer sb = new StringBuffer();
        NetworkInterface networkInterface = null;

        try {
            networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "02:00:00:00:00:02";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A, 0x1B
                // give "0A:1B:" before the trim below.
                sb.append(String.format("%02X:", b));
            }
            // Removes the trailing colon left by the loop, but only when at least one byte was
            // appended.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:02";
    }

    /**
     * 是否支持千兆
     */
    public static boolean isSupportQianzhao() {
        // The result is true only when both the app config flag and the Q module check agree. Any
        // exception from either check leaves it false.
        boolean value = false;
        try {
            // The result of this first check is discarded; only the call inside the condition
            // below decides the value.
            SpeedTestOpenApi.checkIfHaveQModule(SpeedTestOpenApi.VersionEnum.NORMALQVERSION);
            if (App.getConfigModel().isSupportQianzhao && SpeedTestOpenApi.checkIfHaveQModule(SpeedTestOpenApi.VersionEnum.NORMALQVERSION))
                value = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns false for one specific manufacturer and model pair, and otherwise defers to
     * ConfigUtils.isTrueDevice, logging that result.
     */
    private boolean isLk350() {
        if ("DinThin".equals(Build.MANUFACTURER) && "DS-OF500".equals(Build.MODEL)) {
            return false;
        } else {
            boolean isTrueDevice = ConfigUtils.isTrueDevice();
            Log.d(TAG, "isLk350: " + isTrueDevice);
            return isTrueDevice;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp);
        ButterKnife.bind(this);
        // Registration is required for onEvent to receive ZBEvent posts. Nothing in this class
        // unregisters.
        EventBus.getDefault().register(this);
        ServiceEngine.getServiceEngine().startService(this.getApplicationContext());
        ToastUtil.getInstance().setApplicatonContext(this.getApplicationContext());
        mUIHandler = new UIHandler(this);
        // SBtype stays 0 when the platform check fails. It becomes 1, 2 or 3 for the FE, GE and
        // GEQ speed types; only the GE case also changes the subtitle text.
        if (ApiInfo.isPlatformCompatible()) {
            Log.wtf(TAG, "onCreate: " + "这是信通的产品");
            Log.wtf(TAG, ApiInfo.getVersion() + "");
            SpeedTestOpenApi.DeviceSpeedType type = SpeedTestOpenApi.checkDeviceSpeedType();
            switch (type) {
                case FE:
                    Log.wtf(TAG, "表示不支持千兆级别测速，如需要实现千兆测速可借助分体试模式实现");
                    SBtype = 1;
                    break;
                case GE:
                    typeShowText.setText("适用1000M及以下宽带用户");
                    Log.wtf(TAG, "表示千兆一体机，android端应用可直接实现千兆测速");
                    SBtype = 2;
                    break;
                case GEQ:
                    Log.wtf(TAG, "表示带Q模块的千兆机器 ，须调用测速模块实现千兆测速");
                    SBtype = 3;
                    break;
            }
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            typeText.setText(Build.MODEL + "测速");
        }

        isLk350();
        // The version label combines a fixed version string, a build number and the channel from
        // CommonUtil.getChannel().
        tvVersion.setText(String.format("天翼测速专家\nv%s-%s %s \n %s",
                "3.7.27", 20230807112454L, CommonUtil.getChannel(), ""));

        checkUpdate();
        // When isLk350 is true, the gigabit check is skipped and the flag stays true. The copy
        // into finalIsqianzhao gives the lambdas below an effectively final value.
        boolean isqianzhao = true;
        if (!isLk350()) {
            isqianzhao = isSupportQianzhao();
        }
        boolean finalIsqianzhao = isqianzhao;
        tvOne.setOnClickListener(view -> {
            // The first entry needs only some network connection before opening HomeActivity in
            // mode 1.
            if (NetUtil.getNetWorkType() == NetUtil.NETWORK_NONE) {
                toast("请先连接无线网络，在开始测速");
                return;
            }
            HomeActivity.newIntent(this, 1);
        });
        tvTestTwo.setText(finalIsqianzhao ? "大带宽模块测速" : "大带宽盒子测速");
        tvTwo.setOnClickListener(view -> {
            // On matching devices, SBtype is forced to 4 and the network setup dialog opens. Its
            // confirmation runs myParamSetListener, which calls initBox.
            if (isLk350()) {
                SBtype = 4;
                new PopDownFactoryDialog(mContext, 0, myParamSetListener, 4);
            } else if (SpActivity.this.SBtype == 3) {

                if (NetUtil.getNetWorkType() == NetUtil.NETWORK_NONE) {
                    toast("请先连接网络，再开始测速");
                    return;
                }
                // For GEQ devices, any type at or below NETWORK_WIFI is refused, so only a type
                // greater than that constant proceeds to the module test.
                if (NetUtil.getNetWorkType() <= NetUtil.NETWORK_WIFI) {
                    toast("当前是无线连接，请连接网线后再进行测速模块测速");
                    return;
                }
                HomeActivity.newIntent(this, HomeActivity.QIAN_ZHAO_MODEL);
            } else {
                if (NetUtil.getNetWorkType() == NetUtil.NETWORK_NONE) {
                    toast("请先连接网络，再开始测速");
                    return;
                }
                // This branch uses a strict comparison, so a type equal to NETWORK_WIFI passes,
                // unlike the GEQ branch above.
                if (NetUtil.getNetWorkType() < NetUtil.NETWORK_WIFI) {
                    toast("当前是无线连接，请连接网线后再进行测速模块测速");
                    return;
                }
                // Mode 2 is chosen when the gigabit flag is set, and mode 3 otherwise.
                HomeActivity.newIntent(this, finalIsqianzhao ? 2 : 3);
            }
        });

        tvThree.setOnClickListener(view -> {
            if (NetUtil.getNetWorkType() == NetUtil.NETWORK_NONE) {
                toast("请先连接网络，在开始测速");
                return;
            }
            // Passes no follow-up Runnable, so the "ignore" choice in loadConfig's error dialogs
            // only closes the dialog. A successful load continues into loadMAC.
            loadConfig(null);
        });
        // Started on every onCreate, independent of which entry the user picks.
        startService(new Intent(this, OffPowerService.class));
    }

    /**
     * Capability code set in onCreate (0 to 3) and overwritten with 4 by the second entry on
     * matching devices.
     */
    private int SBtype;

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 展示进度框
     */
    private void showLoadDialog() {
        // The dialog is built once and reused. Later calls only reset its text and progress and
        // show it again.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(this);
            mProgressDialog.setCancelable(false);
            // Cancelling from the dialog ends the whole activity, not just the setup.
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
     * Posts to the default EventBus, so any subscriber registered for SampleEvent receives it.
     * This activity itself subscribes only to ZBEvent.
     */
    private void sendMessage(int what) {
        SampleEvent event = new SampleEvent(what);
        EventBus.getDefault().post(event);
    }

    private void sendMessage(int what, Object msg) {
        SampleEvent event = new SampleEvent(what, msg);
        EventBus.getDefault().post(event);
    }

    private SpeedUserInfo speedUserInfo;

    /**
     * Checks preconditions, registers every IBoxHelper listener, and then starts one of three init
     * modes. The listeners must be set before the init call, because init reports back only
     * through them.
     */
    private void initBox(int whichType) {
        // Wi-Fi is switched off first; the checks below then refuse to continue while a mobile or
        // Wi-Fi connection is still reported.
        WifiManager mWifi = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
        if (mWifi != null) {
            mWifi.setWifiEnabled(false);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Each refusal closes both the progress dialog and the setup dialog before the toast, so
        // no dialog is left waiting.
        if (networkinfo != null && networkinfo.isConnected()) {
            ProgressDialogUtil.stopProgressDialog();
            PopDownFactoryDialog.closeSetDialog();
            showToast("请先关闭网络");
            return;
        }

        if (networkInfoWifi != null && networkInfoWifi.isConnected()) {
            ProgressDialogUtil.stopProgressDialog();
            PopDownFactoryDialog.closeSetDialog();
            showToast("请先关闭Wifi");
            return;
        }

        mBatteryManager = (BatteryManager) this.getSystemService(BATTERY_SERVICE);
        int remainPower = 0;
        // On releases before Lollipop, remainPower stays 0. The threshold check below then always
        // refuses.
        if (mBatteryManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            remainPower = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        // A battery at exactly 20 percent is refused; 21 passes.
        if (remainPower <= 20) {
            ProgressDialogUtil.stopProgressDialog();
            PopDownFactoryDialog.closeSetDialog();
            showToast("电量不足");
            return;
        }
        // Download and upload thread counts are set to 8 each before the helper is obtained.
        ConfigUtils.setSpeedDownThreadNum(this, 8);
        ConfigUtils.setSpeedUploadThreadNum(this, 8);
        // The helper is fetched once and kept. Later calls replace its listeners, because each
        // setter is called again.
        if (mIBoxHelper == null) {
            mIBoxHelper = IBoxHelper.getInstance(mContext);
        }
        ConfigUtils.setSupportLocation(ConfigUtils.getIBoxLocation());
        // The anonymous listener reads the whichType parameter, which shadows the field.
        mIBoxHelper.setInitListener(new InitListener() {
            @Override
            public void onInitStart() {
                mUIHandler.sendEmptyMessage(0);
            }

            @Override
            public void onInitSuccess(InitType initType) {
                // Type 2 needs a second step: after init succeeds, PPPoE starts with the stored
                // "Account" and "Password", and onPPPoESuccess finishes the flow. Other types
                // finish right here.
                if (whichType == 2) {
                    String mAccount = UnitTool.getConfig(mContext, "Account", "");
                    String mPwd = UnitTool.getConfig(mContext, "Password", "");
                    mIBoxHelper.startPPPoE(mAccount, mPwd);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogUtil.stopProgressDialog();
                            PopDownFactoryDialog.closeSetDialog();
                            Toast.makeText(SpActivity.this, "设置网络成功", Toast.LENGTH_SHORT).show();
                            HomeActivity.newIntent(SpActivity.this, HomeActivity.ZB_LK);
                        }
                    });

                    // Code 7 dismisses the progress dialog after the success navigation has been
                    // queued on the UI thread.
                    mUIHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onInitFail(int code, String msg) {
                // The failure text becomes code 1, which shows it in the dialog with progress at
                // 100 and leaves the dialog open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message retslt = Message.obtain();
                        retslt.obj = msg;
                        retslt.what = 1;
                        mUIHandler.sendMessage(retslt);
                    }
                });
            }

            @Override
            public void onInitProgress(int progress) {
                Log.i("初始化===", "===进度===" + progress + "======");
                // The raw int progress is passed as obj and parsed back from its string form in
                // UIHandler case 2.
                Message retslt = Message.obtain();
                retslt.obj = progress;
                retslt.what = 2;
                mUIHandler.sendMessage(retslt);
            }
        });

        // Only failure and success act. Both close the setup dialogs, and success opens
        // HomeActivity in ZB_LK mode just as a non-PPPoE init success does.
        mIBoxHelper.setPPPoEListener(new PPPoEListener() {
            @Override
            public void onPPPoEStart() {

            }

            @Override
            public void onPPPoEStop() {

            }

            @Override
            public void onPPPoEFail(int status, String errMsg) {
                SpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SpActivity.this, "设置网络失败", Toast.LENGTH_SHORT).show();
                        ProgressDialogUtil.stopProgressDialog();
                        PopDownFactoryDialog.closeSetDialog();
                        Message retslt = Message.obtain();
                        retslt.obj = errMsg;
                        retslt.what = 1;
                        mUIHandler.sendMessage(retslt);
                    }
                });
            }

            @Override
            public void onPPPoESuccess(PPPoEEntity pppOEEntity) {
                // The dialog is dismissed before the UI thread runs the navigation, in contrast to
                // the order in onInitSuccess.
                mUIHandler.sendEmptyMessage(7);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.stopProgressDialog();
                        PopDownFactoryDialog.closeSetDialog();
                        Toast.makeText(SpActivity.this, "设置网络成功", Toast.LENGTH_SHORT).show();
                        HomeActivity.newIntent(SpActivity.this, HomeActivity.ZB_LK);
                    }
                });
            }
        });

        mIBoxHelper.setSpeedListener(new SpeedListener() {
            // These counters belong to this listener instance and only number the log lines for
            // progress, download and upload callbacks.
            int index = 0;
            int index2 = 0;
            int index3 = 0;

            @Override
            public void onSpeedStart() {
                Log.d(TAG, "onSpeedStart");
                sendMessage(onSpeedStart);
            }

            @Override
            public void onSpeedFail(int mode, String errMsg) {
                Log.d(TAG, "onSpeedFail: " + errMsg);
                sendMessage(onSpeedFail, errMsg);
            }

            @Override
            public void onSpeedDownloading(float downloadSpeed) {
                Log.d(TAG, (index2) + " onSpeedDownloading: " + downloadSpeed);
                index2++;
                sendMessage(onSpeedDownloading, downloadSpeed);
            }

            @Override
            public void onSpeedUploading(float uploadSpeed) {
                Log.d(TAG, (index3) + " onSpeedUploading: " + uploadSpeed);
                index3++;
                sendMessage(onSpeedUploading, uploadSpeed);
            }

            @Override
            public void onSpeedProgress(int progress) {
                Log.d(TAG, (index) + " onSpeedProgress: " + progress);
                index++;
                sendMessage(onSpeedProgress, progress);
            }

            @Override
            public void onSpeedFinish(Float[] uploadSpeeds, Float[] downloadSpeeds, float uploadSpeed, float downloadSpeed, float uploadMaxSpeed, float downloadMaxSpeed) {
                // The four final values are joined with "&" in the order upload, download, max
                // upload, max download. For example, 50.5, 98.2, 60.0 and 110.0 give
                // "50.5&98.2&60.0&110.0".
                String results = uploadSpeed + "&" + downloadSpeed + "&" +
                        uploadMaxSpeed + "&" + downloadMaxSpeed;
                sendMessage(onSpeedFinish, results);
            }
        });
        mIBoxHelper.setOnOpenSpeedCmdListener(new OnOpenSpeedCmdListener() {
            @Override
            public void onSuccess(File cmdFile) {

            }

            @Override
            public void onFail(File cmdFile, CmdOpenStatus status) {

            }
        });

        mIBoxHelper.setOnSpeedCmdDataListener(new OnSpeedCmdDataListener() {
            @Override
            public void onDataReceived(String data) {

            }

            @Override
            public void onDataSent(byte[] datas) {

            }

        });
        // Type 1 starts a routed DHCP init, and type 3 a routed static init from the stored
        // settings. Every other value, including 2 and the default 0, starts a bridge PPPoE init.
        if (whichType == 1) {
            ConfigUtils.getIBoxLocation().getName();
            mIBoxHelper.initRouteSpeedDHCP();
        } else if (whichType == 3) {
            // Stored values default to empty strings. Note the call order below: IP, gateway,
            // mask, DNS, then an empty fifth argument.
            String mIP = UnitTool.getConfig(mContext, "staticIP", "");
            String maskValue = UnitTool.getConfig(mContext, "Mask", "");
            String gatewayValue = UnitTool.getConfig(mContext, "Gateway", "");
            String dnsValue = UnitTool.getConfig(mContext, "DNS", "");
            mIBoxHelper.initRouteSpeedStatic(mIP, gatewayValue, maskValue, dnsValue, "");
        } else {
            mIBoxHelper.initBridgePPPoESpeed();
        }

    }

    private void testDaikuan() {
        // The entered number is multiplied by 1000 and divided by 8, so an input of 100 gives
        // 12500.
        double vv = Double.parseDouble(editText.getText().toString()) * 1000.0 / 8.0;
        double linglun = 0.0;
        // The reference value comes from the literal "100m": its unit letter is stripped and the
        // number multiplied by 128. With mul multiplying, that gives 12800.
        if (!TextUtils.isEmpty("100m")) {
            //90.0M  100M
            linglun = ArithUtils.mul(ConvertUtils.parseDouble("100m".toLowerCase().replace("M", "").replace("m", "")), 128.0);
        }
        toast(linglun + "");
        if (linglun != 0.0) {
            double averSpeedKB = vv;
            // q is the ratio of entered to reference. 12500 / 12800 is about 0.977, which reaches
            // the top band of 0.9 or more; 0.8 to 0.9, 0.6 to 0.8 and below 0.6 pick the lower
            // three labels.
            double q = ArithUtils.div(averSpeedKB, linglun);
            Log.d(TAG, "getPingjia: linglun" + linglun);
            Log.d(TAG, "getPingjia: averSpeedKB" + averSpeedKB);
            // f converts back by dividing by 128. 12500 / 128 is about 97.66, which the half-up
            // rounding below turns into "97.7M".
            float f = (float) ArithUtils.div(averSpeedKB, 128.0);
            Log.d(TAG, "getPingjia: f" + f);
            toast(MessageFormat.format("网速：{0} 约为：{1}宽带",
                    q >= 0.9 ? "非常好" : (q >= 0.8 && q < 0.9 ? "很好" : (q >= 0.6 && q < 0.8 ? "一般" : "偏慢"))
                    , new BigDecimal(f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "M"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZBEvent event) {
        // Only type 5 acts. When initBox has never run, mIBoxHelper is null and the activity stays
        // open.
        if (event == null) return;
        if (event.type == 5) {
            if (mIBoxHelper != null) {
                mIBoxHelper.exit();
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The entries below reset static test state in other screens, so each test started from
        // here begins without leftovers from the previous one.
        isStop = true;
        BaseBlueToothPresenter.mtMatchSuccess = false;
        HomeActivity.testType = -1;
        HomeActivity.padType = 0;
        HomeActivity.testParam = null;
        HomeActivity.testParam2 = null;
        HomeActivity.testParam3 = null;
        MainFragment.isFromLanYan = false;
    }

    /**
     * Set by loadMAC's socket callback and left in a static field, where it outlives this
     * activity.
     */
    public static TcpReceiveMac tcpReceiveMac;

    private void loadMAC() {
        Log.d(TAG, "onCreate: " + getlocalip());
        Log.d(TAG, "onCreate: " + getWangguanIp());
        Log.d(TAG, "onCreate: " + getWifiMac());

        // The gateway address comes from Wi-Fi DHCP info, so this step relies on a Wi-Fi DHCP
        // lease.
        String ip = getWangguanIp();
        socketAcceptThread = new SocketAcceptThread((o, s) -> {
            if (o != null) {
                // Replies are JSON. Only a reply that parses into TcpReceive and carries a
                // non-empty MAC after decoding ends the exchange.
                TcpReceive data = JsonUtil.stringToObj(o.toString(), TcpReceive.class);
                if (data != null) {
                    // return_Parameter is Base64 text that holds a second JSON object, which is
                    // parsed into TcpReceiveMac.
                    tcpReceiveMac = JsonUtil.stringToObj(new String(Base642.decode(data.return_Parameter)), TcpReceiveMac.class);
                    // On the first good reply, the MAC is stored statically, the gateway test
                    // opens, and the socket is disconnected. Replies without a MAC leave the
                    // connection open.
                    if (tcpReceiveMac != null && !TextUtils.isEmpty(tcpReceiveMac.MAC)) {
                        MAC_ADDRESS = tcpReceiveMac.MAC;
                        HomeActivity.newIntent(mContext, HomeActivity.TEST_WANGGUAN);
                        socketAcceptThread.disconnect();
                    }
                }
            }
        });
        // Sends a fixed JSON RPC request to port 17998 on the gateway.
        socketAcceptThread.startConnection(ip, 17998, "{\"RPCMethod\":\"Post1\",\"Version\":\"\",\"ID\":0,\"Plugin_Name\":\"DeviceInfo\",\"SequenceId\":\"12345678\",\"Parameter\":\"eyJDbWRUeXBlIjoiR0VUX1NOX0lORk8iLCJTZXF1ZW5jZUlkIjoiNjE2NjAifQ==\"}");
    }

    /**
     * Filled from the gateway reply in loadMAC; other screens can read it statically.
     */
    public static String MAC_ADDRESS = "";
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");

    /**
     * 获取资源东西
     *
     * @param callbackParamListener
     */
    private void loadAccount(CallbackParamListener callbackParamListener) {
        try {
            // Without loaded config there is no URL. A config reload starts and this call returns
            // without ever invoking the listener.
            if (App.getConfig() == null) {

                loadConfig(null);
                CommonUtil.toast("账号信息获取失败,重新获取配置");
                return;
            }
            final String url = App.getConfig().accountInfoUrl();
            // The POST body is empty plain text; only the URL and Accept header vary.
            String orderJsonString = "";
// 处理post请求
            final RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, orderJsonString);
            OkHttpUtil.enqueue(new Request.Builder().url(url).addHeader("Accept", "text/plain; charset=gbk").post(body).build(), new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request arg0, IOException e) {
                    runOnUiThread(() -> CommonUtil.toast("账号信息获取失败"));
                    // Every path after the URL is known calls the listener with nulls, so callers
                    // continue whether the fetch failed or succeeded.
                    callbackParamListener.onCall(null, null);
                }

                @Override
                public void onResponse(Response arg0) throws IOException {
                    // The raw response body is stored as-is under "AccountModel" with no parsing.
                    SPUtil.putString("AccountModel", arg0.body().string());
                    CommonUtil.toast("账号信息获取成功");
                    callbackParamListener.onCall(null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.toast("账号信息获取失败");
            callbackParamListener.onCall(null, null);
        }
    }

    /**
     * Shows the message on the UI thread, so it can be called from a network or socket callback.
     */
    private void macFail(String msg) {
        runOnUiThread(() -> {
            CommonUtil.toast(mContext, msg);
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    SocketAcceptThread socketAcceptThread;

    @Override
    protected void onDestroy() {
        // Disconnects only when a socket exists and reports connected.
        if (socketAcceptThread != null && socketAcceptThread.socket != null && socketAcceptThread.socket.isConnected()) {
            socketAcceptThread.disconnect();
        }
        super.onDestroy();
    }

    public String getWangguanIp() {
        String targetIp = "";
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
        // DhcpInfo stores the gateway as an int with the first octet in the low byte, which
        // long2ip reverses.
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        targetIp = long2ip(dhcpInfo.gateway);
        // The netmask is converted here, but the result is discarded.
        long2ip(dhcpInfo.netmask);
        return targetIp;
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

    private String getlocalip() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // A zero address means Wi-Fi has no IP; a placeholder text is returned instead.
        if (ipAddress == 0) return "未连接wifi";
        return ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." +
                ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
    }

    /**
     * Milliseconds, so 10 seconds, used for read, write and connect in checkUpdate.
     */
    int timeout = 10 * 1000;

    /**
     * 检测版本更新的东西
     */
    private void checkUpdate() {
        // The query carries the province channel from CommonUtil.getProvChannel().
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
                        // Errors while parsing or prompting are only printed, so a bad reply never
                        // stops startup.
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
     * 版本更新的提示
     */
    private void updatePrompt(UpdateModel um) {
        // No prompt appears when the model is null, updatetype is 0, downurl is empty, or the
        // version is not above 291.
        if (um == null) {
            return;
        } else if (um.updatetype == 0) {
            return;
        }
        if (TextUtils.isEmpty(um.downurl)) {
            return;
        }
        if (um.version <= 291) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(SpActivity.this);
        builder.setTitle("新版本提示");
        if (!TextUtils.isEmpty(um.updatecontext)) {
            builder.setMessage(um.updatecontext);
        }

        // Opens downurl in whatever app handles VIEW. If that throws, the fallback downloads the
        // APK through UpdateAppManager instead.
        builder.setNegativeButton("立即更新", (dialog1, which) -> {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(um.downurl);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                UpdateAppManager.downloadApk(AlertdialogUtil.context, um.downurl, "版本升级", getString(R.string.app_name));
            }
        });
        // Type 1 makes the dialog impossible to dismiss, so the update button is the only way out.
        // Type 2 allows dismissal and adds a "later" button.
        if (um.updatetype == 1) {
            builder.setCancelable(false);
        }
        if (um.updatetype == 2) {
            builder.setCancelable(true);
            builder.setPositiveButton("先不更新", null);
        }
        builder.show();
    }

    private void showError() {
        // If a crash log is stored, it is shown in a dialog that cannot be dismissed before the
        // user reaches HZ_BOX. Otherwise HZ_BOX opens at once.
        String fuck_error = SPUtil.getString("fuck_error");
        if (!TextUtils.isEmpty(fuck_error)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setPositiveButton("确定", (dialog, which) -> HomeActivity.newIntent(this, HomeActivity.HZ_BOX));
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("崩溃日志");
            alertDialog.setMessage(fuck_error);
            alertDialog.show();
        } else {
            HomeActivity.newIntent(this, HomeActivity.HZ_BOX);
        }
    }

    /**
     * A null array or a zero-length array both count as empty.
     */
    private boolean isEmpty(String[] sourceStrings) {
        if (sourceStrings == null || sourceStrings.length == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pressing back on the progress dialog ends the activity.
     */
    ProgressDialogUtil.ProgressDialogBackButtonListener myProgressDialogBackBtLisenter = new ProgressDialogUtil.ProgressDialogBackButtonListener() {

        @Override
        public void backButtonClick() {
            finish();
        }
    };


    /**
     * Fetches the user info config and, on a usable reply, caches it and moves on to loadMAC. On
     * error, an empty reply or a failed parse, it shows a non-dismissable dialog with three
     * choices: retry, exit the app, or ignore.
     */
    private void loadConfig(Runnable callbackParamListener) {
        String url = Constants.DOMAIN + "/speedinfo/userinfo?type=" + 3;
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogUtil.stopProgressDialog();
                PopDownFactoryDialog.closeSetDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Retry calls loadConfig again with the same Runnable, so repeated failures can
                // retry any number of times.
                builder.setPositiveButton("重新请求配置", (dialog, which) -> {
                    loadConfig(callbackParamListener);
                });
                builder.setNegativeButton("退出APP", (dialog, which) -> finish());
                // Ignore runs the Runnable only when one was given. The success path never runs
                // it; control goes to loadMAC instead.
                builder.setNeutralButton("忽略", (dialog, which) -> {
                    if (callbackParamListener != null) {
                        callbackParamListener.run();
                    }
                });
                AlertDialog alertDialog = builder.create();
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

//        JSON转为对象
                    speedUserInfo = JsonUtil.stringToObj(response, SpeedUserInfo.class);
                    Log.v(TAG, "解析====" + speedUserInfo);
                    if (EmptyUtils.isNotEmpty(speedUserInfo)) {
                        // The raw JSON is saved under "speedUserInfo" only after it parses into a
                        // non-empty object.
                        SPUtil.putString("speedUserInfo", response);
                        loadMAC();
                    } else {
                        Log.v(TAG, "解析出错====" + speedUserInfo);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setPositiveButton("重新请求配置", (dialog, which) -> {
                            loadConfig(callbackParamListener);
                        });
                        builder.setNegativeButton("退出APP", (dialog, which) -> finish());
                        builder.setNeutralButton("忽略", (dialog, which) -> {
                            if (callbackParamListener != null) {
                                callbackParamListener.run();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("解析出错");
                        alertDialog.setMessage("错误：" + response);
                        alertDialog.show();
                    }
                } else {
                    Log.v(TAG, "获取数据为空====" + response);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setPositiveButton("重新请求配置", (dialog, which) -> {
                        loadConfig(callbackParamListener);
                    });
                    builder.setNegativeButton("退出APP", (dialog, which) -> finish());
                    builder.setNeutralButton("忽略", (dialog, which) -> {
                        if (callbackParamListener != null) {
                            callbackParamListener.run();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("配置接口出错");
                    alertDialog.setMessage("错误：" + response);
                    alertDialog.show();
                }
                return;
            }
        });
    }

    /**
     * Fired when the setup dialog is confirmed. It ignores the arguments it receives and reads the
     * stored "whichType" (default 0) before calling initBox.
     */
    public PopDownFactoryDialog.ParamSetListener myParamSetListener = new PopDownFactoryDialog.ParamSetListener() {
        @Override
        public void onClickParamSetCallback(SpeedTestOpenApi.Netconfigurate netconfigurate, JSONObject jsonObject, int addtype) {
            whichType = UnitTool.getConfig(mContext, "whichType", 0);
            initBox(whichType);
        }
    };

    private void initQianzhao() {
        // Does nothing unless isSupportQianzhao is true; then it tears down the speed module and
        // manager before starting DHCP.
        if (isSupportQianzhao()) {
            try {
                SpeedTestOpenApi.destroySpeedModule();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike destroySpeedModule above, an exception here is not caught inside this
            // method's own try block.
            SpeedTestOpenApi.destroySpeedManager();
            try {
                // The callback reports only for phyAddr 1: status 0 means success, -1 failure, and
                // any other value is an abnormal state.
                StNetMngerPlus.startDHCP("eth1", new INetCardCallback() {
                    @Override
                    public void onNotify(int phyAddr, int status, String connName, int clientId, Object user) {

                        if (phyAddr == 1) {
                            switch (status) {
                                case 0:
                                    toast("动态IP获取成功");
                                    break;
                                case -1:
                                    toast("动态IP获取失败");
                                    break;
                                default:
                                    toast("动态IP异常");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // The full stack trace is captured as text and shown in a toast after the message.
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                toast("error_msg:" + e.getMessage());
                toast("error_info:" + sw.toString());
            }
        }
    }

    /**
     * Logs the JSON, stores it under "CONFIG_MODEL", and then calls App.getConfig(), discarding
     * the return value.
     */
    private void operResult(String operRes) {
        Logger.json(operRes);
        SPUtil.putString("CONFIG_MODEL", operRes);
        App.getConfig();
    }
}
