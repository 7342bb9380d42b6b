/*
 * Runs a full speed test and shows it on a rotating dial, in one of two modes chosen by
 * isUp100M(). In module mode, heziStart registers mUICallback with SpeedTestOpenApi and sends the
 * test order, and module reports are applied through initSpeedResult. In the fragment's own mode,
 * mUpdate_download and mUpdate_Upload tick once a second on mHandler, sampling DownTaskInterface
 * speeds and multipart upload progress. Both modes end in finalCheck, which rates the averages
 * against the account's contracted bandwidth with getPingjia and stores a CallResult JSON; the
 * submit button then posts it (HuiChuan) and saveSpeedHistory writes a history row. The dial
 * runnables run on their own handlers and stop once isFinish is set.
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
import com.nineoldandroids.view.ViewHelper;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StNetMngerPlus;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.common.CallResult;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.UIProgressRequestListener;
import com.sylelio.testspeed.common.mivonia.DesConvert;
import com.sylelio.testspeed.helper.HuiChuanHelper;
import com.sylelio.testspeed.helper.ProgressHelper;
import com.sylelio.testspeed.helper.XTSingleton;
import com.sylelio.testspeed.model.DownOkhttpTask;
import com.sylelio.testspeed.model.DownTaskInterface;
import com.sylelio.testspeed.model.HistoryModel;
import com.sylelio.testspeed.model.HistoryTable;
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
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.common.UMengUtils;
import com.sylelio.testspeed.utils.UnitTool;
import com.sylelio.testspeed.xintong.PopSetWindow.BasePopSetDialog;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 千兆版本测速页面
 */
public class SpeedQianFragment extends BaseFragment {
    private static final String TAG = "Speed";
    /**
     * Content type of the file part in every upload request built by upload().
     */
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");
    /**
     * ButterKnife fills these view fields in onCreateView; they are null before that call, so
     * every handler and runnable that touches them must run after the view exists.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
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
    @BindView(R.id.tv_result_info)
    TextView tvResultInfo;
    @BindView(R.id.tv_speed_detail)
    TextView tvSpeedDetail;
    @BindView(R.id.ll_items)
    LinearLayout llItems;
    @BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;
    @BindView(R.id.fl_in_white)
    FrameLayout flInWhite;
    @BindView(R.id.fl_in_small)
    FrameLayout flInsamll;
    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;//小圈子
    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @BindView(R.id.iv_turn6)
    ImageView ivTurn6;//大圈子
    @BindView(R.id.iv_turn7)
    ImageView ivTurn7;
    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;//大圈子
    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;
    @BindView(R.id.btn_re_test_submit)
    RoundTextView btnSubmit;
    @BindView(R.id.btn_re_test_speed)
    RoundTextView btnReTestSpeed;
    /**
     * The same Context as mContext, both captured in onCreate; dialogs and toasts use this one.
     */
    Context context;
    /**
     * Download URLs copied from the account's speed strategy by sendSpeedTestOrder or either param
     * listener; finalCheck reads the first four entries for test_dst, and changeUrlToString joins
     * them into the module parameter.
     */
    private String[] downstrings;
    /**
     * Upload URLs from the same strategy, joined into the upurl field of the module parameter.
     */
    private String[] updownstrings;
    @BindView(R.id.tv_error)
    TextView tv_error;
    /**
     * Download URL list from App.getConfig(), loaded in onActivityCreated; initItems opens one
     * download task per entry.
     */
    private String[] mDownload;

    /**
     * Upload URL list from the same config; testUpload starts one upload per entry, and
     * progress1/preprogress are sized to match.
     */
    private String[] mUpload;

    private Context mContext;
    /**
     * Twelve tick images stacked in flInWhite by initZhizhen; liangRoation turns them one at a
     * time in 30 degree steps.
     */
    private ImageView[] liang;
    /**
     * Fifty tick images in flInsamll, turned one at a time in 7.5 degree steps by
     * smallliangRoation.
     */
    private ImageView[] smallliang;
    /**
     * Index of the liang tick to turn next; resetSmallLiang and onReset put it back to 0.
     */
    private int count = 0;
    /**
     * Index of the smallliang tick to turn next; resetSmallLiang, onReset and testUpload put it
     * back to 0.
     */
    private int smallCount = 0;
    /**
     * Read from preferences once, when the fragment is constructed; upload() concatenates it
     * directly with fileName, so it must end with a path separator.
     */
    private String filPath = SPUtil.getString("path");
    private String fileName = "testspeed.jpg";
    private SpeedUserInfo speedUserInfo;
    /**
     * Per-second speed samples of the current phase, download or upload; averages are sum / size,
     * and the list is cleared at the start of each phase.
     */
    private List<Long> mDatas = new ArrayList<>(15);

    /**
     * Running extremes of the current phase, in the same units as mDatas; at tick 20 they are
     * raised by 4% and written into speedResult.
     */
    private long mMinSpeed;
    private long mMaxSpeed;
    /**
     * Ticks elapsed in the current polling phase, advanced once per run of mUpdate_download or
     * mUpdate_Upload; testUpload sets it back to 0, so upload ticks count from 1 again.
     */
    int mCount = 0;
    /**
     * Only reset by module status 1 and written to the log.
     */
    int mCount2 = 0;
    /**
     * Created on the looper of the thread that constructs the fragment; the per-second phase
     * runnables are posted here.
     */
    private Handler mHandler = new Handler();
    /**
     * Carries zhizhenRoation, and liangRoation when it re-posts itself; zhizhenRoation first posts
     * liangRoation on roationHandlerLiang, so removing every pending copy needs removeCallbacks on
     * both handlers.
     */
    Handler roationHandler = new Handler();
    private Handler roationHandlerLiang = new Handler();
    private Handler roationHandlerSmallLiang = new Handler();
    /**
     * Every dial and polling runnable returns at once when this is true, which is what stops their
     * self-reposting loops; onStopSpeed(true) and onDestroyView set it, onReset and testUpload
     * clear it.
     */
    public boolean isFinish = false;//是否已经测试完成
    /**
     * Result of the last completed test; created at download tick 20 or by module status 1, later
     * filled with upload figures. It stays null until then, which the detail button checks.
     */
    SpeedResult speedResult;
    /**
     * Singleton bound to the retest button and activity in onActivityCreated; in isHuichuan mode
     * retest goes through checkQianzhaoModel instead of startTest.
     */
    XTSingleton xtSingleton;

    /**
     * Turns the next liang tick to count × 30 degrees every 1250 ms, e.g. tick 3 reaches 90
     * degrees 3.75 s after the start. When count reaches 12 it puts all ticks back to 0 degrees
     * and stops re-posting, so a new round needs zhizhenRoation to post it again.
     */
    private Runnable liangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish) return;
            count++;
            if (count == 12) {
                count = 0;
                for (ImageView iv : liang
                ) {
                    ViewHelper.setRotation(iv, 0);
                }
                return;
            }
            ViewHelper.setRotation(liang[count], count * 30);
            // Removing before posting keeps at most one pending copy of this runnable on
            // roationHandler.
            roationHandler.removeCallbacks(liangRoation);
            roationHandler.postDelayed(liangRoation, 1250);
        }
    };
    /**
     * Turns the next smallliang tick every 300 ms; 49 steps take about 14.7 s, close to the 15 s
     * dial turn.
     */
    private Runnable smallliangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish) return;
            smallCount++;
            // After the last tick, resetSmallLiang zeroes both rings and the runnable stops
            // re-posting until zhizhenRoation starts a new round.
            if (smallCount >= 50) {
                resetSmallLiang();
                return;
            }
            ViewHelper.setRotation(smallliang[smallCount], smallCount * 7.5F);
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
        }
    };
    /**
     * 指针旋转动画
     */
    Runnable zhizhenRoation = new Runnable() {
        @Override
        public void run() {
            // The runnable can fire from a delayed post before ButterKnife has bound the view, so
            // a null dial returns instead of crashing. A set isFinish stops the whole dial.
            if (ivZhizhen == null) return;
            if (isFinish) return;
            // One full turn about the image centre (pivot at half of its own width and height),
            // run once over 15000 ms; each run of this runnable gives one revolution, and the
            // image returns to its start because fill-after is off.
            RotateAnimation ra = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(15000);
            //等速转动
            ra.setInterpolator(new LinearInterpolator());
            //动画结束后不保持执行后的状态
            ra.setFillAfter(false);
            ivZhizhen.startAnimation(ra);
            // Restarts both tick rings in step with the new revolution: liang moves first after
            // 1250 ms, smallliang after 300 ms.
            roationHandlerLiang.removeCallbacks(liangRoation);
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
            roationHandlerLiang.postDelayed(liangRoation, 1250);
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
        }

    };

    /**
     * Puts both tick rings back to 0 degrees and both indexes back to 0; called when a smallliang
     * round ends and before each test starts.
     */
    private void resetSmallLiang() {
        smallCount = 0;
        for (ImageView iv : smallliang
                ) {
            ViewHelper.setRotation(iv, 0);
        }
        count = 0;
        for (ImageView iv : liang
                ) {
            ViewHelper.setRotation(iv, 0);
        }
    }

    /**
     * Upload-phase clock. In module mode it only updates the label and ends the test at tick 15.
     * Otherwise, from getStartTestIndex() (5) on, it samples upload progress through
     * onUploadSpeeding and ends at tick 20, so ticks 6 to 20 give 15 samples for the averages.
     */
    private Runnable mUpdate_Upload = new Runnable() {
        @Override
        public void run() {
            if (isFinish) return;
            mCount++;
            // In module mode the module measures the upload itself; this clock only keeps the
            // label and the end time.
            if (isUp100M()) {
                tvResult.setText("测试上传速度");
                tvResult.setTextSize(13);
                // Tested with == rather than >=, so it relies on testUpload having set mCount back
                // to 0 before this runnable is first posted.
                if (mCount == 15) {
                    onStopSpeed(true);
                } else {
                    mHandler.postDelayed(mUpdate_Upload, 1000);
                }
            } else {
                // Tick 5 is passed on too, because onUploadSpeeding takes its byte baseline at
                // that tick.
                if (mCount >= getStartTestIndex()) {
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
     * Download-phase clock, run once a second on mHandler. From tick 5 on it calls onSpeeding; at
     * tick 20 it calls onStopSpeed(false), which returns at once, and hands over to testUpload,
     * immediately in module mode and after 1 s otherwise.
     */
    private Runnable mUpdate_download = new Runnable() {
        @Override
        public void run() {
            LogerUtil.ee("mUpdate_download:" + isFinish + " " + mCount);
            if (isFinish) return;
            mCount++;
            // onSpeeding clears the samples at tick 5 and records from tick 6, so ticks 1 to 4 are
            // pure warm-up.
            if (mCount >= getStartTestIndex()) {
                tvResult.setText("测试下载速度");
                tvResult.setTextSize(13);
                onSpeeding(mCount);
            }

            // The clock does not re-post at tick 20; the upload phase starts its own clock in
            // testUpload.
            if (mCount == 20) {
                onStopSpeed(false);
                if (isUp100M()) {
                    // testUpload sets mCount back to 0, so the upload phase counts its ticks from
                    // 1 again.
                    new Handler().postDelayed(() -> SpeedQianFragment.this.testUpload(), 0);
                } else {
                    new Handler().postDelayed(() -> SpeedQianFragment.this.testUpload(), 1000);
                }
            } else {
                mHandler.postDelayed(mUpdate_download, 1000);
            }
            Log.e(TAG, "down_Speeding(" + mCount + ")");
        }
    };
    /**
     * Live download tasks created by initItems. onSpeeding sums their getSpeed() each second and
     * toFinish cancels them; onReset only drops the references.
     */
    List<DownTaskInterface> downloadTasks = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        context = getContext();
        isFinish = false;
    }

    /**
     * Binds the annotated view fields to the inflated layout; none of them may be used before this
     * returns.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Wires the screen and starts the first test at once. The order matters: the progress
        // arrays must exist before testUpload writes into them, initZhizhen must create the tick
        // images before any dial runnable indexes them, and getaccount must fill speedUserInfo
        // before setSpeedInfo and startTest read it.
        super.onActivityCreated(savedInstanceState);

        // progress1 holds the bytes written so far per upload URL and preprogress the value at the
        // previous sample; both are indexed like mUpload.
        progress1 = new long[App.getConfig().uploadUrls().length];
        preprogress = new long[App.getConfig().uploadUrls().length];
        isFinish = false;
        mDownload = App.getConfig().downloadUrls();
        mUpload = App.getConfig().uploadUrls();
        initZhizhen();
        tv_error.setVisibility(View.GONE);
        // Tapping the error panel copies everything logged into it through log().
        tv_error.setOnClickListener(view -> CommonUtil.copy(tv_error.getText().toString()));
        // Submit in isHuichuan mode posts the stored result with HuiChuan, first restarting DHCP
        // on eth1 when no network is detected (SpeedQianDynamicIpCallback carries on from there).
        // Otherwise it shows a progress dialog, runs SpeedQianDestroyModuleTask on a worker thread
        // and closes the activity one second later.
        btnSubmit.setOnClickListener(view -> {
            if (isHuichuan) {
                if (NetUtil.getNetWorkType() == NetUtil.NETWORK_NONE) {
                    toast("正在重新连接网络，上传数据中");
                    try {
                        StNetMngerPlus.startDHCP("eth1",
                                new SpeedQianDynamicIpCallback(SpeedQianFragment.this));
                    } catch (Exception e) {
                        // The stack trace is turned into text so it can be shown in a toast.
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));
                        toast("error_msg:" + e.getMessage());
                        toast("error_info:" + errors.toString());
                    }
                } else {
                    HuiChuan();
                }
            } else {
                ProgressDialogUtil.createProgressDialog(context, "正在销毁模块回传数据中，请稍后...", myProgressDialogBackBtLisenter);
                new Thread(new SpeedQianDestroyModuleTask(SpeedQianFragment.this)).start();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.stopProgressDialog();
                        // If isHuichuan became true during that second, the activity stays open so
                        // the result can still be submitted.
                        if (isHuichuan)
                            return;
                        Toast.makeText(getContext(), "测速结束", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                },1000);
            }
        });
        xtSingleton=XTSingleton.getInstance().init(btnReTestSpeed,getActivity());
        // In isHuichuan mode the speed manager is destroyed and xtSingleton checks the mode again;
        // otherwise a fresh test starts here.
        btnReTestSpeed.setOnClickListener(view -> {
            if (isHuichuan) {
                SpeedTestOpenApi.destroySpeedManager();
                xtSingleton.checkQianzhaoModel();
            } else {
                startTest();
            }
        });
        // The detail screen needs a finished result; speedResult stays null until the download
        // phase or module status 1 creates it.
        tvSpeedDetail.setOnClickListener(view -> {
            if (speedResult == null) {
                toast("请先测速完成");
            } else {
                SpeedResultActivity.newIntent(mContext, speedResult);
            }
        });
        // When the configured province is "yunnan" the back arrow does nothing; otherwise the host
        // is cast to HomeActivity, so this fragment must be hosted by one.
        ivBack.setOnClickListener(view -> {
            if (!App.getConfig().province().equals("yunnan"))
                ((HomeActivity) getActivity()).changeTestSpeed(false, true);
        });
        getaccount();
        setSpeedInfo();
        startTest();
    }

    /**
     * Inflates the tick images once per view. The 12 liang images are stacked at the same spot in
     * flInWhite, and the 50 smallliang images are each placed 35 dp from the top and centred
     * horizontally in flInsamll; only their rotation tells them apart.
     */
    private void initZhizhen() {
        liang = new ImageView[12];
        for (int i = 0; i < liang.length; i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.white_item, null);
            liang[i] = (ImageView) inflate;
            flInWhite.addView(inflate);
        }
        // The array length of 50 has to match the limit tested in smallliangRoation, which indexes
        // it with smallCount.
        smallliang = new ImageView[50];
        for (int i = 0; i < smallliang.length; i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.small_item, null);
            smallliang[i] = (ImageView) inflate;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dip2px(getContext(), 35);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            flInsamll.addView(inflate, params);
        }
    }


    /**
     * Starts one DownOkhttpTask per download URL at once; clearing the list first keeps onSpeeding
     * from summing tasks left from an earlier call.
     */
    private void initItems() {
        downloadTasks.clear();
        for (int i = 0; i < mDownload.length; i++) {
            DownTaskInterface dti = new DownOkhttpTask(mContext);
            dti.startLoad(mDownload[i]);
            downloadTasks.add(dti);
        }
    }

    /**
     * Puts the fragment back into its pre-test state. It clears the shared CallBackFragment flags,
     * the counters and the samples, zeroes the five speed labels, hides both buttons, and
     * describes the connection by network type in tvResultInfo. It also runs on module status 168.
     */
    final void onReset() {
        CallBackFragment.isFinishTest = false;
        CallBackFragment.testResult = "";
        isFinish = false;
        isHaveSpeed = false;
        mDatas.clear();
        downloadTasks.clear();
        mCount = 0;
        mMaxSpeed = 0;
        mMinSpeed = 0;
        smallCount = 0;
        count = 0;
        smallCount = 0;
        isFinish = false;
        Log.e(TAG, "Speeding(0)");
        Log.e(TAG, "prepare...");

        // The large readout and the four small labels use the two display styles of getPix, chosen
        // by its boolean argument.
        tvSpeed.setText(FileSizeUtil.getPix(0F, true));
        tvAverDownloadSpeed.setText(FileSizeUtil.getPix(0F, false));
        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(0F, false));
        tvAverUploadSpeed.setText(FileSizeUtil.getPix(0F, false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix(0F, false));
        btnReTestSpeed.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        tvResult.setVisibility(View.VISIBLE);
        tvResult.setText("建立连接中");
        WifiManager wm = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        // Wired or VPN: the Wi-Fi manager's link speed is shown when it reports one. A value of 0
        // or less becomes 100 or 1000 depending on the stored is100M flag, e.g. -1 with is100M
        // false shows 1000Mbps; a null info leaves N/A.
        if (NetUtil.getNetWorkType() == NetUtil.NETWORK_ETHERNET
                || NetUtil.getNetWorkType() == NetUtil.NETWORK_VPN) {
            //有线网

            WifiInfo info = wm.getConnectionInfo();
            String sinfo = "N/A";
            if (info != null) {
                int speed = info.getLinkSpeed();
                if (speed <= 0) {
                    if (SPUtil.getBoolean("is100M", false)) {
                        speed = 100;
                    } else {
                        speed = 1000;
                    }
                }
                sinfo = String.valueOf(speed) + "Mbps";
            }
            tvResultInfo.setText("连接类型：有线" + "\n" + "连接带宽：" + sinfo);
        } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_OTHER) {
            tvResultInfo.setText("连接类型：有线" + "\n" + "连接带宽：" + "100/1000" + "Mbps");
        } else if (Build.VERSION.SDK_INT > 20) {
            if (NetUtil.getNetWorkType() == NetUtil.NETWORK_WIFI) {
                //wifi网
                String strength = "N/A";

                WifiInfo info = wm.getConnectionInfo();
                String wifiName = "Wifi-2.4G";
                String speed = "N/A";
                int rssi = -100;
                if (info != null) {
                    if (Build.VERSION.SDK_INT > 20) {
                        wifiName = "Wifi-" + (NetUtil.is24GHzWifi(info.getFrequency()) ? "2.4G" : "5G");
                    }
                    rssi = info.getRssi();
                    Log.d(TAG, "----->" + rssi + "======");
                    // RSSI bands in dBm: -1 to -50 is the top label, -50 to -70 the middle, below
                    // -70 weak, and 0 or above the last label. Boundary values match the earlier
                    // band first, e.g. -50 gives the top label.
                    if (rssi <= -1 && rssi >= -50) {
                        strength = "极强";
                    } else if (rssi <= -50 && rssi >= -70) {
                        strength = "中";
                    } else if (rssi <= -70) {
                        strength = "弱";
                    } else {
                        strength = "无";
                    }
                    speed = info.getLinkSpeed() + "Mbps";
                }
                tvResultInfo.setText("连接类型：" + wifiName + "\n" + "信号强度：" + strength + "(" + rssi + ")" + "\n" + "连接带宽：" + speed);
            }
        } else if (NetUtil.getNetWorkType() > NetUtil.NETWORK_NONE && NetUtil.getNetWorkType() < NetUtil.NETWORK_WIFI) {
            //移动网络
            WifiInfo info = wm.getConnectionInfo();
            // Mobile networks still read the Wi-Fi manager, so the number shown is its link speed,
            // without a unit.
            String sinfo = "N/A";
            if (info != null) {
                sinfo = String.valueOf(info.getLinkSpeed());
            }
            tvResultInfo.setText("连接类型：移动网络" + "\n" + "连接带宽：" + sinfo);
        }
        // Clears the two summary strings that finalCheck and getPingjia write, so a previous
        // test's text is not left behind.
        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");
    }

    /**
     * 开始测试
     */
    public void startTest() {

        // onReset must come first: it clears isFinish, which the dial runnables check, and
        // resetSmallLiang then zeroes the tick rotations left from the last run.
        onReset();
        resetSmallLiang();
        // The two pairs of rings get opposite flags; TestUtils.setAnim sets their animation.
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);
        // The measurement itself is started through the module; the polling runnables are not
        // posted from here.
        heziStart();
        showToast("开始建立连接..");
    }

    /**
     * Schedules the dial after durationLiang ms and the first download tick after durationInteval
     * ms; earlier copies are removed first, so repeated calls never run two clocks at once.
     */
    final void startDownload(int durationLiang, int durationInteval) {
        roationHandler.removeCallbacks(zhizhenRoation);
        roationHandler.postDelayed(zhizhenRoation, durationLiang);
        mHandler.removeCallbacks(mUpdate_download);
        mHandler.postDelayed(mUpdate_download, durationInteval);
    }

    /**
     * True when the module test parameter held by HomeActivity exists: testParam2 when SpActivity
     * reports Qianzhao support, otherwise testParam. Most methods use it to choose between
     * module-reported results and the fragment's own measurement.
     */
    public boolean isUp100M() {
        return SpActivity.isSupportQianzhao() ? HomeActivity.testParam2 != null : HomeActivity.testParam != null;
    }

    /**
     * Always returns 5: the first five ticks of each phase give no samples.
     */
    public int getStartTestIndex() {
        isUp100M();
        return 5;
    }

    /**
     * Download sample for tick time. It sums getSpeed() over all tasks and adds 5.1% when is100();
     * from tick 6 on it records the sample, updates min and max, and shows the current value and
     * the average, each raised by 4%. At tick 20 the raised average, max and min become a new
     * speedResult. Example: samples 100, 200 and 300 give sum 600 and average 200, shown as 208.
     */
    protected void onSpeeding(final int time) {
        LogerUtil.ee("onDownSpeeding:" + time);
        if (isUp100M()) return;
        if (isFinish) {
            return;
        }
        int taskSize = downloadTasks.size();
        long speed = 0;
        for (int i = 0; i < taskSize; i++) {
            DownTaskInterface dti = downloadTasks.get(i);
            long position = dti.getSpeed();
            speed += position;
        }
        // Example: a summed 1000 becomes 1051, because the compound assignment adds 51.0 and
        // truncates the result back to long.
        if (is100()) {
            speed += speed * 0.051;
        }
        // Ticks up to 5 clear the samples and extremes, so only ticks 6 to 20 (15 samples) count.
        if (time > 5) {
            if (speed > mMaxSpeed) {
                mMaxSpeed = speed;
            }
            // The empty-list test lets the first sample set the minimum; mMinSpeed starts at 0 and
            // would otherwise never be replaced.
            if (mDatas.isEmpty() || speed < mMinSpeed) {
                mMinSpeed = speed;
            }
            mDatas.add(speed);
            int sum = 0;
            for (long temp : mDatas) {
                sum += temp;
            }

            Log.e("speed", "每秒下载速度：" + FileSizeUtil.FormetFileSize(speed));
            // The average is the sample sum divided by the sample count, e.g. 600 / 3 = 200.
            long avaspeed = (long) ArithUtils.div(sum, mDatas.size());
            // On the last tick the large readout shows the average instead of the last one-second
            // value, so it agrees with the stored result.
            if (time == 20) {
                tvSpeed.setText(FileSizeUtil.getPix((float) (avaspeed + avaspeed * 0.04), true));
            } else {
                tvSpeed.setText(FileSizeUtil.getPix((float) (speed + speed * 0.04), true));
            }
            tvAverDownloadSpeed.setText(FileSizeUtil.getPix((float) (avaspeed + avaspeed * 0.04), false));
            tvMaxDownloadSpeed.setText(FileSizeUtil.getPix((float) (mMaxSpeed + mMaxSpeed * 0.04), false));

            // The raised values overwrite mMaxSpeed and mMinSpeed; onUploadSpeeding clears both at
            // tick 5 before the upload phase uses them again.
            if (time == 20) {
                avaspeed += avaspeed * 0.04;
                mMaxSpeed = (long) (mMaxSpeed + mMaxSpeed * 0.04);
                mMinSpeed = (long) (mMinSpeed + mMinSpeed * 0.04);
                speedResult = new SpeedResult();
                // Each figure is stored twice, as a formatted string and through the two-argument
                // FormetFileSize overload; the KB fields feed the ratings and the submitted data.
                speedResult.averSpeedStr = FileSizeUtil.FormetFileSize(avaspeed);
                speedResult.averSpeedKB = FileSizeUtil.FormetFileSize(avaspeed, 2);
                speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
                speedResult.minSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                speedResult.minSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
            }
        } else {
            // Warm-up ticks leave no trace, so a slow start does not lower the average.
            mDatas.clear();
            mMaxSpeed = 0;
            mMinSpeed = 0;
        }
    }

    /**
     * Applies only to the fragment's own measurement and only to the hunan or yunnan
     * configuration: true when the account's CRM down bandwidth, upper-cased, contains "100M".
     * contains is a substring test, so "1000M" matches as well.
     */
    private boolean is100() {
        if (isUp100M()) return false;
        if (App.getConfig().province().equals("hunan") || App.getConfig().province().equals("yunnan")) {
            if (speedUserInfo != null && !TextUtils.isEmpty(speedUserInfo.getCrmDown()) && speedUserInfo.getCrmDown().toUpperCase().contains("100M")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only an upload stop ends the test. Setting isFinish stops every dial and polling runnable at
     * its next run, the label returns to its large size, and the four ring animations are
     * detached.
     */
    protected void onStopSpeed(boolean isUpload) {
        LogerUtil.ee("onStopSpeed:" + isUpload);
        // The download phase calls this with false at tick 20, and the call returns here without
        // stopping anything.
        if (!isUpload) return;
        isFinish = true;
        tvResult.setTextSize(18);
        ivTurn1.setAnimation(null);
        ivTurn2.setAnimation(null);
        ivTurn6.setAnimation(null);
        ivTurn7.setAnimation(null);
    }

    /**
     * Cancels every download task created by initItems; the list itself is kept.
     */
    private void toFinish() {
        int taskSize = downloadTasks.size();
        for (int i = 0; i < taskSize; i++) {
            downloadTasks.get(i).cancel();
        }
    }

    private void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Written by the upload progress listeners and read once a second by onUploadSpeeding.
     */
    long[] progress1;
    long[] preprogress;

    /**
     * Starts the upload phase. In the fragment's own mode it zeroes both progress arrays and
     * starts one upload per URL, each listener recording bytes written into its own slot. It then
     * resets the phase counters and schedules mUpdate_Upload and the dial, at once in module mode
     * and after 1 s and 5 s otherwise.
     */
    private void testUpload() {
        if (!isUp100M()) {
            for (int i = 0; i < progress1.length; i++) {
                progress1[i] = 0;
            }

            for (int i = 0; i < preprogress.length; i++) {
                preprogress[i] = 0;
            }
            // The loop runs over mUpload while the arrays were sized from uploadUrls() in
            // onActivityCreated, so the two lengths must match.
            for (int i = 0; i < mUpload.length; i++) {
                final int finalI = i;
                upload(mUpload[i], new UIProgressRequestListener() {
                    @Override
                    public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                        // finalI gives each upload its own slot, so the per-second delta is summed
                        // over all uploads in onUploadSpeeding.
                        progress1[finalI] = bytesWrite;
                    }
                });
            }
        }
        // Clearing isFinish here lets mUpdate_Upload run even if it was set during the download
        // phase; otherwise its first tick would return at once.
        mCount = 0;
        smallCount = 0;
        mMaxSpeed = 0;
        mDatas.clear();
        isFinish = false;
        tvResult.setText("建立连接中,测试上传");
        LogerUtil.ee("建立连接中,测试上传");
        // Module mode needs no warm-up here, so both the clock and the dial start immediately.
        if (isUp100M()) {
            mHandler.postDelayed(mUpdate_Upload, 0);
            roationHandler.postDelayed(zhizhenRoation, 0);
        } else {
            mHandler.postDelayed(mUpdate_Upload, 1000);
            roationHandler.postDelayed(zhizhenRoation, 5000);
        }
    }

    /**
     * Upload sample for tick second. At tick 5 it copies progress1 into preprogress and clears the
     * samples; at each later tick the speed is the bytes written since the previous tick, summed
     * over all uploads, and the baseline moves forward. Example: two uploads at 5000 and 3000
     * bytes that read 9000 and 4000 one second later give 4000 + 1000 = 5000 for that second.
     */
    private void onUploadSpeeding(int second) {
        if (isUp100M()) return;
        // The snapshot at tick 5 makes bytes sent during warm-up count toward no sample.
        if (second == 5) {
            for (int i = 0; i < progress1.length; i++) {
                preprogress[i] = progress1[i];
            }
        }
        long sum = 0;
        if (second == 5) {
            //刚开始，全部清零
            mDatas.clear();
            mMaxSpeed = 0;
            mMinSpeed = 0;
        } else {
            // Progress values are cumulative, so the per-tick speed is the difference from the
            // stored baseline; moving the baseline forward each tick keeps the next difference to
            // one second.
            long speed = 0;

            for (int i = 0; i < progress1.length; i++) {
                long speedfile = progress1[i] - preprogress[i];
                speed += speedfile;
                //刷新数据
                preprogress[i] = progress1[i];
            }

            mDatas.add(speed);

            if (speed > mMaxSpeed) {
                mMaxSpeed = speed;
            }
            // A size of 1 means this is the first sample, which sets the minimum.
            if (mDatas.size() == 1 || speed < mMinSpeed) {
                mMinSpeed = speed;
            }
            Log.e(TAG, "每秒上传速度:" + FileSizeUtil.FormetFileSize(speed));
            for (long temp : mDatas) {
                sum += temp;
            }
            long avaspeed = (long) ArithUtils.div(sum, mDatas.size());
            // On the last tick the large readout shows the average, as in the download phase.
            if (second == 20) {
                tvSpeed.setText(FileSizeUtil.getPix((float) (avaspeed + avaspeed * 0.04), true));
            } else {
                tvSpeed.setText(FileSizeUtil.getPix((float) (speed + speed * 0.04), true));
            }
            tvAverUploadSpeed.setText(FileSizeUtil.getPix((float) (avaspeed + avaspeed * 0.04), false));
            tvMaxUploadSpeed.setText(FileSizeUtil.getPix((float) (mMaxSpeed + mMaxSpeed * 0.04), false));

            // speedResult must already exist here, created at tick 20 of the download phase; the
            // upload fields are added to it and finalCheck runs last.
            if (second == 20) {
                avaspeed += avaspeed * 0.04;
                mMaxSpeed = (long) (mMaxSpeed + mMaxSpeed * 0.04);
                mMinSpeed = (long) (mMinSpeed + mMinSpeed * 0.04);
                speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize(avaspeed);
                speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize(avaspeed, 2);
                speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
                speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
                finalCheck();
            }
        }
    }

    /**
     * Writes one HistoryTable row: the average strings from speedResult, the rating from
     * getTestResult, the given result JSON, whether the upload succeeded, and the account and
     * bandwidth when known. The rating is passed as HistoryModel's third argument and also stored
     * as result. speedResult must be non-null.
     */
    private void saveSpeedHistory(String testResult, boolean isUpload) {
        //保存数据
        String time = getTestResult();
        HistoryModel model = new HistoryModel(speedResult.averSpeedStr, speedResult.averUploadSpeedStr, time);

        HistoryTable history = new HistoryTable();
        history.download = model.download;
        history.upload = model.upload;
        history.time = model.time;
        history.result = time;
        history.net_type = "pda";
        history.testResult = testResult;
        history.isUpload = isUpload;
        // The row id returned by the DBFlow insert is kept under TEST_RESULT_ID.
        if (speedUserInfo != null) {
            history.account = speedUserInfo.getUserAcc();
            history.daikuan = speedUserInfo.getCrmDown();
        }
        //保存id
        SPUtil.putLong("TEST_RESULT_ID", FlowManager.getModelAdapter(HistoryTable.class).insert(history));
        // Afterwards, HTTP calls tagged with mContext are cancelled.
        try {
            OkHttpUtil.cancle(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rates the average download against the contracted bandwidth. With no account, a zero
     * bandwidth, or any exception, it returns the uncertified label. The Hunan channel with an
     * average of at least 100 × 1024 KB/s uses bands at 80/70/60 percent, and everything else uses
     * 90/80/60. Example: 11000 / 12800 = 85.9%, the second band by default.
     */
    private String getTestResult() {
        try {
            double gonghao = 0;
            if (speedUserInfo != null && !TextUtils.isEmpty(speedUserInfo.getCrmDown())) {
                // Bandwidth text like "100M" is lower-cased and stripped of m, then multiplied by
                // 128 to turn megabits per second into kilobytes per second: 100 becomes 12800.
                String m = speedUserInfo.getCrmDown().toLowerCase().replace("m", "");
                gonghao = ConvertUtils.parseDouble(m) * 128;
            }
            if (speedUserInfo == null || gonghao == 0) {
                return "未认证";
            } else {
                double zhanbi = speedResult.averSpeedKB / gonghao * 100;
                // The Hunan test compares CommonUtil.getChannel(), not the configured province
                // used by is100.
                if (speedResult.averSpeedKB >= 100 * 1024 && CommonUtil.getChannel().equals("hunan")) {
                    if (zhanbi >= 80) {
                        return "合格";
                    } else if (zhanbi >= 70 && zhanbi < 80) {
                        return "很好";
                    } else if (zhanbi >= 60 && zhanbi < 70) {
                        return "一般";
                    } else {
                        return "偏慢";
                    }
                } else {
                    if (zhanbi >= 90) {
                        return "合格";
                    } else if (zhanbi >= 80 && zhanbi < 90) {
                        return "很好";
                    } else if (zhanbi >= 60 && zhanbi < 80) {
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
     * 最终检测
     */
    final void finalCheck() {
        // Runs once the averages are known. It writes the summary preferences, rates the result
        // with getPingjia, publishes the code through CallBackFragment, and for a known account
        // serialises a CallResult into TEST_RESULT for HuiChuan and saveSpeedHistory to use. Any
        // exception is swallowed, and the remaining steps are skipped.
        try {
            tvResult.setText("测速完成");
            tvSpeedDetail.setVisibility(View.VISIBLE);
            // The summary starts as the uncertified text; getPingjia overwrites PINGCE when a
            // rating can be made.
            SPUtil.putString("PINGJUN", "测试速度：" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE", "评测：未认证无法评价");

            if (speedUserInfo == null) {
                tvResult.setText("未认证无法评价");
                if (speedResult != null) {
                    speedResult.downResult = "未认证无法评价";
                    speedResult.downResultStr = "未认证无法评价";
                    speedResult.upResult = "未认证无法评价";
                    // The code convert() gives for the uncertified case.
                    CallBackFragment.testResult = "194005";
                }
            } else {
                if (speedResult != null) {
                    // getPingjia runs twice. With isLog true it returns the download rating; with
                    // false it returns the upload rating when an upload bandwidth is set. Both
                    // calls write the same text to tvResult and PINGCE.
                    String pingce = getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB, speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, true);
                    speedResult.downResult = convert(pingce);
                    speedResult.downResultStr = pingce;
                    speedResult.upResult = convert(getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB, speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, false));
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
                // Fixed values, written whatever link the test actually used.
                result.netcard_width = "1000M";
                result.test_wifistat = "有线";
                try {
                    // Needs at least four download URLs; with fewer the lookup throws, test_dst
                    // stays unset and the exception is caught just below.
                    result.test_dst = (downstrings[0] + "|" + downstrings[1] + "|" + downstrings[2] + "|" + downstrings[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.location_code = speedUserInfo.getLocationcode();
                result.downt_flstatus = speedResult.downResult;
                result.upt_status = speedResult.upResult;

                result.down_average = String.valueOf(speedResult.averSpeedKB);
                result.down_minval = String.valueOf(speedResult.minSpeedKB);
                result.down_maxval = String.valueOf(speedResult.maxSpeedKB);
                result.up_average = String.valueOf(speedResult.averUploadSpeedKB);
                result.up_minval = String.valueOf(speedResult.minUploadSpeedKB);
                result.up_maxval = String.valueOf(speedResult.maxUploadSpeedKB);
                // The stored JSON is what the submit path later passes to saveSpeedHistory as its
                // result.
                SPUtil.putString("TEST_RESULT", JsonUtil.objToString(result));
            } else {
                // With no account nothing is stored under TEST_RESULT, so a later history row
                // saves whatever was there before.
                UMengUtils.onEvent("message","回传失败，没有帐号信息");
                toast("回传失败，没有帐号信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //回传
    final void HuiChuan() {
        // Posts the result to the upload endpoint under Constants.DOMAIN. The serialised account
        // gets device fields and a result object holding the download and upload average and max
        // in KB. speedResult and a serialisable speedUserInfo are required.
        UMengUtils.onEvent("message","开始回传");
        String u = Constants.DOMAIN + "/speedinfo/xbupload?type=3";
        //策略
        String strJson = JsonUtil.objToString(speedUserInfo);
        JSONObject groupJson = new JSONObject();
        Log.i(TAG, "==策略数据===" + strJson);

        try {
            // A null account serialises to text that the JSONObject constructor rejects, and the
            // JSONException handler at the end then drops the whole upload.
            JSONObject json = new JSONObject(strJson);
            json.put("usertype", "19501");
            json.put("softver", "3.7.27");
            json.put("netcardrate", "1000");
            json.put("phonetype", Build.MODEL);
            json.put("wifistat", "有线");
            json.put("bandtype", "1");
            // The MAC field is added only when MainActivity returns a non-empty value.
            String mac = MainActivity.getNewMac();
            if (null != mac && !mac.isEmpty()) {
                json.put("netcardMAC", mac);
            }

            JSONObject data = new JSONObject();


            JSONObject download = new JSONObject();
            JSONObject upload = new JSONObject();

            // The KB fields come from the two-argument FormetFileSize in the own mode, or from
            // SIZETYPE_KB in module status 1.
            download.put("avg", speedResult.averSpeedKB);
            download.put("max", speedResult.maxSpeedKB);
            upload.put("avg", speedResult.averUploadSpeedKB);
            upload.put("max", speedResult.maxUploadSpeedKB);
            data.put("download", download);
            data.put("upload", upload);
            json.put("result", data);
            Log.i(TAG, "==上传的数据===" + json.toString());
            groupJson.put("mode", 1);
            groupJson.put("url", u);
            // Two values in 0 to 65534 are sent in clear in the body and are also passed to
            // DesConvert.encode for the JSON text.
            Random random = new Random();
            int v2 = random.nextInt(65535);
            int v3 = random.nextInt(65535);
            String mima = "random1=" + v2 + "&random2=" + v3;


            // The body is "random1=..&random2=..&string=.." passed through Base642.encodeToString
            // and sent with a JSON content type.
            mima += "&string=" + DesConvert.encode(json.toString(), v2, v3);
            String s = Base642.encodeToString(mima.getBytes());

            // TEST_RESULT is read before sending, so every callback saves the JSON that finalCheck
            // stored.
            final String testResultJson = SPUtil.getString("TEST_RESULT");
            OkHttpUtils
                    .postString()
                    .url(u)
                    .content(s)
                    .mediaType(okhttp3.MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {

                        // Callbacks post to mHandler so the toast and the database write happen on
                        // its thread.
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            mHandler.post(() -> {
                                Toast.makeText(context, "回传数据失败", Toast.LENGTH_SHORT).show();
                                saveSpeedHistory(testResultJson, false);
                            });
                        }

                        @Override
                        public void onResponse(String s, int id) {
                            Log.i(TAG, "==回传数据返回===" + s);
                            // An empty reply is saved as not uploaded, without a toast.
                            if (EmptyUtils.isEmpty(s)) {
                                saveSpeedHistory(testResultJson, false);
                            } else {
                                try {
                                    JSONObject js = new JSONObject(s);
                                    // optString returns an empty string when resultCode is absent,
                                    // and that case follows the failure branch.
                                    if (js.optString("resultCode") != null) {
                                        if ("0".equals(js.optString("resultCode"))) {
                                            mHandler.post(() -> {
                                                Toast.makeText(context, "回传数据成功", Toast.LENGTH_SHORT).show();
                                                saveSpeedHistory(testResultJson, true);
                                            });
                                        } else {
                                            mHandler.post(() -> {
                                                Toast.makeText(context, "回传数据失败", Toast.LENGTH_SHORT).show();
                                                saveSpeedHistory(testResultJson, false);
                                            });

                                        }
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not JSON is only logged; no history row is
                                    // saved for it.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (JSONException je) {
            // A JSON error while building the body means no request is sent and nothing is saved.
            je.printStackTrace();
        }
    }

    /**
     * 透传回传
     */
    public void transparentTransfer(CallResult result) {
        toast("数据回传中 请稍后");
        // The post body is built now but sent 5 s later, and only if the activity still exists and
        // is not finishing; the callback's isFinal flag becomes the upload state of the history
        // row.
        String finalResult = HuiChuanHelper.getPostData(result);//save
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    HuiChuanHelper.postData(result, isFinal -> {
                        saveSpeedHistory(finalResult, isFinal);
                    });
                }

            }
        }, 5000);
    }

    /**
     * Shows the text and also appends it to tv_error, whose contents a tap copies.
     */
    public void log(String text) {
        toast(text);
        tv_error.append(text + "\n");
    }

    /**
     * 评测 下行带宽
     *
     * @param down         下行带宽 M
     * @param averDownSize 平均下载速度（KB）
     * @param up           上行带宽 M
     * @param averUpSize   平均上传速度（KB）
     */
    private String getPingjia(String down, double averDownSize, String up, double averUpSize, boolean isLog) {
        //下行带宽转kb
        double downKB = 0;
        // Bandwidth text like "200M" becomes 200 × 128 = 25600 KB/s; down is parsed only when an
        // account exists.
        if (speedUserInfo != null && !TextUtils.isEmpty(down)) {
            down = down.toLowerCase().replace("m", "");
            //换算带宽计算比例
            downKB = ArithUtils.mul(ConvertUtils.parseDouble(down), 128);
        }
        String result = "未认证无法评价";
        // Without an account or bandwidth the uncertified label is returned, and only the isLog
        // call shows it.
        if (speedUserInfo == null || downKB == 0) {
            if (isLog) {
                tvResult.setText(result);
            }
        } else {
            // downRatio is the share of contracted bandwidth reached, e.g. 23000 / 25600 ≈ 0.898,
            // which falls in the second band.
            double downRatio = ArithUtils.div(averDownSize, downKB);
            // Turned back into megabits and rounded half up to one decimal, e.g. 23000 / 128 =
            // 179.6875 gives 179.7M.
            float averDownSizeM = (float) ArithUtils.div(averDownSize, 128);
            BigDecimal bigDecimal = new BigDecimal(averDownSizeM);
            averDownSizeM = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            String averDownSizeMStr = String.valueOf(averDownSizeM) + "M";
            //界面上已按Mbps显示时，以界面上的数值为准
            if (tvAverDownloadSpeed.getText().toString().contains("Mbps")) {
                averDownSizeMStr = tvAverDownloadSpeed.getText().toString().trim().replace("bps", "");
            }
            //上行带宽转kb
            float averUpSizeM = (float) ArithUtils.div(averUpSize, 128);
            // The upload average is rounded the same way, e.g. 6500 / 128 = 50.78 gives 50.8M.
            BigDecimal bigDecimal2 = new BigDecimal(averUpSizeM);
            averUpSizeM = bigDecimal2.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            String averUpSizeMStr = String.valueOf(averUpSizeM) + "M";
            //界面上已按Mbps显示时，以界面上的数值为准
            if (tvAverUploadSpeed.getText().toString().contains("Mbps")) {
                averUpSizeMStr = tvAverUploadSpeed.getText().toString().trim().replace("bps", "");
            }
            // Bands: 0.9 or more, 0.8 to 0.9, 0.6 to 0.8, and below 0.6.
            if (downRatio >= 0.9) {
                result = "非常好";
            } else if (downRatio >= 0.8 && downRatio < 0.9) {
                result = "很好";
            } else if (downRatio >= 0.6 && downRatio < 0.8) {
                result = "一般";
            } else {
                result = "偏慢";
            }

            // No upload bandwidth, or "0M", shows only the download rating. Otherwise the upload
            // ratio is rated with the same bands and both lines are shown.
            if (EmptyUtils.isEmpty(up) || up.trim().toUpperCase().equals("0M")) {
                tvResult.setText(MessageFormat.format("网速：{0} 约为：{1}带宽", result, averDownSizeMStr));
                SPUtil.putString("PINGCE", "评测：" + result);
            } else {
                // The upload bandwidth is converted the same way, e.g. "50M" gives 6400 KB/s.
                double upKB = ArithUtils.mul(ConvertUtils.parseDouble(up.toLowerCase().replace("m", "")), 128);
                double upRatio = ArithUtils.div(averUpSize, upKB);
                String result2 = "未认证无法评价";
                if (upRatio >= 0.9) {
                    result2 = "非常好";
                } else if (upRatio >= 0.8 && upRatio < 0.9) {
                    result2 = "很好";
                } else if (upRatio >= 0.6 && upRatio < 0.8) {
                    result2 = "一般";
                } else {
                    result2 = "偏慢";
                }

                tvResult.setText(MessageFormat.format("下行网速：{0} 约为：{1}宽带\n上行网速：{2} 约为：{3}带宽", result, averDownSizeMStr, result2, averUpSizeMStr));
                // PINGCE always keeps the download rating, even on the isLog false call.
                SPUtil.putString("PINGCE", "评测：" + result);
                // With isLog false the return value switches to the upload rating, which
                // finalCheck stores as upResult.
                if (!isLog) {
                    result = result2;
                }

            }

        }
        // Both buttons appear whenever a rating runs, rated or not; this ends the hidden state set
        // by onReset.
        btnReTestSpeed.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);

        return result;
    }

    /**
     * 评价结果对应的编码：
     * 非常好：194000
     * 很好：194001
     * 一般：194002
     * 偏慢：194003
     * 未认证无法评价   194005
     */
    public String convert(String s) {
        // Matches by substring in the listed order; empty or unmatched text maps to the
        // uncertified code.
        if (TextUtils.isEmpty(s)) return "194005";
        if (s.contains("非常好")) {
            return "194000";
        } else if (s.contains("很好")) {
            return "194001";
        } else if (s.contains("一般")) {
            return "194002";
        } else if (s.contains("偏慢")) {
            return "194003";
        }
        return "194005";
    }

    /**
     * 上传文件
     */

    private void upload(String url, final UIProgressRequestListener uiProgressRequestListener) {
        // Builds a multipart form with one text field and the file at filPath + fileName, and
        // wraps the body with ProgressHelper so uiProgressRequestListener gets bytes written. The
        // request is tagged with mContext, the same object passed to OkHttpUtil.cancle elsewhere,
        // and enqueued. Setup errors are only printed.
        try {
            final File file = new File(filPath + fileName);

            RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PLAIN, file);
            //构建要上传的文件
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("hello", "android")
                    .addPart(fileBody)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .tag(mContext)
                    .post(ProgressHelper.addProgressRequestListener(requestBody, uiProgressRequestListener))
                    .build();
            OkHttpUtil.enqueue(request, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("TAG", "error ", e);
                    LogerUtil.ee("上传error" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The response is only logged; measurement comes from the progress callbacks,
                    // not from the upload finishing.
                    Log.e("TAG", response.body().string());
                    LogerUtil.ee("开始上传");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the account header; with no account the labels keep their layout text.
     */
    private void setSpeedInfo() {
        if (speedUserInfo == null) return;
        tvAccount.setText("账号：" + speedUserInfo.getUserAcc());
        tvIpinfo.setText("IP：" + speedUserInfo.getClientip());
        tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown());
        tvCity.setText("归属：" + speedUserInfo.getCityName());
    }

    /**
     * Parses the cached account JSON into speedUserInfo, which many methods null-check, and
     * reports to the analytics event whether the cache had any.
     */
    private void getaccount() {
        String speedUserInfoStr = SPUtil.getString("speedUserInfo");
        speedUserInfo = JsonUtil.stringToObj(speedUserInfoStr, SpeedUserInfo.class);
        if (!TextUtils.isEmpty(speedUserInfoStr)) {
            MobclickAgent.onEvent(App.getInstance(), "message", speedUserInfoStr + "");
            Log.e(TAG + " 账号信息------>", speedUserInfoStr);
        } else {
            MobclickAgent.onEvent(App.getInstance(), "message", "没有拿到账号信息");
            Log.e(TAG + " 账号信息------>", "空－－－－－－－");
        }
    }

    @Override
    public void onDestroyView() {
        // Sets isFinish first so pending runnables stop at their next run. It then either stops
        // the fragment's own test and cancels requests tagged with mContext, or exits and stops
        // the module test. Exceptions are swallowed, including any from super.onDestroyView.
        try {
            isFinish = true;
            if (!isUp100M()) {
                onStopSpeed(true);
                OkHttpUtil.cancle(mContext);
            } else {
                exitTestAll();
                sendStopSpeedTestOrder();
            }
            super.onDestroyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers mUICallback, a SpeedQianModuleCallback, with the module before sending the order.
     * An init failure is shown with alert, and the order is still sent.
     */
    public void heziStart() {
        Log.e("Speed", "盒子测速 初始化");
        try {
            SpeedTestOpenApi.initSpeedModule(mUICallback);
        } catch (Exception e1) {
            e1.printStackTrace();
            alert(e1.getMessage());
        }
        sendSpeedTestOrder();
    }


    /**
     * Joins non-empty URLs, each followed by "|", e.g. {"a", "", "b"} gives "a|b|"; a null or
     * empty array gives an empty string, and a null entry is appended as "null|".
     */
    private String changeUrlToString(String[] array) {
        String str = "";
        if (array != null && array.length > 0) {
            for (String url : array) {
                if (!"".equals(url)) {
                    str += (url + "|");
                }
            }
        }
        return str;
    }

    /**
     * Drops the action when the fragment is not attached to an activity.
     */
    public void runOnUiThread(final Runnable action) {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(action);
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    public void finish() {
        if (getActivity() == null)
            return;
        getActivity().finish();
    }

    /**
     * Same value as case 8 in callback.positiveButtonClick, which closes the activity.
     */
    public final int SORT_FINISH = 8;

    /**
     * 设置属性
     */
    public BasePopSetDialog.AbstractParamSetListener myParamSetListener2 = new BasePopSetDialog
            .AbstractParamSetListener() {
        // Rebuilds the module parameter from the account strategy with 5 threads and 15 s and
        // stores it in testParam without starting a test. A missing account or strategy is caught,
        // and the progress dialog still appears.
        @Override
        public void onClickParamSetCallback(JSONObject netConfigJson, SuperModuleNetSetOpenApi.BaseNetconfigurate currentNetStyle) {
            try {
                List<String> down = speedUserInfo.getSpeedStrategy().getDown();
                List<String> up = speedUserInfo.getSpeedStrategy().getUp();
                downstrings = new String[down.size()];
                updownstrings = new String[up.size()];
                for (int i = 0; i < down.size(); i++) {
                    String url = down.get(i);
                    downstrings[i] = url;
                }
                for (int i = 0; i < up.size(); i++) {
                    String url = up.get(i);
                    updownstrings[i] = url;
                }
                JSONObject json = new JSONObject();
                json.put("unit", "Mbps");
                json.put("method", 3);
                json.put("threadNumber", 5);
                json.put("testTime", 15);

                json.put("url", changeUrlToString(downstrings));
                json.put("upurl", changeUrlToString(updownstrings));
                testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ProgressDialogUtil.createProgressDialog(context, "正在网络设置", myProgressDialogBackBtLisenter);
        }

        @Override
        public void onClickCancelCallback() {
        }
    };

    /**
     * 参数设置的监听器
     */
    public PopSetDialog.ParamSetListener myParamSetListener = new PopSetDialog.ParamSetListener() {
        // Works like myParamSetListener2, but takes the thread count from the dialog, records the
        // unit and click type, and starts the test at once.
        @Override
        public void onClickParamSetCallback(String currentSpeedUnit2, int runNum, int runCond, String netURL, int mainclicktype2) {

            // speedUserInfo and its strategy must be non-null here, because these reads sit
            // outside the try.
            List<String> down = speedUserInfo.getSpeedStrategy().getDown();
            List<String> up = speedUserInfo.getSpeedStrategy().getUp();
            downstrings = new String[down.size()];
            updownstrings = new String[up.size()];
            for (int i = 0; i < down.size(); i++) {
                String url = down.get(i);
                downstrings[i] = url;
            }
            for (int i = 0; i < up.size(); i++) {
                String url = up.get(i);
                updownstrings[i] = url;
            }
            Log.e(TAG, "盒子测速 设置网络参数");
            currentSpeedUnit = currentSpeedUnit2;


            mainclicktype = mainclicktype2;
            try {
                JSONObject json = new JSONObject();
                json.put("unit", "Mbps");
                json.put("method", 3);
                json.put("threadNumber", runNum);
                json.put("testTime", 15);

                json.put("url", changeUrlToString(downstrings));
                json.put("upurl", changeUrlToString(updownstrings));
                testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(json.toString());
                SpeedTestOpenApi.startSpeedTest(testParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ProgressDialogUtil.createProgressDialog(context, "正在网络设置", myProgressDialogBackBtLisenter);
        }
    };
    /**
     * Screen state field; the shown code only initialises it.
     */
    public int CurrentSCREEN_state = 0;
    /**
     * Last module parameter built here by sendSpeedTestOrder or the listeners; isUp100M reads
     * HomeActivity's parameters, not this one.
     */
    public SpeedTestOpenApi.NetSpeedTestConfigBean testParam = null;
    /**
     * Latest module report parsed by initSpeedResult, or an empty bean when parsing fails.
     */
    public SpeedResultBean mspeetResult = null;
    /**
     * Message set for the module's error statuses and written to the log.
     */
    public String displayRveMessage = "";
    public boolean wifistate = false;
    /**
     * 当前正在使用的测速单位
     */
    public String currentSpeedUnit = "Mbps";
    /**
     * 当前网络配置是否设置成功
     */
    public boolean b_netConifgSuccess = false;
    /**
     * 当前测试时间
     */
    public int speedtesttime = 0;

    public int mainclicktype = 0;


    /**
     * Download figures from the last method 1 report, already raised by 4%; module status 1 builds
     * speedResult from them and the upload fields below.
     */
    double downPeakSpeed = 0;
    double downMaxSpeed = 0;
    double downMinSpeed = 0;
    double downAvgSpeed = 0;

    /**
     * Upload figures from the last method 2 report, also raised by 4%.
     */
    double upPeakSpeed = 0;
    double upMinSpeeed = 0;
    double upAvgSpeed = 0;
    double upMaxSpeed = 0;

    /**
     * 用于标记当前是否正在退出
     */
    public boolean b_nowExitting = false;
    /**
     * Back on a progress dialog asks for confirmation with HomeActivity.SORT_EXIT, unless an exit
     * is already under way.
     */
    ProgressDialogUtil.ProgressDialogBackButtonListener myProgressDialogBackBtLisenter = new ProgressDialogUtil.ProgressDialogBackButtonListener() {
        @Override
        public void backButtonClick() {
            //弹出窗口提醒用户是否退出
            //必须是处于非正在退出的状态，才能进行提示
            if (!b_nowExitting) {
                // The callback below reads AlertdialogUtil.MessageSort to decide what the confirm
                // button does.
                AlertdialogUtil.createPrompDialog(context, getString(R.string.key_areyousure_exit), getString(R.string.idPrompt), getString(R.string.idCancel), getString(R.string.idOk), null, callback, HomeActivity.SORT_EXIT);

            }
        }
    };
    AlertdialogUtil.ButtonClickCallback callback = new AlertdialogUtil.ButtonClickCallback() {
        @Override
        public void positiveButtonClick() {
            //此处根据不同的信息执行不同的确定按钮的工作
            switch (AlertdialogUtil.MessageSort) {
                // Sorts 0, SORT_EXIT, 225 and 17 all switch the dialog text and start exitTest; 8
                // closes the activity, 195 asks the module to upload its result, and any other
                // sort only closes the prompt.
                case 0:
                    //退出命令的确定指令
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case HomeActivity.SORT_EXIT:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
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
                case 195:
                    SpeedTestOpenApi.upLoadSpeedTestResult();
                    break;
                case 17:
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
            //在这里处理取消按钮的功能
            switch (AlertdialogUtil.MessageSort) {
                case 0:
                    //不用理会
                    break;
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


    /**
     * exitTest and exitTestAll behave the same: mark exiting, toast, and close the activity,
     * synchronized on the fragment.
     */
    public synchronized void exitTest() {
        toast("准备模块销毁");
        b_nowExitting = true;
        finish();
    }

    public synchronized void exitTestAll() {
        toast("准备模块销毁");
        b_nowExitting = true;
        finish();
    }

    /**
     * 测速模块的UI回调
     */
    SpeedTestOpenApi.UICallback mUICallback = new SpeedQianModuleCallback(this);

    /**
     * 替换测速结果的显示
     */
    final void initSpeedResult(final int status, final SpeedTestOpenApi.SpeedTestResult mSpeedTestResult) {
        // Parses the module's JSON report on the calling thread and applies it on the UI thread by
        // status. Status 0 is progress; 1 builds the final speedResult 2 s later and runs
        // finalCheck; 168 resets; 115, 2 to 5 and 9 stop the test; others only log.
        if (EmptyUtils.isEmpty(mSpeedTestResult)) return;
        toast(mSpeedTestResult.speedResult);
        Log.e("Speed", "测速  result.currentSpeedTestMethod = \n" + mSpeedTestResult.speedResult + " " + status + "\n" + mCount2 + " " + mCount);
        final SpeedResultBean report = JsonUtil.stringToObj(mSpeedTestResult.speedResult, SpeedResultBean.class);
        getActivity().runOnUiThread(() -> {
            // A report that fails to parse becomes an empty bean, so the status branches still
            // run, with zero speeds.
            mspeetResult = report != null ? report : new SpeedResultBean();
            if (status == 115) {
                //与测速模块断开
                displayRveMessage = "与测速模块断开链接";
                ProgressDialogUtil.stopProgressDialog();
                onStopSpeed(true);
            } else if (status == 168) {
                onReset();
                return;
            } else if (status == 0) {
                // The report can carry the speed under either currentSpeed or currentspeed;
                // whichever is non-zero is copied to the other so both agree.
                if (mspeetResult.currentSpeed != 0 && mspeetResult.currentspeed == 0) {
                    mspeetResult.currentspeed = mspeetResult.currentSpeed;
                } else if (mspeetResult.currentSpeed == 0 && mspeetResult.currentspeed != 0) {
                    mspeetResult.currentSpeed = mspeetResult.currentspeed;
                }
                SpannableStringBuilder speed = FileSizeUtil.getPix((long) mspeetResult.currentSpeed, true);
                // Method 1 carries download figures and method 2 upload figures. Each is raised by
                // 4% in place before display and before being kept in the fields below, e.g. an
                // average of 50000 becomes 52000.
                if (mspeetResult.currentSpeedTestMethod == 1) {
                    mspeetResult.downAvgSpeed = mspeetResult.downAvgSpeed + mspeetResult.downAvgSpeed * 0.04;
                    mspeetResult.downPeakSpeed = mspeetResult.downPeakSpeed + mspeetResult.downPeakSpeed * 0.04;
                    mspeetResult.downMinSpeed = mspeetResult.downMinSpeed + mspeetResult.downMinSpeed * 0.04;
                    SpannableStringBuilder avgSpeed = FileSizeUtil.getPix((long) mspeetResult.downAvgSpeed, false);
                    SpannableStringBuilder maxSpeed = FileSizeUtil.getPix((long) mspeetResult.downPeakSpeed, false);
                    tvAverDownloadSpeed.setText(avgSpeed);
                    tvMaxDownloadSpeed.setText(maxSpeed);
                } else if (mspeetResult.currentSpeedTestMethod == 2) {
                    mspeetResult.upAvgSpeed = mspeetResult.upAvgSpeed + mspeetResult.upAvgSpeed * 0.04;
                    mspeetResult.upPeakSpeed = mspeetResult.upPeakSpeed + mspeetResult.upPeakSpeed * 0.04;
                    mspeetResult.upMinSpeed = mspeetResult.upMinSpeed + mspeetResult.upMinSpeed * 0.04;
                    SpannableStringBuilder avgSpeed = FileSizeUtil.getPix((long) mspeetResult.upAvgSpeed, false);
                    SpannableStringBuilder maxSpeed = FileSizeUtil.getPix((long) mspeetResult.upPeakSpeed, false);
                    tvAverUploadSpeed.setText(avgSpeed);
                    tvMaxUploadSpeed.setText(maxSpeed);
                    tvResult.setText("测试上传速度");
                }
                // Kept so status 1 can build the result after the report objects are gone.
                if (mspeetResult.currentSpeedTestMethod == 1) {
                    downMaxSpeed = mspeetResult.downPeakSpeed;
                    downMinSpeed = mspeetResult.downMinSpeed;
                    downAvgSpeed = mspeetResult.downAvgSpeed;
                } else if (mspeetResult.currentSpeedTestMethod == 2) {
                    upMaxSpeed = mspeetResult.upPeakSpeed;
                    upMinSpeeed = mspeetResult.upMinSpeed;
                    upAvgSpeed = mspeetResult.upAvgSpeed;
                }
                tvSpeed.setText(speed);
                return;
            } else if (status == 1) {
                // mCount2 is cleared at once; the rest waits 2 s on a new Handler.
                mCount2 = 0;
                // After 2 s the last kept figures become a fresh speedResult: Str fields are
                // B-based strings with a "bps" suffix, and KB fields use SIZETYPE_KB for
                // getPingjia, finalCheck and HuiChuan.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCount = 0;
                        isHaveSpeed = false;
                        speedResult = new SpeedResult();
                        speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long) downAvgSpeed, FileSizeUtil.SIZETYPE_B, true) + "bps";
                        speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) downAvgSpeed, FileSizeUtil.SIZETYPE_KB);
                        speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) downMaxSpeed, FileSizeUtil.SIZETYPE_B, true) + "bps";
                        speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) downMaxSpeed, FileSizeUtil.SIZETYPE_KB);
                        speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) downMinSpeed, FileSizeUtil.SIZETYPE_B, true) + "bps";
                        speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) downMinSpeed, FileSizeUtil.SIZETYPE_KB);

                        speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upAvgSpeed, FileSizeUtil.SIZETYPE_B, true) + "bps";
                        speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upAvgSpeed, FileSizeUtil.SIZETYPE_KB);
                        speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upMaxSpeed, FileSizeUtil.SIZETYPE_B, true) + "bps";
                        speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upMaxSpeed, FileSizeUtil.SIZETYPE_KB);
                        speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) upMinSpeeed, FileSizeUtil.SIZETYPE_B, true) + "bps";
                        speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) upMinSpeeed, FileSizeUtil.SIZETYPE_KB);

                        // finalCheck shows the rating and the buttons and stores the result JSON
                        // for submitting.
                        finalCheck();
                    }
                }, 2000);
                return;
            } else if (status == 9) {
                onStopSpeed(true);
            } else if (status == 2) {
                displayRveMessage = "网络不通";
                onStopSpeed(true);
            } else if (status == 3) {
                displayRveMessage = "URL解析错误1";
                onStopSpeed(true);
            } else if (status == 4) {
                displayRveMessage = "网络断开";
                onStopSpeed(true);
            } else if (status == 5) {
                displayRveMessage = "其它异常";
                onStopSpeed(true);
            }
            // Reached by every status except 0, 1 and 168, which return earlier.
            Log.e("Speed", displayRveMessage);
        });
    }

    /**
     * When true, submit posts the result and retest goes through xtSingleton; when false, submit
     * destroys the module and closes the screen, and retest calls startTest.
     */
    boolean isHuichuan = false;
    /**
     * Cleared by onReset and by module status 1.
     */
    boolean isHaveSpeed = false;

    SpeedTestOpenApi.UICallback mUICallback2 = new SpeedQianQianzhaoCallback(this);

    /**
     * 发送测速指令
     */
    public void sendSpeedTestOrder() {
        // Copies the account's download and upload strategy URLs into downstrings and
        // updownstrings, builds the module parameter (Mbps, method 3, thread count and time from
        // MainActivity, joined URL lists) and starts the module test. A missing account or
        // strategy throws inside the try and ends in a failure toast.
        speedtesttime = 0;
        try {
            // Set before anything can fail, so startUpdateDialog sees it as true even when this
            // order was not sent.
            b_netConifgSuccess = true;
            List<String> down = speedUserInfo.getSpeedStrategy().getDown();
            List<String> up = speedUserInfo.getSpeedStrategy().getUp();
            downstrings = new String[down.size()];
            updownstrings = new String[up.size()];
            for (int i = 0; i < down.size(); i++) {
                String url = down.get(i);
                downstrings[i] = url;
            }
            for (int i = 0; i < up.size(); i++) {
                String url = up.get(i);
                updownstrings[i] = url;
            }

            JSONObject json = new JSONObject();
            // Keys here are threadnumber and testtime in lower case, while the param listeners
            // write threadNumber and testTime.
            try {
                json.put("unit", "Mbps");
                json.put("threadnumber", MainActivity.RUNNUM);
                json.put("testtime", MainActivity.RUNSCOND);
                json.put("method", 3);
                json.put("url", changeUrlToString(downstrings));
                json.put("upurl", changeUrlToString(updownstrings));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The JSON is turned into a module parameter and sent; testParam keeps it for later
            // use by this fragment.
            testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(json.toString());
            SpeedTestOpenApi.startSpeedTest(testParam);

            toast("测速指令下发");
        } catch (Exception e) {
            Log.e("Speed", e.toString());
            e.printStackTrace();
            Toast.makeText(context, "参数异常，命令发送失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 停止测速
     */
    public void sendStopSpeedTestOrder() {
        // Errors from the module on stop are only printed.
        try {
            SpeedTestOpenApi.stopSpeedTest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送升级指令
     */
    public void startUpdateDialog() {
        // Needs b_netConifgSuccess and a stored speedmoduleMac value; only an empty stored value
        // stops the update and closes any progress dialog.
        speedtesttime = 0;
        try {
            if (b_netConifgSuccess) {
                // The config is read twice, once for the check and once for the call, so both
                // reads must return the same value.
                if (!"".equals(UnitTool.getConfig(context, "speedmoduleMac", "-"))) {
                    SpeedTestOpenApi.updateAgency(UnitTool.getConfig(context, "speedmoduleMac", "-"));
                    ProgressDialogUtil.createProgressDialog(context, "正在升级...", myProgressDialogBackBtLisenter);
                } else {
                    ProgressDialogUtil.stopProgressDialog();
                    showToast("未获取到测速盒子的MAC地址");
                }
            } else {
                Toast.makeText(context, "请先配置网络", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("Speed", e.toString());
            e.printStackTrace();
            Toast.makeText(context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
        }
    }
}
