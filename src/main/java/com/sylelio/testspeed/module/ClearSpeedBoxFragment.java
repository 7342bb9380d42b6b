/*
 * Runs a timed network speed test behind an animated gauge. startTest resets all per-run state,
 * then chains one-second Handler callbacks through a download phase and an upload phase, while a
 * needle animation and two rings of tick marks rotate. On the measuring path, download speed is
 * the sum of the speeds reported by DownOkhttpTask downloads, and upload speed is the per-tick
 * growth in bytes written by multipart OkHttp uploads, with the first ticks used as warm-up.
 * finalCheck then rates the averages against the account bandwidth, posts a CallResult and saves a
 * history row. The counters, sample list, max/min fields, speedResult and the isFinish flag are
 * shared by all callbacks, and every timed runnable returns early once isFinish is set.
 */
package com.sylelio.testspeed.module;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.nineoldandroids.view.ViewHelper;
import com.orhanobut.logger.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.CallResult;
import com.sylelio.testspeed.common.UIProgressRequestListener;
import com.sylelio.testspeed.helper.HuiChuanHelper;
import com.sylelio.testspeed.helper.ProgressHelper;
import com.sylelio.testspeed.model.AccountModel;
import com.sylelio.testspeed.model.DownOkhttpTask;
import com.sylelio.testspeed.model.DownTaskInterface;
import com.sylelio.testspeed.model.HistoryModel;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.model.SpanModel;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.ArithUtils;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.utils.DensityUtil;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.LogerUtil;
import com.sylelio.testspeed.utils.NetUtil;
import com.sylelio.testspeed.utils.OkHttpUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.common.UMengUtils;
import com.pelmerio.nt201.clientsdk.DeviceControl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Several listeners cast the host activity to HomeActivity, so this fragment must be attached to
 * one. HomeActivity.padType also decides button visibility, whether isUp100M holds, and the device
 * label stored with each history row.
 */
public class ClearSpeedBoxFragment extends BaseFragment {

    private static final String TAG = "Speed";
    /**
     * Content type given to the uploaded file part in upload().
     */
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");
    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;
    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @BindView(R.id.iv_turn6)
    ImageView ivTurn6;
    @BindView(R.id.iv_turn7)
    ImageView ivTurn7;
    @BindView(R.id.fl_in_white)
    FrameLayout flInWhite;
    @BindView(R.id.fl_in_small)
    FrameLayout flInsamll;

    @BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;
    private Context mContext;

    private AccountModel accountModel;
    @BindView(R.id.btn_re_test_speed)
    RoundTextView btnReTestSpeed;
    @BindView(R.id.btn_re_test_submit)
    RoundTextView btnSubmit;
    private DeviceControl deviceControl;

    @BindView(R.id.tv_title)
    TextView tvTitle;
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
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.ll_items)
    LinearLayout llItems;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_speed_detail)
    TextView tvSpeedDetail;
    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;
    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;
    @BindView(R.id.tv_result_info)
    TextView tvResultInfo;
    /**
     * Stop flag read at the start of every timed runnable. Setting it true makes each loop return
     * on its next tick instead of reposting itself, which is how exitAll and onStopSpeed(true)
     * halt the test.
     */
    public boolean isFinish = false;//是否完成测试
    /**
     * Stays null until download tick 20 in onSpeeding creates it. Upload tick 20 fills in the
     * upload fields, and finalCheck and saveSpeedHistory read it, so the download phase must
     * finish first.
     */
    private SpeedResult speedResult;
    private HighSpeedTestOperation highSpeedTestOperation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the request tag and as the key passed to OkHttpUtil.cancle, so the uploads and
        // the cancellation use the same object.
        mContext = getContext();
        isFinish = false;
    }

    /**
     * Two fixed decimals, e.g. 3.456 gives "3.46" and 2.0 gives "2.00".
     */
    private String format(Double src) {
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(src);
    }

    private SpannableStringBuilder getSpeedMB(Double src) {
        return getSpeedMB(src, false);
    }

    /**
     * Builds a two-part span: the number formatted to two decimals at size 16 (large) or 11,
     * followed by "Mbps" at size 10.
     */
    private SpannableStringBuilder getSpeedMB(Double src, boolean isLarge) {
        DecimalFormat format = new DecimalFormat("0.00");
        String speed = format.format(src);
        int size = isLarge ? 16 : 11;
        return CommonUtil.getSpanPreLast(new SpanModel(speed, size), new SpanModel("Mbps", 10));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_speed, container, false);
        // Binding must happen here, before onActivityCreated, which sets listeners on the bound
        // views and writes to them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    /**
     * Download and upload URL lists from the app config. Their lengths set how many download tasks
     * initItems starts and how many uploads testUpload sends.
     */
    private String[] mDownload;
    private String[] mUpload;
    /**
     * Cumulative bytes written per upload, one slot per upload URL. Each upload's progress
     * listener updates only its own slot.
     */
    long[] progress1;
    /**
     * Snapshot of progress1 from the previous upload tick. The difference between the two arrays
     * is the bytes sent during one tick.
     */
    long[] preprogress;
    /**
     * Running max and min of the per-tick samples. Both phases reuse them and reset them at their
     * warm-up tick.
     */
    private long mMaxSpeed, mMinSpeed;
    private double mMaxSpeed2, mMinSpeed2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.t(TAG).d("onActivityCreated: %s", "BOX");
        // Both arrays are sized to the number of upload URLs before any upload starts, so index
        // finalI in the progress listener is always in range.
        progress1 = new long[App.getConfig().uploadUrls().length];
        preprogress = new long[App.getConfig().uploadUrls().length];
        isFinish = false;
        mDownload = App.getConfig().downloadUrls();
        mUpload = App.getConfig().uploadUrls();
        // Must run before startTest, because resetSmallLiang iterates the liang and smallliang
        // arrays that initZhizhen creates.
        initZhizhen();
        // Resubmits the last CallResult that finalCheck stored as JSON under "TEST_RESULT". A
        // toast is shown instead when nothing has been stored yet.
        btnSubmit.setOnClickListener(v -> {
            String result = SPUtil.getString("TEST_RESULT");
            if (TextUtils.isEmpty(result)) {
                toast("还没有测试结果");
                return;
            }
            HuiChuanHelper.postData(JsonUtil.stringToObj(result, CallResult.class));
        });
        // A retest runs in place only when isUp100M is true. Otherwise control goes back to
        // HomeActivity through changeTestSpeed(false, false).
        btnReTestSpeed.setOnClickListener(v -> {
            if (isUp100M()) {
                startTest();
            } else {
                ((HomeActivity) getActivity()).changeTestSpeed(false, false);
            }
        });

        // The detail screen needs speedResult, which exists only after download tick 20 of
        // onSpeeding.
        tvSpeedDetail.setOnClickListener(v -> {
                    if (speedResult == null) {
                        toast("请先测速完成");
                        return;
                    }
                    SpeedResultActivity.newIntent(mContext, speedResult);
                }
        );


        // Everything is stopped and closed first, so no pending callback touches the views after
        // the activity switches screens.
        ivBack.setOnClickListener(v -> {
            exitAll();
            ((HomeActivity) getActivity()).changeTestSpeed(true, false);
        });
        // The account is loaded before the first test, so is100, getTestResult and the rating
        // methods can read accountModel.
        getaccount();
        startTest();
    }

    /**
     * Inflates 12 large and 50 small tick-mark images into the two gauge frames. The small marks
     * are pinned to the top centre with a 35dp top margin, so rotating each one swings it around
     * the frame.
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
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 35);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            flInsamll.addView(view, layoutParams);
        }
    }

    /**
     * Starts one DownOkhttpTask per download URL and keeps each in downloadTasks. onSpeeding sums
     * their getSpeed values each tick, and toFinish cancels them.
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
     * Clears every per-run counter, sample list and result flag, shows zeros in all speed fields,
     * hides the action buttons, and writes a description of the current connection into
     * tvResultInfo.
     */
    private void onReset() {
        CallBackFragment.isFinishTest=false;
        CallBackFragment.testResult="";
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
        // A zero speed is shown in the large style for the main readout and in the small style for
        // the four summary fields.
        tvSpeed.setText(FileSizeUtil.getPix(0f, true));

        tvAverDownloadSpeed.setText(FileSizeUtil.getPix(0f, false));
        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(0f, false));
        tvAverUploadSpeed.setText(FileSizeUtil.getPix(0f, false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix(0f, false));
        btnReTestSpeed.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        tvResult.setVisibility(View.VISIBLE);
        tvResult.setText("建立连接中");

        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String info = "N/A";
        // Wired and VPN connections still ask WifiManager for a link speed. A non-positive value
        // is replaced by 100 or 1000 depending on the stored "is100M" preference.
        if (NetUtil.getNetWorkType() == NetUtil.NETWORK_ETHERNET || NetUtil.getNetWorkType() == NetUtil.NETWORK_VPN) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                int linkSpeed = wifiInfo.getLinkSpeed();
                if (linkSpeed <= 0) {
                    linkSpeed = SPUtil.getBoolean("is100M", false) ? 100 : 1000;
                }
                info = linkSpeed + "Mbps";
            }
            tvResultInfo.setText("连接类型：有线\n连接带宽：" + info);
        } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_OTHER) {
            // For NETWORK_OTHER the bandwidth is not queried and a fixed "100/1000Mbps" label is
            // shown.
            tvResultInfo.setText("连接类型：有线\n连接带宽：" + "100/1000Mbps");
        } else if (Build.VERSION.SDK_INT >= 21) {
            if (NetUtil.getNetWorkType() == NetUtil.NETWORK_WIFI) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                String networkType = "Wifi-2.4G";
                int rssi = -100;
                String rssiStr = "N/A";
                if (connectionInfo != null) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // The 2.4G/5G label comes from the reported frequency. The default stays
                        // "Wifi-2.4G" if connectionInfo is null.
                        networkType = "Wifi-" + (NetUtil.is24GHzWifi(connectionInfo.getFrequency()) ? "2.4G" : "5G");
                    }
                    rssi = connectionInfo.getRssi();
                    Log.d("Speed", "----->" + rssi + "======");
                    // RSSI buckets are checked in order, so -50 falls in the first one. For
                    // example, -45 is the first label, -60 the second and -80 the third. Values
                    // from 0 upward, including the -100 default, never reach this check when
                    // connectionInfo is null.
                    if (rssi <= -1 && rssi >= -50) {
                        rssiStr = "极强";
                    } else if (rssi <= -50 && rssi >= -70) {
                        rssiStr = "中";
                    } else if (rssi <= -70) {
                        rssiStr = "弱";
                    } else {
                        rssiStr = "无";
                    }

                    info = connectionInfo.getLinkSpeed() + "Mbps";
                }
                tvResultInfo.setText("连接类型：" + networkType + "\n信号强度：" + rssiStr + "(" + rssi + ")\n连接带宽：" + info);
            }
        } else {
            // Matches network types that lie strictly between NETWORK_NONE and NETWORK_WIFI. The
            // link speed is shown without a unit here.
            if (NetUtil.getNetWorkType() > NetUtil.NETWORK_NONE && NetUtil.getNetWorkType() < NetUtil.NETWORK_WIFI) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                String networkType = "移动网络";
                if (connectionInfo != null) {
                    info = String.valueOf(connectionInfo.getLinkSpeed());
                }
                tvResultInfo.setText("连接类型：" + networkType + "\n连接带宽：" + info);
            }
        }
        // Clears the stored average and rating summaries, so a half-finished run leaves nothing
        // from the previous one.
        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");

    }


    /**
     * 开始测速
     */
    public void startTest() {
        // Order matters: state and views are reset first, the rings are zeroed, the decorative
        // spins start, and then the first sampling tick is scheduled.
        onReset();
        resetSmallLiang();
        startZhuanOne();
        startDownloadhunan();
    }

    /**
     * Starts TestUtils animations on four decorative ring images, passing false for the first two
     * and true for the last two.
     */
    private void startZhuanOne() {
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);
    }

    /**
     * The needle starts at once and the first tick fires after 1 s. Removing pending copies first
     * keeps a repeated start from running two loops, which would double the tick rate.
     */
    private void startDownloadhunan() {
        roationHandler.removeCallbacks(zhizhenRoation);
        roationHandler.postDelayed(zhizhenRoation, 0);
        mHandler.removeCallbacks(mUpdate_download_hunan);
        mHandler.postDelayed(mUpdate_download_hunan, 1000);
    }

    /**
     * zhizhen is the needle start delay and delay is the first tick delay, both in milliseconds.
     * The no-argument form uses 5000 and 1000.
     */
    private void startDownload(int zhizhen, int delay) {
        roationHandler.removeCallbacks(zhizhenRoation);
        roationHandler.postDelayed(zhizhenRoation, zhizhen);
        mHandler.removeCallbacks(mUpdate_download);
        mHandler.postDelayed(mUpdate_download, delay);
    }

    private void startDownload() {
        startDownload(5000, 1000);
    }


    /**
     * Sets both ring counters to zero and puts every mark back to 0 degrees. liangRoation and
     * smallliangRoation then count up from index 1.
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
     * Returns false whenever a config model exists with isSupportHezi off. Otherwise it returns
     * true for any padType other than 0. When true, local measurement, task cancellation and
     * uploads are skipped, and only the timers run.
     */
    public boolean isUp100M() {
        if (App.getConfigModel() != null) {
            if (!App.getConfigModel().isSupportHezi) {
                return false;
            }
        }
        return HomeActivity.padType != 0;
    }

    private int count = 0;
    private int smallCount = 0;
    /**
     * Read once, when the fragment object is constructed. upload() appends "testspeed.jpg" to it
     * directly, so the stored value must end with a path separator.
     */
    private String filPath = SPUtil.getString("path");


    /**
     * Called once per download tick from tick 5. It takes the sum of all task speeds as one
     * sample, updates the on-screen readouts, and at tick 20 builds speedResult from the average,
     * max and min.
     */
    protected void onSpeeding(int mCount) {
        LogerUtil.ee("onDownSpeeding:" + mCount);
        if (isUp100M()) {
            return;
        }
        if (isFinish) return;
        int itemCount = downloadTasks.size();
        long speed = 0;
        for (int i = 0; i < itemCount; i++) {
            speed = speed + downloadTasks.get(i).getSpeed();
        }
        // Applies a 5.1% increase, e.g. a sum of 1000 becomes 1000 + 51 = 1051.
        if (is100()) {
            speed = (long) (speed + 5.1 * speed * 0.01);
        }

        // Ticks up to 5 are warm-up: the else branch discards samples and extremes. Ticks 6 to 20
        // add 15 samples, which matches the list's initial capacity.
        if (mCount > 5) {
            if (speed > mMaxSpeed) {
                mMaxSpeed = speed;
            }
            // Taking the first sample as the minimum (the list is still empty) stops the reset
            // value 0 from staying the minimum for the whole run.
            if (mDatas.isEmpty() || speed < mMinSpeed) {
                mMinSpeed = speed;
            }
            mDatas.add(speed);
            long sum = 0;
            for (long instr : mDatas) {
                sum += instr;
            }
            long average = sum;
            Log.e("speed", "每秒下载速度：" + FileSizeUtil.FormetFileSize(speed));
            // Arithmetic mean of all samples so far, e.g. samples 800, 1000 and 1200 average to
            // 1000.
            average = (long) ArithUtils.div(average, mDatas.size());
            // The large readout shows the live sample on each tick, and switches to the overall
            // average on the final tick 20.
            if (mCount == 20) {
                tvSpeed.setText(FileSizeUtil.getPix(average, true));
            } else {
                tvSpeed.setText(FileSizeUtil.getPix(speed, true));
            }
            tvAverDownloadSpeed.setText(FileSizeUtil.getPix(average, false));
            tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(mMaxSpeed, false));
            if (mCount == 20) {
                speedResult = new SpeedResult();
                speedResult.averSpeedStr = FileSizeUtil.FormetFileSize(average);
                speedResult.averSpeedKB = FileSizeUtil.FormetFileSize(average, 2);
                speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
                speedResult.minSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                speedResult.minSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
            }
        } else {
            // Warm-up ticks reset the statistics, so connection setup does not drag the average or
            // the minimum down.
            mDatas.clear();
            mMaxSpeed = 0;
            mMinSpeed = 0;
        }
    }

    /**
     * Applies only outside isUp100M mode, for the "hunan" or "yunnan" province configs, when the
     * account's download bandwidth contains "100M" in any letter case (e.g. "100m" yes, "200M"
     * no).
     */
    private boolean is100() {
        if (isUp100M()) {
            return false;
        }
        if (!App.getConfig().province().equals("hunan") && !App.getConfig().province().equals("yunnan")) {
            return false;
        }
        return accountModel != null && !TextUtils.isEmpty(accountModel.down) && accountModel.down.toUpperCase().contains("100M");
    }

    /**
     * isAll=false ends only the download phase by cancelling the download tasks. isAll=true also
     * sets isFinish, stops the ring animations, shows the buttons unless padType is 3, and cancels
     * the tagged OkHttp requests.
     */
    protected void onStopSpeed(boolean isAll) {
        LogerUtil.ee("onStopSpeed:" + isAll);
        if (!isUp100M()) {
            toFinish();
        }
        if (!isAll) return;
        isFinish = true;
        tvResult.setTextSize(18f);
        // padType 3 keeps the retest and submit buttons hidden when the test ends.
        if (HomeActivity.padType != 3) {
            btnReTestSpeed.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
        ivTurn1.setAnimation(null);
        ivTurn2.setAnimation(null);
        ivTurn6.setAnimation(null);
        ivTurn7.setAnimation(null);
        // Cancellation is wrapped in try/catch, so a failure here cannot stop the end-of-test
        // cleanup above it from taking effect.
        try {
            if (!isUp100M()) {
                OkHttpUtil.cancle(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every started download task. The tasks stay in the list until onReset or initItems
     * clears it.
     */
    private void toFinish() {
        int count = downloadTasks.size();
        for (int i = 0; i < count; i++) {
            downloadTasks.get(i).cancel();
        }
    }


    private void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Filled by initItems, summed by onSpeeding, cancelled by toFinish and cleared by onReset.
     */
    List<DownTaskInterface> downloadTasks = new ArrayList<>();

    /**
     * Starts the upload phase. Outside isUp100M mode it zeroes the progress arrays and sends one
     * upload per URL. It then resets the shared counters and sample list and schedules
     * mUpdate_Upload.
     */
    private void testUpload() {
        if (!isUp100M()) {
            for (int i = 0; i < progress1.length; i++) {
                progress1[i] = 0;
            }
            for (int i = 0; i < preprogress.length; i++) {
                preprogress[i] = 0;
            }
            for (int i = 0; i < mUpload.length; i++) {
                final int finalI = i;
                // finalI gives each anonymous listener its own slot. The listener stores the
                // running byte total; the per-tick difference is computed later.
                upload(mUpload[i], new UIProgressRequestListener() {
                    @Override
                    public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                        progress1[finalI] = bytesWrite;
                    }
                });
            }
        }
        // mCount restarts at 0, so the upload loop uses the same tick numbers as the download
        // loop: warm-up at 5 and finish at 20.
        mCount = 0;
        smallCount = 0;
        mMaxSpeed = 0;
        mDatas.clear();
        isFinish = false;
        tvResult.setText("建立连接中,测试上传");
        LogerUtil.ee("建立连接中,测试上传");
        // In isUp100M mode the loop and needle start at once. Otherwise the first tick waits 1 s
        // and the needle waits 5 s.
        if (isUp100M()) {
            mHandler.postDelayed(mUpdate_Upload, 0);
            roationHandler.postDelayed(zhizhenRoation, 0);
        } else {
            mHandler.postDelayed(mUpdate_Upload, 1000);
            roationHandler.postDelayed(zhizhenRoation, 5000);
        }
    }

    /**
     * Tick counter shared by all sampling loops. Each runnable increments it once per run and
     * compares it with its own end value.
     */
    private int mCount = 0;
    private int mCount2 = 0;
    /**
     * Per-tick speed samples for the current phase. The average is recomputed from the whole list
     * on each tick.
     */
    private List<Long> mDatas = new ArrayList<Long>(15);
    /**
     * Created with the no-argument constructor during field setup, so these post to the looper of
     * the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();
    private Handler roationHandler = new Handler();
    private Handler roationHandlerLiang = new Handler();
    private Handler roationHandlerSmallLiang = new Handler();

    /**
     * Every 1250 ms, turns the next of the 12 large marks to index × 30 degrees. At count 12 all
     * marks go back to 0 and the loop stops until zhizhenRoation restarts it. Twelve steps take
     * about 15 s, one needle turn.
     */
    private Runnable liangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish)
                return;
            count = count + 1;

            if (count == 12) {
                count = 0;
                for (ImageView imageView : liang) {
                    ViewHelper.setRotation(imageView, 0);
                }
                return;
            }
            ViewHelper.setRotation(liang[count], count * 30);
            roationHandler.removeCallbacks(liangRoation);
            roationHandler.postDelayed(liangRoation, 1250);
        }
    };

    /**
     * Every 300 ms, turns the next of the 50 small marks to index × 7.5 degrees. At 50 both rings
     * are reset and the loop stops. Fifty steps of 300 ms also add up to 15 s.
     */
    private Runnable smallliangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            smallCount = smallCount + 1;
            if (smallCount >= 50) {
                resetSmallLiang();
                return;
            }
            ViewHelper.setRotation(smallliang[smallCount], smallCount * 7.5f);
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);

        }
    };
    /**
     * Starts one 15 s linear turn of the needle, 0 to 360 degrees around its centre, and restarts
     * both mark loops. Removing them first means only one copy of each loop runs.
     */
    private Runnable zhizhenRoation = new Runnable() {
        @Override
        public void run() {
            // The view is null after the binding is released, so a delayed post that arrives after
            // the view is destroyed does nothing.
            if (ivZhizhen == null) return;
            if (isFinish) return;
            RotateAnimation animation = new RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            animation.setDuration(15000);//设置动画持续时间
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
    boolean isHaveSpeed = false;


    private int tryCount = 5;
    private int tryIndex = 0;


    private double downMaxSpeed = 0;
    private double downMinSpeed = 0;
    private double downAvgSpeed = 0;


    private double upMaxSpeed = 0;
    private double upMinSpeeed = 0;
    private double upAvgSpeed = 0;

    /**
     * Runs after the last upload sample. It rates the averages against the account bandwidth and
     * converts the ratings to status codes, then builds the CallResult, stores it as JSON and
     * posts it. The post callback saves the history row.
     */
    private void finalCheck() {
        try {
            tvResult.setText("测速完成");
            // Reads speedResult before the null checks below. Any exception in this method is
            // caught by the outer try.
            SPUtil.putString("PINGJUN", "测试速度：" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE", "评测：未认证无法评价");
            String pingjia = "未认证无法评价";
            String upPingjia = "未认证无法评价";
            // Without an account, both ratings are the unrated label and the test result code
            // becomes "194005".
            if (accountModel == null) {
                tvResult.setText("未认证无法评价");
                if (speedResult != null) {
                    speedResult.downResult = "未认证无法评价";
                    speedResult.downResultStr = "未认证无法评价";
                    speedResult.upResult = "未认证无法评价";
                    CallBackFragment.testResult = "194005";
                }

            } else {
                if (speedResult != null) {
                    // The upload rating falls back to the download rating when no upload
                    // bandwidth is known.
                    pingjia = getPingjia(accountModel.down, speedResult.averSpeedKB, accountModel.up, speedResult.averUploadSpeedKB, true);
                    // The readable rating text is kept in downResultStr, and its numeric code (see
                    // convert) in downResult.
                    speedResult.downResult = convert(pingjia);
                    speedResult.downResultStr = pingjia;
                    // pingjia is passed in as the value to return when no usable upload bandwidth
                    // exists.
                    upPingjia = getUpPingjia(accountModel.up, speedResult.averUploadSpeedKB, pingjia);
                    speedResult.upResult = convert(upPingjia);
                    CallBackFragment.testResult = speedResult.downResult;
                }
            }
            // Marks the test finished for CallBackFragment whether or not an account was found.
            CallBackFragment.isFinishTest = true;
            if (accountModel != null) {
                CallResult result = new CallResult();
                result.account = accountModel.account;
                result.crmband_width = accountModel.down;
                result.crmup_width = accountModel.up;

                result.band_width = accountModel.down;
                result.up_width = accountModel.up;
                result.city_code = accountModel.citycode;
                result.netcard_width = accountModel.netcard_width;
                result.test_wifistat = accountModel.test_wifistat;
                try {
                    // Needs at least four download URLs. With fewer, the index error is caught and
                    // test_dst stays unset, but the rest of the record is still built.
                    result.test_dst = mDownload[0] + "|" + mDownload[1] + "|" + mDownload[2] + "|" + mDownload[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result.location_code = accountModel.locationcode;

                result.downt_flstatus = speedResult.downResult;
                result.upt_status = speedResult.upResult;


                result.down_average = String.valueOf(speedResult.averSpeedKB);
                result.down_minval = String.valueOf(speedResult.minSpeedKB);
                result.down_maxval = String.valueOf(speedResult.maxSpeedKB);


                result.up_average = String.valueOf(speedResult.averUploadSpeedKB);
                result.up_minval = String.valueOf(speedResult.minUploadSpeedKB);
                result.up_maxval = String.valueOf(speedResult.maxUploadSpeedKB);

                UMengUtils.onEvent("message", "开始回传");
                String resultMe = JsonUtil.objToString(result);
                // The same JSON is what the submit button resends later.
                SPUtil.putString("TEST_RESULT", resultMe);
                // The callback gets a boolean from HuiChuanHelper, stored as the history row's
                // isUpload, along with the JSON that was sent.
                HuiChuanHelper.postData(result, is -> saveSpeedHistory(resultMe, is));
            } else {
                UMengUtils.onEvent("message", "回传失败，没有帐号信息");
                toast("回传失败，没有帐号信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes one HistoryTable row with the readable averages and getTestResult's verdict. net_type
     * is then replaced by a label chosen from padType: 0, 2 or any other value. It ends by
     * cancelling the OkHttp requests tagged with mContext.
     */
    private void saveSpeedHistory(String testResult, boolean isUploasd) {
        String resultMe = getTestResult();
        HistoryModel pingceModel = new HistoryModel(speedResult.averSpeedStr, speedResult.averUploadSpeedStr, resultMe);
        HistoryTable historyTable = new HistoryTable();
        historyTable.download = pingceModel.download;
        historyTable.upload = pingceModel.upload;
        historyTable.time = pingceModel.time;
        historyTable.result = resultMe;
        historyTable.net_type = pingceModel.net_type;
        historyTable.testResult = testResult;
        historyTable.isUpload = isUploasd;
        if (HomeActivity.padType == 0) {
            historyTable.net_type = "手机";
        } else if (HomeActivity.padType == 2) {
            historyTable.net_type = "测速模块";
        } else {
            historyTable.net_type = "网关";
        }
        if (accountModel != null) {
            historyTable.account = accountModel.account;
            historyTable.daikuan = accountModel.down;
        }
        // Inserted synchronously through the DBFlow model adapter on the calling thread.
        FlowManager.getModelAdapter(HistoryTable.class).insert(historyTable);
        try {
            OkHttpUtil.cancle(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a verdict from the download average as a percentage of the account's download
     * bandwidth. It returns "未认证" with no account, a zero bandwidth, or any exception.
     */
    private String getTestResult() {
        try {
            double downBand = 0;
            if (accountModel != null && !TextUtils.isEmpty(accountModel.down)) {
                // "100M" becomes 100 × 128 = 12800. Multiplying by 128 (1024/8) turns Mbps into
                // the per-second KB scale that averSpeedKB is compared on.
                downBand = ConvertUtils.parseDouble(accountModel.down.toLowerCase().replace("m", "")) * 128;
            }
            String r = "未认证";
            if (accountModel != null && downBand != 0) {
                double percentDown = 0;
                if (accountModel != null && !TextUtils.isEmpty(accountModel.down)) {
                    percentDown = speedResult.averSpeedKB / downBand * 100;
                }
                // 102400 is 800 × 128. Only at or above that average, and only on the "hunan"
                // channel, do the lower 80/70/60 percent thresholds apply.
                if (speedResult.averSpeedKB >= 102400) {
                    if (CommonUtil.getChannel().equals("hunan")) {
                        if (percentDown >= 80) {
                            r = "合格";
                        } else if (percentDown >= 70 && percentDown < 80) {
                            r = "很好";
                        } else if (percentDown >= 60 && percentDown < 70) {
                            r = "一般";
                        } else {
                            r = "偏慢";
                        }
                        return r;
                    }


                }
                // Default thresholds: e.g. with a 12800 bandwidth, an average of 11520 is 90% and
                // gets the top label, and 10240 is 80% and gets the second.
                if (percentDown >= 90) {
                    r = "合格";
                } else if (percentDown >= 80 && percentDown < 90) {
                    r = "很好";
                } else if (percentDown >= 60 && percentDown < 80) {
                    r = "一般";
                } else {
                    r = "偏慢";
                }
                return r;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "未认证";
    }


    /**
     * Rates the value in upP against the bandwidth in downS, and the value in upspx against the
     * bandwidth in downspeeding, using the 0.9/0.8/0.6 ratio thresholds. finalCheck passes the
     * download bandwidth and average first and the upload pair second. Writes the rating text and
     * "PINGCE", shows the buttons and returns the first rating.
     */
    private String getPingjia(String downS, double upP, String downspeeding, double upspx, boolean isDown) {
        double downBand = 0;
        if (accountModel != null && !TextUtils.isEmpty(downS)) {
            downBand = ArithUtils.mul(ConvertUtils.parseDouble(downS.toLowerCase().replace("m", "")), 128.0);
        }
        String r = "未认证无法评价";
        if (accountModel != null && downBand != 0) {
            String upAv;
            // Ratio, not percentage: 11520 / 12800 = 0.9 already gets the top label.
            double percent = ArithUtils.div(upP, downBand);

            // The average divided by 128 and rounded half-up to one decimal, e.g. 11520 / 128 =
            // 90.0, which gives "90.0M".
            float mbps =(float) ArithUtils.div(upP, 128);
            BigDecimal bd = new BigDecimal(mbps);
            // 保留一位小数点，进行四舍五入
            BigDecimal setScale = bd.setScale(1, RoundingMode.HALF_UP);
            upAv = setScale.floatValue() + "M";
            // When the average field already shows an Mbps value, that text with "bps" removed
            // (e.g. "90.00M") replaces the computed figure, so the result text matches the screen.
            if (tvAverDownloadSpeed.getText().toString().contains("Mbps")) {
                upAv = tvAverDownloadSpeed.getText().toString().trim() .replace("bps", "");
            }
            String downAv;
            if (percent >= 0.9) {
                r = "非常好";
            } else if (percent >= 0.8 && percent < 0.9) {
                r = "很好";
            } else if (percent >= 0.6 && percent < 0.8) {
                r = "一般";
            } else {
                r = "偏慢";
            }
            // The two-line result appears only when a second bandwidth is present and is not "0M".
            // Otherwise a single line describes the first rating alone.
            if (EmptyUtils.isNotEmpty(downspeeding) && !downspeeding.trim().toUpperCase().equals("0M")) {
                String upR;
                float result= (float)ArithUtils.div(upspx, 128);
                bd = new BigDecimal(result);
                // 保留一位小数点，进行四舍五入
                setScale= bd.setScale(1, RoundingMode.HALF_UP);
                downAv = setScale.floatValue() + "M";
                if (tvAverUploadSpeed.getText().toString().contains("Mbps")){
                    downAv = tvAverUploadSpeed.getText().toString().trim() .replace("bps", "");
                }

                // Same Mbps-to-KB conversion as above, e.g. "20M" becomes 2560, and an upload
                // average of 2048 is 0.8, which gets the second label.
                double upBand = ArithUtils.mul(ConvertUtils.parseDouble(downspeeding.toLowerCase().replace("m", "")), 128.0);
                double percentUp = ArithUtils.div(upspx, upBand);
                if (percentUp >= 0.9) {
                    upR = "非常好";
                } else if (percentUp >= 0.8 && percentUp < 0.9) {
                    upR = "很好";
                }
                else if (percentUp >= 0.6 && percentUp < 0.8) {
                    upR = "一般";
                }
                else{
                    upR = "偏慢";
                }
                tvResult.setText(MessageFormat.format("下行网速：{0} 约为：{1}宽带\n上行网速：{2} 约为：{3}带宽", r, upAv, upR, downAv));
                SPUtil.putString("PINGCE", "评测：" + r);
            } else {
                tvResult.setText(MessageFormat.format("网速：{0} 约为：{1}宽带", r, upAv));
                SPUtil.putString("PINGCE", "评测：" + r);
            }
        } else {
            if (isDown) {
                tvResult.setText("未认证无法评价");
            }
        }
        // Buttons become visible here regardless of padType.
        btnReTestSpeed.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        return r;
    }


    /**
     * Returns fallback when the upload bandwidth is empty, "0M" in any case, or parses to 0. The
     * last check also keeps the ratio from dividing by zero. Otherwise it uses the same thresholds
     * as getPingjia, e.g. 2304 / 2560 = 0.9, which gets the top label.
     */
    private String getUpPingjia(String upS, double upspx, String fallback) {
        if (!EmptyUtils.isNotEmpty(upS) || upS.trim().toUpperCase().equals("0M")) {
            return fallback;
        }
        double upBand = ArithUtils.mul(ConvertUtils.parseDouble(upS.toLowerCase().replace("m", "")), 128.0);
        if (upBand == 0) {
            return fallback;
        }
        double percentUp = ArithUtils.div(upspx, upBand);
        if (percentUp >= 0.9) {
            return "非常好";
        } else if (percentUp >= 0.8) {
            return "很好";
        } else if (percentUp >= 0.6) {
            return "一般";
        }
        return "偏慢";
    }


    /**
     * Maps a rating label to the status code sent in CallResult. Empty, null or unknown text maps
     * to "194005".
     */
    public String convert(String info) {
        if (TextUtils.isEmpty(info)) {
            return "194005";
        }
        // The first label contains the second one as a substring, so it must be tested first or
        // its text would match the second label and get the wrong code.
        if (info.contains("非常好")) {
            return "194000";
        } else if (info.contains("很好")) {
            return "194001";
        } else if (info.contains("一般")) {
            return "194002";
        } else if (info.contains("偏慢")) {
            return "194003";
        } else {
            return "194005";
        }
    }


    /**
     * Posts a multipart form with one text field and the local test file. The body is wrapped so
     * the callback gets byte progress. Failures and responses are only logged, and errors thrown
     * while building the request are caught.
     */
    private void upload(String url, final UIProgressRequestListener callback) {

        try {
            File file = new File(filPath + "testspeed.jpg");

            RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PLAIN, file);
            MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("hello", "android")
                    .addPart(fileBody);
            RequestBody body = multipartBuilder.build();
            // Tagged with mContext, the same object later passed to OkHttpUtil.cancle.
            Request request = new Request.Builder()
                    .url(url)
                    .tag(mContext)
                    .post(ProgressHelper.addProgressRequestListener(body, callback))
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
     * Parses the account JSON stored under "AccountModel". If it is missing, accountModel stays as
     * it was and a toast is shown.
     */
    private void getaccount() {
        String account = SPUtil.getString("AccountModel");
        if (!TextUtils.isEmpty(account)) {
            accountModel = JsonUtil.stringToObj(account, AccountModel.class);
            Log.e("Speed 账号信息------>", account);
        } else {
            Log.e("Speed 账号信息------>", "空－－－－－－－");
            toast("账号信息 获取失败");
        }
    }

    /**
     * Download loop with one tick per second. Ticks 1 to 4 only count; from tick 5 it samples
     * through onSpeeding. At tick 20 it stops the download tasks and schedules testUpload (0 ms in
     * isUp100M mode, 1 s otherwise) instead of reposting itself.
     */
    private Runnable mUpdate_download = new Runnable() {
        @Override
        public void run() {
            LogerUtil.ee("mUpdate_download:" + isFinish + " " + mCount);
            if (isFinish) return;
            mCount++;
            if (mCount >= 5) {
                tvResult.setText("测试下载速度");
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

    /**
     * Upload sample for one tick, computed outside isUp100M mode. Tick 5 takes the byte snapshot
     * and resets the statistics. Each later tick adds the bytes sent since the previous tick
     * across all uploads: e.g. totals that grow from 1000 and 500 to 3000 and 1500 add 2000 + 1000
     * = 3000.
     */
    private void onUploadSpeeding(int mCount) {
        if (isUp100M()) {
            return;
        }
        // Taking the snapshot at tick 5 means bytes sent during warm-up are never counted.
        if(mCount==5){
            for (int i = 0; i < progress1.length; i++) {
                preprogress[i] = progress1[i];
            }
        }
        long sTotal = 0;
        long speed = 0;
        if (mCount == 5) {
            mDatas.clear();
            mMaxSpeed = 0;
            mMinSpeed = 0;
            return;
        } else {
            for (int i = 0; i < progress1.length; i++) {
                // The snapshot moves forward each tick, so every sample covers only about one
                // second of transfer.
                speed = speed + (progress1[i] - preprogress[i]);
                preprogress[i] = progress1[i];
            }
            mDatas.add(speed);
        }
        if (speed > mMaxSpeed) {
            mMaxSpeed = speed;
        }
        // The first sample after warm-up sets the minimum, because the reset value 0 would
        // otherwise stay the minimum.
        if (mDatas.size() == 1 || speed < mMinSpeed) {
            mMinSpeed = speed;
        }
        Log.e(TAG, "每秒上传速度:" + FileSizeUtil.FormetFileSize(speed));
        for (long instr : mDatas) {
            sTotal += instr;
        }
        long average = sTotal;
        average = (long) ArithUtils.div(average,mDatas.size());
        if (mCount == 20) {
            tvSpeed.setText(FileSizeUtil.getPix(average, true));
        } else {
            tvSpeed.setText(FileSizeUtil.getPix(speed, true));
        }

        tvAverUploadSpeed.setText(FileSizeUtil.getPix(average, false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix(mMaxSpeed, false));
        // Fills the upload half of speedResult, which the download phase must already have
        // created, then rates and submits the run.
        if (mCount == 20) {
            speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize(average);
            speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize(average, 2);
            speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
            speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
            speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
            speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
            finalCheck();
        }

    }

    /**
     * Per-run state that onReset clears together with the other counters.
     */
    int hunanTestIsIndex = 0;
    boolean hunanTestIsStart = false;

    String hunanTestSpeed = "";
    List<Double> hunanSpeedDownload = new ArrayList<>();
    List<Double> hunanSpeedUpload = new ArrayList<>();

    /**
     * Fixed-length download phase started by startTest. Ticks 1 to 15 run one second apart and
     * take no samples. At 15 it ends the download phase, starts the matching upload loop
     * immediately and restarts the needle.
     */
    private Runnable mUpdate_download_hunan = new Runnable() {
        @Override
        public void run() {
            LogerUtil.ee("mUpdate_download:" + isFinish + " " + mCount);
            if (isFinish) return;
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
    /**
     * mCount is not reset between the two phases, so the first immediate run makes it 16. After 14
     * more one-second ticks it reaches 30 and the whole test stops.
     */
    private Runnable mUpdate_Upload_hunan = new Runnable() {
        @Override
        public void run() {
            if (isFinish) return;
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
     * Upload loop. In isUp100M mode it only counts and ends at tick 15. Otherwise it samples
     * through onUploadSpeeding from tick 5 and ends at tick 20, after onUploadSpeeding has already
     * run finalCheck on that same tick.
     */
    private Runnable mUpdate_Upload = new Runnable() {
        @Override
        public void run() {
            if (isFinish) return;
            mCount++;
            // isUp100M is checked on every tick, so a change in padType or config during the run
            // changes which branch runs.
            if (isUp100M()) {
                tvResult.setText("测试上传速度");
                tvResult.setTextSize(13);
                if (mCount == 15) {
                    onStopSpeed(true);
                } else {
                    mHandler.postDelayed(mUpdate_Upload, 1000);
                }
            } else {
                if (mCount >= 5) {
                    tvResult.setText("测试上传速度");
                    tvResult.setTextSize(13);
                    onUploadSpeeding(mCount);
                }
                if (mCount == 20) {
                    onStopSpeed(true);
                } else {
                    mHandler.postDelayed(mUpdate_Upload, 1000);
                }
            }
            Log.e(TAG, "up_Speeding(" + mCount + ")");
        }
    };


    /**
     * Everything is stopped before super.onDestroyView, so pending runnables see isFinish and do
     * not touch views that are being released.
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
     * Tick-mark views created by initZhizhen and turned by the two mark loops.
     */
    private ImageView[] liang;
    private ImageView[] smallliang;

    /**
     * Closes the device control and both SDK operations when they exist, and sets isFinish so
     * every timed loop stops on its next tick. Outside isUp100M mode it also runs the full
     * onStopSpeed(true) cleanup and cancels the tagged requests.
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
        }
        if (highSpeedTestOperation != null)
            highSpeedTestOperation.close();
        if (wanHttpSpeedTestOperation != null)
            wanHttpSpeedTestOperation.close();
    }

    /**
     * 获取下载源
     */
    private String changeUrlToString(String[] mUrl) {
        // Joins the non-empty URLs with "|" after each one, e.g. {"a", "", "b"} gives "a|b|". A
        // null or empty array gives "".
        String joined = "";

        if (mUrl != null && mUrl.length > 0) {
            for (String url : mUrl) {
                if (!"".equals(url)) {
                    joined = joined + url + "|";
                }
            }
        }
        return joined;
    }

    /**
     * Closed by exitAll when set.
     */
    WanHttpSpeedTestOperation wanHttpSpeedTestOperation;

    /**
     * Delegates to the host activity, so it may only be called while the fragment is attached.
     */
    public void runOnUiThread(Runnable r) {
        getActivity().runOnUiThread(r);
    }

    /**
     * Closes the host activity, with the same attachment requirement.
     */
    public void finish() {
        getActivity().finish();
    }
}
