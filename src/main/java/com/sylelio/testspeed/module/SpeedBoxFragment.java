/*
 * Runs one speed test through a test box and reports the result, drawing a live gauge and saving a
 * history record. onActivityCreated reads the stored user info, shows the account, resets all
 * state and hands the strategy's download and upload URL lists to IBoxHelper. Progress comes back
 * as SampleEvent objects on the main thread through boxValue. Download and then upload samples
 * feed per-phase averages, driven by a seconds counter and the ring animations. A finish event
 * loads the box's summary figures, grades them against the contracted bandwidth, stores a
 * CallResult in preferences and posts an encoded report. The server's answer decides how the
 * history row is flagged.
 */
package com.sylelio.testspeed.module;

import android.content.Context;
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
import com.valvovo.iboxsdkdemo.LoadingProgressDialog;
import com.valvovo.iboxsdkdemo.SampleEvent;
import com.valvovo.iboxsdkdemo.SpeedBoxHelper;
import com.valvovo.sdk.IBoxHelper;
import com.nineoldandroids.view.ViewHelper;
import com.orhanobut.logger.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.common.CallResult;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.UIProgressRequestListener;
import com.sylelio.testspeed.common.mivonia.DesConvert;
import com.sylelio.testspeed.helper.ProgressHelper;
import com.sylelio.testspeed.model.HistoryModel;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.model.SpanModel;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.ArithUtils;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.utils.DensityUtil;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.utils.OkHttpUtil;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测速Fragment
 */

public class SpeedBoxFragment extends BaseFragment {
    private static final String TAG = "Speed";
    /**
     * Set true in onActivityCreated and false in onDestroyView, so it is true only while this
     * fragment's view is set up.
     */
    public static boolean isTestBox = false;

    private Context mContext;


    /**
     * The views below are bound by ButterKnife in onCreateView and are null before then;
     * onStopSpeed clears the animations of ivTurn1, ivTurn2, ivTurn6 and ivTurn7.
     */
    @butterknife.BindView(R.id.iv_turn1)
    ImageView ivTurn1;
    @butterknife.BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @butterknife.BindView(R.id.iv_turn3)
    ImageView ivTurn3;
    @butterknife.BindView(R.id.iv_turn4)
    ImageView ivTurn4;
    @butterknife.BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;//中间的指针
    @butterknife.BindView(R.id.iv_back)
    ImageView ivBack;//返回箭头
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_speed_detail)
    TextView tvSpeedDetail;//测速详情

    @BindView(R.id.iv_turn6)
    ImageView ivTurn6;
    @BindView(R.id.iv_turn7)
    ImageView ivTurn7;

    @BindView(R.id.tv_max_download_speed)
    TextView tvMaxDownloadSpeed;//下载速度最大值
    @BindView(R.id.tv_aver_download_speed)
    TextView tvAverDownloadSpeed;//下载速度平均值
    @BindView(R.id.tv_max_upload_speed)
    TextView tvMaxUploadSpeed;//上传速度最大值
    @BindView(R.id.tv_aver_upload_speed)
    TextView tvAverUploadSpeed;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;//速度
    @BindView(R.id.tv_result)
    TextView tvResult;//结果
    @BindView(R.id.btn_re_test_speed)
    RoundTextView btnReTestSpeed;
    @BindView(R.id.btn_re_test_submit)
    RoundTextView btnSubmit;

    /**
     * Holds the 12 outer marks that initZhizhen inflates.
     */
    @BindView(R.id.fl_in_white)
    FrameLayout flInWhite;//最白层布局
    /**
     * Holds the 50 small marks that initZhizhen inflates, each placed 35dp below the top and
     * centred.
     */
    @BindView(R.id.fl_in_small)
    FrameLayout flInsamll;//最白层布局

    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
    @BindView(R.id.tv_city)
    TextView tvCity;

    /**
     * Hidden log view that collects every box event, the tick-15 sum and count, the finish summary
     * and caught exception messages; tapping it copies the text.
     */
    @BindView(R.id.tv_error)
    TextView tv_error;
    @BindView(R.id.ll_items)
    LinearLayout llItems;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    private DeviceControl deviceControl;
    SpeedBoxHelper speedBoxHelper;
    private HighSpeedTestOperation highSpeedTestOperation;
    WanHttpSpeedTestOperation wanHttpSpeedTestOperation;

    /**
     * Every timer runnable and both speed handlers check this flag. onStopSpeed and exitAll set
     * it; onCreate, onReset, initViews and startUploadHuan clear it.
     */
    public boolean isFinish = false;//是否已经测速完成//箭头停止动画
    boolean isHaveSpeed = false;

    boolean hunanTestIsStart = false;
    int hunanTestIsIndex = 0;
    String hunanTestSpeed = "";

    List<Double> hunanSpeedDownload = new ArrayList<>();
    List<Double> hunanSpeedUpload = new ArrayList<>();
    /**
     * Set by startUploadHuan; once true, boxValue drops download samples so late ones cannot mix
     * into the upload figures.
     */
    boolean isUploading = false;

    /**
     * Index into liang, advanced by liangRoation; reaching 12 rewinds the outer ring.
     */
    private int count = 0;
    /**
     * Index into smallliang, advanced by smallliangRoation; reaching 50 triggers resetSmallLiang.
     */
    private int smallCount = 0;
    private String filPath = SPUtil.getString("path");
    /**
     * Samples in the current phase's average, in KB-scaled units; cleared at the start of each
     * phase.
     */
    private List<Float> mDatas = new ArrayList<>(15);
    /**
     * Seconds into the current phase, bumped once a second by mUpdate_download or mUpdate_Upload
     * and capped at 15. It is also passed as the tick to the speed handlers, where 15 means the
     * phase's results get captured.
     */
    private int mCount = 0;
    private int mCount2 = 0;
    private Handler mHandler = new Handler();

    /**
     * onDownSpeeding replaces this at download tick 15. onUploadSpeeding and showPingjun write
     * into whatever instance is current, and finalCheck, HuiChuan, saveSpeedHistory and the detail
     * button read it.
     */
    private SpeedResult speedResult = new SpeedResult();
    private double mMaxSpeed2, mMinSpeed2;
    private float mMaxSpeed, mMinSpeed;
    /**
     * roationHandler runs the pointer runnable and the outer ring chain; the other two handlers
     * are used by zhizhenRoation.
     */
    private Handler roationHandler = new Handler();
    private Handler roationHandlerLiang = new Handler();
    private Handler roationHandlerSmallLiang = new Handler();

    LoadingProgressDialog mProgressDialog;

    private ImageView[] liang;
    /**
     * Each run increments count and turns liang[count] to count × 30 degrees, then reschedules
     * itself 1250 ms later; count 3 turns liang[3] to 90°. Because count is incremented before
     * use, liang[0] is never turned. When count hits 12, every mark returns to 0 and the chain
     * stops.
     */
    private Runnable liangRoation = new Runnable() {
        @Override
        public void run() {
            count++;
            if (count == 12) {
                count = 0;
                for (ImageView imageView : liang) {
                    ViewHelper.setRotation(imageView, 0);
                }
            } else {
                ViewHelper.setRotation(liang[count], count * 30);
                roationHandler.removeCallbacks(liangRoation);
                roationHandler.postDelayed(liangRoation, 1250);
            }
        }
    };

    private ImageView[] smallliang;
    /**
     * Turns smallliang[smallCount] to smallCount × 7.5 degrees every 300 ms, so smallCount 20
     * gives 150°. On the 50th step it calls resetSmallLiang and does not reschedule.
     */
    private Runnable smallliangRoation = new Runnable() {
        @Override
        public void run() {
            smallCount++;
            if (smallCount >= 50) {
                resetSmallLiang();
            } else {
                ViewHelper.setRotation(smallliang[smallCount], smallCount * 7.5F);
                roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
                roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
            }
        }
    };

    /**
     * 转圈
     */
    private Runnable zhizhenRoation = new Runnable() {
        @Override
        public void run() {
            // Returns without animating when the pointer view is absent or the test is already
            // finished.
            if (ivZhizhen == null)
                return;
            if (isFinish)
                return;
            // One linear full turn about the view's centre over 15 seconds. With fill-after off,
            // the pointer snaps back to its resting angle when the turn ends.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(15 * 1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setFillAfter(false);
            ivZhizhen.startAnimation(rotateAnimation);
            // Removing before posting keeps a second start, at the upload phase, from running two
            // copies of each ring chain.
            roationHandlerLiang.removeCallbacks(liangRoation);
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
            roationHandlerLiang.postDelayed(liangRoation, 1250);
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
        }
    };

    /**
     * 每秒重复一次，直到测速结束
     */
    private Runnable mUpdate_Upload_hunan = new Runnable() {
        @Override
        public void run() {
            if (isFinish)
                return;
            mHandler.postDelayed(mUpdate_Upload_hunan, 1000);
        }
    };

    /**
     * @Desc: 上传计时
     */
    private Runnable mUpdate_Upload = new Runnable() {
        @Override
        public void run() {
            if (isFinish)
                return;
            // Runs once right after startUploadHuan posts it, so the first run makes mCount 1 and
            // the fifteenth run, about 14 seconds later, makes it 15 and stops rescheduling.
            mCount++;
            if (mCount < 15)
                mHandler.postDelayed(mUpdate_Upload, 1000);
        }
    };

    /**
     * @Desc: 下载计时
     */
    private Runnable mUpdate_download = new Runnable() {
        @Override
        public void run() {
            if (isFinish)
                return;
            // Same counting as the upload timer: 1 at once, 15 after about 14 seconds. isFinish
            // halts it early.
            mCount++;
            if (mCount < 15)
                mHandler.postDelayed(mUpdate_download, 1000);
        }
    };

    /**
     * 每秒重复一次，直到测速结束
     */
    private Runnable mUpdate_download_hunan = new Runnable() {
        @Override
        public void run() {
            if (isFinish)
                return;
            mHandler.postDelayed(mUpdate_download_hunan, 1000);
        }
    };

    private boolean isStartDownload = false;
    private boolean isDownloaded = false;
    private boolean isUploaded = false;

    private int tryCount = 5;
    private int tryIndex = 0;

    private double downMaxSpeed = 0.00;
    private double downMinSpeed = 0.00;
    private double downAvgSpeed = 0.00;

    private double upMaxSpeed = 0.00;
    private double upMinSpeeed = 0.00;
    private double upAvgSpeed = 0.00;
    /**
     * 下载url数组
     */
    private String[] mDownload;
    /**
     * 上传url数组
     */
    private String[] mUpload;

    private SpeedUserInfo speedUserInfo;
    /**
     * Copy of the strategy's download URLs; finalCheck joins the first four with "|" for test_dst.
     */
    private String[] downstrings;
    /**
     * Copy of the strategy's upload URLs, filled in by getaccount.
     */
    private String[] updownstrings;

    /**
     * 保留两位小数
     */
    private String format(Double num) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    private SpannableStringBuilder getSpeedMB(Double kbNum) {
        return getSpeedMB(kbNum, false);
    }

    private SpannableStringBuilder getSpeedMB(Double kbNum, boolean isBig) {
        String s = new DecimalFormat("0.00").format(kbNum);
        int bigSize = 11;
        if (isBig)
            bigSize = 16;
        return CommonUtil.getSpanPreLast(new SpanModel(s, bigSize), new SpanModel("Mbps", 10));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Makes sure startUploadHuan runs only on the first upload event of a test; onReset clears it.
     */
    boolean initUplodat = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. EventBus is registered before the test starts so no box event is
        // lost. getaccount must run before setSpeedInfo and startSpeed, which both read
        // speedUserInfo. onReset must run before startSpeed so the counters start at zero.
        super.onActivityCreated(savedInstanceState);
        isTestBox = true;
        EventBus.getDefault().register(this);
        Logger.t("Speed").d("onActivityCreated: %s","BOX");
        tv_error.setVisibility(View.GONE);
        tv_error.setOnClickListener(v -> {
            CommonUtil.copy(tv_error.getText().toString());
        });
        initViews();
        getaccount();
        setSpeedInfo();
        onReset();
        startSpeed();
    }
    public void startSpeed() {
        // Copies the strategy lists into LinkedLists for IBoxHelper. Results come back later as
        // SampleEvent posts to boxValue, not as a return value.
        LinkedList<String> down = new LinkedList<>();
        LinkedList<String> up = new LinkedList<>();
        for (String s : speedUserInfo.getSpeedStrategy().getDown()) {
            Log.e(TAG, "startSpeed down: " + s);
            down.add(s);
        }
        for (String s : speedUserInfo.getSpeedStrategy().getUp()) {
            Log.e(TAG, "startSpeed up : " + s);
            up.add(s);
        }
        IBoxHelper.getInstance(mContext).startSpeedTestByPost(down, up);
    }
    private void setSpeedInfo() {
        tvAccount.setText("账号：" + speedUserInfo.getUserAcc());
        tvIpinfo.setText("IP：" + speedUserInfo.getClientip());
        // Shows "down/up" only when an upload bandwidth is present, otherwise just the download
        // figure; the area label falls back from region name to city name.
        if (speedUserInfo.getCrmUp() != null && !speedUserInfo.getCrmUp().isEmpty())
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown() + "/" + speedUserInfo.getCrmUp());
        else
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown());
        if (speedUserInfo.getRegionName() != null && !speedUserInfo.getRegionName().isEmpty())
            tvCity.setText("归属：" + speedUserInfo.getRegionName());
        else
            tvCity.setText("归属：" + speedUserInfo.getCityName());
    }

    private void getaccount() {
        // Deserialises the JSON stored under "speedUserInfo" and copies both strategy lists into
        // plain arrays used later by finalCheck.
        speedUserInfo = JsonUtil.stringToObj(SPUtil.getString("speedUserInfo"), SpeedUserInfo.class);
        List<String> downl = speedUserInfo.getSpeedStrategy().getDown();
        List<String> upl = speedUserInfo.getSpeedStrategy().getUp();

        downstrings = new String[downl.size()];
        updownstrings = new String[upl.size()];
        for (int i = 0; i < downl.size(); i++) {
            downstrings[i] = downl.get(i);
        }

        for (int i = 0; i < upl.size(); i++) {
            updownstrings[i] = upl.get(i);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boxValue(SampleEvent event) {
        // Handles every box event on the main thread. The event's value, turned into a string, is
        // the sample speed for progress types and the "&"-joined summary for the finish type.
        // Every event is also logged to tv_error with the current tick.
        if (event == null)
            return;
        String info = "";
        int what = event.type;
        if (event.value != null)
            info = event.value.toString();
        Log.w(TAG, " what:" + what + " info: " + info);
        tv_error.append(mCount + "speedBoxHelper info: " + info + " what:" + what  + "\n");
        switch (what) {
            case MainActivity.onSpeedFail:
                toast("测速失败");
                tvResult.setText("测速失败：" + info);
                break;
            case MainActivity.onSpeedDownloading://正在下载
                // Download samples are ignored once the test is finished or the upload phase has
                // begun. The first one, with mCount still 0, starts the pointer and the seconds
                // counter. Text that will not parse as a number is recorded as 0.
                if (isFinish)
                    return;
                if (isUploading) {
                    Log.e(TAG, "下载还是上传？？？？？");
                    return;
                }
                if (mCount <= 0)
                    startDownloadhunan();
                float spead =0;
                try {
                    spead = Float.parseFloat(info);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                onDownSpeeding(mCount, spead);
                break;
            case MainActivity.onSpeedUploading://正在上传
                if (isFinish)
                    return;
                // startUploadHuan resets mCount to 0 and posts its counter rather than running it.
                // The first upload sample is therefore handled at tick 0, which also clears the
                // upload minimum in onUploadSpeeding.
                if (!initUplodat)
                    startUploadHuan();
                float speadup =0;
                try {
                    speadup = Float.parseFloat(info);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                onUploadSpeeding(mCount, speadup);
                // After the upload counter reaches 15, the label waits in a "calculating" state
                // until the finish event arrives.
                if(mCount >= 15)
                    tvResult.setText("测速结果计算中...");
                break;
            case MainActivity.onSpeedFinish:
                // onStopSpeed must run first so later samples are dropped. showPingjun then
                // overwrites the speedResult figures with the box's summary before finalCheck
                // grades and reports them.
                onStopSpeed(true);
                showPingjun(info);
                //测速结果回传
                finalCheck();
                break;
            default:
                break;
        }
    }
    /**
     * Grades the result and builds the report. getPingjia with true gives the download grade, and
     * with false gives the upload grade, which is the download grade again when there is no upload
     * bandwidth. convert turns each grade into a code that is stored in
     * CallBackFragment.testResult. Any exception is swallowed, so a failure part way leaves the
     * later steps undone.
     */
    private void finalCheck() {
        try {
            tvResult.setText("测速完成");
            tvSpeedDetail.setVisibility(View.VISIBLE);
            SPUtil.putString("PINGJUN", "测试速度：" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE", "评测：未认证无法评价");
            //评价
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
                    String strd = getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB
                            , speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, true);
                    speedResult.downResult = convert(strd);
                    speedResult.downResultStr = strd;
                    String stru = getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB
                            , speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, false);
                    speedResult.upResult = convert(stru);
                    CallBackFragment.testResult = speedResult.downResult;
                }
            }
            CallBackFragment.isFinishTest = true;
            //上传到回传接口
            if (speedUserInfo != null) {
                toast("回传数据");
                CallResult callResult = new CallResult();
                callResult.account = speedUserInfo.getUserAcc();
                callResult.crmband_width = speedUserInfo.getCrmDown();
                callResult.crmup_width = speedUserInfo.getCrmUp();
                callResult.band_width = speedUserInfo.getCrmDown();
                callResult.up_width = speedUserInfo.getCrmUp();
                callResult.city_code = speedUserInfo.getCityid();
                callResult.netcard_width = "1000M";
                callResult.test_wifistat = "有线";
                try {
                    // With fewer than four download URLs, the array access throws and test_dst
                    // stays unset while the rest of the report continues.
                    callResult.test_dst = downstrings[0] + "|" + downstrings[1] + "|" + downstrings[2] + "|" + downstrings[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callResult.location_code = speedUserInfo.getLocationcode();
                callResult.downt_flstatus = speedResult.downResult;
                callResult.upt_status = speedResult.upResult;
                callResult.down_average = String.valueOf(speedResult.averSpeedKB);
                callResult.down_minval = String.valueOf(speedResult.minSpeedKB);
                callResult.down_maxval = String.valueOf(speedResult.maxSpeedKB);
                callResult.up_average = String.valueOf(speedResult.averUploadSpeedKB);
                callResult.up_minval = String.valueOf(speedResult.minUploadSpeedKB);
                callResult.up_maxval = String.valueOf(speedResult.maxUploadSpeedKB);
                UMengUtils.onEvent("message", "开始回传");
                //测试结果保存
                SPUtil.putString("TEST_RESULT", JsonUtil.objToString(callResult));
                HuiChuan();
            } else {
                UMengUtils.onEvent("message", "回传失败，没有帐号信息");
                toast("回传失败，没有帐号信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void HuiChuan() {
        // Starts from speedUserInfo's JSON, adds fixed client fields, the device model and, when
        // available, the MAC. It then nests result as {download:{avg,max}, upload:{avg,max}} from
        // speedResult.
        String url = Constants.DOMAIN + "/speedinfo/xbupload?type=3";
        String userInfoJson = JsonUtil.objToString(speedUserInfo);
        Log.i(TAG, "==策略数据===" + userInfoJson);
        try {
            JSONObject j = new JSONObject(userInfoJson);
            j.put("usertype", "19501");
            j.put("softver", "3.7.27");
            j.put("netcardrate", "1000");
            j.put("phonetype", Build.MODEL);
            j.put("wifistat", "有线");
            j.put("bandtype", "3");
            String mac = MainActivity.getNewMac();
            if(mac != null && !mac.isEmpty()) {
                j.put("netcardMAC", mac);
            }
            JSONObject result = new JSONObject();
            JSONObject result_download = new JSONObject();
            JSONObject result_upload = new JSONObject();
            result_download.put("avg", speedResult.averSpeedKB);
            result_download.put("max", speedResult.maxSpeedKB);
            result_upload.put("avg", speedResult.averUploadSpeedKB);
            result_upload.put("max", speedResult.maxUploadSpeedKB);
            result.put("download", result_download);
            result.put("upload", result_upload);
            j.put("result", result);

            Log.i(TAG, "==上传的数据===" + j.toString());
            Random random = new Random();
            // Two random values in 0..65534 go into the query-style string and into
            // DesConvert.encode of the JSON. The whole string is then Base64-encoded with Base642
            // and sent as the POST body.
            int num1 = random.nextInt(65535);
            int num2 = random.nextInt(65535);
            String param = "random1=" + num1;
            param += "&random2=" + num2;
            param += "&string=" + DesConvert.encode(j.toString(), num1, num2);
            String paramEncoder = Base642.encodeToString(param.getBytes());
            // Read once here so every callback path stores the same saved result.
            String testRes = SPUtil.getString("TEST_RESULT");
            OkHttpUtils.postString()//
                    .url(url)//
                    .content(paramEncoder)//
                    .mediaType(okhttp3.MediaType.parse("application/json; charset=utf-8"))//
                    .build()//
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // When the fragment is detached, neither callback stores history. A
                            // transport error stores the record flagged as not uploaded.
                            if (getActivity() == null)
                                return;
                            getActivity().runOnUiThread(() -> {
                                Toast.makeText(mContext, "回传数据失败", Toast.LENGTH_SHORT).show();
                                saveSpeedHistory(testRes, false);
                            });
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i(TAG, "==回传数据返回===" + response);

                            if (EmptyUtils.isNotEmpty(response)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(response);
                                    if (getActivity() == null)
                                        return;
                                    // Only resultCode "0" flags the record as uploaded. Any other
                                    // code, or an empty body, stores it as not uploaded. A body
                                    // that is not valid JSON stores nothing.
                                    if (jsonObject.optString("resultCode") != null) {
                                        if ("0".equals(jsonObject.optString("resultCode"))) {
                                            getActivity().runOnUiThread(() -> {
                                                Toast.makeText(mContext, "回传数据成功", Toast.LENGTH_SHORT).show();
                                                saveSpeedHistory(testRes, true);
                                            });
                                        } else {
                                            getActivity().runOnUiThread(() -> {
                                                Toast.makeText(mContext, "回传数据失败", Toast.LENGTH_SHORT).show();
                                                saveSpeedHistory(testRes, false);
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // 回传失败
                                saveSpeedHistory(testRes, false);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus and stops the test before the view goes away. Any exception,
        // including one from super, is caught and printed.
        try {
            isTestBox = false;
            EventBus.getDefault().unregister(this);
            exitAll();
            super.onDestroyView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void exitAll() {
        // Nulling deviceControl after closing lets exitAll run twice without closing it again,
        // once from the back button and once from onDestroyView. Setting isFinish stops every
        // pending timer and event handler.
        if (deviceControl != null) {
            deviceControl.Close();
            deviceControl = null;
        }
        isFinish = true;
        if (!isUp100M()) {
            onStopSpeed(true);
            OkHttpUtil.cancle(mContext);
        }
        if (highSpeedTestOperation != null) {
            highSpeedTestOperation.close();
        }
        if (wanHttpSpeedTestOperation != null) {
            wanHttpSpeedTestOperation.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for toasts, history saving and as the tag used to cancel requests.
        mContext = getContext();
        isFinish = false;
    }

    private void onReset() {
        // Clears the result shared through CallBackFragment's static fields, along with every
        // counter, sample list and flag, and zeroes the speed labels. The saved PINGJUN and PINGCE
        // strings are emptied. speedResult and any posted runnables are left as they are.
        CallBackFragment.isFinishTest = false;
        CallBackFragment.testResult = "";
        initUplodat = false;
        isUploading = false;
        isFinish = false;
        isHaveSpeed = false;
        mDatas.clear();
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
        tvResult.setText("测试下载");
        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");

    }

    private void resetSmallLiang() {
        // Returns every mark of both rings to 0° and rewinds both indexes. The small ring stops
        // here, and the outer ring, if still scheduled, starts again from its first step.
        smallCount = 0;
        for (ImageView imageView : smallliang) {
            ViewHelper.setRotation(imageView, 0);
        }
        count = 0;
        for (ImageView imageView : liang) {
            ViewHelper.setRotation(imageView, 0);
        }
    }

    private void startZhuanOne() {
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);
    }

    private void startDownloadhunan() {
        // Called on the first download sample. Starts the pointer and the download seconds counter
        // at once, with posts at delay 0.
        Log.d(TAG, "startDownloadhunan: ");
        roationHandler.removeCallbacks(zhizhenRoation);
        roationHandler.postDelayed(zhizhenRoation, 0);
        mHandler.removeCallbacks(mUpdate_download);
        mHandler.postDelayed(mUpdate_download, 0);
        tvResult.setText("测试下载速度");
        tvResult.setTextSize(13);
    }
    protected void onDownSpeeding(int mCnt, float fSpeedKBPS) {
        // Scales the raw sample by 128 × 1024 × 1.04, so 1.0 becomes about 136314.88. Ticks 0 and
        // 1 clear the samples and max/min, so early values do not count. Only ticks 4 to 13 add to
        // the average, and every sample arriving in those seconds is counted.
        fSpeedKBPS = (float) (fSpeedKBPS * 128F * 1024 * 1.04);
        if (isFinish)
            return;
        if (mCnt < 2) {
            mDatas.clear();
            mMaxSpeed = 0;
            mMinSpeed = 0;
        }
        if (fSpeedKBPS > mMaxSpeed)
            mMaxSpeed = fSpeedKBPS;
        // A minimum of 0 means unset, so a zero sample never stays the minimum; the next positive
        // sample replaces it.
        if (mMinSpeed == 0 || fSpeedKBPS < mMinSpeed)
            mMinSpeed = fSpeedKBPS;
        if (mCnt > 3 && mCnt < 14)
            mDatas.add(fSpeedKBPS);
        float average = 0;
        float sum = 0;

        for (Float data : mDatas) {
            sum = sum + data;
        }
        // An empty sample list leaves the average at 0. For example, inputs 2.0 and 3.0 at ticks 5
        // and 6 scale to about 272629.76 and 408944.64 and average about 340787.2, shown as the
        // long 340787.
        if (mDatas.size() > 0)
            average = (float) ArithUtils.div(sum, mDatas
                    .size());
        Log.e(TAG, "mCount :" + mCnt + " 下载：" + fSpeedKBPS + " 平均：" + average);
        if (mCnt == 15) {
            tv_error.append(sum+"-"+mDatas.size());
            tvSpeed.setText(FileSizeUtil.getPix((long) average, true));
        } else {
            tvSpeed.setText(FileSizeUtil.getPix((long) average, true));
        }
        tvAverDownloadSpeed.setText(FileSizeUtil.getPix((long) average, true));
        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix((long) mMaxSpeed, true));

        // Each sample at tick 15 or later builds a new SpeedResult from the current average, max
        // and min, so the last one before upload begins wins.
        if (mCnt >= 15) {//14秒结束
            speedResult = new SpeedResult();
            speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long) average);
            speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) average, 2);
            speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) mMaxSpeed);
            speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) mMaxSpeed, 2);
            speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) mMinSpeed);
            speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) mMinSpeed, 2);
        }
    }

    protected void onStopSpeed(boolean isSuccess) {
        Log.e(TAG, "onStopSpeed:" + isSuccess);
        // Only the first successful call acts: it shows the retest and submit buttons and drops
        // the ring animations. A call with false does nothing.
        if (isSuccess && !isFinish) {
            isFinish = true;
            tvResult.setText("测速完成");
            tvResult.setTextSize(18);
            btnReTestSpeed.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
            ivTurn1.setAnimation(null);
            ivTurn2.setAnimation(null);
            ivTurn6.setAnimation(null);
            ivTurn7.setAnimation(null);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void startUploadHuan() {
        Log.d(TAG, "startUploadHuan: 测试上传");
        // Switches to the upload phase. It resets the tick, the samples and the max, and clears
        // isFinish. The minimum is cleared by onUploadSpeeding at tick 0.
        isUploading = true;
        mCount = 0;
        smallCount = 0;
        mMaxSpeed = 0;
        mDatas.clear();
        isFinish = false;
        tvResult.setText("测试上传速度");
        tvResult.setTextSize(13);
        mHandler.postDelayed(mUpdate_Upload, 0);
        roationHandler.postDelayed(zhizhenRoation, 0);
        initUplodat =true;
    }

    private void onUploadSpeeding(int mCnt, float fSpeedKBPS) {

        // Uses the same 128 × 1024 × 1.04 scaling as download, but every upload sample counts
        // toward the average.
        fSpeedKBPS = (float) (fSpeedKBPS * 128F * 1024 * 1.04);
        if (mCnt <= 0) {
            mDatas.clear();
            mMaxSpeed = 0;
            mMinSpeed = 0;
        }
        mDatas.add(fSpeedKBPS);
        if (fSpeedKBPS > mMaxSpeed)
            mMaxSpeed = fSpeedKBPS;
        if (mMinSpeed == 0 || fSpeedKBPS < mMinSpeed)
            mMinSpeed = fSpeedKBPS;
        long average = 0;
        long sum = 0;
        // The sum is truncated to a long after each addition. For example, 1.5 scales to about
        // 204472.32 and adds 204472, and the average is cast to a long too.
        for (Float data : mDatas) {
            sum = (long) (sum + data);
        }
        if (mDatas.size() > 0)
            average = (long) ArithUtils.div(sum, mDatas.size());
        Log.e(TAG, "mCount :" + mCnt + " 上传：" + fSpeedKBPS + " 平均：" + average);
        if (mCnt == 15) {
            tvSpeed.setText(FileSizeUtil.getPix(average, true));
        } else {
            tvSpeed.setText(FileSizeUtil.getPix(average, true));
        }

        tvAverUploadSpeed.setText(FileSizeUtil.getPix(average, true));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix((long) mMaxSpeed, true));

        // Writes the upload fields into the SpeedResult made at download tick 15, or into the
        // initial instance if that never happened.
        if (mCnt >= 15) {//14秒结束
            if (speedResult != null) {
                speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize(average);
                speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize(average, 2);
                speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) mMaxSpeed);
                speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) mMaxSpeed, 2);
                speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) mMinSpeed);
                speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) mMinSpeed, 2);
            }
        }
    }

    private void initZhizhen() {
        /****************白色最外围**************/
        liang = new ImageView[12];
        for (int i = 0; i < liang.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.white_item, null);
            liang[i] = (ImageView) view;
            flInWhite.addView(view);
        }
        /*************白色旋转小点**************/
        smallliang = new ImageView[50];
        for (int i = 0; i < smallliang.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.small_item, null);
            smallliang[i] = (ImageView) view;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DensityUtil.dip2px(getContext(), 35);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            flInsamll.addView(view, lp);
        }
    }

    private void initViews() {
        // Both arrays are sized by the configured number of upload URLs.
        progress1 = new long[App.getConfig().uploadUrls().length];
        preprogress = new long[App.getConfig().uploadUrls().length];
        isFinish = false;
        mDownload = App.getConfig().downloadUrls();
        mUpload = App.getConfig().uploadUrls();
        initZhizhen();
        //回传
        btnSubmit.setOnClickListener(v -> {
            // Resending needs a saved TEST_RESULT as a guard, but HuiChuan rebuilds the payload
            // from the current speedUserInfo and speedResult, not from the saved JSON.
            String jsonResult = SPUtil.getString("TEST_RESULT");
            if (TextUtils.isEmpty(jsonResult)) {
                toast("还没有测试结果");
                return;
            }
            CallResult callResult = JsonUtil.stringToObj(jsonResult, CallResult.class);
            HuiChuan();
        });

        //重新测速
        btnReTestSpeed.setOnClickListener(v -> {

            ((HomeActivity) getActivity()).changeHNBoxTestSpeed();
        });
        //测速详情
        tvSpeedDetail.setOnClickListener(v -> {
            if (speedResult == null) {
                toast("请先测速完成");
                return;
            }
            SpeedResultActivity.newIntent(mContext, speedResult,speedUserInfo);
        });
        //返回
        ivBack.setOnClickListener(v -> {
            // Stops the test and closes the device before HomeActivity switches screens.
            exitAll();
            ((HomeActivity) getActivity()).changeTestSpeed(true,false);
        });
    }

    long[] progress1;
    long[] preprogress;
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");

    private void upload(String url, UIProgressRequestListener listener) {

        try {
            File file = new File(filPath + "testspeed.jpg");

            RequestBody fileBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("hello", "android")
                    .addPart(RequestBody.create(MEDIA_TYPE_PLAIN, file))
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .tag(mContext)
                    .post(ProgressHelper.addProgressRequestListener(fileBody, listener))
                    .build();
            OkHttpUtil.enqueue(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("TAG", "error ", e);
                    Log.e(TAG, "上传error" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.e("TAG", response.body().string());
                    Log.e(TAG, "开始上传");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean is100() {

        return false;
    }

    public boolean isUp100M() {
        return true;
    }

    private void saveSpeedHistory(String testRes, boolean isUpload) {
        try {
            // Builds a history row from the average download and upload strings and the grade from
            // getTestResult. net_type is then overwritten from HomeActivity.padType: 0 gives the
            // phone label, 2 the module label, anything else the gateway label. The row is
            // inserted through the DBFlow model adapter, and any pending requests tagged with
            // mContext are cancelled. Exceptions are swallowed, so a failed insert loses the
            // record without notice.
            String result = getTestResult();
            HistoryModel historyModel = new HistoryModel(speedResult.averSpeedStr, speedResult.averUploadSpeedStr, result);
            HistoryTable table = new HistoryTable();
            table.download = historyModel.download;
            table.upload = historyModel.upload;
            table.time = historyModel.time;
            table.result = result;
            table.net_type = historyModel.net_type;
            table.testResult = testRes;
            table.isUpload = isUpload;
            if (HomeActivity.padType == 0) {
                table.net_type = "手机";
            } else if (HomeActivity.padType == 2) {
                table.net_type = "测速模块";
            } else {
                table.net_type = "网关";
            }
            if (speedUserInfo != null) {
                table.account = speedUserInfo.getUserAcc();
                table.daikuan = speedUserInfo.getCrmDown();
            }
            FlowManager.getModelAdapter(HistoryTable.class).insert(table);
            OkHttpUtil.cancle(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getTestResult() {
        try {
            double bandwidth = 0;
            // The bandwidth comes from crmDown, lower-cased, with "m" removed and times 128, so
            // "100M" gives 12800. rate is a percentage of that.
            if (speedUserInfo != null) {
                if (!TextUtils.isEmpty(speedUserInfo.getCrmDown())) {
                    String down = speedUserInfo.getCrmDown().toLowerCase();
                    bandwidth = ConvertUtils.parseDouble(down.replace("m", ""));
                    bandwidth = bandwidth * 128;
                }
            }
            if (speedUserInfo != null && bandwidth != 0) {
                double rate = speedResult.averSpeedKB / bandwidth * 100;
                // Averages of 102400 or more on the "hunan" channel use the lower cut-offs
                // 80/70/60; everything else uses 90/80/60. In the default scheme, 11520 against
                // 12800 gives 90, which is "合格" (qualified).
                if (speedResult.averSpeedKB >= 102400 && CommonUtil.getChannel().equals("hunan")) {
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
            } else {
                // No user info, an empty or zero bandwidth, or any exception gives "未认证" (not
                // certified).
                return "未认证";
            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_error.append(e.getMessage());
        }
        return "未认证";
    }

    private String getPingjia(String down, double ldown, String up, double lup, boolean isLocal) {
        // Grades one direction and returns that grade. As side effects, it writes the summary line
        // to tvResult, the PINGCE preference and makes both buttons visible. For example, down
        // "100M" gives 12800, and ldown 10880 gives rate 0.85, so the download grade is "很好" (very
        // good).
        String pingjia = "未认证无法评价";
        String leveldown = "";
        String levelup = "";
        double bandwidth = 0;
        if (this.speedUserInfo != null && !TextUtils.isEmpty(down)) {
            String downstr = down.toLowerCase();
            bandwidth = ConvertUtils.parseDouble(downstr.replace("m", ""));
            bandwidth = ArithUtils.mul(bandwidth, 128);
        }
        if (speedUserInfo != null && bandwidth != 0) {
            double rate = ArithUtils.div(ldown, bandwidth);
            float finalDown = (float) ArithUtils.div(ldown, 128);
            // The displayed speed is ldown / 128 rounded half-up to one decimal plus "M", so 10880
            // shows "85.0M". When the average label already reads in Mbps, that label's text
            // without "bps" is used instead.
            String format = String.valueOf(new BigDecimal(finalDown).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()) + "M";
            if (tvAverDownloadSpeed.getText().toString().contains("Mbps")) {
                format = tvAverDownloadSpeed.getText().toString().trim().replace("bps", "");
            }

            float finalUp = (float) ArithUtils.div(lup, 128);
            String formatUp = String.valueOf(new BigDecimal(finalUp).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()) + "M";
            if (tvAverUploadSpeed.getText().toString().contains("Mbps")) {
                formatUp = tvAverUploadSpeed.getText().toString().trim().replace("bps", "");
            }
            if (rate >= 0.9) {
                leveldown = "非常好";
            } else if (rate >= 0.8 && rate < 0.9) {
                leveldown = "很好";
            } else if (rate >= 0.6 && rate < 0.8) {
                leveldown = "一般";
            } else {
                leveldown = "偏慢";
            }
            pingjia = leveldown;
            // Upload is graded only when its bandwidth is non-empty and not "0M". Then isLocal
            // false returns the upload grade. Otherwise the download grade is returned and
            // tvResult shows only the download line.
            if (EmptyUtils.isNotEmpty(up) && !up.trim().toUpperCase().equals("0M")) {
                double bandwidthUp = ArithUtils.mul(ConvertUtils.parseDouble(up.toLowerCase().replace("m", "")), 128);
                double rateUp = ArithUtils.div(lup, bandwidthUp);
                if (rateUp >= 0.9) {
                    levelup = "非常好";
                } else if (rateUp >= 0.8 && rateUp < 0.9) {
                    levelup = "很好";
                } else if (rateUp >= 0.6 && rateUp < 0.8) {
                    levelup = "一般";
                } else {
                    levelup = "偏慢";
                }
                tvResult.setText(MessageFormat.format("下行网速：{0} 约为：{1}宽带\n上行网速：{2} 约为：{3}带宽", leveldown, format, levelup, formatUp));
                SPUtil.putString("PINGCE", "评测：" + leveldown);
                if (!isLocal) {
                    pingjia = levelup;
                }
            } else {
                tvResult.setText(MessageFormat.format("网速：{0} 约为：{1}宽带", leveldown, format));
                SPUtil.putString("PINGCE", "评测：" + leveldown);
            }
        } else if (isLocal) {
            tvResult.setText(pingjia);
        }
        btnReTestSpeed.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        return pingjia;
    }
    public String convert(String result) {
        // "非常好" (excellent) is tested before "很好" (very good) because it contains that text, so
        // the order of checks matters. Empty or unrecognised grades fall through to "194005".
        if (TextUtils.isEmpty(result))
            return "194005";
        if (result.contains("非常好"))
            return "194000";
        if (result.contains("很好"))
            return "194001";
        if (result.contains("一般"))
            return "194002";
        if (result.contains("偏慢"))
            return "194003";
        return "194005";
    }
    /**
     * Both delegate to the host activity and require the fragment to be attached, since
     * getActivity is null otherwise.
     */
    public void runOnUiThread(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    public void finish() {
        getActivity().finish();
    }

    private void showPingjun(String info) {
        try {
            // Expects "maxDown&avgDown&maxUp&avgUp" and applies the same scaling as the per-tick
            // handlers. "2&1.5&1&0.5" gives 272629, 204472, 136314 and 68157. With any other part
            // count, only the raw text is logged. The minimum fields are not touched, so they keep
            // the per-tick values.
            String[] s = info.split("&");
            if (s.length == 4) {
                float maxD = Float.parseFloat(s[0]);
                float avgD = Float.parseFloat(s[1]);
                float maxU = Float.parseFloat(s[2]);
                float avgU = Float.parseFloat(s[3]);
                long maxDown = (long) (float) (maxD * 128F * 1024 * 1.04);
                long avgDown = (long) (float) (avgD * 128F * 1024 * 1.04);
                long maxUp = (long) (float) (maxU * 128F * 1024 * 1.04);
                long avgUp = (long) (float) (avgU * 128F * 1024 * 1.04);

                tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(maxDown, true));
                tvAverDownloadSpeed.setText(FileSizeUtil.getPix((float) avgDown, true));
                tvSpeed.setText(FileSizeUtil.getPix((float) avgDown, true));
                tvMaxUploadSpeed.setText(FileSizeUtil.getPix(maxUp, true));
                tvAverUploadSpeed.setText(FileSizeUtil.getPix(avgUp, true));
                if (speedResult != null) {
                    speedResult.averSpeedStr = FileSizeUtil.FormetFileSize(avgDown);
                    speedResult.averSpeedKB = FileSizeUtil.FormetFileSize(avgDown, 2);
                    speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize(maxDown);
                    speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize(maxDown, 2);
                    speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize(avgUp);
                    speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize(avgUp, 2);
                    speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize(maxUp);
                    speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize(maxUp, 2);
                }
            }
            tv_error.append(info);
        } catch (Exception e) {
            e.printStackTrace();
            tv_error.append(e.getMessage());
        }
    }


    private String changeUrlToString(String[] ss) {
        String str = "";

        if (ss != null && ss.length > 0) {

            for (String s : ss) {
                if (!"".equals(s)) {
                    str += s + "|";
                }
            }
        }

        return str;
    }
}
