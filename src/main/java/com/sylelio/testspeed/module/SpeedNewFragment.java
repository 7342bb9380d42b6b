/*
 * Runs a network speed test on screen. It hands server lists to the measurement library, turns
 * each progress callback into needle and tick-mark animation plus speed text, and at the end rates
 * the average speeds against the account's contracted bandwidth. startTest is the entry point: it
 * resets the shared counters, fields and views, registers the callback, starts the run and sets
 * the rings spinning. The isFinish flag, read by the progress and finish callbacks and by every
 * named Runnable field, gates all updates, while speedResult collects download figures and then
 * upload figures. finalCheck rates the result, saves a summary to preferences and calls HuiChuan,
 * which posts an encoded report and then stores a history row.
 */
package com.sylelio.testspeed.module;

import android.content.Context;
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
import com.valvovo.sdk.utils.ConfigUtils;
import com.nineoldandroids.view.ViewHelper;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.common.CallResult;
import com.sylelio.testspeed.common.UIProgressRequestListener;
import com.sylelio.testspeed.common.mivonia.DesConvert;
import com.sylelio.testspeed.helper.ProgressHelper;
import com.sylelio.testspeed.model.DownTaskInterface;
import com.sylelio.testspeed.model.HistoryModel;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.model.SpanModel;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.model.SpeedUserInfo;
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
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.common.UMengUtils;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.pelmerio.nt201.clientsdk.DeviceControl;
import com.squareup.okhttp.Callback;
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
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedNewFragment extends BaseFragment {

    private static final String TAG = "Speed";
    /**
     * Content type given to the file part built in upload; the parsed value is created once and
     * shared by every upload request.
     */
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * The needle image; zhizhenRoation spins it a full turn about its centre and returns early
     * while this binding is null.
     */
    @BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;

    /**
     * Main readout, written by every progress path with the larger "primary" styling of
     * FileSizeUtil.getPix.
     */
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_aver_download_speed)
    TextView tvAverDownloadSpeed;
    @BindView(R.id.tv_max_download_speed)
    TextView tvMaxDownloadSpeed;
    @BindView(R.id.tv_aver_upload_speed)
    TextView tvAverUploadSpeed;
    @BindView(R.id.tv_max_upload_speed)
    TextView tvMaxUploadSpeed;
    @BindView(R.id.tv_speed_detail)
    TextView tvSpeedDetail;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_result_info)
    TextView tvResultInfo;

    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
    @BindView(R.id.tv_city)
    TextView tvCity;

    /**
     * Both action buttons are hidden by onReset and shown again when a run ends, either from
     * onFinish or from onStopSpeed(true) unless HomeActivity.padType is 3.
     */
    @BindView(R.id.btn_re_test_speed)
    RoundTextView btnReTestSpeed;
    @BindView(R.id.btn_re_test_submit)
    RoundTextView btnSubmit;

    /**
     * ivTurn1, ivTurn2, ivTurn6 and ivTurn7 get their spinning animation in startZhuanOne and lose
     * it in onFinish and onStopSpeed.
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
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_items)
    LinearLayout llItems;
    /**
     * Holds the 12 views that initZhizhen inflates into liang, all sharing the container's default
     * placement.
     */
    @BindView(R.id.fl_in_white)
    FrameLayout flInWhite;
    /**
     * Holds the 50 views of smallliang, each placed top-centre 35 dp down so that rotating them
     * fans them out around the same spot.
     */
    @BindView(R.id.fl_in_small)
    FrameLayout flInsamll;
    /**
     * Captured in onCreate; used to reach the Wi-Fi service and as the request tag, so
     * OkHttpUtil.cancle(mContext) can cancel every upload built in upload.
     */
    private Context mContext;
    private HighSpeedTestOperation highSpeedTestOperation;
    private DeviceControl deviceControl;

    /**
     * isFinish is cleared here, in onCreate and in onActivityCreated, so a new or recreated
     * fragment starts with updates allowed.
     */
    public SpeedNewFragment() {
        isFinish = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        isFinish = false;
    }

    /**
     * Always gives two decimals and at least one integer digit, e.g. 3.456 gives "3.46" and 12.0
     * gives "12.00".
     */
    private String format(Double str) {
        DecimalFormat df2 = new DecimalFormat("0.00");
        return df2.format(str);
    }

    private SpannableStringBuilder getSpeedMB(Double str) {
        return getSpeedMB(str, false);
    }

    /**
     * Builds a two-part styled text: the number with two decimals at size 16 when primary, or 11
     * otherwise, followed by "Mbps" at size 10. For example 12.5 becomes "12.50" then "Mbps",
     * joined by CommonUtil.getSpanPreLast.
     */
    private SpannableStringBuilder getSpeedMB(Double str, boolean isPrimary) {
        DecimalFormat df2 = new DecimalFormat("0.00");
        String format = df2.format(str);
        SpanModel span1 = new SpanModel(format, isPrimary ? 16 : 11);
        SpanModel span2 = new SpanModel("Mbps", 10);
        return CommonUtil.getSpanPreLast(span1, span2);
    }

    /**
     * Filled by initZhizhen with 12 views; liangRoation turns entry count to 30 × count degrees,
     * so entry 3 ends at 90 and entry 0 stays at 0.
     */
    private ImageView[] liang;
    /**
     * Filled by initZhizhen with 50 views; smallliangRoation turns entry smallCount to 7.5 ×
     * smallCount degrees.
     */
    private ImageView[] smallliang;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here; ButterKnife.bind must run before any bound field is
        // touched, which is why all view setup waits for onActivityCreated.
        View appsView = inflater.inflate(R.layout.fragment_speed, container, false);
        ButterKnife.bind(this, appsView);
        return appsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFinish = false;
        // Must run before startTest, because resetSmallLiang walks liang and smallliang, which
        // stay null until initZhizhen creates them.
        initZhizhen();
        // Resending works only after a result record exists in TEST_RESULT, which finalCheck and
        // setSccessData write only when account info was loaded.
        btnSubmit.setOnClickListener(v -> {
            if (TextUtils.isEmpty(SPUtil.getString("TEST_RESULT"))) {
                toast("\u8fd8\u6ca1\u6709\u6d4b\u8bd5\u7ed3\u679c");
                return;
            }
            HuiChuan();
        });
        // A re-test runs the whole startTest sequence, so counters, figures and stored summaries
        // from the previous run are cleared first.
        btnReTestSpeed.setOnClickListener(v -> startTest());

        // speedResult stays null until the first download tick or a box-path completion creates
        // it, so the detail page cannot open earlier.
        tvSpeedDetail.setOnClickListener(v -> {
            if (speedResult == null) {
                toast("\u8bf7\u5148\u6d4b\u901f\u5b8c\u6210");
                return;
            } else {
                SpeedResultActivity.newIntent(mContext, speedResult);
            }
        });
        // Needs HomeActivity as the host; the cast throws a ClassCastException under any other
        // activity.
        ivBack.setOnClickListener((v) -> {
            ((HomeActivity) getActivity()).changeTestSpeed(true, false);
        });

        // getaccount must run first: setSpeedInfo shows the loaded account, and initItems reads
        // its server lists to build the URLs it passes to the library.
        getaccount();
        setSpeedInfo();
        startTest();
    }

    /**
     * Adds a new set of views on every call, so it is meant to run once per created view
     * hierarchy; a second call would stack another 12 and 50 views into the containers.
     */
    private void initZhizhen() {
        liang = new ImageView[12];
        for (int i = 0; i < liang.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.white_item, null);
            liang[i] = (ImageView) view;
            flInWhite.addView(view);
        }
        smallliang = new ImageView[50];
        for (int i = 0; i < smallliang.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.small_item, null);
            smallliang[i] = (ImageView) view;
            // -2 is WRAP_CONTENT for both width and height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 35);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            flInsamll.addView(view, layoutParams);
        }
    }

    /**
     * Raising isStartup and isStartdown here makes the first upload tick and the first download
     * tick each reseed the extremes and restart the needle.
     */
    private void initItems() {
        isStartup = true;
        isStartdown = true;
        // The callback is registered before beginSpeed is called, so the first progress report of
        // the new run already reaches these handlers.
        com.mivonia.velocitymeasurementandroid.openapi.SpeedTestOpenApi.setUICallback(new com.mivonia.velocitymeasurementandroid.openapi.SpeedTestOpenApi.UICallback() {
            @Override
            public void onWait() {

            }

            @Override
            public void onUploadProgress(int progress, long speed, long totalKB) {
                // Checked before posting, so once a run is stopped or the view is gone no new UI
                // work is queued.
                if (isFinish) {
                    return;
                }
                long finalSpeed = speed;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // First upload tick: mMaxSpeed and mMinSpeed are shared with the download
                        // phase, so they are reseeded with the first upload sample before the
                        // needle restarts.
                        if (isStartup) {
                            mMaxSpeed = finalSpeed;
                            mMinSpeed = finalSpeed;
                            tvResult.setText("\u5efa\u7acb\u8fde\u63a5\u4e2d,\u6d4b\u8bd5\u4e0a\u4f20");
                            roationHandler.postDelayed(zhizhenRoation, 0);
                            isStartup = false;
                        }
                        // Running extremes over the upload ticks; the "average" fields show the
                        // latest sample as reported. Example: ticks of 500, 800 and 300 leave max
                        // 800, min 300 and average 300.
                        if (finalSpeed > mMaxSpeed) {
                            mMaxSpeed = finalSpeed;
                        }
                        if (finalSpeed < mMinSpeed) {
                            mMinSpeed = finalSpeed;
                        }
                        tvSpeed.setText(FileSizeUtil.getPix(finalSpeed, true));
                        tvAverUploadSpeed.setText(FileSizeUtil.getPix(finalSpeed, false));
                        tvMaxUploadSpeed.setText(FileSizeUtil.getPix(mMaxSpeed, false));
                        // Writes into the SpeedResult that the download ticks created; download
                        // progress therefore has to arrive before upload progress, or this object
                        // is missing.
                        speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize(finalSpeed);
                        speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize(finalSpeed, 2);
                        speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                        speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);

                        speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                        speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
                    }
                });
            }

            @Override
            public void onDownloadloadProgress(int progress, long speed, long totalKB) {
                if (isFinish) {
                    return;
                }

                long finalbytes = speed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // First download tick: removing any pending needle run before posting
                        // keeps a single needle chain, and the extremes are reseeded from this
                        // sample.
                        if (isStartdown) {
                            roationHandler.removeCallbacks(zhizhenRoation);
                            roationHandler.postDelayed(zhizhenRoation, 0);
                            isStartdown = false;
                            mMaxSpeed = finalbytes;
                            mMinSpeed = finalbytes;
                        }
                        if (finalbytes > mMaxSpeed) {
                            mMaxSpeed = finalbytes;
                        }
                        if (finalbytes < mMinSpeed) {
                            mMinSpeed = finalbytes;
                        }
                        tvSpeed.setText(FileSizeUtil.getPix(finalbytes, true));
                        tvAverDownloadSpeed.setText(FileSizeUtil.getPix(finalbytes, false));
                        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(mMaxSpeed, false));

                        // Each tick replaces speedResult with a fresh object holding only download
                        // figures, so upload figures survive only if they are written after the
                        // last download tick.
                        speedResult = new SpeedResult();
                        speedResult.averSpeedStr = FileSizeUtil.FormetFileSize(finalbytes);
                        speedResult.averSpeedKB = FileSizeUtil.FormetFileSize(finalbytes, 2);
                        speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                        speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
                        speedResult.minSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                        speedResult.minSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
                    }
                });
            }

            @Override
            public void onPingProgress(float delay, float jitter, int loss) {
            }

            // Runs without posting to the UI thread, unlike the progress handlers; it stops the
            // ring animations, rates and reports through finalCheck, and shows the action buttons.
            @Override
            public void onFinish() {
                if (isFinish) {
                    return;
                }
                ivTurn1.setAnimation(null);
                ivTurn2.setAnimation(null);
                ivTurn6.setAnimation(null);
                ivTurn7.setAnimation(null);
                finalCheck();
                btnReTestSpeed.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            // Default lists of four download and three upload addresses, used as they stand when
            // no account info was loaded or its upload list is empty.
            String downUrls = "http://203.0.113.10:10809/backend/garbage.php?ckSize=1024" + "," +
                    "http://203.0.113.10:10809/backend/garbage.php?ckSize=1024" + "," +
                    "http://203.0.113.10:10809/backend/garbage.php?ckSize=1024" + "," +
                    "http://203.0.113.10:10809/backend/garbage.php?ckSize=1024";
            String upUrls = "http://203.0.113.10:10809" + "," + "http://203.0.113.10:10809" + "," + "http://203.0.113.10:10809";
            for (int i = 0; speedUserInfo != null && i < speedUserInfo.getSpeedStrategy().getUp().size(); i++) {
                if (i == 0) {
                    downUrls = "http://" + speedUserInfo.getSpeedStrategy().getDown().get(i) + "/backend/garbage.php?ckSize=1024";
                    upUrls = "http://" + speedUserInfo.getSpeedStrategy().getUp().get(i);
                } else {
                    downUrls += "," + "http://" + speedUserInfo.getSpeedStrategy().getDown().get(i) + "/backend/garbage.php?ckSize=1024";
                    upUrls += "," + "http://" + speedUserInfo.getSpeedStrategy().getUp().get(i);
                }
            }
            // Fixed run settings passed to beginSpeed unchanged; only the two comma-separated URL
            // lists vary with the account.
            jsonObject.put("pingNum", 10);
            jsonObject.put("pingAddress", "192.168.1.5");
            jsonObject.put("testtime", 15);
            jsonObject.put("refreshtime", 1000);
            jsonObject.put("isping", false);
            jsonObject.put("method", 3);
            jsonObject.put("urlDown", downUrls);
            jsonObject.put("urlUp", upUrls);

            com.mivonia.velocitymeasurementandroid.openapi.SpeedTestOpenApi.beginSpeed(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public stop flag: set true by onDestroyView and onStopSpeed(true), cleared by onReset and
     * testUpload; every tick and callback checks it before touching views.
     */
    public boolean isFinish;

    /**
     * Clears the run state shared with CallBackFragment, every counter, sample list and extreme,
     * sets all readouts to zero, hides the buttons, and writes a connection summary into
     * tvResultInfo chosen by network type.
     */
    private void onReset() {
        // Static fields read outside this class; finalCheck sets them again when a run ends, so
        // clearing them keeps an earlier run's result from showing through.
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
        Log.e(TAG, "Speeding(" + 0 + ")");
        Log.e(TAG, "prepare...");
        tvSpeed.setText(FileSizeUtil.getPix(0.0F, true));
        tvAverDownloadSpeed.setText(FileSizeUtil.getPix(0.0F, false));
        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(0.0F, false));

        tvAverUploadSpeed.setText(FileSizeUtil.getPix(0.0F, false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix(0.0F, false));
        btnReTestSpeed.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        tvResult.setVisibility(View.VISIBLE);
        tvResult.setText("\u5efa\u7acb\u8fde\u63a5\u4e2d");
        WifiManager cwjManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Wired or VPN: the Wi-Fi link speed is used when positive, otherwise a preference picks a
        // fallback. Example: getLinkSpeed returns -1 and is100M is false, so the text shows
        // "1000Mbps".
        if (NetUtil.getNetWorkType() == NetUtil.NETWORK_ETHERNET || NetUtil.getNetWorkType() == NetUtil.NETWORK_VPN) {
            WifiInfo wifiInfo = cwjManager.getConnectionInfo();
            int linkSpeed = -1;
            String netstatus2 = "N/A";
            if (wifiInfo != null) {
                linkSpeed = wifiInfo.getLinkSpeed();
                if (linkSpeed <= 0) {
                    boolean is100M = SPUtil.getBoolean("is100M", false);
                    if (is100M) {
                        linkSpeed = 100;
                    } else {
                        linkSpeed = 1000;
                    }
                }
                netstatus2 = linkSpeed + "Mbps";
            }
            tvResultInfo.setText("\u8fde\u63a5\u7c7b\u578b\uff1a\u6709\u7ebf\n\u8fde\u63a5\u5e26\u5bbd\uff1a" + netstatus2);
        } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_OTHER) {
            tvResultInfo.setText("\u8fde\u63a5\u7c7b\u578b\uff1a\u6709\u7ebf\n\u8fde\u63a5\u5e26\u5bbd\uff1a100/1000Mbps");
        } else if (Build.VERSION.SDK_INT >= 21) {
            String wifitip = "Wifi-2.4G";
            String netstatus = "N/A";
            String linkSpeedStr = "N/A";
            int signal = -100, linkSpeed;

            if (NetUtil.getNetWorkType() == NetUtil.NETWORK_WIFI) {
                WifiInfo wifiInfo = cwjManager.getConnectionInfo();
                if (wifiInfo != null) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        String bit = NetUtil.is24GHzWifi(wifiInfo.getFrequency()) ? "2.4G" : "5G";
                        wifitip = "Wifi-" + bit;
                    }
                    signal = wifiInfo.getRssi();
                    Log.d(TAG, "----->" + signal + "======");
                    // RSSI buckets are checked in order, so boundaries go to the earlier bucket:
                    // -50 lands in the first, -65 and -70 in the second, -71 in the third, and 0
                    // or a positive reading in the last.
                    if (signal <= -1 && signal >= -50) {
                        netstatus = "\u6781\u5f3a";
                    } else if (signal <= -50 && signal >= -70) {
                        netstatus = "\u4e2d";
                    } else if (signal <= -70) {
                        netstatus = "\u5f31";
                    } else {
                        netstatus = "\u65e0";
                    }
                    linkSpeed = wifiInfo.getLinkSpeed();
                    linkSpeedStr = linkSpeed + "Mbps";
                }
                tvResultInfo.setText("\u8fde\u63a5\u7c7b\u578b\uff1a" + wifitip + "\n\u4fe1\u53f7\u5f3a\u5ea6\uff1a" + netstatus + "(" + signal + ")\n\u8fde\u63a5\u5e26\u5bbd\uff1a" + linkSpeedStr);
            }

        } else if ((NetUtil.getNetWorkType() > NetUtil.NETWORK_NONE) && NetUtil.getNetWorkType() < NetUtil.NETWORK_WIFI) {
            WifiInfo wifiInfo = cwjManager.getConnectionInfo();
            String speedStr = "N/A";
            if (wifiInfo != null) {
                speedStr = String.valueOf(wifiInfo.getLinkSpeed());
            }
            tvResultInfo.setText("\u8fde\u63a5\u7c7b\u578b\uff1a\u79fb\u52a8\u7f51\u7edc\n\u8fde\u63a5\u5e26\u5bbd\uff1a" + speedStr);

        }
        // Empties the stored average and rating so an earlier run's summary is not read back;
        // finalCheck and setSccessData fill them again.
        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");
    }

    /**
     * Order matters: onReset clears state and views, resetSmallLiang returns every tick mark to 0,
     * initItems registers the callback and starts the library, and startZhuanOne sets the rings
     * spinning.
     */
    public void startTest() {
        onReset();
        resetSmallLiang();
        initItems();
        startZhuanOne();
    }

    private void startZhuanOne() {
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);
    }

    @Override
    public void onDestroyView() {
        try {
            // Leaving ends the run: the pending ticks and animations return at once, and the
            // stopped test's last progress and end, still queued, no longer reach this page.
            isFinish = true;
            com.mivonia.velocitymeasurementandroid.openapi.SpeedTestOpenApi.stopSpeed();
            super.onDestroyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the fragment to be attached, because getActivity() returns null otherwise.
     */
    public void runOnUiThread(Runnable action) {
        getActivity().runOnUiThread(action);
    }

    public void finish() {
        getActivity().finish();
    }

    /**
     * Parsed result of the last box-path report; initSpeedResult reads it again inside the posted
     * UI block.
     */
    public SpeedResultBean mspeetResult = null;
    public final int SORT_FINISH = 8;
    public int CurrentSCREEN_state = 0;
    /**
     * When null, sendSpeedTestOrder falls back to HomeActivity.testParam and raises
     * b_netConifgSuccess.
     */
    public SpeedTestOpenApi.NetSpeedTestConfigBean testParam = null;
    public String displayRveMessage = "";
    public boolean wifistate = false;
    public String currentSpeedUnit = "Mbps";
    public boolean b_netConifgSuccess = false;
    public int speedtesttime = 0;
    public int mainclicktype = 0;
    public boolean b_nowExitting = false;

    /**
     * Box-path handler: parses the JSON on the calling thread, then branches on the code on the UI
     * thread. 115 stops with a disconnect message, 168 resets, 0 updates live readouts, 1 finishes
     * when the bean's method is 2, and 9 and 2 to 5 stop with a message.
     */
    private void initSpeedResult(int currentSpeedTestMethod, SpeedTestOpenApi.SpeedTestResult speedTestResult) {
        Log.e(TAG, "\u76d2\u5b50\u6d4b\u901f  result.currentSpeedTestMethod = \n" + speedTestResult.speedResult + " " + currentSpeedTestMethod + "\n" + mCount2 + " " + mCount);

        mspeetResult = JsonUtil.stringToObj(speedTestResult.speedResult, SpeedResultBean.class);
        runOnUiThread(() -> {
            if (currentSpeedTestMethod == 115) {
                displayRveMessage = "\u4e0e\u6d4b\u901f\u76d2\u5b50\u65ad\u5f00\u94fe\u63a5";
                ProgressDialogUtil.stopProgressDialog();
                wifistate = false;
                onStopSpeed(true);
            } else if (currentSpeedTestMethod == 168) {
                onReset();
                return;
            } else if (currentSpeedTestMethod == 0) {
                // The bean carries both currentSpeed and currentspeed; whichever is non-zero is
                // copied to the other. Example: 0 and 512 become 512 and 512, while two zeros are
                // left as they are.
                if (this.mspeetResult.currentSpeed != 0.0 && this.mspeetResult.currentspeed == 0.0) {
                    this.mspeetResult.currentspeed = this.mspeetResult.currentSpeed;
                } else if (this.mspeetResult.currentSpeed == 0.0 && this.mspeetResult.currentspeed != 0.0) {
                    this.mspeetResult.currentSpeed = this.mspeetResult.currentspeed;
                }

                SpannableStringBuilder mSpeed = FileSizeUtil.getPix((long) this.mspeetResult.currentSpeed, true);
                SpannableStringBuilder aver, max;
                // The bean's own method field picks the phase: 1 fills the download readouts, 2
                // the upload ones, with upload values taken from the download values while they
                // are still zero.
                if (this.mspeetResult.currentSpeedTestMethod == 1) {
                    aver = FileSizeUtil.getPix((long) this.mspeetResult.downAvgSpeed, false);
                    max = FileSizeUtil.getPix((long) this.mspeetResult.downPeakSpeed, false);
                    tvAverDownloadSpeed.setText(aver);
                    tvMaxDownloadSpeed.setText(max);

                } else if (this.mspeetResult.currentSpeedTestMethod == 2) {
                    if (this.mspeetResult.upAvgSpeed == 0.0 && this.mspeetResult.downAvgSpeed != 0.0) {
                        this.mspeetResult.upAvgSpeed = this.mspeetResult.downAvgSpeed;
                    }
                    if (this.mspeetResult.upPeakSpeed == 0.0 && this.mspeetResult.downPeakSpeed != 0.0) {
                        this.mspeetResult.upPeakSpeed = this.mspeetResult.downPeakSpeed;
                    }
                    aver = FileSizeUtil.getPix((long) this.mspeetResult.upAvgSpeed, false);
                    max = FileSizeUtil.getPix((long) this.mspeetResult.upPeakSpeed, false);
                    tvAverUploadSpeed.setText(aver);
                    tvMaxUploadSpeed.setText(max);
                    tvResult.setText("\u6d4b\u8bd5\u4e0a\u4f20\u901f\u5ea6");
                }

                // Kept in the down and up doubles so that the completion code can build
                // speedResult after the live ticks have stopped.
                if (this.mspeetResult.currentSpeedTestMethod == 1) {
                    downMaxSpeed = this.mspeetResult.downPeakSpeed;
                    downMinSpeed = this.mspeetResult.downMinSpeed;
                    downAvgSpeed = this.mspeetResult.downAvgSpeed;
                } else if (this.mspeetResult.currentSpeedTestMethod == 2) {
                    upMaxSpeed = this.mspeetResult.upPeakSpeed;
                    upMinSpeeed = this.mspeetResult.upMinSpeed;
                    upAvgSpeed = this.mspeetResult.upAvgSpeed;
                }
                tvSpeed.setText(mSpeed);
                return;
            } else if (currentSpeedTestMethod == 1) {
                // Tasks are always stopped, but the run is marked finished only when the bean
                // reports method 2; otherwise the method returns without building a result.
                onStopSpeed(this.mspeetResult.currentSpeedTestMethod == 2 ? true : false);
                if (this.mspeetResult.currentSpeedTestMethod != 2) {
                    return;
                }
                this.speedResult = new SpeedResult();
                // The doubles are cut to long before formatting, so 1234.9 is treated as 1234.
                this.speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long) downAvgSpeed);
                this.speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) downAvgSpeed, 2);
                this.speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) downMaxSpeed);
                this.speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) downMaxSpeed, 2);
                this.speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) downMinSpeed);
                this.speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) downMinSpeed, 2);

                this.speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upAvgSpeed);
                this.speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upAvgSpeed, 2);
                this.speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upMaxSpeed);
                this.speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upMaxSpeed, 2);
                this.speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upMinSpeeed);
                this.speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upMinSpeeed, 2);

                finalCheck();
                displayRveMessage = "\u6d4b\u901f\u5b8c\u6210";
                return;
            } else if (currentSpeedTestMethod == 9) {
                onStopSpeed(true);
            } else if (currentSpeedTestMethod == 2) {
                displayRveMessage = "\u7f51\u7edc\u4e0d\u901a";
                onStopSpeed(true);
            } else if (currentSpeedTestMethod == 3) {
                displayRveMessage = "URL\u89e3\u6790\u9519\u8bef1";
                onStopSpeed(true);
            } else if (currentSpeedTestMethod == 4) {
                displayRveMessage = "\u7f51\u7edc\u65ad\u5f00";
                onStopSpeed(true);
            } else if (currentSpeedTestMethod == 5) {
                displayRveMessage = "\u5176\u5b83\u5f02\u5e38";
                onStopSpeed(true);
            }
            // Codes 0, 1 and 168 return earlier, so only the stop and error codes, and unlisted
            // ones, reach this text update.
            Log.e(TAG, displayRveMessage + "111111");
            tvResult.setText(displayRveMessage);
        });
    }

    /**
     * Resets both sets despite the name: both counters go to 0 and every view in liang and
     * smallliang goes back to 0 degrees. Needs initZhizhen to have run.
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
     * speedtesttime is cleared on every send, and tvResult changes only if startSpeedTest returns
     * without throwing; a failure is logged and shown as a long toast.
     */
    public void sendSpeedTestOrder() {
        speedtesttime = 0;
        try {
            if (testParam == null) {
                b_netConifgSuccess = true;
                testParam = HomeActivity.testParam;
            }
            SpeedTestOpenApi.startSpeedTest(testParam);
            tvResult.setText("\u6d4b\u8bd5\u4e0b\u8f7d\u901f\u5ea6");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            Toast.makeText(AlertdialogUtil.context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG)
                    .show();
        }
    }


    /**
     * Synchronized so concurrent calls run one at a time. The background thread destroys the
     * module and the manager and then ends the whole process with System.exit(0); an IOException
     * from either destroy call skips the exit.
     */
    public synchronized void exitTest() {
        b_nowExitting = true;
        AlertdialogUtil.destroyPrompDialog();

        new Thread() {
            public void run() {
                try {
                    Log.v(TAG, "destroySpeedModule\u6a21\u5757\u9500\u6bc1");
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
     * Per-upload byte counters: each upload listener stores its cumulative bytes in progress1, and
     * onUploadSpeeding subtracts preprogress to get bytes per tick. Both must hold at least
     * mUpload.length entries before testUpload runs.
     */
    long[] progress1;
    long[] preprogress;
    boolean isLanyaTestSuccess = false;

    boolean isHaveSpeed = false;

    /**
     * Each entry's getSpeed is summed by onSpeeding on every tick; toFinish cancels them all and
     * onReset empties the list.
     */
    List<DownTaskInterface> downloadTasks = new ArrayList<>();
    /**
     * Current indices into liang and smallliang for the two tick-mark chains.
     */
    private int count, smallCount;
    /**
     * Read once when the fragment is constructed; upload appends "testspeed.jpg" directly, so the
     * stored path needs its trailing separator.
     */
    private String filPath = SPUtil.getString("path");
    /**
     * Per-second samples of the current phase; 15 is only the starting capacity, matching the
     * samples from tick 6 to tick 20.
     */
    private List<Long> mDatas = new ArrayList<>(15);
    private int mCount, mCount2;
    private String[] mDownload;
    private String[] mUpload;
    /**
     * Shared by the download and upload phases; each phase reseeds them on its first sample.
     */
    private long mMaxSpeed;
    private long mMinSpeed;
    private double mMaxSpeed2;
    private double mMinSpeed2;
    /**
     * Each Handler binds to the looper of the thread that constructs the fragment; separate
     * handlers let removeCallbacks clear one chain without touching the others.
     */
    private Handler mHandler = new Handler();
    private Handler roationHandler = new Handler();
    private Handler roationHandlerLiang = new Handler();
    private Handler roationHandlerSmallLiang = new Handler();
    boolean hunanTestIsStart = false;
    int hunanTestIsIndex = 0;
    String hunanTestSpeed = "";
    /**
     * Every 1250 ms turns the next mark 30 degrees further than the previous one. After counts 1
     * to 11 (up to 330 degrees), the twelfth step returns all marks to 0 and stops rescheduling:
     * 12 × 1250 ms = 15000 ms, the needle's turn time.
     */
    private Runnable liangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            count++;
            if (count == 12) {
                count = 0;
                for (ImageView imageView : liang) {
                    ViewHelper.setRotation(imageView, 000);
                }
            } else {
                ViewHelper.setRotation(liang[count], 30 * count);
                roationHandler.removeCallbacks(liangRoation);
                roationHandler.postDelayed(liangRoation, 1250);
            }


        }
    };
    /**
     * Every 300 ms turns the next small mark 7.5 degrees further. On reaching 50 (50 × 300 ms =
     * 15000 ms) it calls resetSmallLiang, which zeroes both sets and both counters, and stops
     * rescheduling.
     */
    private Runnable smallliangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            smallCount++;
            if (smallCount >= 50) {
                resetSmallLiang();
            } else {

                ViewHelper.setRotation(smallliang[smallCount], 7.5f * smallCount);
                roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
                roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
            }



        }
    };
    /**
     * One linear full turn of the needle over 15000 ms with fillAfter off, so it snaps back to its
     * start. Pending tick chains are removed before being posted again, so calling this again
     * never runs two copies of a chain.
     */
    private Runnable zhizhenRoation = new Runnable() {
        @Override
        public void run() {

            if (ivZhizhen == null) {
                return;
            }
            if (isFinish) {
                return;
            }

            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(15000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setFillAfter(false);
            ivZhizhen.startAnimation(animation);

            roationHandlerLiang.removeCallbacks(liangRoation);
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);

            roationHandlerLiang.postDelayed(liangRoation, 1250);
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);

        }
    };

    private boolean isStartDownload = false;
    private boolean isDownloaded = false;
    private boolean isUploaded = false;
    private boolean isStartup = true;
    private boolean isStartdown = true;

    /**
     * Both arguments are delays in milliseconds; removing before posting keeps at most one pending
     * copy of each Runnable.
     */
    private void startDownload(int roatation, int count) {
        roationHandler.removeCallbacks(SpeedNewFragment.this.zhizhenRoation);
        roationHandler.postDelayed(SpeedNewFragment.this.zhizhenRoation, roatation);

        mHandler.removeCallbacks(SpeedNewFragment.this.mUpdate_download);
        mHandler.postDelayed(SpeedNewFragment.this.mUpdate_download, count);
    }

    /**
     * One tick per second. Ticks 1 to 4 only count; from tick 5 the status is shown and onSpeeding
     * samples; at tick 20 download tasks are cancelled without marking the run finished, and
     * testUpload is scheduled after 0 ms in box mode or 1000 ms otherwise.
     */
    private Runnable mUpdate_download = new Runnable() {
        @Override
        public void run() {
            LogerUtil.ee("mUpdate_download:" + isFinish + " " + mCount);
            if (isFinish) {
                return;
            }
            mCount++;
            if (mCount >= 5) {
                tvResult.setText("\u6d4b\u8bd5\u4e0b\u8f7d\u901f\u5ea6");
                tvResult.setTextSize(13);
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
    private int tryCount = 5;
    private int tryIndex = 0;
    /**
     * Variant timeline: ticks 1 to 14 only reschedule; at 15 the download is stopped, and the
     * upload ticker and needle start immediately, while mCount keeps counting on from 15.
     */
    private Runnable mUpdate_download_hunan = new Runnable() {
        @Override
        public void run() {
            LogerUtil.ee("mUpdate_download:" + isFinish + " " + mCount);
            if (isFinish) {
                return;
            }
            mCount++;
            if (mCount >= 15) {
                onStopSpeed(false);

                mHandler.removeCallbacks(mUpdate_Upload_hunan);
                mHandler.postDelayed(mUpdate_Upload_hunan, 000);

                roationHandler.removeCallbacks(zhizhenRoation);
                roationHandler.postDelayed(zhizhenRoation, 000);
            } else {
                mHandler.postDelayed(mUpdate_download_hunan, 1000);
            }
            Log.e(TAG, "down_Speeding(" + mCount + ")");
        }
    };
    /**
     * Continues the count from the download variant and finishes the run at 30, i.e. 15 ticks
     * after the upload starts.
     */
    private Runnable mUpdate_Upload_hunan = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            mCount++;
            if (mCount >= 30) {
                onStopSpeed(true);

            } else {
                mHandler.postDelayed(mUpdate_Upload_hunan, 1000);
            }
            Log.e(TAG, "up_Speeding(" + mCount + ")");
        }
    };
    /**
     * Box mode shows the status each tick and finishes at tick 15. Otherwise it mirrors the
     * download ticker: samples from tick 5 and, at tick 20, finishes one second later so the last
     * sample is settled first. testUpload resets mCount to 0 before this starts.
     */
    private Runnable mUpdate_Upload = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            mCount++;
            if (isUp100M()) {
                tvResult.setText("\u6d4b\u8bd5\u4e0a\u4f20\u901f\u5ea6");
                tvResult.setTextSize(13);
                if (mCount == 15) {
                    onStopSpeed(true);
                } else {
                    mHandler.postDelayed(mUpdate_Upload, 1000);
                }
            } else {
                Log.e(TAG, "\u6d4b\u8bd5\u4e0a\u4f20\u901f\u5ea6======");
                if (mCount >= 5) {
                    tvResult.setText("\u6d4b\u8bd5\u4e0a\u4f20\u901f\u5ea6");
                    tvResult.setTextSize(13);
                    onUploadSpeeding(mCount);
                }
                if (mCount == 20) {
                    new Handler().postDelayed(() -> onStopSpeed(true), 1000);
                } else {
                    mHandler.postDelayed(mUpdate_Upload, 1000);
                }
            }
            Log.e(TAG, "up_Speeding(" + mCount + ")");
        }
    };



    /**
     * Sums getSpeed over all tasks for this second; when is100 holds it adds 5.1 percent, e.g.
     * 10000 becomes 10510 after the long compound assignment truncates. Ticks up to 5 discard
     * samples as warm-up; later ticks record, average and display them.
     */
    protected void onSpeeding(int count) {
        LogerUtil.ee("onDownSpeeding:" + count);
        if (isUp100M()) {
            return;
        }
        if (isFinish) {
            return;
        }
        int taskCount = downloadTasks.size();
        long currentSpeed = 0;
        for (int i = 0; i < taskCount; i++) {
            currentSpeed += downloadTasks.get(i).getSpeed();
        }
        if (is100()) {
            currentSpeed += currentSpeed * 5.1 * 0.01;
        }
        if (count > 5) {
            if (currentSpeed > mMaxSpeed) {
                mMaxSpeed = currentSpeed;
            }
            // Also seeds the minimum on the first sample, because a minimum starting at 0 would
            // otherwise never rise.
            if (mDatas.isEmpty() || currentSpeed < mMinSpeed) {
                mMinSpeed = currentSpeed;
            }
            mDatas.add(currentSpeed);
            int size = 0;
            for (long mData : mDatas) {
                size += mData;
            }
            Log.e("speed", "\u6bcf\u79d2\u4e0b\u8f7d\u901f\u5ea6\uff1a" + FileSizeUtil.FormetFileSize(currentSpeed));
            // Example: samples of 1000 and 2000 give an average of 1500, displayed as 1560 after
            // the 4 percent raise.
            long baili = (long) ArithUtils.div(size, mDatas.size());
            // Displayed values are raised by 4%
            if (count == 20) {
                tvSpeed.setText(FileSizeUtil.getPix((float) (baili + baili * 0.04), true));
            } else {
                tvSpeed.setText(FileSizeUtil.getPix((float) (currentSpeed + currentSpeed * 0.04), true));
            }
            tvAverDownloadSpeed.setText(FileSizeUtil.getPix((float) (baili + baili * 0.04), false));
            tvMaxDownloadSpeed.setText(FileSizeUtil.getPix((float) (mMaxSpeed + mMaxSpeed * 0.04), false));

            // At the last tick the raised average and extremes become the stored download result
            // in a fresh SpeedResult that the upload phase later fills.
            if (count == 20) {
                baili = (long) (baili + baili * 0.04);
                mMaxSpeed = (long) (mMaxSpeed + mMaxSpeed * 0.04);
                mMinSpeed = (long) (mMinSpeed + mMinSpeed * 0.04);

                speedResult = new SpeedResult();
                speedResult.averSpeedStr = FileSizeUtil.FormetFileSize(baili);
                speedResult.averSpeedKB = FileSizeUtil.FormetFileSize(baili, 2);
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
     * False when a config exists and does not support the box; otherwise true exactly when
     * HomeActivity.padType is not 0. Callers use true to skip their own task sampling and timing.
     */
    public boolean isUp100M() {
        if (App.getConfigModel() != null && !App.getConfigModel().isSupportHezi) {
            return false;
        } else if (HomeActivity.padType != 0) {
            return true;
        }
        return false;
    }

    /**
     * True only outside box mode, for the "hunan" or "yunnan" province values, when crmDown
     * contains "100M" ignoring case; "100m" matches, and so does "1000M", because it contains
     * "100M".
     */
    private boolean is100() {
        if (isUp100M()) {
            return false;
        } else if (App.getConfig().province().equals("hunan") || App.getConfig().province().equals("yunnan")) {
            if (speedUserInfo != null && !TextUtils.isEmpty(speedUserInfo.getCrmDown()) && speedUserInfo.getCrmDown().toUpperCase().contains("100M")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parameter hides the field. Tasks are always cancelled unless in box mode; false returns
     * right after that, for the end of the download phase, while true also marks the run finished,
     * restores the text size, shows the buttons unless padType is 3, stops the rings and cancels
     * the tagged uploads.
     */
    protected void onStopSpeed(boolean isFinish) {
        LogerUtil.ee("onStopSpeed:" + isFinish);
        if (!isUp100M()) {
            toFinish();
        }
        if (!isFinish) {
            return;
        }
        this.isFinish = isFinish;
        tvResult.setTextSize(18);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every task but leaves them in the list; onReset empties it.
     */
    private void toFinish() {
        int taskCount = downloadTasks.size();
        for (int i = 0; i < taskCount; i++) {
            downloadTasks.get(i).cancel();
        }
    }

    private void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Outside box mode both counters are zeroed and one upload per URL is started, each listener
     * writing its cumulative bytes into its own slot. Then counters reset and isFinish is cleared
     * so the Runnable chains run again; the ticker starts at once in box mode, otherwise after 1
     * s, with the needle after 5 s.
     */
    private void testUpload() {
        int index;
        if (!isUp100M()) {
            for (index = 0; index < progress1.length; index++) {
                progress1[index] = 0;
            }
            for (index = 0; index < preprogress.length; index++) {
                preprogress[index] = 0;
            }
            for (index = 0; index < mUpload.length; index++) {
                final int finalIndex = index;
                upload(mUpload[index], new UIProgressRequestListener() {
                    @Override
                    public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                        progress1[finalIndex] = bytesWrite;
                    }
                });
            }
        }
        mCount = 0;
        smallCount = 0;
        mMaxSpeed = 0;
        mDatas.clear();
        isFinish = false;
        tvResult.setText("\u5efa\u7acb\u8fde\u63a5\u4e2d,\u6d4b\u8bd5\u4e0a\u4f20");
        LogerUtil.ee("\u5efa\u7acb\u8fde\u63a5\u4e2d,\u6d4b\u8bd5\u4e0a\u4f20");
        if (isUp100M()) {
            mHandler.postDelayed(mUpdate_Upload, 000);
            roationHandler.postDelayed(zhizhenRoation, 000);
        } else {
            mHandler.postDelayed(mUpdate_Upload, 1000);
            roationHandler.postDelayed(zhizhenRoation, 5000);
        }
    }

    private void onUploadSpeeding(int count) {
        if (isUp100M()) {
            return;
        }
        // Tick 5 is the baseline: current byte counts are copied into preprogress and the stats
        // are emptied, so bytes sent during warm-up are never counted.
        if (count == 5) {
            for (int i = 0; i < progress1.length; i++) {
                preprogress[i] = progress1[i];
            }
        }
        long TotalSpeed = 0;
        if (count == 5) {
            mDatas.clear();
            mMaxSpeed = 0;
            mMinSpeed = 0;
            return;
        }
        long spped = 0;
        // Bytes sent since the last tick over all uploads, then the baseline moves forward.
        // Example: two uploads at 5000 and 3000 that reach 9000 and 6000 give 7000.
        for (int i = 0; i < progress1.length; i++) {
            spped += (progress1[i] - preprogress[i]);
            preprogress[i] = progress1[i];
        }


        mDatas.add(spped);

        if (spped > mMaxSpeed) {
            mMaxSpeed = spped;
        }
        // Seeds the minimum from the first real sample, as the download side does with isEmpty.
        if (mDatas.size() == 1 || spped < mMinSpeed) {
            mMinSpeed = spped;
        }
        Log.e(TAG, "\u6bcf\u79d2\u4e0a\u4f20\u901f\u5ea6:" + FileSizeUtil.FormetFileSize(spped));
        for (long mData : mDatas) {
            TotalSpeed += mData;
        }
        long baili = (long) ArithUtils.div(TotalSpeed, mDatas.size());
        // Displayed values are raised by 4%
        if (count == 20) {
            tvSpeed.setText(FileSizeUtil.getPix((float) (baili + baili * 0.04), true));
        } else {
            tvSpeed.setText(FileSizeUtil.getPix((float) (spped + spped * 0.04), true));
        }

        tvAverUploadSpeed.setText(FileSizeUtil.getPix((float) (baili + baili * 0.04), false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix((float) (mMaxSpeed + mMaxSpeed * 0.04), false));

        // At the last tick the raised figures go into the speedResult the download phase created
        // at its own tick 20, so that object must already exist.
        if (count == 20) {
            baili = (long) (baili + baili * 0.04);
            mMaxSpeed = (long) (mMaxSpeed + mMaxSpeed * 0.04);
            mMinSpeed = (long) (mMinSpeed + mMinSpeed * 0.04);

            speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize(baili);
            speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize(baili, 2);
            speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
            speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
            speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
            speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
            // With the flag on, a two-button dialog opens: the first listener stores the summary
            // through setSccessData and opens PingActivity with both result objects, and the
            // second runs finalCheck, which also sends the report.
            if (CommonUtil.getisGovernmentPing()) {
                alert("\u662f\u5426\u7ee7\u7eed\u6d4b\u8bd5\u7f51\u7edc\u627f\u8f7d\u80fd\u529b\uff1f",
                        "\u7acb\u5373\u56de\u5355", "\u7f51\u7edc\u627f\u8f7d",
                        (dialog, which) -> {
                            setSccessData();
                            Intent intent = new Intent(getActivity(), PingActivity.class);
                            intent.putExtra("speedResult", speedResult);
                            intent.putExtra("speedUserInfo", speedUserInfo);
                            getActivity().startActivity(intent);
                        }, (dialog, which) -> {
                            finalCheck();
                        });
            } else {
                finalCheck();
            }

        }
    }

    /**
     * Same rating and TEST_RESULT record as finalCheck, but it never calls HuiChuan, and without
     * account info it only shows a toast, without the onEvent call.
     */
    private void setSccessData() {
        try {
            tvResult.setText("\u6d4b\u901f\u5b8c\u6210");
            // A null speedResult throws here and the outer catch ends the method, so none of the
            // state below is updated.
            SPUtil.putString("PINGJUN", "\u6d4b\u8bd5\u901f\u5ea6\uff1a" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE", "\u8bc4\u6d4b\uff1a\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7");
            if (speedUserInfo == null) {
                tvResult.setText("\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7");
                if (speedResult != null) {
                    speedResult.downResult = "\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7";
                    speedResult.downResultStr = "\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7";
                    speedResult.upResult = "\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7";
                    CallBackFragment.testResult = "194005";
                }
            } else {
                if (speedResult != null) {
                    String s = getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB, speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, true);
                    speedResult.downResult = convert(s);
                    speedResult.downResultStr = s;
                    speedResult.upResult = convert(getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB, speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, false));
                    CallBackFragment.testResult = speedResult.downResult;
                }
            }
            CallBackFragment.isFinishTest = true;
            if (speedUserInfo != null) {
                CallResult result = new CallResult();
                result.account = (speedUserInfo.getUserAcc());
                result.crmband_width = (speedUserInfo.getCrmDown());
                result.crmup_width = (speedUserInfo.getCrmUp());
                result.band_width = (speedUserInfo.getCrmDown());
                result.up_width = (speedUserInfo.getCrmUp());
                result.city_code = (speedUserInfo.getCityid());
                result.netcard_width = (speedUserInfo.getNetcard_width());
                result.test_wifistat = (speedUserInfo.getTest_wifistat());
                try {
                    // Needs at least four entries in mDownload; with fewer, or a null array, the
                    // exception is caught and test_dst stays unset while the rest of the record is
                    // still filled.
                    result.test_dst = (mDownload[0] + "|" + mDownload[1] + "|" + mDownload[2] + "|" + mDownload[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.location_code = (speedUserInfo.getLocationcode());
                result.downt_flstatus = (speedResult.downResult);
                result.upt_status = (speedResult.upResult);
                result.down_average = (String.valueOf(speedResult.averSpeedKB));
                result.down_minval = (String.valueOf(speedResult.minSpeedKB));
                result.down_maxval = (String.valueOf(speedResult.maxSpeedKB));
                result.up_average = (String.valueOf(speedResult.averUploadSpeedKB));
                result.up_minval = (String.valueOf(speedResult.minUploadSpeedKB));
                result.up_maxval = (String.valueOf(speedResult.maxUploadSpeedKB));
                UMengUtils.onEvent("message", "\u5f00\u59cb\u56de\u4f20");
                SPUtil.putString("TEST_RESULT", JsonUtil.objToString(result));
            } else {
                toast("\u56de\u4f20\u5931\u8d25\uff0c\u6ca1\u6709\u5e10\u53f7\u4fe1\u606f");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from both HTTP callbacks of HuiChuan with the TEST_RESULT record read before sending;
     * the row's rating comes from getTestResult, and isSuccess marks whether the server accepted
     * it.
     */
    private void saveSpeedHistory(String json, boolean isSuccess) {
        String result1 = getTestResult();
        HistoryModel historyModel = new HistoryModel(speedResult.averSpeedStr, speedResult.averUploadSpeedStr, result1);
        final HistoryTable historyTable = new HistoryTable();
        historyTable.download = historyModel.download;
        historyTable.upload = historyModel.upload;
        historyTable.time = historyModel.time;
        historyTable.result = result1;
        historyTable.net_type = historyModel.net_type;
        historyTable.testResult = json;
        historyTable.isUpload = isSuccess;
        // Overrides the net type from HistoryModel: padType 0, padType 2 and every other value
        // each get their own label.
        if (HomeActivity.padType == 0) {
            historyTable.net_type = "\u624b\u673a";
        } else if (HomeActivity.padType == 2) {
            historyTable.net_type = "\u6d4b\u901f\u6a21\u5757";
        } else {
            historyTable.net_type = "\u7f51\u5173";
        }
        if (speedUserInfo != null) {
            historyTable.account = (speedUserInfo.getUserAcc());
            historyTable.daikuan = (speedUserInfo.getCrmDown());
        }
        FlowManager.getModelAdapter(HistoryTable.class).insert(historyTable);

        // Cancels any uploads still tagged with mContext once the history row is stored.
        try {
            OkHttpUtil.cancle(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Contracted speed is crmDown × 128 with "m" removed, so "100M" gives 12800, and the
     * percentage is averSpeedKB against it. Example: 11520 is 90 percent, the top band. A missing
     * account, an empty value or any exception gives the unrated text.
     */
    private String getTestResult() {
        try {
            double speedvalue, kuandai;
            if (speedUserInfo != null && !TextUtils.isEmpty(speedUserInfo.getCrmDown()))
                kuandai = ConvertUtils.parseDouble(speedUserInfo.getCrmDown().toLowerCase().replace("m", "")) * 128;
            else kuandai = 0;
            if (speedUserInfo == null || kuandai == 0) {
                return "\u672a\u8ba4\u8bc1";
            } else {
                speedvalue = speedResult.averSpeedKB;
                double percent = speedvalue / kuandai * 100;
                // For an average of at least 800 × 128 = 102400 on the "hunan" channel, bands
                // start at 80, 70 and 60 percent. Example: 108800 against "1000M" (128000) is 85
                // percent, top here but second under the general 90, 80, 60 bands.
                if (speedvalue >= (800 * 128) && CommonUtil.getChannel().equals("hunan")) {
                    if (percent >= 80) {
                        return "\u5408\u683c";
                    } else if (percent >= 70 && percent < 80) {
                        return "\u5f88\u597d";
                    } else if (percent >= 60 && percent < 70) {
                        return "\u4e00\u822c";
                    } else {
                        return "\u504f\u6162";
                    }
                }
                if (percent >= 90) {
                    return "\u5408\u683c";
                } else if (percent >= 80 && percent < 90) {
                    return "\u5f88\u597d";
                } else if (percent >= 60 && percent < 80) {
                    return "\u4e00\u822c";
                } else {
                    return "\u504f\u6162";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "\u672a\u8ba4\u8bc1";
        }
    }

    /**
     * Rates both directions through getPingjia, marks the run finished for CallBackFragment,
     * stores the result record as JSON in TEST_RESULT and sends it through HuiChuan; without
     * account info it records the unrated code and shows a toast instead.
     */
    private void finalCheck() {
        try {
            tvResult.setText("\u6d4b\u901f\u5b8c\u6210");
            // A null speedResult throws here, and the outer catch skips everything else, including
            // the report.
            SPUtil.putString("PINGJUN", "\u6d4b\u8bd5\u901f\u5ea6\uff1a" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE", "\u8bc4\u6d4b\uff1a\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7");
            if (speedUserInfo == null) {
                tvResult.setText("\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7");
                if (speedResult != null) {
                    speedResult.downResult = "\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7";
                    speedResult.downResultStr = "\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7";
                    speedResult.upResult = "\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7";
                    CallBackFragment.testResult = "194005";
                }
            } else {
                if (speedResult != null) {
                    String s = getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB, speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, true);
                    speedResult.downResult = convert(s);
                    speedResult.downResultStr = s;
                    speedResult.upResult = convert(getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB, speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, false));
                    CallBackFragment.testResult = speedResult.downResult;
                }
            }
            CallBackFragment.isFinishTest = true;
            if (speedUserInfo != null) {
                CallResult result = new CallResult();
                result.account = (speedUserInfo.getUserAcc());
                result.crmband_width = (speedUserInfo.getCrmDown());
                result.crmup_width = (speedUserInfo.getCrmUp());
                result.band_width = (speedUserInfo.getCrmDown());
                result.up_width = (speedUserInfo.getCrmUp());
                result.city_code = (speedUserInfo.getCityid());
                result.netcard_width = (speedUserInfo.getNetcard_width());
                result.test_wifistat = (speedUserInfo.getTest_wifistat());
                try {
                    // The same four-entry rule as in setSccessData; a failure leaves test_dst
                    // unset without stopping the report.
                    result.test_dst = (mDownload[0] + "|" + mDownload[1] + "|" + mDownload[2] + "|" + mDownload[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.location_code = (speedUserInfo.getLocationcode());
                result.downt_flstatus = (speedResult.downResult);
                result.upt_status = (speedResult.upResult);
                result.down_average = (String.valueOf(speedResult.averSpeedKB));
                result.down_minval = (String.valueOf(speedResult.minSpeedKB));
                result.down_maxval = (String.valueOf(speedResult.maxSpeedKB));
                result.up_average = (String.valueOf(speedResult.averUploadSpeedKB));
                result.up_minval = (String.valueOf(speedResult.minUploadSpeedKB));
                result.up_maxval = (String.valueOf(speedResult.maxUploadSpeedKB));
                UMengUtils.onEvent("message", "\u5f00\u59cb\u56de\u4f20");
                SPUtil.putString("TEST_RESULT", JsonUtil.objToString(result));
                HuiChuan();
            } else {
                UMengUtils.onEvent("message", "\u56de\u4f20\u5931\u8d25\uff0c\u6ca1\u6709\u5e10\u53f7\u4fe1\u606f");
                toast("\u56de\u4f20\u5931\u8d25\uff0c\u6ca1\u6709\u5e10\u53f7\u4fe1\u606f");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises speedUserInfo and adds the device fields, usertype from test_wifistat (one value
     * for a match, another for a different value, a third when it is empty), and the KB averages
     * and peaks under result. The speedStrategy object is replaced by its "up" array, and the
     * payload is encoded and posted.
     */
    private void HuiChuan() {
        String json = JsonUtil.objToString(speedUserInfo);
        Log.i(TAG, "==\u7b56\u7565\u6570\u636e===" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (EmptyUtils.isNotEmpty(speedUserInfo.getTest_wifistat())) {
                if (speedUserInfo.getTest_wifistat().equals("\u6709\u7ebf")) {
                    jsonObject.put("usertype", "19501");
                } else {
                    jsonObject.put("usertype", "19502");
                }
            } else {
                jsonObject.put("usertype", "19500");
            }
            jsonObject.put("softver", "3.7.27");
            jsonObject.put("netcardrate", speedUserInfo.getNetcard_width().replace("M", ""));
            jsonObject.put("netcardrate", speedUserInfo.getNetcard_width().replace("M", ""));
            jsonObject.put("bandtype", "3");
            jsonObject.put("phonetype", "LK350");

            jsonObject.put("wifistat", speedUserInfo.getTest_wifistat());

            JSONObject rlt = new JSONObject();
            JSONObject down = new JSONObject();
            JSONObject up = new JSONObject();

            down.put("avg", speedResult.averSpeedKB);
            down.put("max", speedResult.maxSpeedKB);
            up.put("avg", speedResult.averUploadSpeedKB);
            up.put("max", speedResult.maxUploadSpeedKB);

            rlt.put("download", down);
            rlt.put("upload", up);

            jsonObject.put("result", rlt);
            JSONObject ms = jsonObject.optJSONObject("speedStrategy");
            JSONArray array = ms.optJSONArray("up");
            jsonObject.remove("speedStrategy");
            jsonObject.put("speedStrategy", array);
            Log.i(TAG, "==\u4e0a\u4f20\u7684\u6570\u636e===" + jsonObject.toString());
            // nextInt(65535) gives 0 to 65534. Both numbers travel in the clear beside the
            // DesConvert output, which is built from them, and the whole query-like string is then
            // Base64-encoded as the body.
            Random random = new Random();
            int i = random.nextInt(65535);
            int i2 = random.nextInt(65535);
            String test_upload = "random1=" + i;
            String test_upload2 = test_upload + "&random2=" + i2;
            String ulr5 = test_upload2 + "&string=" + DesConvert.encode(jsonObject.toString(), i, i2);
            String meaasge = Base642.encodeToString(ulr5.getBytes());
            // Read before the request goes out, so the history row keeps the record as it was at
            // send time even if a later run overwrites it.
            String testResult = SPUtil.getString("TEST_RESULT");
            OkHttpUtils
                    .postString()
                    .url("http://203.0.113.20:9002/speedmanager/xbupload/3")
                    .content(meaasge)
                    .mediaType(okhttp3.MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .readTimeOut(20000L)
                    .writeTimeOut(20000L)
                    .connTimeOut(20000L)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport failure shows the failure toast and stores the row as
                            // not uploaded.
                            handler.sendEmptyMessage(400);
                            saveSpeedHistory(testResult, false);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i(TAG, "==\u56de\u4f20\u6570\u636e\u8fd4\u56de===" + response);
                            if (EmptyUtils.isNotEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // optString never returns null, so only resultCode "0" counts
                                    // as success; a body that is not JSON stores no history row,
                                    // and an empty body stores a failed row without a toast.
                                    if (jsonObject.optString("resultCode") != null) {
                                        if ("0".equals(jsonObject.optString("resultCode"))) {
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
        }
    }

    /**
     * Turns the 200 and 400 messages from the upload callbacks into success or failure toasts on
     * the handler's looper; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    Toast.makeText(AlertdialogUtil.context, "\u56de\u4f20\u6570\u636e\u6210\u529f", Toast.LENGTH_SHORT).show();
                    break;
                case 400:
                    Toast.makeText(AlertdialogUtil.context, "\u56de\u4f20\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Both lists are emptied by onReset at the start of every run.
     */
    List<Double> hunanSpeedDownload = new ArrayList<>();
    List<Double> hunanSpeedUpload = new ArrayList<>();

    /**
     * False for one specific manufacturer and model pair; every other device is decided by
     * ConfigUtils.isTrueDevice.
     */
    private boolean isLk350() {
        if ("DinThin".equals(Build.MANUFACTURER) && "DS-OF500".equals(Build.MODEL)) {
            return false;
        } else {
            boolean truMachine = ConfigUtils.isTrueDevice();
            Log.d(TAG, "isLk350: " + truMachine);
            return truMachine;
        }
    }

    /**
     * Rates the download against crmDown × 128 at 0.9, 0.8 and 0.6, and the upload the same way
     * only when crmUp is set and not "0M". It writes the verdict to tvResult and PINGCE. Both
     * callers get the download level back; the upload level appears only in the text. Example:
     * "100M" and 11000 KB give 0.859, the second band.
     */
    private String getPingjia(String crmDown, double downSpeedKB, String crmUp, double upSpeedKB, boolean showUnrated) {
        double kuandai;
        if (speedUserInfo != null && !TextUtils.isEmpty(crmDown)) {
            kuandai = ArithUtils.mul(ConvertUtils.parseDouble(crmDown.toLowerCase().replace("m", "")), 128.0);
        } else {
            kuandai = 0;
        }
        String downLevel = "\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7";
        if (speedUserInfo != null && kuandai != 0) {
            double downRate = ArithUtils.div(downSpeedKB, kuandai);
            float downM = (float) ArithUtils.div(downSpeedKB, 128.0);
            String downText = new BigDecimal(downM).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "M";
            // Prefers the on-screen average: "95.20Mbps" becomes "95.20M". Otherwise the KB value
            // / 128 is rounded half up to one decimal, e.g. 12185.6 KB gives "95.2M".
            if (tvAverDownloadSpeed.getText().toString().contains("Mbps")) {
                downText = tvAverDownloadSpeed.getText().toString().trim().replace("bps", "");
            }
            float upM = (float) ArithUtils.div(upSpeedKB, 128.0);
            String upText = new BigDecimal(upM).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "M";
            if (tvAverUploadSpeed.getText().toString().contains("Mbps")) {
                upText = tvAverUploadSpeed.getText().toString().trim().replace("bps", "");
            }
            String upLevel = "\u504f\u6162";
            if (downRate >= 0.9) {
                downLevel = "\u975e\u5e38\u597d";
            } else if (downRate >= 0.8 && downRate < 0.9) {
                downLevel = "\u5f88\u597d";
            } else if (downRate >= 0.6 && downRate < 0.8) {
                downLevel = "\u4e00\u822c";
            } else {
                downLevel = "\u504f\u6162";
            }
            // When no upload rate applies, the one-line form is used and the upload level is never
            // computed.
            if (EmptyUtils.isNotEmpty(crmUp) && !crmUp.trim().toUpperCase().equals("0M")) {
                double upRate = ArithUtils.div(upSpeedKB,
                        ArithUtils.mul(ConvertUtils.parseDouble(crmUp.toLowerCase().replace("m", "")), 128.0));
                if (upRate >= 0.9) {
                    upLevel = "\u975e\u5e38\u597d";
                } else if (upRate >= 0.8 && upRate < 0.9) {
                    upLevel = "\u5f88\u597d";
                } else if (upRate >= 0.6 && upRate < 0.8) {
                    upLevel = "\u4e00\u822c";
                }
                tvResult.setText(MessageFormat.format("\u4e0b\u884c\u7f51\u901f\uff1a{0} \u7ea6\u4e3a\uff1a{1}\u5bbd\u5e26\n\u4e0a\u884c\u7f51\u901f\uff1a{2} \u7ea6\u4e3a\uff1a{3}\u5e26\u5bbd",
                        downLevel, downText, upLevel, upText));
                SPUtil.putString("PINGCE", "\u8bc4\u6d4b\uff1a" + downLevel);
            } else {
                tvResult.setText(MessageFormat.format("\u7f51\u901f\uff1a{0} \u7ea6\u4e3a\uff1a{1}\u5bbd\u5e26", downLevel, downText));
                SPUtil.putString("PINGCE", "\u8bc4\u6d4b\uff1a" + downLevel);
            }
        } else if (showUnrated) {
            tvResult.setText("\u672a\u8ba4\u8bc1\u65e0\u6cd5\u8bc4\u4ef7");
        }
        return downLevel;
    }

    /**
     * Maps a rating to a code by substring, checked in order; empty or unmatched input gives the
     * same code finalCheck uses for the unrated case.
     */
    public String convert(String value) {
        String code;
        if (TextUtils.isEmpty(value)) {
            code = "194005";
        } else if (value.contains("\u975e\u5e38\u597d")) {
            code = "194000";
        } else if (value.contains("\u5f88\u597d")) {
            code = "194001";
        } else if (value.contains("\u4e00\u822c")) {
            code = "194002";
        } else if (value.contains("\u504f\u6162")) {
            code = "194003";
        } else {
            code = "194005";
        }
        return code;
    }


    /**
     * Sends a multipart form with one text field and the file at filPath, wrapped so the listener
     * gets byte progress. The request is tagged with mContext so one cancel call can stop all
     * uploads; failures are only logged.
     */
    private void upload(String url, UIProgressRequestListener listener) {
        try {
            File file = new File(filPath + "testspeed.jpg");
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PLAIN, file);
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("hello", "android")
                    .addPart(fileBody)
                    .build();
            RequestBody requestProgress = ProgressHelper.addProgressRequestListener(requestBody, listener);

            Request request = new Request.Builder()
                    .url(url).tag(mContext)
                    .post(requestProgress)
                    .build();
            OkHttpUtil.enqueue(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("TAG", "error ", e);
                    LogerUtil.ee("\u4e0a\u4f20error" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.e("TAG", response.body().string());
                    LogerUtil.ee("\u5f00\u59cb\u4e0a\u4f20");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loaded from preferences by getaccount; null here makes every rating, report and server-list
     * step take its no-account branch.
     */
    private SpeedUserInfo speedUserInfo;
    private SpeedResult speedResult;

    private void getaccount() {

        speedUserInfo = JsonUtil.stringToObj(SPUtil.getString("speedUserInfo"), SpeedUserInfo.class);
    }

    /**
     * Shows down/up bandwidth only when crmUp is set, and falls back to the city name when the
     * region name is empty.
     */
    private void setSpeedInfo() {
        if (speedUserInfo == null) {
            return;
        }
        tvAccount.setText("\u8d26\u53f7\uff1a" + speedUserInfo.getUserAcc());
        tvIpinfo.setText("IP\uff1a" + speedUserInfo.getClientip());

        if (speedUserInfo.getCrmUp() == null || speedUserInfo.getCrmUp().isEmpty())
            tvDaikuan.setText("\u5e26\u5bbd\uff1a" + speedUserInfo.getCrmDown());
        else {
            tvDaikuan.setText("\u5e26\u5bbd\uff1a" + speedUserInfo.getCrmDown() + "/" + speedUserInfo.getCrmUp());
        }

        if (speedUserInfo.getRegionName() == null || speedUserInfo.getRegionName().isEmpty()) {
            tvCity.setText("\u5f52\u5c5e\uff1a" + speedUserInfo.getCityName());
        } else {
            tvCity.setText("\u5f52\u5c5e\uff1a" + speedUserInfo.getRegionName());
        }
    }

    /**
     * Adds "|" after each non-empty entry, so ["a", "", "b"] gives "a|b|"; a null or empty array
     * gives "", and a null entry is appended as "null|".
     */
    private String changeUrlToString(String[] urls) {
        String joined = "";
        if (urls != null && urls.length > 0) {
            joined = "";
            for (String url : urls) {
                if (!"".equals(url)) {
                    joined = joined + url + "|";
                }
            }
        }
        return joined;
    }


    /**
     * Filled by box-path progress code 0 and read by completion code 1 to build speedResult.
     */
    private double downMaxSpeed = 0;
    private double downMinSpeed = 0;
    private double downAvgSpeed = 0;
    private double upMaxSpeed = 0;
    private double upMinSpeeed = 0;
    private double upAvgSpeed = 0;

    private void startDownload() {
    }
}
