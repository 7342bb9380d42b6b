/*
 * Singleton that drives the IBoxHelper SDK through a wired speed test and turns its callbacks into
 * SampleEvent posts on the default EventBus, tagged with the codes below. A caller sets the
 * context, then calls init, which checks that mobile data and Wi-Fi are off and the battery is
 * above 20 percent before initBox registers the SDK listeners. initPOP, initStatic or initDHCP
 * records testType and starts network setup. For dial-up, init success first starts PPPoE.
 * startTestSpeed then runs the test on a new thread, using URLs read from saved preferences.
 */
package com.valvovo.iboxsdkdemo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylelio.testspeed.utils.CommonUtil;

import com.valvovo.sdk.IBoxHelper;
import com.valvovo.sdk.callback.InitListener;
import com.valvovo.sdk.callback.OnExitListener;
import com.valvovo.sdk.callback.OnOpenSpeedCmdListener;
import com.valvovo.sdk.callback.OnSpeedCmdDataListener;
import com.valvovo.sdk.callback.OnStateCallBack;
import com.valvovo.sdk.callback.PPPoEListener;
import com.valvovo.sdk.callback.SpeedListener;
import com.valvovo.sdk.entity.CmdOpenStatus;
import com.valvovo.sdk.entity.InitType;
import com.valvovo.sdk.entity.PPPoEEntity;
import com.valvovo.sdk.utils.ConfigUtils;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.listener.CallbackParamListener;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class SpeedBoxHelper {

    public static final String TAG = "Speed";

    /**
     * Codes carried in SampleEvent.type for SDK init and speed-test stages; their numeric values
     * do not follow the order of the stages.
     */
    public static final int onInitFail = 1;
    public static final int onInitStart = 0;
    public static final int onInitProgress = 2;
    public static final int onSpeedFail = 3;
    public static final int onSpeedDownloading = 4;
    public static final int onSpeedUploading = 5;
    public static final int onSpeedFinish = 6;
    public static final int onInitSuccess = 7;
    public static final int onSpeedProgress = 8;
    public static final int onSpeedStart = 9;

    /**
     * Results of getEthState, posted with the SDK's message as the value.
     */
    public static final int getEthStateOK = 101;
    public static final int getEthStateFAIL = 102;

    public static final int onPPPoEStart = 103;
    public static final int onPPPoEStop = 104;
    public static final int onPPPoEFail = 105;
    public static final int onPPPoESuccess = 106;
    public static final int EXIT = 107;

    /**
     * Created eagerly, while the context and SDK helper are filled in later, so setmContext must
     * come before init or initBox.
     */
    private static final SpeedBoxHelper ourInstance = new SpeedBoxHelper();
    private IBoxHelper mIBoxHelper;
    private boolean isInit;
    private LoadingProgressDialog mProgressDialog;
    /**
     * Dial-up credentials stored by initPOP and read when SDK init succeeds with testType 1.
     */
    private String account;
    private String pwd;
    // 0 无 1拨号 2静态IP 3 DHCP自动获取
    public int testType = 0;

    private BatteryManager mBatteryManager;


    private UIHandler mUIHandler;


    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public static SpeedBoxHelper getInstance() {
        return ourInstance;
    }


    public IBoxHelper getBoxHelper() {
        return mIBoxHelper;
    }

    /**
     * Returns false, after a toast, when mobile data or Wi-Fi is connected or the battery capacity
     * is 20 percent or less; only otherwise does it run initBox and return true. Wi-Fi is switched
     * off before these checks.
     */
    public boolean init() {
        WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(false);
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo dataNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (dataNetworkInfo != null && dataNetworkInfo.isConnected()) {
            showToast("请先关闭移动网络后再次点击");
            return false;
        }
        if (wifiNetWorkInfo != null && wifiNetWorkInfo.isConnected()) {
            showToast("请先关闭Wifi后再次点击");
            return false;
        }

        mBatteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
        int current = 0;
        // Capacity is read only on API 21 and above; otherwise current stays 0, the check below
        // fails and init returns false.
        if (mBatteryManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            current = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        if (current <= 20) {
            showToast("电量不足");
            return false;
        }

        initBox();
        return true;
    }

    private void showToast(String msg) {
        CommonUtil.toast(App.getInstance(), msg);
    }

    /**
     * Each call starts its own thread, so two calls run two startSpeed passes side by side.
     */
    public void startTestSpeed(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                startSpeed();
            }
        }).start();
    }


    /**
     * Posted to every EventBus subscriber; a code sent without a value arrives with an
     * empty-string value.
     */
    private void sendMessage(int what) {
        EventBus.getDefault().post(new SampleEvent(what));
    }

    private void sendMessage(int what, Object obj) {
        EventBus.getDefault().post(new SampleEvent(what, obj));
    }

    /**
     * Stores download and upload thread counts in the SDK config, where later tests pick them up.
     */
    public void initThreeed(int down, int up) {
        Log.d(TAG, "initThreeed: down:" + down + " up:" + up);
        ConfigUtils.setSpeedDownThreadNum(App.getInstance(), down);
        ConfigUtils.setSpeedUploadThreadNum(App.getInstance(), up);
    }

    /**
     * The helper and handler are created once and then reused, but every call registers a fresh
     * set of listeners and asks for the Ethernet state again.
     */
    public void initBox() {
        if (mIBoxHelper == null) {
            mIBoxHelper = IBoxHelper.getInstance(mContext);
        }
        if (mUIHandler == null) {
            // Built with a null listener, so the command-channel messages it receives are only
            // logged.
            mUIHandler = new UIHandler(mContext, null);
        }
        ConfigUtils.setSupportLocation(ConfigUtils.getIBoxLocation());

        mIBoxHelper.getEthState(new OnStateCallBack() {
            @Override
            public void onSuccess(String msg) {
                sendMessage(getEthStateOK, msg);
            }

            @Override
            public void onFail(String msg) {
                sendMessage(getEthStateFAIL, msg);
            }
        });

        mIBoxHelper.setInitListener(new InitListener() {
            @Override
            public void onInitStart() {
                sendMessage(SpeedBoxHelper.onInitStart);
            }

            @Override
            public void onInitSuccess(InitType initType) {
                // For dial-up, SDK init is followed by PPPoE with the credentials from initPOP,
                // and onInitSuccess is posted later by the PPPoE success callback instead of here;
                // other test types post it at once.
                if(testType == 1){//拨号
                    mIBoxHelper.startPPPoE(account,pwd);
                }else{
                    sendMessage(SpeedBoxHelper.onInitSuccess);
                }
            }


            @Override
            public void onInitFail(int code, String data) {
                Log.d(TAG, "onInitFail: " + data);
                sendMessage(SpeedBoxHelper.onInitFail, data);
            }

            @Override
            public void onInitProgress(int currentProgress) {
                Log.d(TAG, "onInitProgress: " + currentProgress);
                sendMessage(SpeedBoxHelper.onInitProgress, currentProgress);
            }
        });

        mIBoxHelper.setSpeedListener(new SpeedListener() {

            // Counters number the log lines for each callback kind; they belong to this listener
            // instance, so they restart whenever initBox registers a new one.
            int downloadLogCount = 0, uploadLogCount = 0, progressLogCount = 0;

            @Override
            public void onSpeedStart() {
                Log.d(TAG, "onSpeedStart");
                sendMessage(SpeedBoxHelper.onSpeedStart);
            }

            @Override
            public void onSpeedFail(int errorCode, String requestUrl) {
                Log.d(TAG, "onSpeedFail: " + requestUrl);
                sendMessage(SpeedBoxHelper.onSpeedFail, requestUrl);
            }

            @Override
            public void onSpeedDownloading(float downSpeed) {
                Log.d(TAG, (downloadLogCount) + " onSpeedDownloading: " + downSpeed);
                downloadLogCount++;
                sendMessage(SpeedBoxHelper.onSpeedDownloading, downSpeed);
            }

            @Override
            public void onSpeedUploading(float upSpeed) {
                Log.d(TAG, uploadLogCount + " onSpeedUploading: " + upSpeed);
                uploadLogCount++;
                sendMessage(SpeedBoxHelper.onSpeedUploading, upSpeed);
            }

            @Override
            public void onSpeedProgress(int currentProgress) {
                Log.d(TAG, (progressLogCount) + " onSpeedProgress: " + currentProgress);
                progressLogCount++;
                sendMessage(SpeedBoxHelper.onSpeedProgress, currentProgress);
            }

            @Override
            public void onSpeedFinish(Float[] downSpeed, Float[] upSpeed, float downMax, float downAvg, float upMax, float upAvg) {
                // Only the four summaries are sent, joined with '&' in the order downMax, downAvg,
                // upMax, upAvg, e.g. 95.5&80.2&30.0&25.1; the per-sample arrays are dropped.
                String speed = downMax + "&" + downAvg + "&" + upMax + "&" + upAvg;
                sendMessage(SpeedBoxHelper.onSpeedFinish, speed);
            }
        });


        mIBoxHelper.setPPPoEListener(new PPPoEListener() {
            @Override
            public void onPPPoEStart() {
                Log.d(TAG, "onPPPoEStart");
                sendMessage(onPPPoEStart);
            }

            @Override
            public void onPPPoEStop() {
                Log.d(TAG, "onPPPoEStop");
            }

            @Override
            public void onPPPoEFail(int code, String res) {
                Log.d(TAG, "onPPPoEFail " + res);
                // The value is the SDK's message, a space, then the error code.
                sendMessage(SpeedBoxHelper.onPPPoEFail, res + " " + code);
            }

            @Override
            public void onPPPoESuccess(PPPoEEntity pPPoEEntity) {
                Log.d(TAG, "onPPPoEFail");
                // Dial-up success is reported as onInitSuccess, so subscribers wait for one ready
                // signal whatever testType is.
                sendMessage(SpeedBoxHelper.onInitSuccess);


            }
        });

        mIBoxHelper.setOnOpenSpeedCmdListener(new OnOpenSpeedCmdListener() {
            @Override
            public void onSuccess(File file) {

                // Command-channel results go to UIHandler instead of EventBus, all under what 201
                // with a text description as obj.
                Message msg = Message.obtain();
                msg.obj = "打开成功";
                msg.what = 201;
                mUIHandler.sendMessage(msg);
            }

            @Override
            public void onFail(File file, CmdOpenStatus cmdStatus) {

                Message msg = Message.obtain();
                msg.obj = "打开失败" + cmdStatus;
                msg.what = 201;
                mUIHandler.sendMessage(msg);
            }
        });

        mIBoxHelper.setOnSpeedCmdDataListener(new OnSpeedCmdDataListener() {
            @Override
            public void onDataReceived(String msg) {

                Message message = Message.obtain();
                message.obj = "onDataReceived=" + msg;
                message.what = 201;
                mUIHandler.sendMessage(message);
            }

            @Override
            public void onDataSent(byte[] bytes) {

                Message msg = Message.obtain();
                // The bytes are decoded with the platform default charset for display.
                msg.obj = "onDataSent=" + new String(bytes);
                msg.what = 201;
                mUIHandler.sendMessage(msg);
            }
        });

        mIBoxHelper.setOnExitListener(new OnExitListener() {
            @Override
            public void onExit() {

            }
        });
    }

    /**
     * Credentials and testType are stored before the SDK call because onInitSuccess reads them; if
     * initBox has not run yet, only this state changes.
     */
    public void initPOP(String accid, String pw) {
        this.account = accid;
        this.pwd = pw;
        testType = 1;
        if(mIBoxHelper != null){
            mIBoxHelper.initBridgePPPoESpeed();
        }
    }

    /**
     * The dialog is built for the activity passed and reused while that activity stays the same. Each
     * call resets the log, retry button, progress (0 of 100) and texts before showing. Cancel just
     * dismisses it.
     */
    public LoadingProgressDialog showLoadDialog(Activity context) {
        // Owner activities are compared by identity, so a different activity gets a new dialog
        // while the old one is left as it was.
        if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != context) {
            mProgressDialog = new LoadingProgressDialog(context);
            mProgressDialog.setOwnerActivity(context);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnCancelClick(view -> mProgressDialog.dismiss());
        }
        mProgressDialog.setLoglText("");
        mProgressDialog.showAgain(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("设置成功，开始初始化");
        mProgressDialog.show();

        return mProgressDialog;
    }

    public void save() {
        if(mIBoxHelper != null){
            mIBoxHelper.showLogAndSave();
        }
    }

    /**
     * This and setProgress below do nothing until showLoadDialog has created a dialog.
     */
    public void dimssProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void setProgress(int progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress);
        }
    }

    public void initStatic(String route, String mask, String ip, String dns1, String dns2) {
        // testType 2 makes onInitSuccess post at once; nothing reaches the SDK if initBox has not
        // run.
        testType = 2;
        if(mIBoxHelper != null){
            mIBoxHelper.initRouteSpeedStatic(route, mask, ip, dns1, dns2);
        }
    }

    public void initDHCP() {
        // testType 3, like 2, makes onInitSuccess post directly without dialling.
        testType = 3;
        if(mIBoxHelper != null){
            mIBoxHelper.initRouteSpeedDHCP();
        }
    }

    /**
     * Reads the speedUserInfo JSON saved in preferences, copies its download and upload URL lists
     * in order, and starts a POST-based test. This runs on the calling thread, and getBoxHelper
     * must already be set by initBox.
     */
    public void startSpeed(){
        LinkedList<String> downLoadUrls = new LinkedList<>();
        LinkedList<String> upLoadUrls = new LinkedList<>();

        SpeedUserInfo speedUserInfo = JsonUtil.stringToObj(SPUtil.getString("speedUserInfo"),
            SpeedUserInfo.class);

        for (String url : speedUserInfo.getSpeedStrategy().getDown()) {
            Log.e(TAG, "startSpeed down: " + url);
            downLoadUrls.add(url);
        }

        for (String url : speedUserInfo.getSpeedStrategy().getUp()) {
            Log.e(TAG, "startSpeed up : " + url);
            upLoadUrls.add(url);
        }

        this.getBoxHelper().startSpeedTestByPost(downLoadUrls, upLoadUrls);
    }

    /**
     * Asks the SDK to exit; the helper reference is kept, so a later initBox reuses the same
     * instance.
     */
    public void onDestroy() {
        if (mIBoxHelper != null) {
            mIBoxHelper.exit();
        }
    }


    /**
     * Holds its context weakly, so queued messages do not keep it alive; once the context is
     * collected, messages are logged and then dropped.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<Context> mReference;
        private CallbackParamListener callbackParamListener;

        UIHandler(Context context, CallbackParamListener callbackParamListener1) {
            mReference = new WeakReference<>(context);
            callbackParamListener = callbackParamListener1;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = mReference.get();
            // obj is turned into text before the context check, so a null obj becomes the text
            // null and every message is logged even after the context is gone.
            String tips = msg.obj +"";
            Log.e(TAG, "handleMessage: " + msg.what +" " + tips);
            if (context == null) {
                return;
            }
            if(callbackParamListener != null){
                // The listener receives the text and the what code as a string, e.g. 201.
                callbackParamListener.onCall(tips,msg.what+"");
            }
        }
    }
}
