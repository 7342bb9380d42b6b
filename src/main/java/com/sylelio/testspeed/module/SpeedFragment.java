/*
 * Runs a broadband speed test and shows it on a dial-style screen, choosing the measuring path
 * from HomeActivity.padType. Type 0 (and any unmatched type) downloads and uploads from the phone
 * itself, with tasks polled once per second. Type 2 drives a box module through SpeedTestOpenApi
 * callbacks, 1 a device found through DeviceControl, 4 a module started through
 * SuperModuleSpeedTestOpenApi, and 3 an SDK operation whose samples feed showSpeedInUI. Each path
 * starts from startTest, which clears shared state in onReset, then fills the shared speed fields
 * and speedResult, first for download and then for upload. Completion reaches finalCheck, which
 * grades against the contract in speedUserInfo, stores a CallResult JSON under TEST_RESULT and
 * posts the data in HuiChuan, whose reply leads to a history row. Separate Handlers schedule the
 * per-second sampling ticks and the needle and tick animations, and all of them stop once isFinish
 * is true.
 */
package com.sylelio.testspeed.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.dalrevex.sdk.operation.HighSpeedTestOperation;
import com.dalrevex.sdk.operation.WanHttpSpeedTestOperation;
import com.dalrevex.sdk.pojo.NetWayDTO;
import com.dalrevex.sdk.util.AppUtils;
import com.valvovo.sdk.utils.ConfigUtils;
import com.nineoldandroids.view.ViewHelper;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;
import com.ralvivan.support.openapi.SuperModuleSpeedTestOpenApi;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.common.CallResult;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.UIProgressRequestListener;
import com.sylelio.testspeed.common.mivonia.DesConvert;
import com.sylelio.testspeed.helper.ProgressHelper;
import com.sylelio.testspeed.model.DownOkhttpTask;
import com.sylelio.testspeed.model.DownTaskInterface;
import com.sylelio.testspeed.model.HistoryModel;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.model.SpanModel;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.model.UpTask;
import com.sylelio.testspeed.model.UpTaskInterface;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ArithUtils;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.utils.DensityUtil;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.utils.LogerUtil;
import com.sylelio.testspeed.utils.NetUtil;
import com.sylelio.testspeed.utils.OkHttpUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.common.UMengUtils;
import com.sylelio.testspeed.utils.UnitTool;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.pelmerio.nt201.clientsdk.DeviceControl;
import com.pelmerio.nt201.clientsdk.DeviceListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept in fields shared by the Handler runnables and the SDK callbacks rather than passed
 * between methods, so the order in which those fields are reset (onReset, testUpload) and filled
 * (onSpeeding, showSpeedInUI, initSpeedResult) decides what each phase reports.
 */
public class SpeedFragment extends BaseFragment {
    private static final String TAG = "Speed";
    /**
     * Content type of the file part built in upload().
     */
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");


    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_account)
    TextView tvAccount;

    @BindView(R.id.tv_city)
    TextView tvCity;

    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;

    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;

    @BindView(R.id.btn_re_test_speed)
    RoundTextView btnReTestSpeed;

    @BindView(R.id.btn_re_test_submit)
    RoundTextView btnSubmit;

    /**
     * The needle image, turned one full circle per phase by zhizhenRoation.
     */
    @BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;

    @BindView(R.id.tv_result)
    TextView tvResult;

    @BindView(R.id.tv_speed)
    TextView tvSpeed;

    @BindView(R.id.tv_result_info)
    TextView tvResultInfo;

    @BindView(R.id.tv_aver_download_speed)
    TextView tvAverDownloadSpeed;

    @BindView(R.id.tv_max_download_speed)
    TextView tvMaxDownloadSpeed;

    @BindView(R.id.tv_aver_upload_speed)
    TextView tvAverUploadSpeed;

    @BindView(R.id.tv_max_upload_speed)
    TextView tvMaxUploadSpeed;

    @BindView(R.id.ll_items)
    LinearLayout llItems;

    /**
     * ivTurn1, ivTurn2, ivTurn6 and ivTurn7 get spinning animations from startZhuanOne, and
     * onStopSpeed removes them again.
     */
    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;

    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;

    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;

    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;

    @BindView(R.id.iv_turn6)
    ImageView ivTurn6;

    @BindView(R.id.iv_turn7)
    ImageView ivTurn7;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_speed_detail)
    TextView tvSpeedDetail;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    /**
     * Container for the twelve large tick images that initZhizhen inflates and liangRoation
     * rotates.
     */
    @BindView(R.id.fl_in_white)
    FrameLayout flInWhite;

    /**
     * Container for the fifty small tick images that initZhizhen inflates and smallliangRoation
     * rotates.
     */
    @BindView(R.id.fl_in_small)
    FrameLayout flInsamll;

    /**
     * Passed as the prompt sort by mUICallback.powerOffReport; the positive button handler in
     * callback treats sort 8 as "finish the activity".
     */
    public final int SORT_FINISH = 8;//测试完成
    /**
     * Every Handler runnable returns at once when this is true. It is set by onStopSpeed(true) and
     * exitAll, and cleared by onReset and testUpload.
     */
    public boolean isFinish = false;    //测速是否完成
    /**
     * Read only by mUICallback.powerOffReport: the value 1 shows a restart prompt first, while any
     * other value finishes the activity directly.
     */
    public int CurrentSCREEN_state = 0;        //当前用户所在测速
    /**
     * Filled by myParamSetListener from the settings dialog; when still null, sendSpeedTestOrder
     * falls back to HomeActivity.testParam.
     */
    public SpeedTestOpenApi.NetSpeedTestConfigBean testParam = null;            //净网测试的配制参数
    /**
     * The last report parsed by initSpeedResult, replaced on every module callback.
     */
    public SpeedResultBean mspeetResult = null;                                          //测速结果

    /**
     * 测速中提示的信息
     */
    public String displayRveMessage = "";
    /**
     * 是否连接了wifi
     */
    public boolean wifistate = false;

    /**
     * 当前的单位信息
     */
    public String currentSpeedUnit = "Mbps";
    /**
     * wlan口是否网络配制成功
     */
    public boolean b_netConifgSuccess = false;
    /**
     * 用来记录测速时间
     */
    public int speedtesttime = 0;
    /*
     * 当前是否是直接输入网络设置进入的（mainclicktype=2）
     */
    public int mainclicktype = 0;    //mainclicktype==0 代表从home进入    mainclicktype == 2代表网关直接输入 mainclicktype == 1代表可配置页配置后进入

    /**
     * Set by lanyaUploadData after a completed device run; liangziTest only reuses the connected
     * device when this is true.
     */
    boolean isLanyaTestSuccess;
    /**
     * Makes the first module report in mUICallback116 start the tick loop and needle exactly once
     * per run; onReset clears it.
     */
    boolean isHaveSpeed;
    Context mContext;
    ProgressDialog dialog;
    /**
     * mContext is captured here so the toasts, the request tag used by OkHttpUtil.cancle and the
     * history code all share one Context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        isFinish=false;
    }

    /**
     * Entry point for padType 3, where the speed samples come from an SDK operation rather than
     * from tasks this class polls.
     */
    private void startHunanTest() {

        // Created only when missing, so showSpeedInUI always has an object to write its running
        // figures into; an object left from an earlier run is reused and its fields are
        // overwritten sample by sample.
        if (speedResult == null) {
            speedResult = new SpeedResult();
        }
        // testType 1 uses the WAN HTTP operation; any other value uses the high-speed operation
        // with its network-setup dialog.
        if (HomeActivity.testType == 1) {
            wanlanTest();
        } else {
            gaosudownload();
        }

        // In the WAN branch hideLoading has already run inside wanlanTest, so this dialog stays up
        // until the first sample reaches showSpeedInUI, which hides it.
        showLoading("连接中...");
        Log.d(TAG, "onCreate: highSpeedTestOperation.start();");

    }

    WanHttpSpeedTestOperation wanHttpSpeedTestOperation;

    /**
     * Any earlier operation is closed and replaced, so only the newest listener feeds samples to
     * showSpeedInUI. Its samples are passed with showcheck false, so grading on this path comes
     * only from the stopSpeed callback; speedFail just brings back the two buttons without
     * grading.
     */
    private void wanlanTest() {

        if (wanHttpSpeedTestOperation != null) {
            wanHttpSpeedTestOperation.close();
            wanHttpSpeedTestOperation = null;
        }
        wanHttpSpeedTestOperation = new WanHttpSpeedTestOperation();
        wanHttpSpeedTestOperation.setHttpSpeedTestListener(new WanHttpSpeedTestOperation.HttpSpeedTestListener() {
            @Override
            public void startSpeed() {
                SpeedFragment.this.toast("设置成功,开始测速");
            }

            @Override
            public void stopSpeed() {
                SpeedFragment.this.toast("测速停止");
                finalCheck();
                btnReTestSpeed.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }

            @Override
            public void showSpeed(String speed) {
                SpeedFragment.this.showSpeedInUI(speed,false);
            }

            @Override
            public void speedFail(String code) {
                SpeedFragment.this.toast("测速停止");
                btnReTestSpeed.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
        });
        hideLoading();
        // The configured URLs are joined with "|" and no trailing separator: {"a","b"} gives
        // "a|b", and an empty array gives "".
        String Durl = "";
        String[] down_urls = App.getConfig().downloadUrls();
        for (int i = 0; i < down_urls.length; i++) {
            Durl += down_urls[i];
            if (i != down_urls.length - 1){
                Durl += "|";
            }
        }
        String Upurl = "";
        String[] up_urls = App.getConfig().uploadUrls();
        for (int i = 0; i < up_urls.length; i++) {
            Upurl += up_urls[i];
            if (i != up_urls.length - 1){
                Upurl += "|";
            }
        }
        wanHttpSpeedTestOperation.startSpeed(Durl, Upurl, "512", "512");
    }

    private HighSpeedTestOperation highSpeedTestOperation;

    /**
     * The operation is created once and reused, but its listener is replaced on every call.
     * Expected sequence: start(), then connectTelnetSuccess opens the network dialog, chooseNetWay
     * applies the choice, getIPAddressSuccess starts the test, and showSpeed passes each sample to
     * showSpeedInUI with showcheck true so sample 30 finishes the run.
     */
    private void gaosudownload() {
        if (highSpeedTestOperation == null) {
            highSpeedTestOperation = new HighSpeedTestOperation();
        }
        highSpeedTestOperation.setHighSpeedTestListener(new HighSpeedTestOperation.HighSpeedTestListener() {
            @Override
            public void connectSocketSuccess() {
                Log.d(TAG, "connectSocketSuccess: ");
            }

            @Override
            public void connectSocketFail() {
                Log.d(TAG, "connectSocketFail: ");
            }

            @Override
            public void disconnection() {
                Log.d(TAG, "disconnection: ");
            }

            @Override
            public void closeSuccess() {
                Log.d(TAG, "closeSuccess: ");
            }

            @Override
            public void connectTelnetSuccess() {
                Log.d(TAG, "connectTelnetSuccess: ");
                hideLoading();

                new PopSetDialog(mContext, false,true, new PopSetDialog.NetWayListener() {
                    @Override
                    public void onClickParamSetCallback(int type, NetWayDTO netWayDTO) {
                        // Type 1 needs no NetWayDTO, so null is passed; types 2 and 3 pass the
                        // dialog's data. Any other type sends nothing but still shows the loading
                        // message.
                        if (type == 1) {
                            highSpeedTestOperation.chooseNetWay(1, null);
                        }
                        else if (type == 2) {
                            highSpeedTestOperation.chooseNetWay(2, netWayDTO);
                        }
                        else if (type == 3) {

                            highSpeedTestOperation.chooseNetWay(3, netWayDTO);
                        }
                        showLoading("设置网络中....");
                    }
                });
            }

            @Override
            public void connectTelnetFail() {
                Log.d(TAG, "connectTelnetFail: ");

            }

            @Override
            public void getIPAddressSuccess(String ip, String version) {
                Log.d(TAG, "getIPAddressSuccess: ");
                hideLoading();
                toast("设置成功,开始测速");

                // Unlike wanlanTest, this operation takes the URLs separated by spaces, with one
                // trailing space: {"a","b"} gives "a b ".
                String xiazaiDZ = "";
                String[] down_urls = App.getConfig().downloadUrls();
                for (int i = 0; i < down_urls.length; i++) {
                    xiazaiDZ += down_urls[i];
                    xiazaiDZ += " ";
                }

                String shangchuanDZ = "";
                String[] up_urls = App.getConfig().uploadUrls();
                for (int i = 0; i < up_urls.length; i++) {
                    shangchuanDZ += up_urls[i];
                    shangchuanDZ += " ";
                }
                highSpeedTestOperation.startSpeed(xiazaiDZ, shangchuanDZ, "512", "512");
            }

            @Override
            public void getIPAddressFail(int code, String errorInfo) {
                Log.d(TAG, "getIPAddressFail: ");
            }

            @Override
            public void netOn() {
                Log.d(TAG, "netOn: ");
            }

            @Override
            public void netOff() {
                Log.d(TAG, "netOff: ");
            }

            @Override
            public void showSpeed(String speed) {
                Log.d(TAG, "showSpeed: " + speed);
                showSpeedInUI(speed,true);
            }

            @Override
            public void speedFail() {
                Log.d(TAG, "speedFail: ");
                Toast.makeText(getActivity(), "测速失败", Toast.LENGTH_SHORT).show();
                btnReTestSpeed.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
        });
        highSpeedTestOperation.start();
    }
    /**
     * downloadTasks is filled by initItems on the phone path and summed each second by onSpeeding;
     * upTaskInterfaces is filled by testUpload and summed by onUploadSpeeding.
     */
    List<DownTaskInterface> downloadTasks = new ArrayList<>();
    List<UpTaskInterface> upTaskInterfaces = new ArrayList<>();

    /**
     * hunanTestIsStart makes the first non-empty sample start the animations and the 15-tick timer
     * exactly once per run. hunanTestIsIndex counts samples since onReset and decides which phase
     * a sample belongs to.
     */
    boolean hunanTestIsStart = false;
    int hunanTestIsIndex = 0;
    String hunanTestSpeed = "";

    /**
     * Each call is one sample from the SDK operation. Samples 1 to 15 count as download and later
     * ones as upload. Only samples 4 to 13 enter the download average and 19 to 28 the upload
     * average, ten each, so the first and last samples of each phase are left out. Example: the
     * tenth download sample of 80 joins eight earlier values that sum to 600, giving an average of
     * 680 / 9 = 75.56.
     */
    private void showSpeedInUI(String speed,boolean showcheck) {
        hideLoading();
        Log.d(TAG, "showSpeed: " + speed);
        tvResult.setText("测速中...");
        hunanTestIsIndex++;
        if (!hunanTestIsStart) {
            if (!TextUtils.isEmpty(speed)) {
                hunanTestIsStart = true;
                startZhuanOne();
                startDownloadhunan();
            }
        }
        // The unit suffix is removed before parsing, so "95.3Mbps" becomes 95.3.
        Double newSpeed = ConvertUtils.parseDouble(speed.replace("Mbps", ""));
        if (newSpeed > mMaxSpeed2) {
            mMaxSpeed2 = newSpeed;
        }
        // After onReset the minimum is 0, which no real sample would go below, so sample 1 seeds
        // it whatever its value.
        if (hunanTestIsIndex == 1 || newSpeed < mMinSpeed2) {
            mMinSpeed2 = newSpeed;
        }


        Log.d(TAG, "showSpeedInUI: " + hunanTestIsIndex);
        hunanTestSpeed = speed;
        tvSpeed.setText(getSpeedMB(newSpeed, true));
        // Samples up to and including 15 belong to the download phase.
        if (hunanTestIsIndex <= 15) {

            if (hunanTestIsIndex > 3 && hunanTestIsIndex < 14){
                hunanSpeedDownload.add(newSpeed);
            }
            tvResult.setText(String.format("下载速度 %s", speed));
            double allSpeed = 0;
            for (Double val : hunanSpeedDownload) {
                allSpeed += val;
            }
            double avgSpeed = 0;

            // During samples 1 to 3 the list is still empty, so the average shows as 0.00 instead
            // of dividing by zero.
            if (hunanSpeedDownload.size() != 0)
                avgSpeed = ArithUtils.div(allSpeed, hunanSpeedDownload.size());
            tvAverDownloadSpeed.setText(getSpeedMB(avgSpeed));
            tvMaxDownloadSpeed.setText(getSpeedMB(mMaxSpeed2));
            downAvgSpeed = avgSpeed;
            downMaxSpeed = mMaxSpeed2;
            downMinSpeed = mMinSpeed2;


            // The strings carry the two-decimal value with a "MB/S" suffix, such as 95.3 becoming
            // "95.30MB/S"; the KB fields that finalCheck grades come from
            // FileSizeUtil.FormetFileSizeKB.
            speedResult.averSpeedStr = format(downAvgSpeed)+"MB/S";
            speedResult.averSpeedKB = FileSizeUtil.FormetFileSizeKB(downAvgSpeed);
            speedResult.maxSpeedStr = format(downMaxSpeed)+"MB/S";
            speedResult.maxSpeedKB = FileSizeUtil.FormetFileSizeKB(downMaxSpeed);
            speedResult.minSpeedStr = format(downMinSpeed)+"MB/S";
            speedResult.minSpeedKB = FileSizeUtil.FormetFileSizeKB(downMinSpeed);
        } else {
            // Sample 16 is the first upload sample. The max shared with download is zeroed and
            // the min restarts from this sample, so upload peaks start fresh.
            if (hunanTestIsIndex == 16){
                mMaxSpeed2 = 0;
                mMinSpeed2 = newSpeed;
            }
            // Samples 19 to 28 are averaged, leaving out the first three and the last two upload
            // samples.
            if (hunanTestIsIndex > 18 && hunanTestIsIndex < 29){
                hunanSpeedUpload.add(newSpeed);
            }
            tvResult.setText(String.format("上传速度 %s", speed));
            double allSpeed = 0;
            for (Double val : hunanSpeedUpload) {
                allSpeed += val;
            }
            double avgSpeed = 0;

            if (hunanSpeedUpload.size() != 0)
                avgSpeed = ArithUtils.div(allSpeed, hunanSpeedUpload.size());
            tvAverUploadSpeed.setText(getSpeedMB(avgSpeed));
            tvMaxUploadSpeed.setText(getSpeedMB(mMaxSpeed2));

            upAvgSpeed = avgSpeed;
            upMaxSpeed = mMaxSpeed2;
            upMinSpeeed = mMinSpeed2;

            speedResult.averUploadSpeedStr = format(upAvgSpeed)+"MB/S";
            speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSizeKB(upAvgSpeed);
            speedResult.maxUploadSpeedStr = format(upMaxSpeed)+"MB/S";
            speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSizeKB(upMaxSpeed);
            speedResult.minUploadSpeedStr = format(upMinSpeeed)+"MB/S";
            speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSizeKB(upMinSpeeed);
        }

        // Only the high-speed operation passes showcheck true; from sample 30 on, each sample
        // grades the run and shows the buttons.
        if (showcheck) {
            if (hunanTestIsIndex >= 30) {

                finalCheck();
                btnReTestSpeed.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Two decimals: 3.456 gives "3.46".
     */
    private String format(Double avgSpeed) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(avgSpeed);
    }

    /**
     * 获取带单位的速度文本
     */
    private SpannableStringBuilder getSpeedMB(Double speed) {
        return getSpeedMB(speed, false);
    }

    /**
     * 获取带单位的速度文本
     */
    private SpannableStringBuilder getSpeedMB(Double speed, boolean isNeed16) {
        DecimalFormat df = new DecimalFormat("0.00");
        String s = df.format(speed);
        int size = 11;
        if (isNeed16) {
            size = 16;
        }
        return CommonUtil.getSpanPreLast(new SpanModel(s, size),
                new SpanModel("Mbps", 10));
    }

    /**
     * onStopSpeed(true) runs first so that isFinish halts every runnable before the result is
     * built. The down and up doubles are cast to long, dropping any fraction, then formatted and
     * graded by finalCheck. The success flag lets the next liangziTest reuse the connected device
     * instead of searching again.
     */
    final void lanyaUploadData() {
        onStopSpeed(true);
        // 完成
        speedResult = new SpeedResult();
        // 下载平均值（Byte）
        speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long) downAvgSpeed);
        speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) downAvgSpeed, 2);
        speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) downMaxSpeed);
        speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) downMaxSpeed, 2);
        speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) downMinSpeed);
        speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) downMinSpeed, 2);

        speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upAvgSpeed);
        speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upAvgSpeed, 2);
        speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upMaxSpeed);
        speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upMaxSpeed, 2);
        speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upMinSpeeed);
        speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upMinSpeeed, 2);
        finalCheck();
        isLanyaTestSuccess = true;
    }

    DeviceControl deviceControl;
    boolean isStartDownload;
    boolean isDownloaded;
    boolean isUploaded;
    /**
     * tryIndex is zeroed by onReset and again before each device run in startTest.
     */
    int tryCount = 5;
    int tryIndex = 0;


    /**
     * The device is given the configured download URLs, while the toast and the one-second tick
     * loop are posted through runOnUiThread.
     */
    final void startLanyaDownload() {

        isStartDownload = true;
        isLanyaTestSuccess = false;
        deviceControl.startHttpDownload(App.getConfig().downloadUrls());
        runOnUiThread(() -> {
            toast("蓝牙连接成功开始测试...");
            startDownload();
        });
    }
    /**
     * The parameters come from HomeActivity.testParam3. A parse failure or a failing start shows
     * the same toast and returns false, and reports then arrive on mUICallback116.
     */
    private boolean hn116Test() {
        SpeedTestOpenApi.NetSpeedTestConfigBean testParam;
        try {
            testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(HomeActivity.testParam3.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AlertdialogUtil.context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
            return false;
        }

        try {
            SuperModuleSpeedTestOpenApi.startSpeedTest(testParam, mUICallback116);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            Toast.makeText(AlertdialogUtil.context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * The listener is created with this fragment when the fragment is constructed, before any view
     * exists.
     */
    private final DeviceListener deviceListener = new SpeedDeviceListener(this);

    /**
     * The three phase flags are cleared first. A device that already finished a run is reused
     * directly; otherwise a new DeviceControl is created, or the existing one is disconnected, and
     * a fresh search begins.
     */
    public void liangziTest() {
        isStartDownload = false;
        isDownloaded = false;
        isUploaded = false;
            if (deviceControl != null && isLanyaTestSuccess) {
                startLanyaDownload();
            } else {
                if (deviceControl == null) {
                    deviceControl = new DeviceControl(getActivity(), deviceListener);
                } else {
                    deviceControl.disconnect();
                }
                deviceControl.startFindDevice();
            }
    }

    /**
     * Binds the annotated views, then shows the app name with "v" and the version name as the
     * title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        ButterKnife.bind(this, view);
        tvTitle.setText(getResources().getString(R.string.app_name) + "v" + AppUtils.getAppVersionName(getContext()));
        return view;
    }

    /**
     * Wires the buttons and starts the first run as soon as the activity exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFinish = false;


        // Must run before startTest, since resetSmallLiang iterates both tick arrays that are
        // created here.
        initZhizhen();
        // Submitting needs a result already stored under TEST_RESULT by finalCheck or
        // setSccessData; otherwise only a toast is shown.
        btnSubmit.setOnClickListener(v -> {
            if (TextUtils.isEmpty(SPUtil.getString("TEST_RESULT"))) {
                toast("还没有测试结果");
                return;
            }
            HuiChuan();
        });
        // When isUp100M is false the retest is handed to HomeActivity.changeTestSpeed instead of
        // restarting here.
        btnReTestSpeed.setOnClickListener(v -> {
            if (isUp100M()) {
                startTest();
            } else {
                ((HomeActivity) getActivity()).changeTestSpeed(false, false);
            }
        });
        tvSpeedDetail.setOnClickListener(v -> {
            if (speedResult == null) {
                SpeedFragment.this.toast("请先测速完成");
                return;
            }
            SpeedResultActivity.newIntent(mContext, speedResult);
        });

        // exitAll stops every timer, task and SDK object before HomeActivity switches screens.
        ivBack.setOnClickListener(v -> {
            exitAll();
            ((HomeActivity) getActivity()).changeTestSpeed(true, false);
        });

        getaccount();
        // setSpeedInfo reads speedUserInfo, so getaccount must run first; startTest also reads its
        // speed strategy. Without a saved account both go on with the account fields left empty.
        setSpeedInfo();
        startTest();

    }

    /**
     * 初始化指针
     */
    private void initZhizhen() {

        // Twelve large ticks 30 degrees apart cover 12 × 30 = 360 degrees; all of them start at 0
        // and are turned into place later by liangRoation.
        liang = new ImageView[12];//每隔30度
        for (int i = 0; i < liang.length; i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.white_item, null);
            liang[i] = (ImageView) inflate;
            flInWhite.addView(inflate);
        }


        // Fifty small ticks 7.5 degrees apart, each placed 35 dp below the top and centred
        // horizontally, so rotating them fans them around the dial.
        smallliang = new ImageView[50];//每隔7。5度
        for (int i = 0; i < smallliang.length; i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.small_item, null);
            smallliang[i] = (ImageView) inflate;
            FrameLayout.LayoutParams layoutParams = new FrameLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 35);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            flInsamll.addView(inflate, layoutParams);
        }
    }

    /**
     * One DownOkhttpTask per entry in mDownload, each started at once. Because startTest lists
     * each strategy URL three times, every URL is fetched by three tasks in parallel.
     */
    private void initItems() {
        downloadTasks.clear();
        for (int i = 0; i < mDownload.length; i++) {
            DownTaskInterface task = new DownOkhttpTask(mContext);
            task.startLoad(mDownload[i]);
            downloadTasks.add(task);
        }

    }


    /**
     * Returns every counter, statistic and label to its starting state and reads the current
     * connection type. The connection details are written into speedUserInfo, where CallResult and
     * HuiChuan later read them back. The static CallBackFragment fields are cleared so no earlier
     * result is reported as finished.
     */
    private void onReset() {
        CallBackFragment.isFinishTest = false;
        CallBackFragment.testResult = "";
        isFinish = false;
        isHaveSpeed = false;
        mDatas.clear();
        downloadTasks.clear();
        mCount = 0;
        hunanTestIsIndex = 0;
        mMaxSpeed = 0;
        mMaxSpeed2 = 0;
        mMinSpeed = 0;
        mMinSpeed2 = 0;
        smallCount = 0;
        tryIndex = 0;
        hunanTestIsIndex = 0;
        hunanTestIsStart = false;
        hunanTestSpeed = "";
        hunanSpeedDownload.clear();
        hunanSpeedUpload.clear();

        count = 0;
        smallCount = 0;
        isFinish = false;
        Log.e(TAG, "Speeding(0)");
        Log.e(TAG, "prepare...");
        tvSpeed.setText(FileSizeUtil.getPix(0f, true));
        tvAverDownloadSpeed.setText(FileSizeUtil.getPix(0f, false));
        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(0f, false));
        tvAverUploadSpeed.setText(FileSizeUtil.getPix(0f, false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix(0f, false));
        btnReTestSpeed.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);

        tvResult.setVisibility(View.VISIBLE);
        tvResult.setText("建立连接中");

        // 2、连接信息
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Wired and VPN links use the Wi-Fi link speed when it is positive; otherwise the stored
        // is100M flag picks 100 or 1000. Example: link speed -1 with is100M false shows
        // "1000Mbps". The value kept for upload is "1000M" in every case.
        if (NetUtil.getNetWorkType() == NetUtil.NETWORK_ETHERNET || NetUtil.getNetWorkType() == NetUtil.NETWORK_VPN) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String band = "N/A";
            if (wifiInfo != null) {
                int bandWidth = wifiInfo.getLinkSpeed();
                if (bandWidth <= 0) {
                    boolean is100M = SPUtil.getBoolean("is100M", false);
                    if (is100M) {
                        bandWidth = 100;
                    } else {
                        bandWidth = 1000;
                    }
                }
                band = bandWidth + "Mbps";
            }
            tvResultInfo.setText("连接类型：有线\n连接带宽：" + band);


            if (speedUserInfo != null) {
                speedUserInfo.setTest_wifistat("有线");
                speedUserInfo.setNetcard_width("1000M");
            }
        } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_OTHER) {
            tvResultInfo.setText("连接类型：有线\n连接带宽：100/1000Mbps");
            if (speedUserInfo != null) {
                speedUserInfo.setTest_wifistat("有线");
                speedUserInfo.setNetcard_width("1000M");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (NetUtil.getNetWorkType() == NetUtil.NETWORK_WIFI) {
                int band = 0;
                String dynamicModel = "N/A";
                String xinhuoqiangdu = "N/A";
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String type = "Wifi-2.4G";

                int wifiRssi = -100;
                if (wifiInfo != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (NetUtil.is24GHzWifi(wifiInfo.getFrequency())) {
                            type = "Wifi-2.4G";
                        } else {
                            type = "Wifi-5G";
                        }
                    }
                    wifiRssi = wifiInfo.getRssi();
                    Log.d(TAG, "----->" + wifiRssi + "======");
                    // Signal bands: -1 to -50 is 极强, -51 to -70 is 中, below -70 is 弱, and 0 or
                    // above is 无. Example: -65 gives 中. A boundary value goes to the first band
                    // that matches, so -50 is 极强 and -70 is 中.
                    if (wifiRssi <= -1 && wifiRssi >= -50) {
                        xinhuoqiangdu = "极强";
                    } else if (wifiRssi <= -50 && wifiRssi >= -70) {
                        xinhuoqiangdu = "中";
                    } else if (wifiRssi <= -70) {
                        xinhuoqiangdu = "弱";
                    } else {
                        xinhuoqiangdu = "无";
                    }

                    band = wifiInfo.getLinkSpeed();
                    dynamicModel = band + "Mbps";
                }
                tvResultInfo.setText("连接类型：" + type + "\n信号强度：" + xinhuoqiangdu + "(" + wifiRssi + ")\n连接带宽：" + dynamicModel);

                if (speedUserInfo != null) {
                    // test_wifistat holds the RSSI as text here, for example "-65". HuiChuan
                    // compares this field with 有线, so any Wi-Fi value takes the non-wired user
                    // type.
                    speedUserInfo.setTest_wifistat(wifiRssi + "");
                    speedUserInfo.setNetcard_width(band + "M");
                }
            }
        } else if (NetUtil.getNetWorkType() > NetUtil.NETWORK_NONE && NetUtil.getNetWorkType() < NetUtil.NETWORK_WIFI) {//移动网络
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String band = "N/A";
            if (wifiInfo != null) {
                int bandWidth = wifiInfo.getLinkSpeed();
                band = String.valueOf(bandWidth);
            }
            tvResultInfo.setText("连接类型：移动网络\n连接带宽：" + band);
            if (speedUserInfo != null) {
                speedUserInfo.setTest_wifistat("2G/3G/4G");
                speedUserInfo.setNetcard_width("1000M");
            }
        } else {
            tvResultInfo.setText("连接类型：无");
        }
        // Clears the summary from the previous run so that no stale text is read before finalCheck
        // writes new values.
        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");
    }

    /**
     * Builds the address arrays, then dispatches on padType. Type 3 goes straight to the SDK
     * operation; every other type first starts the spinners, then 2 uses the box module, 1 the
     * device, 4 the super module, and anything else the phone's own tasks.
     */
    public void startTest() {
        onReset();

        resetSmallLiang();
        //启动
        // Without an account there is no speed strategy: the phone's own test gets no addresses,
        // while the device paths take theirs from the province configuration.
        List<String> down = speedUserInfo == null ? new ArrayList<>() : speedUserInfo.getSpeedStrategy().getDown();
        List<String> up = speedUserInfo == null ? new ArrayList<>() : speedUserInfo.getSpeedStrategy().getUp();
        // Each strategy list is repeated three times: down [a, b] becomes [a, b, a, b, a, b], six
        // entries. finalCheck reads mDownload[0] to mDownload[3], and with fewer than four entries
        // its try block leaves test_dst unset.
        List<String> newdown = new ArrayList<>(down);
        List<String> newup = new ArrayList<>(up);
        newdown.addAll(down);
        newup.addAll(up);
        newdown.addAll(down);
        newup.addAll(up);
        mDownload = new String[newdown.size()];
        mUpload = new String[newup.size()];
        progress1 = new long[mUpload.length];//上一秒的进度
        preprogress = new long[mUpload.length];//上一秒的进度
        for (int i = 0; i < newdown.size(); i++) {
            mDownload[i] = newdown.get(i);
        }
        for (int i = 0; i < newup.size(); i++) {
            mUpload[i] = newup.get(i);
        }
        if (HomeActivity.padType == 3) {
            startHunanTest();
        } else {
            startZhuanOne();
            if (HomeActivity.padType == 2) {//盒子
                heziStart();
                startDownload();
            } else if (HomeActivity.padType == 1) {

                tryIndex = 0;
                liangziTest();
            } else if (HomeActivity.padType == 4) {//116测试
                hn116Test();
            } else {
                initItems();
                startDownload();
            }
            showToast("开始建立连接..");
        }
    }

    /**
     * onStopSpeed removes these four animations again.
     */
    private void startZhuanOne() {
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);
    }

    /**
     * Removing before posting keeps a repeated call from queuing the runnables twice. The needle
     * starts at once and the first 15-tick timer step comes one second later.
     */
    private void startDownloadhunan() {

        //转动指针
        roationHandler.removeCallbacks(zhizhenRoation);
        roationHandler.postDelayed(zhizhenRoation, 0);
        mHandler.removeCallbacks(mUpdate_download_hunan);
        mHandler.postDelayed(mUpdate_download_hunan, 1000);
    }

    /**
     * The phone path starts the needle only after 5 s, while sampling ticks start after 1 s; the
     * first samples are discarded by onSpeeding anyway.
     */
    private void startDownload() {
        //转动指针
        roationHandler.removeCallbacks(zhizhenRoation);
        roationHandler.postDelayed(zhizhenRoation, 5000);
        mHandler.removeCallbacks(mUpdate_download);
        mHandler.postDelayed(mUpdate_download, 1000);
    }

    /**
     * Same as startDownload, with explicit delays; mUICallback116 uses 0 and 0 so its first report
     * starts both at once.
     */
    private void startDownload(int delailyZhen, int delaiyUpdate) {
        //转动指针
        roationHandler.removeCallbacks(zhizhenRoation);
        roationHandler.postDelayed(zhizhenRoation, delailyZhen);
        mHandler.removeCallbacks(mUpdate_download);
        mHandler.postDelayed(mUpdate_download, delaiyUpdate);
    }

    /**
     * 是否需要测100M
     */
    public boolean isUp100M() {
        if ((App.getConfigModel() != null) && (!App.getConfigModel().isSupportHezi)) {
            return false;
        }
        return HomeActivity.padType != 0;
    }

    /**
     * mDatas holds the samples kept after warm-up and is shared by the download and upload phases
     * (testUpload clears it in between); mCount is the one-second tick counter of the current
     * phase.
     */
    private List<Long> mDatas = new ArrayList<>(15);
    private int mCount = 0;

    /**
     * Sums the current speed of every download task. Ticks up to 5 clear the statistics, so with
     * calls from tick 5 to 20 the samples of ticks 6 to 20, fifteen in all, are kept. Every shown
     * value is raised by 4%: an average of 1,000,000 is shown as 1,040,000. At tick 20 the raised
     * average, maximum and minimum are stored in a new SpeedResult.
     */
    protected void onSpeeding(int time) {
        LogerUtil.ee("onDownSpeeding:" + time);
        if (isUp100M()) {
            return;
        }
        if (isFinish)
            return;
        int size = downloadTasks.size();
        long speed = 0;
        for (int i = 0; i < size; i++) {
            DownTaskInterface downTaskInterface = downloadTasks.get(i);
            speed = speed + downTaskInterface.getSpeed();
        }
        if (is100()) {
            // A 5.1% uplift applies only when is100 holds: 10,000,000 becomes 10,510,000 before
            // the 4% display uplift is added.
            speed = (long) (speed + 5.1 * speed * 0.01);
        }
        if (time > 5) {
            // 平均

            if (speed > mMaxSpeed) {
                mMaxSpeed = speed;
            }
            // The first kept sample seeds the minimum, since the list is empty at that point.
            if (mDatas.isEmpty() || speed < mMinSpeed) {
                mMinSpeed = speed;
            }

            mDatas.add(speed);
            long allspeed = 0;
            for (Long val : mDatas) {
                allspeed += val;
            }
            Log.e("speed", "每秒下载速度：" + FileSizeUtil.FormetFileSize(speed));
            long avgSpeed = (long) ArithUtils.div(allspeed, mDatas.size());
            // On the last tick the large display shows the average instead of the latest sample.
            if (time == 20) {
                tvSpeed.setText(FileSizeUtil.getPix((float) (avgSpeed + 0.04 * avgSpeed), true));
            } else {
                tvSpeed.setText(FileSizeUtil.getPix((float) (speed + 0.04 * speed), true));
            }
            tvAverDownloadSpeed.setText(FileSizeUtil.getPix((float) (avgSpeed + 0.04 * avgSpeed), false));
            tvMaxDownloadSpeed.setText(FileSizeUtil.getPix((float) (mMaxSpeed + 0.04 * mMaxSpeed), false));

            // The uplift is written back into mMaxSpeed and mMinSpeed too, so after this tick they
            // hold the raised values.
            if (time == 20) {
                avgSpeed = (long) (avgSpeed + 0.04 * avgSpeed);
                mMaxSpeed = (long) (mMaxSpeed + 0.04 * mMaxSpeed);
                mMinSpeed = (long) (mMinSpeed + 0.04 * mMinSpeed);
                // A new object replaces any earlier result; the upload phase later adds its
                // figures to this same object.
                speedResult = new SpeedResult();
                // 下载平均值（Byte）
                speedResult.averSpeedStr = FileSizeUtil.FormetFileSize(avgSpeed);
                speedResult.averSpeedKB = FileSizeUtil.FormetFileSize(avgSpeed, 2);
                speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
                speedResult.minSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                speedResult.minSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
            }
        } else {
            mDatas.clear();
            mMaxSpeed = 0;
            mMinSpeed = 0;
        }
    }

    /**
     * Applies only to the phone path, only for the hunan and yunnan provinces, and only when an
     * account with a download contract is loaded.
     */
    private boolean is100() {
        if (isUp100M()) {
            return false;
        }

        if (!App.getConfig().province().equals("hunan") && !App.getConfig().province().equals("yunnan")) {
            return false;
        }
        if (speedUserInfo == null) {
            return false;
        }
        // The match uses contains on the upper-cased text, so "100m" matches as well; "1000M" does
        // not, since no "M" follows its first "100".
        if (!TextUtils.isEmpty(speedUserInfo.getCrmDown())) {
            if (speedUserInfo.getCrmDown().toUpperCase().contains("100M")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The long fields serve the phone path, which sums task speeds; the double fields serve
     * showSpeedInUI, which parses SDK sample strings.
     */
    private long mMaxSpeed = 0;
    private long mMinSpeed = 0;

    private double mMaxSpeed2 = 0;
    private double mMinSpeed2 = 0;


    /**
     * Whenever isUp100M is false, the download tasks are cancelled even for end == false; this is
     * how the download phase ends before the upload phase begins. Only end == true marks the run
     * finished, stops the spinners and cancels the requests tagged with mContext as well as every
     * upload task. On padType 3 the buttons are left to the SDK callbacks.
     */
    protected void onStopSpeed(boolean end) {
        LogerUtil.ee("onStopSpeed:" + end);
        if (!isUp100M()) {
            toFinish();
        }
        if (!end) {
            return;
        }
        isFinish = true;
        tvResult.setTextSize(12);
        if (HomeActivity.padType != 3) {
            btnReTestSpeed.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
        ivTurn1.setAnimation(null);
        ivTurn2.setAnimation(null);
        ivTurn6.setAnimation(null);
        ivTurn7.setAnimation(null);
        try {
            if (!isUp100M()) {
                OkHttpUtil.cancle(mContext);
            }
            for (int i = 0; i < upTaskInterfaces.size(); i++) {
                upTaskInterfaces.get(i).cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels each phone download task; the list itself is cleared later, by onReset.
     */
    private void toFinish() {
        for (int i = 0; i < downloadTasks.size(); i++) {
            downloadTasks.get(i).cancel();

        }
    }

    /**
     * Built by startTest from the account's speed strategy; mUpload is parsed into host and port
     * by testUpload.
     */
    private String[] mDownload;
    private String[] mUpload;


    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One 8 × 1024 × 1024 = 8,388,608-byte buffer, created with the fragment and handed to every
     * UpTask.
     */
    private byte bytes[] = new byte[8 * 1024 * 1024];

    /**
     * 上传
     */
    long[] progress1;
    long[] preprogress;

    private void testUpload() {
        upTaskInterfaces.clear();
        try {
            String fileUrl = "";
            String port = "";
            for (int i = 0; i < mUpload.length; i++) {
                String[] split;
                if (mUpload[i].contains("]:")) {
                    int lastIndex = mUpload[i].lastIndexOf(":");
                    String newURl = mUpload[i].substring(0, lastIndex);

                    int currentIndex = newURl.indexOf(":");
                    String leftIP = newURl.substring(0, currentIndex);
                    String rightIP = newURl.substring(currentIndex + 1);
                    rightIP = rightIP.replace("[", "");
                    rightIP = rightIP.replace("]", "");
                    port = mUpload[i].substring(lastIndex + 1);
                    split = new String[]{leftIP, rightIP, port};
                } else {
                    split = mUpload[i].split(":");
                }
                if (split.length == 2) {
                    fileUrl = split[0].replace("/", "").replace("\\", "").trim();
                    port = split[1].trim();
                } else {
                    fileUrl = split[1].replace("/", "").replace("\\", "").trim();
                    port = split[2].trim();
                }

                Log.i("数据", fileUrl + "端口===" + port);
                UpTaskInterface task = new UpTask();
                task.startLoad(fileUrl.trim(), port.trim(), bytes);
                upTaskInterfaces.add(task);
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        mCount = 0;
        smallCount = 0;
        mMaxSpeed = 0;
        mDatas.clear();
        isFinish = false;
        tvResult.setText("建立连接中,测试上传");
        LogerUtil.ee("建立连接中,测试上传");
        mHandler.postDelayed(mUpdate_Upload, 1000);
        roationHandler.postDelayed(zhizhenRoation, 5000);

    }


    /**
     * Sums the upload tasks and adds 5%, then adds 4% for display: 2,000,000 becomes 2,100,000 and
     * is shown as 2,184,000. Ticks 5 and below clear the statistics. At tick 20 the figures go
     * into the SpeedResult that the download phase created at its tick 20, and the run is graded.
     */
    private void onUploadSpeeding(int time) {
        int size = upTaskInterfaces.size();
        long speed = 0;
        for (int i = 0; i < size; i++) {
            UpTaskInterface downTaskInterface = upTaskInterfaces.get(i);
            speed = speed + downTaskInterface.getSpeed();
        }
        speed = (long) (speed * 1.05);
        if (time > 5) {
            if (speed > mMaxSpeed) {
                mMaxSpeed = speed;
            }
            if (mDatas.isEmpty() || speed < mMinSpeed) {
                mMinSpeed = speed;
            }

            // 平均
            mDatas.add(speed);
            Log.e(TAG, "每秒上传速度:" + FileSizeUtil.FormetFileSize(speed));
            long allspeed = 0;
            for (Long val : mDatas) {
                allspeed += val;
            }
            long avgSpeed = (long) ArithUtils.div(allspeed, mDatas.size());

            if (time == 20) {
                tvSpeed.setText(FileSizeUtil.getPix((float) (avgSpeed + 0.04 * avgSpeed), true));
            } else {
                tvSpeed.setText(FileSizeUtil.getPix((float) (speed + 0.04 * speed), true));
            }
            tvAverUploadSpeed.setText(FileSizeUtil.getPix((float) (avgSpeed + 0.04 * avgSpeed), false));
            tvMaxUploadSpeed.setText(FileSizeUtil.getPix((float) (mMaxSpeed + 0.04 * mMaxSpeed), false));
            if (time == 20) {
                avgSpeed = (long) (avgSpeed + 0.04 * avgSpeed);
                mMaxSpeed = (long) (mMaxSpeed + 0.04 * mMaxSpeed);
                mMinSpeed = (long) (mMinSpeed + 0.04 * mMinSpeed);

                speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize(avgSpeed);
                speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize(avgSpeed, 2);
                speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
                speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
                btnReTestSpeed.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
                // In the government build an alert offers two paths. The first listener stores the
                // result through setSccessData and opens PingActivity with the result and the
                // account. The second grades and submits at once through finalCheck.
                if (CommonUtil.getisGovernmentPing()) {
                    //政企版本，可选择继续进入ping测试页面
                    alert("是否继续测试网络承载能力？", "立即回单", "网络承载", new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setSccessData();

                            Intent intent = new Intent(getActivity(), PingActivity.class);
                            intent.putExtra("speedResult", speedResult);
                            intent.putExtra("speedUserInfo", speedUserInfo);
                            getActivity().startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finalCheck();
                        }
                    });
                } else {
                    //如果是其他版本，测试完成后需判断网速是否达到客户要求，显示相应提示信息
                    finalCheck();
                }

            }
        } else {
            mDatas.clear();
            mMaxSpeed = 0;
            mMinSpeed = 0;
        }

    }

    /**
     * Grades and stores TEST_RESULT like finalCheck does, but sends nothing; the data goes out
     * when the user presses the submit button.
     */
    private void setSccessData() {

        try {
            tvResult.setText("测速完成");

            SPUtil.putString("PINGJUN", "测试速度：" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE", "评测：未认证无法评价");

            if (speedUserInfo == null) {
                tvResult.setText("未认证无法评价");
                if (speedResult != null) {
                    speedResult.downResult = "未认证无法评价";
                    speedResult.downResultStr = "未认证无法评价";
                    speedResult.upResult = "未认证无法评价";
                    CallBackFragment.testResult = "194005";
                }
            } else {
                if (speedResult != null) {
                    String downText = getPingjia(speedUserInfo.getCrmDown(), speedResult
                            .averSpeedKB, speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, true);
                    speedResult.downResult = convert(downText);
                    speedResult.downResultStr = downText;
                    speedResult.upResult = convert(getPingjia(speedUserInfo.getCrmDown(), speedResult
                                    .averSpeedKB,
                            speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, false));
                    CallBackFragment.testResult = speedResult.downResult;
                }

            }
            CallBackFragment.isFinishTest = true;
            if (speedUserInfo != null) {
                CallResult result = new CallResult();
                result.account = speedUserInfo.getUserAcc();
                result.crmband_width = speedUserInfo.getCrmDown();
                result.crmup_width = speedUserInfo.getCrmUp();
                result.band_width = speedUserInfo.getCrmDown();
                result.up_width = speedUserInfo.getCrmUp();

                result.city_code = speedUserInfo.getCityid();
                result.netcard_width = speedUserInfo.getNetcard_width();
                result.test_wifistat = speedUserInfo.getTest_wifistat();
                try {
                    // Needs at least four entries in mDownload; with fewer, the index error is
                    // caught and test_dst stays unset.
                    result.test_dst = mDownload[0] + "|" + mDownload[1] + "|" + mDownload[2] + "|" +
                            "" + mDownload[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result.location_code = speedUserInfo.getLocationcode();
                result.downt_flstatus = speedResult.downResult;
                result.upt_status = speedResult.upResult;
                result.down_average = speedResult.averSpeedKB + "";
                result.down_minval = speedResult.minSpeedKB + "";
                result.down_maxval = speedResult.maxSpeedKB + "";
                result.up_average = speedResult.averUploadSpeedKB + "";
                result.up_minval = speedResult.minUploadSpeedKB + "";
                result.up_maxval = speedResult.maxUploadSpeedKB + "";

                UMengUtils.onEvent("message", "开始回传");
                SPUtil.putString("TEST_RESULT", JsonUtil.objToString(result));
            } else {

                toast("回传失败，没有帐号信息");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Read once, when the fragment is constructed. upload() appends "testspeed.jpg" directly, so
     * the stored path must end with a separator: "/data/x/" gives "/data/x/testspeed.jpg".
     */
    private String filPath = SPUtil.getString("path");

    /**
     * Waits 2 s on the main handler, then inserts a history row through DBFlow. The network type
     * is set from padType, overriding the model's value: 0 gives 手机, 2 gives 测速模块, and anything
     * else gives 网关. testResult is the JSON captured before sending, and isUpload is true only
     * when the server answered resultCode "0".
     */
    private void saveSpeedHistory(String testResult, boolean isUpload) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String result = getTestResult();
                HistoryModel model = new HistoryModel(speedResult.averSpeedStr, speedResult
                        .averUploadSpeedStr, result);
                HistoryTable table = new HistoryTable();
                table.download = model.download;
                table.upload = model.upload;
                table.time = model.time;
                table.result = result;
                table.net_type = model.net_type;

                table.testResult = testResult;
                table.isUpload = isUpload;
                if (HomeActivity.padType == 0) {
                    table.net_type = "手机";
                } else {
                    if (HomeActivity.padType == 2) {
                        table.net_type = "测速模块";
                    } else {
                        table.net_type = "网关";
                    }
                }

                if (speedUserInfo != null) {
                    table.account = speedUserInfo.getUserAcc();
                    table.daikuan = speedUserInfo.getCrmDown();
                }
                FlowManager.getModelAdapter(HistoryTable.class).insert(table);

                try {
                    OkHttpUtil.cancle(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    /**
     * 根据签约带宽评价下载速度
     */
    private String getTestResult() {
        double downCrmNet = 0;
        try {
            if (speedUserInfo != null && !TextUtils.isEmpty(speedUserInfo.getCrmDown())) {
                double rate = ConvertUtils.parseDouble(speedUserInfo.getCrmDown().toLowerCase()
                        .replace("m", "")) * 128;
                downCrmNet = rate;
            }
            if (speedUserInfo == null || downCrmNet == 0d) {
                return "未认证";
            } else {
                double rate = (speedResult.averSpeedKB / downCrmNet) * 100;
                if (speedResult.averSpeedKB >= 100 * 1024 && CommonUtil.getChannel().equals("hunan")
                        ) {
                    if (rate >= 80) {
                        return "合格";
                    } else if (rate >= 70 && rate < 80) {
                        return "很好";
                    } else if (rate >= 60 && rate < 70) {
                        return "一般";
                    } else {
                        return "偏慢";
                    }
                } else {
                    if (rate >= 90) {
                        return "合格";
                    } else if (rate >= 80 && rate < 90) {
                        return "很好";
                    } else if (rate >= 60 && rate < 80) {
                        return "一般";
                    } else {
                        return "偏慢";
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "未认证";
        }
    }

    /**
     * getPingjia is called twice, first for download and then for upload, and each call rewrites
     * tvResult, replacing the 测速完成 set at the top. If speedResult is null, the first line throws
     * and the catch ends the method with nothing stored. With an account, the CallResult JSON is
     * stored and HuiChuan sends it at once.
     */
    private void finalCheck() {
        try {
            tvResult.setText("测速完成");

            SPUtil.putString("PINGJUN", "测试速度：" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE", "评测：未认证无法评价");

            if (speedUserInfo == null) {
                tvResult.setText("未认证无法评价");
                if (speedResult != null) {
                    speedResult.downResult = "未认证无法评价";
                    speedResult.downResultStr = "未认证无法评价";
                    speedResult.upResult = "未认证无法评价";
                    CallBackFragment.testResult = "194005";
                }
            } else {
                if (speedResult != null) {
                    String downText = getPingjia(speedUserInfo.getCrmDown(), speedResult
                            .averSpeedKB, speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, true);
                    speedResult.downResult = convert(downText);
                    speedResult.downResultStr = downText;
                    speedResult.upResult = convert(getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB,
                            speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, false));
                    CallBackFragment.testResult = speedResult.downResult;
                }
            }
            CallBackFragment.isFinishTest = true;
            if (speedUserInfo != null) {
                CallResult result = new CallResult();
                result.account = speedUserInfo.getUserAcc();
                result.crmband_width = speedUserInfo.getCrmDown();
                result.crmup_width = speedUserInfo.getCrmUp();
                // band_width and up_width repeat the contracted values, just like crmband_width
                // and crmup_width.
                result.band_width = speedUserInfo.getCrmDown();
                result.up_width = speedUserInfo.getCrmUp();
                result.city_code = speedUserInfo.getCityid();
                result.netcard_width = speedUserInfo.getNetcard_width();
                result.test_wifistat = speedUserInfo.getTest_wifistat();
                try {
                    result.test_dst = mDownload[0] + "|" + mDownload[1] + "|" + mDownload[2] + "|" +
                            "" + mDownload[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.location_code = speedUserInfo.getLocationcode();
                result.downt_flstatus = speedResult.downResult;
                result.upt_status = speedResult.upResult;
                result.down_average = speedResult.averSpeedKB + "";
                result.down_minval = speedResult.minSpeedKB + "";
                result.down_maxval = speedResult.maxSpeedKB + "";
                result.up_average = speedResult.averUploadSpeedKB + "";
                result.up_minval = speedResult.minUploadSpeedKB + "";
                result.up_maxval = speedResult.maxUploadSpeedKB + "";
                UMengUtils.onEvent("message", "开始回传");
                SPUtil.putString("TEST_RESULT", JsonUtil.objToString(result));

                HuiChuan();
            } else {
                UMengUtils.onEvent("message", "回传失败，没有帐号信息");
                toast("回传失败，没有帐号信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回传数据
     */
    private void HuiChuan() {
        //回传路径
        String path;
        //政企回传采用编码回传类型
        if (CommonUtil.getisGovernmentPing()) {//type 3是编码回传，4是政企回传编码回传
            path = Constants.DOMAIN + "/speedinfo/xbupload?type=4";
        } else {
            path = Constants.DOMAIN + "/speedinfo/xbupload?type=3";
        }
        String speedJson = JsonUtil.objToString(speedUserInfo);

        Log.i(TAG, "==策略数据===" + speedJson);

        try {
            JSONObject object = new JSONObject(speedJson);

            //设置用户类型
            if (EmptyUtils.isNotEmpty(speedUserInfo.getTest_wifistat())) {
                if (speedUserInfo.getTest_wifistat().equals("有线")) {
                    object.put("usertype", "19501");
                } else {
                    object.put("usertype", "19502");
                }
            } else {
                object.put("usertype", "19500");
            }
            //添加mac地址
            String newMac = MainActivity.getNewMac();
            if (newMac != null && !newMac.isEmpty()) {
                object.put("netcardMAC", newMac);
            }
            object.put("softver", "3.7.27");
            //物理网卡速率
            object.put("netcardrate", speedUserInfo.getNetcard_width().replace("M", ""));
            object.put("netcardrate", speedUserInfo.getNetcard_width().replace("M", ""));

            // isLkZb gives "3", a compatible platform gives "1", and anything else gives "-1".
            String bandType;
            if (isLkZb()) {
                bandType = "3";
            } else if (ApiInfo.isPlatformCompatible()) {
                bandType = "1";
            } else {
                bandType = "-1";
            }
            object.put("bandtype", bandType);
            object.put("phonetype", Build.MODEL);
            object.put("wifistat", speedUserInfo.getTest_wifistat());
            JSONObject resultObject = new JSONObject();
            JSONObject downObject = new JSONObject();
            JSONObject upObject = new JSONObject();
            downObject.put("avg", speedResult.averSpeedKB);
            downObject.put("max", speedResult.maxSpeedKB);
            upObject.put("avg", speedResult.averUploadSpeedKB);
            upObject.put("max", speedResult.maxUploadSpeedKB);
            resultObject.put("download", downObject);
            resultObject.put("upload", upObject);
            object.put("result", resultObject);
            Log.i(TAG, "==上传的数据===" + object.toString());
            // Both keys travel with the payload in random1 and random2.
            SecureRandom random = new SecureRandom();
            int rd1 = random.nextInt(65535);
            int rd2 = random.nextInt(65535);
            String uploadData = "random1=" + rd1;
            uploadData += "&random2=" + rd2;
            uploadData += "&string=" + DesConvert.encode(object.toString(), rd1, rd2);
            String result = Base642.encodeToString(uploadData.getBytes());
            // Captured before the asynchronous call, so the history row records the JSON exactly
            // as it was when the data was sent.
            final String testResult = SPUtil.getString("TEST_RESULT");
            OkHttpUtils
                    .postString()
                    .url(path)
                    .content(result)
                    .mediaType(okhttp3.MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request shows the error text if there is one, then the 400
                            // toast, and saves history with isUpload false.
                            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            handler.sendEmptyMessage(400);
                            saveSpeedHistory(testResult, false);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i(TAG, "==回传数据返回===" + response);
                            if (EmptyUtils.isNotEmpty(response)) {
                                try {
                                    JSONObject reJson = new JSONObject(response);
                                    // optString returns an empty string for a missing key, so a
                                    // reply without resultCode takes the failure branch. A reply
                                    // that is not JSON is only logged, and no history row is
                                    // saved.
                                    if (reJson.optString("resultCode") != null) {
                                        if ("0".equals(reJson.optString("resultCode"))) {
                                            handler.sendEmptyMessage(200);
                                            saveSpeedHistory(testResult, true);
                                        } else {
                                            handler.sendEmptyMessage(400);
                                            saveSpeedHistory(testResult, false);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                saveSpeedHistory(testResult, false);
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One particular manufacturer and model pair always returns false; every other device defers
     * to ConfigUtils.isTrueDevice.
     */
    private boolean isLkZb() {
        final boolean isSm = "DinThin".equals(Build.MANUFACTURER) && "DS-OF500".equals(Build.MODEL);
        if (isSm) return false;
        boolean trueDevice = ConfigUtils.isTrueDevice();
        Log.d(TAG, "isLkZb: " + trueDevice);
        return trueDevice;
    }

    /**
     * Grades the average against the contract: avgDown / (down in M * 128), with 0.9, 0.8 and 0.6
     * as the lower bounds of 非常好, 很好 and 一般, and 偏慢 below that. Both the download call and the
     * upload call write the same text to tvResult. Only the download call writes 未认证无法评价 when no
     * grade is possible. The download call returns the download grade; the upload call returns the
     * upload grade, or the download grade when no upload contract is set.
     */
    private String getPingjia(String down, double avgDown, String up, double avgUp, boolean
            uisdown) {
        double downCrm = 0;
        if (speedUserInfo != null && !TextUtils.isEmpty(down)) {
            double rate = ConvertUtils.parseDouble(down.toLowerCase().replace("m", ""));
            // The contract is converted as M × 128: "100M" gives 12,800, the same scale as the KB
            // averages.
            rate = ArithUtils.mul(rate, 128.0);
            downCrm = rate;
        }
        String pingJIaResult ="未认证无法评价";
        if (speedUserInfo != null && downCrm != 0d) {
            double rate = ArithUtils.div(avgDown, downCrm);
            // The average is divided by 128 and rounded half-up to one decimal: 11,520 gives
            // "90.0M". When the average label already contains "Mbps", that label with "bps"
            // removed is used instead, such as "95.30M".
            float realdown = (float) ArithUtils.div(avgDown, 128.0d);
            BigDecimal bd = new BigDecimal(realdown);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            String realDown1 = bd.floatValue() + "M";
            realDown1 = tvAverDownloadSpeed.getText().toString().contains("Mbps") ?
                    tvAverDownloadSpeed.getText().toString().trim().replace("bps", "") : realDown1;
            float realup = (float) ArithUtils.div(avgUp, 128.0d);
            bd = new BigDecimal(realup);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            String realUp = bd.floatValue() + "M";
            realUp = tvAverUploadSpeed.getText().toString().contains("Mbps") ?
                    tvAverUploadSpeed.getText().toString().trim().replace("bps", "") : realUp;
            String downResult ="非常好";
            if (rate >= 0.9d) {
                pingJIaResult = downResult = "非常好";

            } else if (rate >= 0.8d && rate < 0.9d) {
                pingJIaResult = downResult = "很好";
            } else if (rate >= 0.6d && rate < 0.8d) {
                pingJIaResult = downResult = "一般";
            } else {
                pingJIaResult = downResult = "偏慢";
            }
            String upResult = "非常好";
            if (EmptyUtils.isNotEmpty(up)
                    && !up.trim().toUpperCase().equals("0M")) {
                // Example: a "50M" contract gives 6,400; an average of 5,000 is a rate of 0.78,
                // which gives 一般.
                double upFlow = ArithUtils.mul(ConvertUtils.parseDouble(up.toLowerCase().replace("m",
                        ""))
                        , 128.0);
                rate = ArithUtils.div(avgUp, upFlow);
                if (rate >= 0.9d) {
                    upResult = "非常好";
                } else if (rate >= 0.8d && rate < 0.9d) {
                    upResult = "很好";
                } else if (rate >= 0.6d && rate < 0.8d) {
                    upResult = "一般";
                } else {
                    upResult = "偏慢";
                }
                String realDown = realDown1;
                String realUmmCode = realUp;
                if (CommonUtil.getChannel().equals("jiangsu")) {
                    tvResult.setText(MessageFormat.format("下行网速：{0} 约为：{1}宽带\n上行网速：{2} 约为：{3}带宽", downResult, realDown, upResult, realUmmCode));
                } else {
                    tvResult.setText(MessageFormat.format("下行网速：{0} 约为：{1}宽带\n上行网速：{2} 约为：{3}带宽", downResult, realDown, upResult, realUmmCode));
                }
                // PINGCE gets the download grade, since the upload grade is swapped in only
                // afterwards for the upload call.
                SPUtil.putString("PINGCE", "评测：" + pingJIaResult);
                if (!uisdown) {
                    pingJIaResult = upResult;
                }
            } else {
                String realDown = realDown1;
                tvResult.setText(MessageFormat.format("网速：{0} 约为：{1}宽带", downResult, realDown));
                SPUtil.putString("PINGCE", "评测：" + pingJIaResult);
            }
        } else {
            if (uisdown) {
                tvResult.setText("未认证无法评价");
            }
        }
        return pingJIaResult;
    }

    /**
     * Grades are matched by contains. Empty text, 未认证无法评价 and any unknown text all give 194005.
     */
    public String convert(String result) {
        if (TextUtils.isEmpty(result)) {
            return "194005";
        }
        if (result.contains("非常好")) {
            return "194000";
        } else if (result.contains("很好")) {
            return "194001";
        } else if (result.contains("一般")) {
            return "194002";

        } else if (result.contains("偏慢")) {
            return "194003";
        } else {
            return "194005";
        }
    }

    /**
     * Posts a multipart form with a "hello" field and the file filPath + "testspeed.jpg", wrapped
     * so that progressListener sees the bytes being written. The request is tagged with mContext,
     * so OkHttpUtil.cancle(mContext) also cancels it. Both callbacks only log.
     */
    private void upload(String url, UIProgressRequestListener progressListener) {

        try {


            File file = new File(filPath + "testspeed.jpg");
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PLAIN, file);

            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("hello", "android")
                    .addPart(fileBody)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .tag(mContext)
                    .post(ProgressHelper.addProgressRequestListener(requestBody, progressListener))
                    .build();

            OkHttpUtil.enqueue(request, new com.squareup.okhttp.Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("TAG", "error ", e);
                    LogerUtil.ee("上传error" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {

                    Log.e("TAG", response.body().string());
                    LogerUtil.ee("开始上传");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the account JSON saved under "speedUserInfo"; when nothing usable is stored,
     * speedUserInfo ends up without an account, and the grading and upload steps fall back to
     * their no-account branches.
     */
    private void getaccount() {
        String account = SPUtil.getString("speedUserInfo");

        speedUserInfo = JsonUtil.stringToObj(account, SpeedUserInfo.class);
    }

    /**
     * Shows the bandwidth as "down/up", or the download figure alone when no upload contract is
     * set, and prefers the region name over the city name.
     */
    private void setSpeedInfo() {
        if (speedUserInfo == null) {
            return;
        }
        tvAccount.setText("账号：" + speedUserInfo.getUserAcc());
        tvIpinfo.setText("IP：" + speedUserInfo.getClientip());
        if (speedUserInfo.getCrmUp() == null || speedUserInfo.getCrmUp().isEmpty()) {
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown());

        } else {
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown() + "/" + speedUserInfo.getCrmUp
                    ());

        }
        if (speedUserInfo.getRegionName() != null && !speedUserInfo.getRegionName().isEmpty()) {
            tvCity.setText("归属：" + speedUserInfo.getRegionName());
        } else {
            tvCity.setText("归属：" + speedUserInfo.getCityName());
        }
    }


    /**
     * Counts mUICallback reports; only the log in initSpeedResult reads it.
     */
    private int mCount2 = 0;

    /**
     * All four handlers are bound to the looper of the thread that constructs the fragment.
     * mHandler drives the sampling ticks, roationHandler starts the needle and re-posts
     * liangRoation, and the other two carry the first posts of the large and small ticks.
     */
    private Handler mHandler = new Handler();
    private Handler roationHandler = new Handler();
    private Handler roationHandlerLiang = new Handler();
    private Handler roationHandlerSmallLiang = new Handler();


    private ImageView[] liang;
    private ImageView[] smallliang;
    private int count = 0;
    private int smallCount = 0;
    /**
     * Every 1.25 s the next large tick turns to count × 30 degrees; count 3 gives 90. The twelfth
     * run, at 12 × 1.25 = 15 s, matches the needle's 15 s turn: it puts every tick back to 0 and
     * stops until the next needle sweep posts it again.
     */
    private Runnable liangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish)
                return;
            count++;
            if (count == 12) {
                count = 0;
                for (ImageView imageView : liang) {
                    ViewHelper.setRotation(imageView, 0);
                }
                return;
            }

            ViewHelper.setRotation(liang[count], count * 30);

            // 循环调用
            roationHandler.removeCallbacks(liangRoation);
            roationHandler.postDelayed(liangRoation, 1250);
        }
    };


    /**
     * 每隔300ms 7.5度
     */
    private Runnable smallliangRoation = new Runnable() {
        // Every 300 ms the next small tick turns to smallCount × 7.5 degrees. Run 50, at 50 × 0.3
        // = 15 s, resets the ticks and stops, again in step with the needle's 15 s sweep.
        @Override
        public void run() {
            if (isFinish)
                return;
            smallCount++;
            if (smallCount >= 50) {
                resetSmallLiang();
                return;
            }

            ViewHelper.setRotation(smallliang[smallCount], smallCount * 7.5f);

            // 循环调用
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
        }
    };
    /**
     * One linear 360-degree turn lasting 15 s, not kept after it ends, with both tick runnables
     * restarted from their first step. It is posted at the start of each phase, so every phase
     * gets one sweep; ivZhizhen is null before the views are bound.
     */
    private Runnable zhizhenRoation = new Runnable() {
        @Override
        public void run() {
            // 开启指针转动动画

            if (ivZhizhen != null && !isFinish) {
                RotateAnimation a = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                a.setDuration(15000);
                a.setInterpolator(new LinearInterpolator());
                a.setFillAfter(false);
                ivZhizhen.startAnimation(a);
                roationHandlerLiang.removeCallbacks(liangRoation);
                roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
                roationHandlerLiang.postDelayed(liangRoation, 1250);
                roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
            }

        }
    };

    /**
     * Despite its name it resets both the small and the large ticks and their counters. It runs at
     * every startTest and when the small ticks complete a sweep.
     */
    private void resetSmallLiang() {
        smallCount = 0;
        for (ImageView imageView : smallliang) {
            ViewHelper.setRotation(imageView, 0);
        }
        count = 0;
        for (ImageView imageView : liang) {
            ViewHelper.setRotation(imageView, 0);
        }
    }

    /**
     * Continues from the tick where mUpdate_download_hunan stopped (15) without resetting mCount,
     * so the upload phase lasts 15 more ticks and the run ends at tick 30.
     */
    private Runnable mUpdate_Upload_hunan = new Runnable() {
        @Override
        public void run() {
            if (isFinish)
                return;
            mCount++;
            if (mCount >= 30) {
                onStopSpeed(true);
            } else {
                mHandler.postDelayed(mUpdate_Upload_hunan, 1000);
            }
            Log.e("Speed", "up_Speeding(" + mCount + ")");
        }
    };

    /**
     * With isUp100M true, the external source supplies the figures, and this only counts 15 ticks
     * before ending the run. On the phone path, samples are taken from tick 5; at tick 20
     * onUploadSpeeding grades the run, and onStopSpeed(true) follows one second later.
     */
    private Runnable mUpdate_Upload = new Runnable() {
        @Override
        public void run() {
            if (isFinish)
                return;
            mCount++;

            if (isUp100M()) {
                tvResult.setText("测试上传速度");
                tvResult.setTextSize(12);
                if (mCount == 15) {
                    onStopSpeed(true);
                } else {
                    mHandler.postDelayed(mUpdate_Upload, 1000);
                }
            } else {
                Log.e(TAG, "测试上传速度======");
                if (mCount >= 5) {
                    tvResult.setText("测试上传速度");
                    tvResult.setTextSize(13);
                    onUploadSpeeding(mCount);
                }
                if (mCount == 20) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onStopSpeed(true);
                        }
                    }, 1000);
                } else {
                    mHandler.postDelayed(mUpdate_Upload, 1000);
                }
            }
            Log.e(TAG, "up_Speeding(" + mCount + ")");
        }
    };

    /**
     * On the phone path, samples are taken from tick 5 onward. Tick 20 ends the download phase
     * with onStopSpeed(false) and starts testUpload, at once when isUp100M is true and after one
     * second otherwise.
     */
    private Runnable mUpdate_download = new Runnable() {
        @Override
        public void run() {
            LogerUtil.ee("mUpdate_download:" + isFinish + " " + mCount);
            if (isFinish)
                return;
            mCount++;

            if (mCount >= 5) {
                tvResult.setText("测试下载速度");
                tvResult.setTextSize(12);
                onSpeeding(mCount);
            }
            if (mCount == 20) {
                onStopSpeed(false);
                if (isUp100M()) {
                    new Handler().postDelayed(() -> testUpload(), 0);
                } else {
                    new Handler().postDelayed(() -> testUpload(), 1000);
                }
            } else {
                mHandler.postDelayed(mUpdate_download, 1000);
            }
            Log.e(TAG, "down_Speeding(" + mCount + ")");
        }
    };
    /**
     * Filled in Mbps by showSpeedInUI and in the module's units by initSpeedResult, then cast to
     * long by lanyaUploadData and initSpeedResult when they build a SpeedResult.
     */
    double upMaxSpeed;
    double upMinSpeeed;
    double upAvgSpeed;
    double downMaxSpeed;
    double downMinSpeed;
    double downAvgSpeed;
    /**
     * A time-based counter for padType 3, separate from hunanTestIsIndex, which counts samples.
     * Tick 15 stops the download, starts the upload ticks at once and begins a new needle sweep.
     */
    private Runnable mUpdate_download_hunan = new Runnable() {
        @Override
        public void run() {
            LogerUtil.ee("mUpdate_download:" + isFinish + " " + mCount);
            if (isFinish)
                return;
            mCount++;

            if (mCount >= 15) {
                onStopSpeed(false);
                mHandler.removeCallbacks(mUpdate_Upload_hunan);
                mHandler.postDelayed(mUpdate_Upload_hunan, 0);

                roationHandler.removeCallbacks(zhizhenRoation);
                roationHandler.postDelayed(zhizhenRoation, 0);
            } else {
                mHandler.postDelayed(mUpdate_download_hunan, 1000);
            }
            Log.e(TAG, "down_Speeding(" + mCount + ")");
        }
    };

    List<Double> hunanSpeedDownload = new ArrayList<>();
    List<Double> hunanSpeedUpload = new ArrayList<>();

    /**
     * Turns the 200 and 400 messages from HuiChuan into toasts; the same handler also carries
     * saveSpeedHistory's delayed insert.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    Toast.makeText(AlertdialogUtil.context, "回传数据成功", Toast.LENGTH_SHORT).show();
                    break;
                case 400:
                    Toast.makeText(AlertdialogUtil.context, "回传数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 超级模块相关
     */
    public boolean b_nowExitting = false;

    /**
     * UI信息反馈的回调
     */
    SpeedTestOpenApi.UICallback mUICallback116 = new SpeedTestOpenApi.UICallback() {

        int SORT_EXIT = 69;
        int SORT_FINISH = 8;
        int IniModule = 0X112;

        /**
         * 模块测速信息反馈
         */
        @Override
        public void speedTestResultReport(final int speedTestState,
                                          final SpeedTestOpenApi.SpeedTestResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first report starts the tick loop and needle at once, so the phone-side
                    // timers run alongside the module reports.
                    if (!isHaveSpeed) {
                        isHaveSpeed = true;
                        startDownload(0, 0);
                    }
                    ProgressDialogUtil.stopProgressDialog();
                    try {
                        Log.v(TAG, "收到测速结果" + speedTestState + " ::::" + getResultReportMessage
                                (speedTestState));
                        if (result != null && !"".equals(result.speedResult)) {
                            initSpeedResult(speedTestState, result);

                        } else {
                            Log.e(TAG, "result.speedResult为空");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 底层相关状态的报告回调
         */
        @Override
        public void ReportTest(int responseType, final String responseResult) {
            Log.v(TAG, "ReportTest------------->" + responseResult);
            // The init type shows an 初始化 dialog whose back button asks before exiting; any other
            // response type is treated as a failed test.
            if (responseType == IniModule) {
                ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "初始化...",
                        new ProgressDialogUtil.ProgressDialogBackButtonListener() {
                            @Override
                            public void backButtonClick() {
                                if (!b_nowExitting)
                                    AlertdialogUtil.createPrompDialog(AlertdialogUtil.context,
                                            getString(R.string.key_areyousure_exit),
                                            getString(R.string.idPrompt),
                                            getString(R.string.idCancel), getString(R.string.idOk),
                                            null, callback, SORT_EXIT);
                            }
                        });
            } else {
                activity.runOnUiThread(() -> {
                    ProgressDialogUtil.stopProgressDialog();
                    b_netConifgSuccess = false;
                    toast("测速失败,请重试");
                });
            }
        }

        /**
         * 模块推送相关信息
         */
        @Override
        public void speedModulePropertyReport(
                SpeedTestOpenApi.SpeedModuleProperty speedModuleProperty) {

        }

        @Override
        public void powerOffReport() {

        }
    };


    private SpeedResult speedResult;
    private SpeedUserInfo speedUserInfo;

    /**
     * Maps a module state to its string resource and returns "" for every other state.
     */
    public String getResultReportMessage(int resultMessage) {
        switch (resultMessage) {
            case 1:// 测速完成
                return AlertdialogUtil.context.getString(R.string.key_testover);
            case 2:// 网络不通
                return AlertdialogUtil.context.getString(R.string.key_net_channel_not_create);
            case 3:// URL解析错误
                return AlertdialogUtil.context.getString(R.string.key_speedtest_url_err);
            case 4:// 网络断开
                return AlertdialogUtil.context.getString(R.string.key_net_break);
            case 168:// 主动停止测速
                return AlertdialogUtil.context.getString(R.string.key_speedtest_initiative_stop);
            default:
                return "";
        }
    }

    /**
     * 回调监听 Callback
     */
    AlertdialogUtil.ButtonClickCallback callback = new AlertdialogUtil.ButtonClickCallback() {

        @Override
        public void positiveButtonClick() {
            switch (AlertdialogUtil.MessageSort) {
                case HomeActivity.SORT_EXIT:
                case 0:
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
                case 8:
                    AlertdialogUtil.destroyPrompDialog();
                    finish();
                    break;
                default:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
            }

        }

        @Override
        public void negativeButtonClick() {
            // Only sorts 195 and SORT_EXIT close the prompt on the negative button; the others do
            // nothing here.
            switch (AlertdialogUtil.MessageSort) {
                case 195:
                case HomeActivity.SORT_EXIT:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
            }
        }
    };

    /**
     * Used by every progress dialog this class opens, so pressing back during setup, upgrade or
     * shutdown asks for confirmation, unless an exit is already running.
     */
    ProgressDialogUtil.ProgressDialogBackButtonListener myProgressDialogBackBtLisenter = new ProgressDialogUtil.ProgressDialogBackButtonListener() {

        @Override
        public void backButtonClick() {
            if (!b_nowExitting) {
                AlertdialogUtil.createPrompDialog(AlertdialogUtil.context,
                        getString(R.string.key_areyousure_exit), getString(R.string.idPrompt),
                        getString(R.string.idCancel), getString(R.string.idOk), null, callback,
                        HomeActivity.SORT_EXIT);
            }
        }
    };

    /**
     * UI回调抽象接口集现
     */
    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {
        /**
         * 模块测速信息反馈
         */
        @Override
        public void speedTestResultReport(final int speedTestState,
                                          final SpeedTestOpenApi.SpeedTestResult result) {
            mCount2++;
            initSpeedResult(speedTestState, result);
        }


        /**
         * 底层相关状态的报告回调
         */
        @Override
        public void ReportTest(int responseType, final String responseResult) {
            Log.v(TAG, "测速  底层相关状态的报告回调 ReportTest:" + responseType + " " + responseResult);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.stopProgressDialog();//关闭进度条
                }
            });
            // Type 0 forces an upgrade prompt whose OK exits (sort 0). 115 marks the network setup
            // as failed, and 114 marks it done and starts the agency upgrade. 0x11 either sends
            // the test order, when the text contains 无须, or warns that the box restarts (sort 17,
            // exit). 225 and 226 prompt with sort 225, which exits, and 227 shows the error with a
            // prompt that only closes.
            switch (responseType) {

                case 0://提示升级
                    runOnUiThread(() -> AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, getString(R.string.key_must_upgrade), getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, 0));
                    break;
                case 115:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            b_netConifgSuccess = false;
                            ProgressDialogUtil.stopProgressDialog();
                        }
                    });
                    break;
                case 114: {
                    // wifistate is set on the calling thread, while the setup flag is set on the
                    // UI thread.
                    wifistate = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            b_netConifgSuccess = true;
                            startUpdateDialog();
                        }
                    });
                }
                break;
                case 0X11:
                    runOnUiThread(() -> {
                        if (responseResult.contains("无须")) {
                            ProgressDialogUtil.stopProgressDialog();
                            sendSpeedTestOrder();
                        } else {
                            String mSting = responseResult + ",盒子自动重启,请重新连接";
                            AlertdialogUtil.createPrompDialog(AlertdialogUtil.context,
                                    mSting, getString(R.string.idPrompt), null,
                                    getString(R.string.idOk),
                                    null, callback, 17);
                        }
                    });
                    break;
                case 226:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertdialogUtil.createPrompDialog(AlertdialogUtil.context,

                                    "协议未获有效匹配,请退出功能重新进入", getString(R.string.idPrompt), null,
                                    getString(R.string.idOk),
                                    null, callback, 225);
                        }
                    });

                    break;
                case 225:

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //关闭进度条
                            ProgressDialogUtil.stopProgressDialog();
                            AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, getString(R.string.key_modeerr_restart),
                                    getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, 225);
                        }
                    });


                    break;
                case 227:
                    runOnUiThread(() -> {
                        //关闭进度条
                        ProgressDialogUtil.stopProgressDialog();
                        AlertdialogUtil.createPrompDialog(AlertdialogUtil.context,
                                getString(R.string.key_agencyanalysisErr) + responseResult, getString(R.string
                                        .idPrompt),
                                null, getString(R.string.idOk), null, callback, 227);
                    });
                    break;
            }
        }

        /**
         * 模块推送相关信息
         */
        @Override
        public void speedModulePropertyReport(
                SpeedTestOpenApi.SpeedModuleProperty speedModuleProperty) {
            Log.v(TAG, "测速  speedModulePropertyReport");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.stopProgressDialog();//关闭进度条
                }
            });
            // 保存区域
            UnitTool.saveConfig(AlertdialogUtil.context, "region", speedModuleProperty.getRegion());
            // 保存模块软件版本
            UnitTool.saveConfig(AlertdialogUtil.context, "speetSoftVer", "Ver" + speedModuleProperty
                    .getSpeedModuleSoftVersion());
            // 保存模块MAC地址
            UnitTool.saveConfig(AlertdialogUtil.context, "speedmoduleMac", speedModuleProperty
                    .getSpeedModuleMac());
            runOnUiThread(() -> {
                onReset();
                AlertdialogUtil.destroyPrompDialog();
                new PopSetDialog(AlertdialogUtil.context, false, myParamSetListener);
                ProgressDialogUtil.stopProgressDialog();//关闭进度条
            });
        }

        // The speed manager is destroyed before the UI is told. With CurrentSCREEN_state 1 the
        // user sees a prompt whose OK finishes the activity (sort 8); otherwise the activity
        // finishes at once.
        @Override
        public void powerOffReport() {
            Log.e(TAG, "盒子测速 powerOffReport：");
            SpeedTestOpenApi.destroySpeedManager();
            if (CurrentSCREEN_state == 1) {

                runOnUiThread(() -> {
                    Log.e(TAG, "收到可以断电退出消息");
                    ProgressDialogUtil.stopProgressDialog();
                    PopSetDialog.closeSetDialog();
                    AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, getString(R.string
                            .key_checkunusual_cutdown_restart),
                            getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, SORT_FINISH);
                });
            } else {
                runOnUiThread(() -> {
                    ProgressDialogUtil.stopProgressDialog();
                    finish();
                });
            }
        }
    };
    /**
     * 测速配置设置弹框的事件监听
     */
    public PopSetDialog.ParamSetListener myParamSetListener = new PopSetDialog.ParamSetListener() {

        @Override
        public void onClickParamSetCallback(String speedTestPattern, int speedTestThreadNums,
                                            int speedTestTimes, String speedTestConunit, int mclicktype) {
            Log.e(TAG, "盒子测速 设置网络参数");

            currentSpeedUnit = speedTestPattern;

            mainclicktype = mclicktype;
            try {
                String downText = changeUrlToString(App.getConfig().downloadUrls());
                String uploadText = changeUrlToString(App.getConfig().uploadUrls());
                JSONObject jobject = new JSONObject();
                jobject.put("unit", "Mbps");// Kbps,Mbps,Gbps
                jobject.put("threadNumber", speedTestThreadNums);
                jobject.put("testTime", 15);
                jobject.put("url", downText);
                jobject.put("upurl", uploadText);

                testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(jobject.toString());
                SpeedTestOpenApi.startSpeedTest(testParam);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "正在网络设置", myProgressDialogBackBtLisenter);

        }
    };

    /**
     * Skips empty entries and leaves a trailing "|": {"a", "", "b"} gives "a|b|", and a null or
     * empty array gives "".
     */
    private String changeUrlToString(String[] downloadUrls) {
        String ret = "";
        if (downloadUrls != null&&downloadUrls.length>0){
            for (String url : downloadUrls) {
                if (!"".equals(url)){
                    ret += url + "|";
                }
            }
        }
        return ret;
    }

    public void runOnUiThread(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    public void finish() {
        getActivity().finish();
    }

    /**
     * The report JSON is parsed on the calling thread, and the rest runs on the UI thread. State 0
     * updates the live figures, 1 finishes a phase, 168 resets silently, and 115, 9 and 2 to 5
     * stop the run with a message. Any other state just shows the previous displayRveMessage,
     * which is "" when none has been set.
     */
    private void initSpeedResult(final int result_speedtesteSate,
                                 SpeedTestOpenApi.SpeedTestResult result_speedTestResult) {
        Log.e(TAG, "盒子测速  result.currentSpeedTestMethod = \n" + result_speedTestResult.speedResult + " " + result_speedtesteSate + "\n" + mCount2 + " " + mCount);
        final SpeedResultBean report = JsonUtil.stringToObj(result_speedTestResult.speedResult, SpeedResultBean.class);

        runOnUiThread(() -> {
            mspeetResult = report;
            if (result_speedtesteSate == 115) {//与测速盒子断开链接
                displayRveMessage = "与测速盒子断开链接";
                ProgressDialogUtil.stopProgressDialog();
                wifistate = false;

                onStopSpeed(true);
            } else if (result_speedtesteSate == 168) {
                onReset();
                return;
            } else if (result_speedtesteSate == 0) {//测试中

                // The report may carry the live speed under either currentSpeed or currentspeed;
                // whichever is non-zero is copied into the other.
                if (mspeetResult.currentSpeed != 0&&mspeetResult.currentspeed == 0) {
                    mspeetResult.currentspeed = mspeetResult.currentSpeed;
                } else if (mspeetResult.currentSpeed == 0&&mspeetResult.currentspeed != 0){
                    mspeetResult.currentSpeed = mspeetResult.currentspeed;
                }
                SpannableStringBuilder currentSpeed = FileSizeUtil.getPix((long) mspeetResult.currentSpeed, true); // 实时

                if (mspeetResult.currentSpeedTestMethod == 1){
                    SpannableStringBuilder dowm_avg = FileSizeUtil.getPix((long) mspeetResult.downAvgSpeed, false); // 下载平均值（Byte）
                    SpannableStringBuilder down_max = FileSizeUtil.getPix((long) mspeetResult.downPeakSpeed, false); // 下载间峰值速度
                    tvAverDownloadSpeed.setText(dowm_avg);
                    tvMaxDownloadSpeed.setText(down_max);
                }else if(mspeetResult.currentSpeedTestMethod == 2){

                    // During upload, a zero upload average or peak takes the download value
                    // instead.
                    if(mspeetResult.upAvgSpeed == 0&&mspeetResult.downAvgSpeed != 0){
                        mspeetResult.upAvgSpeed = mspeetResult.downAvgSpeed;
                    }
                    if(mspeetResult.upPeakSpeed == 0&&mspeetResult.downPeakSpeed != 0){
                        mspeetResult.upPeakSpeed = mspeetResult.downPeakSpeed;
                    }
                    SpannableStringBuilder upload_avg = FileSizeUtil.getPix((long) mspeetResult.upAvgSpeed, false); // 上传平均值（Byte）
                    SpannableStringBuilder upload_max = FileSizeUtil.getPix((long) mspeetResult.upPeakSpeed, false);//上传间的峰值
                    tvAverUploadSpeed.setText(upload_avg);
                    tvMaxUploadSpeed.setText(upload_max);
                    tvResult.setText("测试上传速度");
                }

                // Method 1 is download and method 2 is upload; these fields are what state 1 later
                // turns into the SpeedResult.
                if (mspeetResult.currentSpeedTestMethod == 1){
                    downMaxSpeed = mspeetResult.downPeakSpeed;
                    downMinSpeed = mspeetResult.downMinSpeed;
                    downAvgSpeed = mspeetResult.downAvgSpeed;

                }else if(mspeetResult.currentSpeedTestMethod == 2){
                    upMaxSpeed = mspeetResult.upPeakSpeed ;
                    upMinSpeeed = mspeetResult.upMinSpeed ;
                    upAvgSpeed = mspeetResult.upAvgSpeed ;
                }


                tvSpeed.setText(currentSpeed);
                return;
            } else if (result_speedtesteSate == 1) {//测速完成
                // State 1 arrives for each phase. Only method 2 ends the run and builds and rates
                // the result.
                onStopSpeed(mspeetResult.currentSpeedTestMethod == 2);
                if (mspeetResult.currentSpeedTestMethod != 2) {
                    return;
                }
                speedResult = new SpeedResult();
                // 下载平均值（Byte）
                speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long) downAvgSpeed);
                speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) downAvgSpeed, 2);

                speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) downMaxSpeed);
                speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) downMaxSpeed, 2);
                speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) downMinSpeed);
                speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) downMinSpeed, 2);
                speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upAvgSpeed);
                speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upAvgSpeed, 2);
                speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upMaxSpeed);
                speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upMaxSpeed, 2);
                speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upMinSpeeed);
                speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upMinSpeeed, 2);

                finalCheck();
                displayRveMessage = "测速完成";
                return;
            } else if (result_speedtesteSate == 9) {
                onStopSpeed(true);
            } else if (result_speedtesteSate == 2) {//网络不通
                displayRveMessage = "网络不通";
                onStopSpeed(true);
            } else if (result_speedtesteSate == 3) {//URL解析错误1
                displayRveMessage = "URL解析错误1";
                onStopSpeed(true);
            } else if (result_speedtesteSate == 4) {//网络断开
                displayRveMessage = "网络断开";
                onStopSpeed(true);
            } else if (result_speedtesteSate == 5) {//其它异常
                displayRveMessage = "其它异常";
                onStopSpeed(true);
            }
            Log.e(TAG, displayRveMessage + "111111");
            tvResult.setText(displayRveMessage);

        });
    }


    /**
     * With no configuration from the dialog, HomeActivity.testParam is used and the network is
     * treated as configured, which later lets startUpdateDialog proceed.
     */
    public void sendSpeedTestOrder() {
        speedtesttime = 0;
        try {
            if (testParam == null) {
                b_netConifgSuccess = true;
                testParam = HomeActivity.testParam;
            }
            SpeedTestOpenApi.startSpeedTest(testParam);
            tvResult.setText("测试下载速度");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            Toast.makeText(AlertdialogUtil.context, R.string
                    .key_param_err_order_send_false, Toast.LENGTH_LONG).show();
        }
    }

    public void sendStopSpeedTestOrder() {
        try {
            SpeedTestOpenApi.stopSpeedTest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 升级代理
     */
    public void startUpdateDialog() {
        speedtesttime = 0;

        try {
            if (b_netConifgSuccess) {
                SpeedTestOpenApi.updateAgency();
                ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "正在升级...", myProgressDialogBackBtLisenter);
            } else {
                Toast.makeText(AlertdialogUtil.context, "请先配置网络", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            Toast.makeText(AlertdialogUtil.context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
        }
    }

    /*******************************************
     * brief:释放模块资源
     ********************************************/
    public synchronized void exitTest() {
        b_nowExitting = true;

        ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, getString(R.string.key_shutdowning), myProgressDialogBackBtLisenter);
        AlertdialogUtil.destroyPrompDialog();
        new Thread() {

            public void run() {
                try {

                    Log.v(TAG, "destroySpeedModule模块销毁");
                    SpeedTestOpenApi.destroySpeedModule();
                    SpeedTestOpenApi.destroySpeedManager();
                    System.exit(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }

    /**
     * exitAll runs before super.onDestroyView; if it throws, the catch also skips
     * super.onDestroyView.
     */
    @Override
    public void onDestroyView() {
        try {
            exitAll();
            super.onDestroyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isFinish is set first so every queued runnable returns. The phone path is stopped and its
     * requests cancelled. For padType 2 with module support, the module is stopped and exitTest
     * ends the process. The super-module shutdown thread and both SDK operations are closed on
     * every path.
     */
    private void exitAll() {
        if (deviceControl != null) {
            deviceControl.Close();
            deviceControl = null;
        }
        isFinish = true;

        if (!isUp100M()) {
            onStopSpeed(true);

            OkHttpUtil.cancle(mContext);
        } else {
            if (HomeActivity.padType == 2) {
                sendStopSpeedTestOrder();
                exitTest();
            }
        }

        destroyModule116();

        if (highSpeedTestOperation != null) {
            highSpeedTestOperation.close();
        }
        if (wanHttpSpeedTestOperation != null) {
            wanHttpSpeedTestOperation.close();
        }
    }

    /**
     * SuperModuleOpenApi.destroySuperModlue runs on its own thread, so exitAll does not wait for
     * it to finish.
     */
    private void destroyModule116() {
        try {
            new Thread() {
                public void run() {
                    try {
                        Log.v(TAG, "超级模块销毁");
                        SuperModuleOpenApi.destroySuperModlue();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The test order is sent even when module initialisation threw, in which case the error
     * message is also shown in an alert.
     */
    public void heziStart() {
        Log.e(TAG, "盒子测速 初始化");
        try {
            SpeedTestOpenApi.initSpeedModule(mUICallback);
        } catch (Exception e1) {
            e1.printStackTrace();
            alert(e1.getMessage());
        }
        sendSpeedTestOrder();
        Log.e(TAG, "盒子测速 结束");
    }
}
