/*
 * Runs a network speed-test screen in one of two modes chosen by isUp100M. When HomeActivity holds
 * no module test parameters, the code downloads from the configured URLs with DownOkhttpTask
 * objects and uploads a file through OkHttp, sampling throughput once a second on a Handler.
 * Otherwise the test goes to SpeedTestOpenApi, with heziStart and the SuperQian callback objects.
 * In the HTTP mode, onSpeeding collects the download samples and creates speedResult at second 20.
 * testUpload and mUpdate_Upload then run the upload phase, and onUploadSpeeding calls finalCheck
 * at its own second 20. finalCheck rates the averages against the account bandwidth and sends a
 * CallResult through transparentTransfer, and saveSpeedHistory stores a HistoryTable row whose id
 * the submit button reads back. The counters mCount, mDatas, mMaxSpeed and mMinSpeed are shared by
 * both phases and cleared between them, and the rotation and upload runnables do nothing once
 * isFinish is true.
 */
package com.sylelio.testspeed.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import butterknife.Unbinder;

import com.flyco.roundview.RoundTextView;
import com.nineoldandroids.view.ViewHelper;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.PopSetWindow.BasePopSetDialog;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.ArithUtils;
import com.sylelio.testspeed.common.CallResult;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.LogerUtil;
import com.sylelio.testspeed.utils.OkHttpUtil;
import com.sylelio.testspeed.helper.ProgressHelper;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.common.UIProgressRequestListener;
import com.sylelio.testspeed.common.UMengUtils;
import com.sylelio.testspeed.helper.HuiChuanHelper;
import com.sylelio.testspeed.model.DownOkhttpTask;
import com.sylelio.testspeed.model.DownTaskInterface;
import com.sylelio.testspeed.model.HistoryModel;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.model.HistoryTable_Table;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.DensityUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.UnitTool;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views are bound by ButterKnife in onCreateView. Its click listeners and module
 * callbacks are separate classes, each built with this instance, so the package-private handlers
 * and public fields below are their entry points.
 */
public class SuperSpeedQianzhaoFragment extends BaseFragment {
    private static final String TAG = "Speed";
    Context context;
    private AccountModel accountModel;
    /**
     * Set true by onStopSpeed(true) and onDestroyView. While it is true, onSpeeding,
     * mUpdate_Upload and the three rotation runnables return at once without rescheduling.
     * onCreate, onActivityCreated, onReset and testUpload set it back to false.
     */
    public boolean isFinish = false;
    Unbinder unbinder;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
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
    @BindView(R.id.btn_re_test_speed)
    RoundTextView btnReTestSpeed;
    @BindView(R.id.ll_items)
    LinearLayout llItems;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.btn_re_test_submit)
    RoundTextView btnSubmit;
    @BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;
    @BindView(R.id.fl_in_white)
    FrameLayout flInWhite;
    /**
     * The 12 large dial ticks and the 50 small ones, filled by initZhizhen. They must exist before
     * startTest, because resetSmallLiang loops over both arrays.
     */
    private ImageView[] liang;
    private ImageView[] smallliang;
    @BindView(R.id.fl_in_small)
    FrameLayout flInsamll;
    /**
     * Index of the large tick that liangRoation turns next. smallCount does the same for
     * smallliang, and resetSmallLiang sets both back to zero.
     */
    private int count = 0;
    private int smallCount = 0;
    /**
     * Read once from preferences when the fragment is constructed. upload joins it to fileName
     * with no separator, so the stored path must already end with one.
     */
    private String filPath = SPUtil.getString("path");
    private String fileName = "testspeed.jpg";
    /**
     * Per-second speed samples of the current phase, download or upload. Warm-up seconds and
     * testUpload clear the list, and the constructor argument is only the initial capacity.
     */
    private List<Long> mDatas = new ArrayList(15);
    /**
     * progress1 holds the bytes written so far for each upload URL, updated by that URL's progress
     * listener. preprogress keeps the value from the previous second, so their difference is the
     * bytes sent during the last second. Both arrays are sized to uploadUrls in onActivityCreated.
     */
    long[] progress1;
    long[] preprogress;
    /**
     * Seconds elapsed in the current phase, reset by onReset and testUpload. onSpeeding and
     * onUploadSpeeding receive the second as a parameter that shadows this field.
     */
    int mCount = 0;
    int mCount2 = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment. mUpdate_download and
     * mUpdate_Upload are posted through it.
     */
    Handler mHandler = new Handler();
    private Context mContext;
    /**
     * Highest and lowest per-second samples of the current phase. They are zeroed during warm-up
     * so that start-up speeds never count.
     */
    private long mMaxSpeed;
    private long mMinSpeed;
    /**
     * Copied from the app config in onActivityCreated. initItems, testUpload and finalCheck index
     * these arrays.
     */
    private String[] mDownload;
    private String[] mUpload;
    @BindView(R.id.tv_error)
    TextView tv_error;


    /**
     * Stores the same context in both mContext and context. Later code uses either field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        context = getContext();
        isFinish = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The unbinder kept here is released in onDestroyView.
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;


    }

    /**
     * The progress arrays and URL lists must be set before startTest, since testUpload indexes
     * them. initZhizhen must run before startTest, because resetSmallLiang reads the tick arrays.
     * getaccount runs first so that is100 and the rating code see accountModel.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progress1 = new long[App.getConfig().uploadUrls().length];
        preprogress = new long[App.getConfig().uploadUrls().length];
        isFinish = false;
        mDownload = App.getConfig().downloadUrls();
        mUpload = App.getConfig().uploadUrls();

        initZhizhen();
        // The error log view starts hidden. log() keeps appending to it, and a click copies its
        // text.
        tv_error.setVisibility(View.GONE);
        // Each listener is a separate class created with this fragment, which handles the click in
        // the matching onXxxClick method.
        tv_error.setOnClickListener(SuperQianErrorTextListener.create(this));

        btnSubmit.setOnClickListener(SuperQianSubmitListener.create(this));

        btnReTestSpeed.setOnClickListener(SuperQianRetestListener.create(this));


        tvSpeedDetail.setOnClickListener(SuperQianSpeedDetailListener.create(this));

        ivBack.setOnClickListener(SuperQianBackListener.create(this));
        getaccount();
        startTest();
    }


    /**
     * 初始化指针
     */
    private void initZhizhen() {
        // Inflates 12 large ticks into flInWhite and 50 small ticks into flInsamll. The root of
        // each item layout is cast to ImageView, so those layouts must have an ImageView as their
        // root. All ticks start stacked with rotation 0, and the rotation runnables later turn
        // them one by one.
        liang = new ImageView[12];
        for (int i = 0; i < liang.length; i++) {
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.white_item, null);
            liang[i] = (ImageView) root;
            flInWhite.addView(root);
        }

        smallliang = new ImageView[50];
        for (int i = 0; i < smallliang.length; i++) {
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.small_item, null);
            smallliang[i] = (ImageView) root;
            // Small ticks sit 35dp below the top of their frame, centred horizontally.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 35);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            flInsamll.addView(root, layoutParams);
        }
    }

    /**
     * Creates one DownOkhttpTask per download URL and starts each one at once. onSpeeding sums
     * their speeds, and toFinish cancels them.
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
     * Clears the shared result flags on CallBackFragment, all counters and the on-screen speeds.
     * It hides the retest and submit buttons and empties the PINGJUN and PINGCE preferences that
     * finalCheck writes later. The upload progress arrays are not touched here; testUpload zeroes
     * them.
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
        Log.e(TAG, "Speeding(" + 0 + ")");
        Log.e(TAG, "prepare...");
        tvSpeed.setText(FileSizeUtil.getPix(0,true));
        tvAverDownloadSpeed.setText(FileSizeUtil.getPix(0,false));
        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(0,false));
        tvAverUploadSpeed.setText(FileSizeUtil.getPix(0,false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix(0,false));
        btnReTestSpeed.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        tvResult.setVisibility(View.VISIBLE);
        tvResult.setText("建立连接中");
        SPUtil.putString("PINGJUN","");
        SPUtil.putString("PINGCE","");

    }

    /**
     * Order matters: onReset clears the counters before resetSmallLiang and the spinner animations
     * start. The mode branch then starts either the HTTP download phase or the module test.
     */
    public void startTest() {
        onReset();
        resetSmallLiang();
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);


        if (!isUp100M()) {
//            反复下载
            initItems();
            // The needle starts after 5000 ms and the first download sample after 1000 ms. These
            // are the same delays testUpload later uses for the HTTP upload phase.
            startDownload(5000, 1000);

        } else {
            heziStart();
        }
        showToast("开始建立连接..");

    }

    /**
     * Also resets the large ticks and count. So when smallliangRoation reaches its 50th step, both
     * tick sets return to zero.
     */
    private void resetSmallLiang() {
        smallCount = 0;
        for (int i = 0; i < smallliang.length; i++) {
            ViewHelper.setRotation(smallliang[i], 0f);
        }

        count = 0;
        for (int i = 0; i < liang.length; i++) {
            ViewHelper.setRotation(liang[i], 0f);
        }

    }

    /**
     * Three handlers on the same looper. removeCallbacks on one of them only removes runnables
     * that were posted through that same handler.
     */
    private Handler roationHandler = new Handler();
    private Handler roationHandlerLiang = new Handler();
    private Handler roationHandlerSmallLiang = new Handler();

    /**
     * 大指针1250ms间隔
     */
    private Runnable liangRoation = new Runnable() {
        @Override
        public void run() {
            if (!isFinish) {
                count++;
                if (count == 12) {
                    count = 0;
                    for (int i = 0; i < liang.length; i++) {
                        ViewHelper.setRotation(liang[i], 0f);
                    }
                } else {
                    ViewHelper.setRotation(liang[count], count * 30f);
                    roationHandler.removeCallbacks(liangRoation);

                    roationHandler.postDelayed(liangRoation, 1250);
                }
            }
        }
    };


    /**
     * 小指针300ms间隔
     */
    private Runnable smallliangRoation = new Runnable() {
        @Override
        public void run() {
            if (!isFinish) {
                smallCount++;
                if (smallCount >= 50) {
                    resetSmallLiang();
                } else {
                    ViewHelper.setRotation(smallliang[smallCount], smallCount * 7.5f);
                    roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
                    roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
                }
            }

        }
    };


    /**
     * 指针旋转，并启动大小指针
     */
    private Runnable zhizhenRoation = new Runnable() {
        @Override
        public void run() {
            if (ivZhizhen != null && !isFinish) {
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(15000);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setFillAfter(false);
                ivZhizhen.startAnimation(rotateAnimation);
                roationHandlerLiang.removeCallbacks(liangRoation);
                roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
                roationHandlerLiang.postDelayed(liangRoation, 1250);
                roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
            }
        }
    };

    /**
     * Download sampling runnable, scheduled by startDownload. downloadTasks is filled by initItems
     * and cleared by onReset.
     */
    Runnable mUpdate_download = new SuperQianDownloadTicker(this);
    List<DownTaskInterface> downloadTasks = new ArrayList<>();


    /**
     * @param min  指针动画延迟(ms)
     * @param min2 下载速度刷新延迟(ms)
     */

    final void startDownload(int min, int min2) {
        roationHandler.removeCallbacks(zhizhenRoation);
        roationHandler.postDelayed(zhizhenRoation, min);
        mHandler.removeCallbacks(mUpdate_download);
        mHandler.postDelayed(mUpdate_download, min2);
    }

    //是否已有测速模块参数
    public boolean isUp100M() {
        boolean canSpeedTestUp = false;
        if (SpActivity.isSupportQianzhao()) {
            canSpeedTestUp = (HomeActivity.testParam2 != null);
        } else {
            canSpeedTestUp = (HomeActivity.testParam != null);
        }
        return canSpeedTestUp;
    }

    /**
     * Gives 5 in either mode. mUpdate_Upload starts calling onUploadSpeeding from this second.
     */
    public int getStartTestIndex() {
        if (isUp100M()) {
            return 5;
        } else {
            return 5;
        }
    }

    /**
     * 实时监听速度
     *
     * @param mCount 当前秒数
     */
    protected void onSpeeding(int mCount) {
        LogerUtil.ee("onSpeeding:" + mCount);
        if (!isUp100M() && !isFinish) {
            long totalSpeed = 0;
            int siz = downloadTasks.size();
            for (int i = 0; i < siz; i++) {
                DownTaskInterface task = downloadTasks.get(i);
                totalSpeed += task.getSpeed();
            }
            // Adds 5.1 percent for 100M accounts in the provinces is100 accepts. For example,
            // 10,000,000 becomes 10,000,000 + 510,000 = 10,510,000.
            if (is100()) {
                totalSpeed = (long) (totalSpeed + totalSpeed * 5.1 * 0.01);
            }


            if (mCount > 5) {
                if (totalSpeed > mMaxSpeed) {
                    mMaxSpeed = totalSpeed;
                }
                // An empty list means this is the first recorded sample, so it becomes the minimum
                // even though mMinSpeed is still 0.
                if (mDatas.isEmpty() || totalSpeed < mMinSpeed) {
                    mMinSpeed = totalSpeed;
                }

                mDatas.add(totalSpeed);

                int temp = 0;
                for (Long sp : mDatas) {
                    temp += sp;
                }
                String kb2 = "每秒下载速度：" + FileSizeUtil.FormetFileSize(totalSpeed);
                Log.e("speed", kb2);
                // The running average is the sum divided by the sample count and cast to long. For
                // example, samples 800, 900 and 1000 give 2700 / 3 = 900.
                long pingjun = (long) ArithUtils.div(temp, mDatas.size());
                // At the last second the big readout switches from the instant speed to the
                // average.
                if (mCount == 20) {
                    tvSpeed.setText(FileSizeUtil.getPix(pingjun,true));
                } else {
                    tvSpeed.setText(FileSizeUtil.getPix(totalSpeed,true));
                }
                tvAverDownloadSpeed.setText(FileSizeUtil.getPix(pingjun,false));
                tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(mMaxSpeed,false));

                // speedResult is first created here, at download second 20. onUploadSpeeding
                // writes its upload fields into the same object, and onSpeedDetailClick refuses to
                // open while it is null.
                if (mCount == 20) {
                    speedResult = new SpeedResult();
                    speedResult.averSpeedStr = FileSizeUtil.FormetFileSize(pingjun);
                    speedResult.averSpeedKB = FileSizeUtil.FormetFileSize(pingjun,2);
                    speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                    speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed,2);
                    speedResult.minSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                    speedResult.minSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed,2);
                }
            } else {
                mDatas.clear();
                mMaxSpeed = 0;
                mMinSpeed = 0;
            }
        }
    }

    /**
     * True only in the HTTP mode, when the province is hunan or yunnan and the account bandwidth
     * contains 100M in any letter case; for example "100m" upper-cases to "100M". The config
     * province must not be null, since equals is called on it.
     */
    private boolean is100() {
        if (!isUp100M()) {
            String province = App.getConfig().province();
            if ((province.equals("hunan")||province.equals("yunnan"))
                    && accountModel != null
                    && !TextUtils.isEmpty(accountModel.down)) {
                return accountModel.down.toUpperCase().contains("100M");
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * 停止实时监听速度
     *
     * @param finalStop 是否最终停止
     */
    protected void onStopSpeed(boolean finalStop) {
        LogerUtil.ee("onStopSpeed:" + finalStop);
        if (!isUp100M()) {
            toFinish();
        }
        if (finalStop) {
            isFinish = true;

            tvResult.setTextSize(18);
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

    }

    /**
     * The local count shadows the dial field of the same name.
     */
    private void toFinish() {
        int count = downloadTasks.size();
        for (int i = 0; i < count; i++) {
            DownTaskInterface task = downloadTasks.get(i);
            task.cancel();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * In the HTTP mode it first zeroes both progress arrays. It then starts one upload per URL,
     * and each upload's listener writes its byte count into slot finalI. The copy to finalI exists
     * because the anonymous listener can only capture a final local.
     */
    final void testUpload() {
        if (!isUp100M()) {
            //2.上传
            int i;
            for (i = 0; i < progress1.length; i++) {
                progress1[i] = 0;
            }
            for (i = 0; i < preprogress.length; i++) {
                preprogress[i] = 0;
            }
            for (i = 0; i < mUpload.length; i++) {
                final int finalI = i;
                upload(mUpload[i], new UIProgressRequestListener() {

                    @Override
                    public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                        progress1[finalI] = bytesWrite;
                    }
                });
            }

        }
        // Prepares the shared counters for the upload phase. mMinSpeed is left as it is, because
        // onUploadSpeeding overwrites it on its first recorded sample.
        mCount = 0;
        smallCount = 0;
        mMaxSpeed = 0;
        mDatas.clear();
        isFinish = false;
        tvResult.setText("建立连接中" + "," + "测试上传");
        LogerUtil.ee("建立连接中" + "," + "测试上传");
        // In module mode the ticker and needle start at once. In the HTTP mode the delays match
        // startDownload(5000, 1000).
        if (isUp100M()) {
            mHandler.postDelayed(mUpdate_Upload, 0);
            roationHandler.postDelayed(zhizhenRoation, 0);

        } else {
            mHandler.postDelayed(mUpdate_Upload, 1000);
            roationHandler.postDelayed(zhizhenRoation, 5000);

        }

    }

    /**
     * 检测上传速度
     */
    private Runnable mUpdate_Upload = new Runnable() {

        @Override
        public void run() {
            if (!isFinish) {
                mCount++;
                if (isUp100M()) {
                    tvResult.setText("测试上传速度");
                    tvResult.setTextSize(13);
                    if (mCount == 15) {
                        onStopSpeed(true);
                    } else {
                        mHandler.postDelayed(mUpdate_Upload, 1000);
                    }
                } else {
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

                Log.e("Speed", "up_Speeding(" + mCount + ")");
            }

        }
    };


    /**
     * 上传实时速度
     */
    private void onUploadSpeeding(int mCount) {
        if (!isUp100M()) {
            if (mCount == 5) {
                for (int i = 0; i < progress1.length; i++) {
                    preprogress[i] = progress1[i];
                }
            }

            if (mCount != 5) {
                long speed = 0;
                for (int i = 0; i < progress1.length; i++) {
                    long l = progress1[i];
                    long t = l - preprogress[i];
                    speed += t;
                    // The baseline moves forward each second, so the next difference covers only
                    // the next second.
                    preprogress[i] = l;
                }
                mDatas.add(speed);
                if (speed > mMaxSpeed) {
                    mMaxSpeed = speed;
                }
                // A size of 1 marks the first recorded sample of this phase, which becomes the
                // starting minimum.
                if (mDatas.size() == 1 || speed < mMinSpeed) {
                    mMinSpeed = speed;
                }
                Log.e("Speed", "每秒上传速度:" + FileSizeUtil.FormetFileSize(speed));
                long temp = 0;
                for (Long sp : mDatas) {
                    temp += sp;
                }
                long pingjun = (long) ArithUtils.div(temp, mDatas.size());
                if (mCount == 20) {
                    tvSpeed.setText(FileSizeUtil.getPix(pingjun,true));
                } else {
                    tvSpeed.setText(FileSizeUtil.getPix(speed,true));
                }
                tvAverUploadSpeed.setText(FileSizeUtil.getPix(pingjun,false));
                tvMaxUploadSpeed.setText(FileSizeUtil.getPix(mMaxSpeed,false));
                // Writes into the speedResult created at download second 20, so the download phase
                // must have reached second 20 before this runs.
                if (mCount == 20) {
                    speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize(pingjun);
                    speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize(pingjun,2);
                    speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                    speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed,2);
                    speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                    speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed,2);
                    finalCheck();
                }
            } else {
                mDatas.clear();
                mMaxSpeed = 0;
                mMinSpeed = 0;
            }
        }
    }


    /**
     * Hands the whole accumulated log text to CommonUtil.copy.
     */
    void onErrorTextClick(View v) {
        CommonUtil.copy(tv_error.getText().toString());
    }

    /**
     * Reads the row id saved by saveSpeedHistory, where -1 means nothing has been stored yet. It
     * rejects a missing row, or one already flagged as checked or uploaded, and parses the stored
     * testResult JSON back into a CallResult. The row is marked and updated before sending, so a
     * second click is refused. On the heilongjiang channel, transparentTransfer also inserts a
     * further row and replaces the stored id.
     */
    void onSubmitClick(View v) {
        long aLong = SPUtil.getLong("TEST_RESULT_ID",-1);
        if (aLong>=0){
            HistoryTable item = SQLite.select().from(HistoryTable.class).where(HistoryTable_Table.id.eq(aLong)).querySingle();
            if (item==null){
                toast("还没有测试结果!1");
                return;
            }

            if (item.isCheck||item.isUpload){
                toast("测速结果已经上传成功,不用再次上传");
                return;
            }

            CallResult callResult = JsonUtil.stringToObj(item.testResult, CallResult.class);
            if (callResult!=null){
                item.isCheck = true;
                item.isUpload =true;
                item.update();
                transparentTransfer(callResult);
            }else {
                toast("还没有测试结果!!2");
            }

        }else{
            toast("还没有测试结果!!!3");
        }
    }

    /**
     * In module mode on a qianzhao device, it re-initialises the manager and module when a result
     * was sent or an exit has started; otherwise it simply restarts the test. Clearing testParam
     * makes sendSpeedTestOrder take HomeActivity's parameters again. Prompts raised here use
     * SORT_FINISH, whose OK button finishes the activity. The HTTP mode hands the retest to
     * HomeActivity.changeTestSpeed.
     */
    void onRetestClick(View v) {
        if (isUp100M()) {
            if (SpActivity.isSupportQianzhao()) {
                if (isHuichuan || b_nowExitting) {
                    try {
                        testParam = null;
                        toast("重新链接模块，请稍等");
                        SpeedTestOpenApi.InitSpeedManager(com.ralvivan.support.openapi.SuperModuleConst.ProcessEnum.SpeedProcess);
                    } catch (IllegalStateException e) {
                        AlertdialogUtil.createPrompDialog(context, e.getMessage(), getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, SORT_FINISH);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AlertdialogUtil.createPrompDialog(context, "模块异常", getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, SORT_FINISH);
                    }
                    try {
                        SpeedTestOpenApi.initSpeedModule(mUICallback2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertdialogUtil.createPrompDialog(context, "模块异常", getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, SORT_FINISH);
                    }
                    ProgressDialogUtil.createProgressDialog(context, "测速模块初始化", myProgressDialogBackBtLisenter);
                } else {
                    startTest();
                }
            } else {
                startTest();
            }
        } else {

            ((HomeActivity)getActivity()).changeTestSpeed(false,true);
        }
    }

    /**
     * speedResult stays null until download second 20 of a run.
     */
    void onSpeedDetailClick(View v) {
        if (speedResult == null) {
            toast("请先测速完成");
            return;
        }
        SpeedResultActivity.newIntent(mContext, speedResult);
    }

    /**
     * The yunnan province ignores this back button.
     */
    void onBackClick(View v) {
        String province = App.getConfig().province();
        if (!province.equals("yunnan")) {

            ((HomeActivity)getActivity()).changeTestSpeed(false,true);
        }
    }

    void onTransparentTransferResult(String postData, Boolean isSuccess) {
        saveSpeedHistory(postData, isSuccess);
    }

    /**
     * Requires speedResult to be set, since its averages are read without a null check. The id
     * returned by the insert is saved as TEST_RESULT_ID for onSubmitClick. Any requests still
     * tagged with mContext are then cancelled.
     */
    private void saveSpeedHistory(String postdata,boolean isSuccess) {

        String result = getTestResult();

        HistoryModel model = new HistoryModel(speedResult.averSpeedStr, speedResult.averUploadSpeedStr, result);

        HistoryTable historyTable = new HistoryTable();
        historyTable.download = model.download;
        historyTable.upload = model.upload;
        historyTable.time = model.time;
        historyTable.result = result;
        historyTable.net_type = "pda";
        historyTable.testResult = postdata;
        historyTable.isUpload = isSuccess;
        if (accountModel!=null){
            historyTable.account = accountModel.account;
            historyTable.daikuan = accountModel.down;
        }
        ModelAdapter<HistoryTable> historyTableModelAdapter = FlowManager.getModelAdapter(HistoryTable.class);
        long insert = historyTableModelAdapter.insert(historyTable);
        SPUtil.putLong("TEST_RESULT_ID",insert);
        try {
            OkHttpUtil.cancle(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the account bandwidth into an expected speed: "100M" is lower-cased, its m removed and
     * the result × 128 gives 12800. The ratio is truncated to a whole percent; for example,
     * averSpeedKB 11,000 gives 0.859, so 85 and 很好. A missing account, a zero bandwidth or any
     * exception gives 未认证. The top band is labelled 合格 here, where getPingjia uses 非常好.
     */
    private String getTestResult() {

        String result = "";
        double linglun = 0.0f;
        try {
            if (accountModel != null&&!TextUtils.isEmpty(accountModel.down)) {
                linglun = ConvertUtils.parseDouble(accountModel.down.toLowerCase().replace("m", "")) * 128;
            }
            if (accountModel == null || linglun == 0) {
                return "未认证";
            }
            double ratio = speedResult.averSpeedKB / linglun;
            String zhengshu = CommonUtil.DoubleWith0(ratio);
            int percent = (int) (ratio * 100);

            if (percent >= 90) {
                result = "合格";
            } else if (percent >= 80 && percent <= 89) {
                result = "很好";
            } else if (percent >= 60 && percent <= 79) {
                result = "一般";
            } else {
                result = "偏慢";
            }
        } catch (Exception e) {
            result = "未认证";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 评测
     */
    final void finalCheck() {
        try {

            tvResult.setText("测速完成，请等待数据回传");
            SPUtil.putString("PINGJUN","测试速度：" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE","评测：未认证无法评价");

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
                    // The download rating updates the screen and PINGCE. The upload rating, with
                    // down false, only affects the returned text and the button visibility.
                    String pingjia = getPingjia(accountModel.down, speedResult.averSpeedKB, true);
                    speedResult.downResult = convert(pingjia);
                    speedResult.downResultStr = pingjia;
                    speedResult.upResult = convert(getPingjia(accountModel.up, speedResult.averUploadSpeedKB, false));
                    CallBackFragment.testResult = speedResult.downResult;
                }
            }

            CallBackFragment.isFinishTest = true;

            if (accountModel != null) {
                CallResult callResult = new CallResult();

                callResult.account = accountModel.account;
                callResult.crmband_width = accountModel.down;
                callResult.crmup_width = accountModel.up;

                callResult.band_width = accountModel.down;
                callResult.up_width = accountModel.up;

                callResult.city_code = accountModel.citycode;
                callResult.netcard_width = accountModel.netcard_width;
                callResult.test_wifistat = accountModel.test_wifistat;
                // Joins the first four download URLs with |. With fewer than four, the exception
                // is caught, test_dst stays unset and the report is still sent.
                try {
                    callResult.test_dst = mDownload[0] + "|" + mDownload[1] + "|" + mDownload[2] + "|" + mDownload[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callResult.location_code = accountModel.locationcode;

                callResult.downt_flstatus = speedResult.downResult;
                callResult.upt_status = speedResult.upResult;
                callResult.down_average = String.valueOf(speedResult.averSpeedKB);
                callResult.down_minval = String.valueOf(speedResult.minSpeedKB);
                callResult.down_maxval = String.valueOf(speedResult.maxSpeedKB);

                callResult.up_average = String.valueOf(speedResult.averUploadSpeedKB);
                callResult.up_minval = String.valueOf(speedResult.minUploadSpeedKB);
                callResult.up_maxval = String.valueOf(speedResult.maxUploadSpeedKB);

                UMengUtils.onEvent("message", "开始回传");
                log("开始回传");

                transparentTransfer(callResult);

                log("回传成功");
            } else {
                UMengUtils.onEvent("message", "回传失败，没有帐号信息");
                log("回传失败，没有帐号信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("回传报错了");
            log(e.getMessage());
        }
    }

    /**
     * On the heilongjiang channel the report goes through the module as JSON with mode 1, the
     * config huiChuanUrl and the encoded post fields. The history row is then saved with the
     * CallResult JSON and isUpload set to true, whatever the module call did. Other channels post
     * through HuiChuanHelper, with a listener that carries postData.
     */
    public void transparentTransfer(CallResult callResult) {
        String postData = HuiChuanHelper.getPostData(callResult);
        if ("heilongjiang".equals(CommonUtil.getChannel())) {
            JSONObject jStartTestParam = new JSONObject();
            try {
                String url = App.getConfig().huiChuanUrl();
                log("开始透传");
                log(url);
                log(postData);
                jStartTestParam.put("mode", 1);
                jStartTestParam.put("url", url);
                jStartTestParam.put("postfields", postData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                SpeedTestOpenApi.transparentTransfer(jStartTestParam);
            } catch (Exception e) {
                e.printStackTrace();
                log("透传失败");
                log(e.getMessage());
                log(e.getLocalizedMessage());
            }
            String result = JsonUtil.objToString(callResult);
            saveSpeedHistory(result,true);
        } else {
            HuiChuanHelper.postData(callResult, SuperQianTransferResultListener.create(this, postData));
        }

    }

    /**
     * Touches views, so it must be called on the main thread. Each line is shown as a toast and
     * added to the hidden error text view.
     */
    public void log(String str) {
        toast(str);
        tv_error.append(str + "\n");
    }

    /**
     * Computes the ratio of averSpeedKB to bandwidth × 128 and also a rounded line speed. For
     * example, "100M" with 11,000 gives 12800, a ratio of 0.859 (很好) and 11000 / 128 = 85.9375, so
     * "85.9M". Scale mode 4 is BigDecimal's half-up rounding. The retest and submit buttons are
     * shown on every path.
     */
    private String getPingjia(String daikuan, double averSpeedKB, boolean down) {
        String pingjia = "";
        String tip1 = "";
        double yuan = 0.0f;
        if (accountModel != null&!TextUtils.isEmpty(daikuan)) {
            yuan = ArithUtils.mul(ConvertUtils.parseDouble(daikuan.toLowerCase().replace("m", "")), 128);
        }
        if (accountModel != null&yuan!=0) {
            double mul = ArithUtils.div(averSpeedKB, yuan);
            float divv =(float)ArithUtils.div(averSpeedKB, 128);

            BigDecimal bg = new BigDecimal(divv);
            float number2 = bg.setScale(1, 4).floatValue();
            String kuandai = String.valueOf(number2) + "M";
            if (mul >= 0.9) {
                pingjia = "非常好";
                tip1 = "非常好";
            } else if (mul >= 0.8 && mul < 0.9) {
                pingjia = "很好";
                tip1 = "很好";
            } else if (mul >= 0.6 && mul < 0.8) {
                pingjia = "一般";
                tip1 = "一般";
            } else {
                pingjia = "偏慢";
                tip1 = "偏慢";
            }
            if (down) {
                // For is100 accounts at 90 percent or more, the text names 100M instead of the
                // measured figure.
                if (is100() && mul >= 0.9) {
                    tvResult.setText(MessageFormat.format("网速：{0} 约为：100M宽带", tip1));
                } else {
                    tvResult.setText(MessageFormat.format("网速：{0} 约为：{1}宽带", tip1, kuandai));
                }
                SPUtil.putString("PINGCE", "评测：" + tip1);
            }
        } else {
            if (down) {
                tvResult.setText("未认证无法评价");
            }
            pingjia = "未认证无法评价";
        }
        btnReTestSpeed.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);

        return pingjia;
    }

    /**
     * Maps a rating word to its report code by substring match. Empty or unknown text, including
     * 未认证无法评价, gives 194005, the same code finalCheck stores when there is no account.
     */
    public String convert(String pingjia) {

        if (TextUtils.isEmpty(pingjia)) {
            return "194005";
        }

        if (pingjia.contains("非常好")) {
            return "194000";
        } else if (pingjia.contains("很好")) {
            return "194001";
        } else if (pingjia.contains("一般")) {
            return "194002";
        } else if (pingjia.contains("偏慢")) {
            return "194003";
        } else {
            return "194005";
        }
    }


    public static final MediaType MEDIA_TYPE_PLAIN
            = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Builds a multipart form with one text field and the file sent as a plain-text part.
     * ProgressHelper wraps the body so the listener sees bytes written. The request is tagged with
     * mContext so the cancel calls elsewhere can pass that object.
     */
    private void upload(String url, UIProgressRequestListener uiProgressRequestListener) {

        try {
            File file = new File(filPath + fileName);

            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("hello", "android")
                    .addPart(RequestBody.create(MEDIA_TYPE_PLAIN, file)).build();
            Request request = new Request.Builder().url(url).tag(mContext)
                    .post(ProgressHelper.addProgressRequestListener(requestBody, uiProgressRequestListener))
                    .build();
            // OkHttp runs these callbacks off the main thread, so both branches only log. string()
            // reads and closes the response body.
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
     * Null until download second 20 of the current run. onReset does not clear it, so a previous
     * run's result stays readable.
     */
    SpeedResult speedResult;

    /**
     * Loads the AccountModel JSON saved in preferences. An empty value leaves accountModel as it
     * was, and finalCheck and the rating code then treat it as unauthenticated. Both paths report
     * an analytics event.
     */
    private void getaccount() {
        String json = SPUtil.getString("AccountModel");
        if (!TextUtils.isEmpty(json)) {
            accountModel = JsonUtil.stringToObj(json, AccountModel.class);
            MobclickAgent.onEvent(App.getInstance(), "message", json);
            Log.e("Speed 账号信息------>", json);
        } else {
            MobclickAgent.onEvent(App.getInstance(), "message", "没有拿到账号信息");
            Log.e("Speed 账号信息------>", "空－－－－－－－");
        }
    }


    /**
     * isFinish is set first, so posted runnables return on their next run. HTTP mode cancels the
     * downloads and requests. Module mode destroys the module and manager on a worker thread,
     * which also finishes the activity, and then stops the test. Everything sits in one try, so a
     * failure before unbind skips it.
     */
    @Override
    public void onDestroyView() {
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
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the qianzhao callback on devices that support it. The start order is still sent after
     * an initialisation failure, once the alert has been shown.
     */
    public void heziStart() {
        Log.e(TAG, "盒子测速 初始化");
        try {
            // 按设备选择回调，初始化测速模块
            SpeedTestOpenApi.initSpeedModule(SpActivity.isSupportQianzhao() ? mUICallback2 : mUICallback);
        } catch (Exception e1) {
            e1.printStackTrace();
            alert(e1.getMessage());
        }
        sendSpeedTestOrder();
        Log.e(TAG, "盒子测速 结束");
    }

    /**
     * isHuichuan is read by onRetestClick to decide whether the module must be re-initialised.
     * isHaveSpeed is cleared in onReset.
     */
    boolean isHuichuan = false;
    boolean isHaveSpeed = false;
    /**
     * Both callbacks are created with this fragment during field initialisation, before onCreate
     * runs.
     */
    SpeedTestOpenApi.UICallback mUICallback = new SuperQianModuleCallback(this);

    SpeedTestOpenApi.UICallback mUICallback2 = new SuperQianQianzhaoCallback(this);

    /**
     * Public state shared with the callback classes. b_nowExitting blocks the exit prompt in the
     * progress dialog, and SORT_FINISH matches case 8 in callback.
     */
    public boolean b_nowExitting = false;
    public SpeedTestOpenApi.NetSpeedTestConfigBean testParam = null;
    public SpeedResultBean mspeetResult = null;
    public int CurrentSCREEN_state = 0;
    public String displayRveMessage = "";
    public boolean wifistate = false;
    public String currentSpeedUnit = "Mbps";
    public boolean b_netConifgSuccess = false;
    public int speedtesttime = 0;
    public int mainclicktype = 0;
    public final int SORT_FINISH = 8;

    double downPeakSpeed = 0.00, downMinSpeed = 0.00, downAvgSpeed = 0.00, upPeakSpeed = 0.00, upMinSpeeed = 0.00, upAvgSpeed = 0.00;

    /**
     * Ignores paramResult2 and builds fixed parameters: Mbps, method 3, 5 threads and 15 seconds.
     * The config URL lists are joined by changeUrlToString. It only stores testParam and shows a
     * progress dialog, without starting a test.
     */
    public BasePopSetDialog.ParamSetListener myParamSetListener2 = new BasePopSetDialog.ParamSetListener() {

        @Override
        public void onClickParamSetCallback(JSONObject paramResult2) {
            try {


                JSONObject jStartTestParam = new JSONObject();
                jStartTestParam.put("unit", "Mbps");
                jStartTestParam.put("method", 3);
                jStartTestParam.put("threadNumber", 5);
                jStartTestParam.put("testTime", 15);
                jStartTestParam.put("url", changeUrlToString(App.getConfig().downloadUrls()));
                jStartTestParam.put("upurl", changeUrlToString(App.getConfig().uploadUrls()));
                testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(jStartTestParam.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }


            ProgressDialogUtil.createProgressDialog(context, "正在网络设置", myProgressDialogBackBtLisenter);
        }

    };

    /**
     * Keeps the chosen unit and click type in fields, but the JSON sent always uses Mbps and 15
     * seconds. Only threadNumber comes from the dialog. Unlike myParamSetListener2, it starts the
     * test at once.
     */
    public PopSetDialog.ParamSetListener myParamSetListener = new PopSetDialog.ParamSetListener() {
        @Override
        public void onClickParamSetCallback(String unit, int threadNumber, int testTime, String url, int clicktype) {
            Log.e(TAG, "盒子测速 设置网络参数");

            currentSpeedUnit = unit;
            mainclicktype = clicktype;
            String downurl;
            String upurl;

            try {

                downurl = changeUrlToString(App.getConfig().downloadUrls());
                upurl = changeUrlToString(App.getConfig().uploadUrls());

                JSONObject jStartTestParam = new JSONObject();

                jStartTestParam.put("unit", "Mbps");

                jStartTestParam.put("method", 3);

                jStartTestParam.put("threadNumber", threadNumber);
                jStartTestParam.put("testTime", 15);
                jStartTestParam.put("url", downurl);
                jStartTestParam.put("upurl", upurl);


                testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(jStartTestParam.toString());
                SpeedTestOpenApi.startSpeedTest(testParam);

            } catch (Exception e) {
                e.printStackTrace();
            }
            ProgressDialogUtil.createProgressDialog(context, "正在网络设置", myProgressDialogBackBtLisenter);
        }


    };
    /**
     * While no exit is in progress, the dialog's back button raises an exit confirmation tagged
     * HomeActivity.SORT_EXIT.
     */
    ProgressDialogUtil.ProgressDialogBackButtonListener myProgressDialogBackBtLisenter = new ProgressDialogUtil.ProgressDialogBackButtonListener() {

        @Override
        public void backButtonClick() {
            if (!b_nowExitting) {
                AlertdialogUtil.createPrompDialog(SuperSpeedQianzhaoFragment.this.context,
                        SuperSpeedQianzhaoFragment.this.getString(R.string.key_areyousure_exit),
                        SuperSpeedQianzhaoFragment.this.getString(R.string.idPrompt),
                        SuperSpeedQianzhaoFragment.this.getString(R.string.idCancel),
                        SuperSpeedQianzhaoFragment.this.getString(R.string.idOk), null,
                        SuperSpeedQianzhaoFragment.this.callback, HomeActivity.SORT_EXIT);
            }

        }

    };

    /**
     * Dispatches on AlertdialogUtil.MessageSort. The values this class passes to createPrompDialog
     * are SORT_FINISH and HomeActivity.SORT_EXIT. Java requires every case label to be a distinct
     * constant, so SORT_EXIT cannot equal 0, 8, 17, 195 or 225.
     */
    AlertdialogUtil.ButtonClickCallback callback = new AlertdialogUtil.ButtonClickCallback() {

        @Override
        public void positiveButtonClick() {
            switch (AlertdialogUtil.MessageSort) {

                // These branches mark the exit, change the progress text and destroy the module
                // through exitTest.
                case 0:

                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(SuperSpeedQianzhaoFragment.this.getString(R.string.key_shutdowning));
                    SuperSpeedQianzhaoFragment.this.exitTest();

                    break;

                // The SORT_FINISH prompts from onRetestClick end here, closing the prompt and
                // finishing the host activity.
                case 8:

                    AlertdialogUtil.destroyPrompDialog();
                    SuperSpeedQianzhaoFragment.this.finish();
                    break;

                case 17:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(SuperSpeedQianzhaoFragment.this.getString(R.string.key_shutdowning));
                    SuperSpeedQianzhaoFragment.this.exitTest();
                    break;

                case HomeActivity.SORT_EXIT:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(SuperSpeedQianzhaoFragment.this.getString(R.string.key_shutdowning));
                    SuperSpeedQianzhaoFragment.this.exitTest();

                    break;


                case 195:

                    SpeedTestOpenApi.upLoadSpeedTestResult();

                    break;

                case 225:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(SuperSpeedQianzhaoFragment.this.getString(R.string.key_shutdowning));
                    SuperSpeedQianzhaoFragment.this.exitTest();
                    break;


                default:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
            }
        }

        @Override
        public void negativeButtonClick() {
            // Only SORT_EXIT and 195 close the prompt here. Any other sort leaves the prompt open.
            switch (AlertdialogUtil.MessageSort) {
                case HomeActivity.SORT_EXIT:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
                case 195:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
            }

        }

    };

    /**
     * b_netConifgSuccess is set before the start call, so startUpdateDialog treats the network as
     * configured even if that call throws. When testParam is null, it falls back to the
     * HomeActivity parameters for this device type.
     */
    public void sendSpeedTestOrder() {
        speedtesttime = 0;

        try {
            b_netConifgSuccess = true;
            if (testParam == null) {
                testParam = SpActivity.isSupportQianzhao() ? HomeActivity.testParam2 : HomeActivity.testParam;
            }

            SpeedTestOpenApi.startSpeedTest(testParam);

            toast("测速指令下发");


        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            Toast.makeText(context, "参数异常，命令发送失败", Toast.LENGTH_LONG).show();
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
     * Only after a start order has set b_netConifgSuccess, it asks the module to update using the
     * speedmoduleMac config value, read with "-" as the default. Otherwise the branch shows a
     * progress dialog or a toast; an exception gives a long error toast.
     */
    public void startUpdateDialog() {
        speedtesttime = 0;
        try {

            if (b_netConifgSuccess) {

                String macstr = UnitTool.getConfig(context, "speedmoduleMac", "-");
                if (!"".equals(macstr)) {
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
            Log.e(TAG, e.toString());
            e.printStackTrace();
            Toast.makeText(context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Synchronized together with exitTestAll on this fragment. The module is destroyed on a new
     * thread so the main thread does not wait on it. An IOException is only logged.
     */
    public synchronized void exitTest() {
        toast("准备模块销毁");
        b_nowExitting = true;

        AlertdialogUtil.destroyPrompDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.v(TAG, "destroySpeedModule模块销毁");
                    SpeedTestOpenApi.destroySpeedModule();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        }.start();


    }


    /**
     * Destroys the module and then the manager on a worker thread, and finishes the activity from
     * that thread. getActivity can already be null by then, hence the check.
     */
    public synchronized void exitTestAll() {
        toast("准备模块销毁");
        b_nowExitting = true;

        AlertdialogUtil.destroyPrompDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.v(TAG, "destroySpeedModule模块销毁");
                    SpeedTestOpenApi.destroySpeedModule(0);
                    SpeedTestOpenApi.destroySpeedManager();
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        }.start();


    }

    /**
     * Appends each non-empty entry followed by |, so {"a", "", "b"} gives "a|b|". A null or empty
     * array gives an empty string.
     */
    private String changeUrlToString(String[] speedurl) {
        String curl = "";
        if (speedurl != null && speedurl.length > 0) {
            for (String tempurl : speedurl) {
                if (!"".equals(tempurl)) {
                    curl += tempurl + "|";
                }
            }
        }
        return curl;

    }

    /**
     * Silently drops the runnable when the fragment is detached.
     */
    public void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Closes the host activity, if one is still attached.
     */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
