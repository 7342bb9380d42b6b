/*
 * Runs a network speed test page: a download phase, then an upload phase, with a rotating dial
 * shown while it samples, and finally a rating of the result against the account's subscribed
 * bandwidth. HomeActivity.padType picks the source: 2 drives an external test module through
 * SpeedTestOpenApi, 1 drives a Bluetooth device through DeviceControl, and any other value
 * downloads and uploads on the phone with OkHttp. In the phone path, handler runnables tick once a
 * second; the first five ticks are warm-up, and ticks 6 to 20 feed one-second samples into mDatas,
 * from which the average, maximum and minimum are taken. When the upload phase reaches tick 20,
 * finalCheck rates the speeds, posts a CallResult for the account and stores a history row in the
 * local database. startTest begins every run by clearing state through onReset, and the shared
 * isFinish flag lets each scheduled runnable stop at its next tick.
 */
package com.sylelio.testspeed.module;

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
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.App;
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
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.DensityUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.pelmerio.nt201.clientsdk.DeviceControl;
import com.pelmerio.nt201.clientsdk.DeviceListener;
import com.squareup.okhttp.Callback;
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

import org.json.JSONObject;

/**
 * 测试网速页面
 */

public class SuperSpeedFragment extends BaseFragment {
    /**
     * Content type given to the uploaded file part in upload, so the test file is sent as plain
     * text whatever its extension.
     */
    public final static MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Captured in onCreate; also used by upload as the OkHttp request tag, so
     * OkHttpUtil.cancle(mContext) can cancel every request this page started.
     */
    Context mContext;
    private static final String TAG = "Speed";
    Unbinder unbinder;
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
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Created in liangziTest on first use and closed and cleared in onDestroyView, so the next
     * Bluetooth test after a view rebuild makes a new one.
     */
    DeviceControl deviceControl;

    /**
     * Parsed from the "AccountModel" preference in getaccount; stays null without a stored
     * account, which makes every rating "未认证无法评价" and skips posting the result.
     */
    private AccountModel accountModel;
    @BindView(R.id.fl_in_white)
    FrameLayout flInWhite;
    @BindView(R.id.fl_in_small)
    FrameLayout flInsamll;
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
    @BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;
    /**
     * The 12 large dial segments that liangRoation steps 30 degrees apart; filled in initZhizhen.
     */
    private ImageView[] liang;
    /**
     * Largest one-second sample of the current phase; reset whenever a phase starts sampling.
     */
    private long mMaxSpeed;
    /**
     * Config download and upload URLs, loaded in onActivityCreated; their lengths decide how many
     * download tasks and upload requests run.
     */
    private String[] mDownload;
    private String[] mUpload;
    /**
     * The 50 small tick marks that smallliangRoation steps 7.5 degrees apart.
     */
    private ImageView[] smallliang;
    @BindView(R.id.btn_re_test_speed)
    RoundTextView btnReTestSpeed;
    @BindView(R.id.tv_speed_detail)
    TextView tvSpeedDetail;
    @BindView(R.id.btn_re_test_submit)
    RoundTextView btnSubmit;

    /**
     * Null until the download phase reaches tick 20 in phone mode or lanyaUploadData runs; the
     * upload phase then writes its fields into the same object, so the download figures must exist
     * first.
     */
    SpeedResult speedResult;


    /**
     * Checked by every scheduled runnable; setting it true (onStopSpeed(true), onDestroyView) ends
     * each chain at its next tick instead of removing the queued posts.
     */
    public boolean isFinish = false;
    /**
     * Current step of the large and small dial animations.
     */
    private int count = 0;
    private int smallCount = 0;

    /**
     * Read once when the fragment is constructed; upload appends "testspeed.jpg" directly, so the
     * stored path has to end with a separator.
     */
    private String filPath = SPUtil.getString("path");
    /**
     * One sample per tick from 6 to 20, hence the capacity of 15; cleared at the start of each
     * phase.
     */
    private List<Long> mDatas = new ArrayList<>(15);
    /**
     * Tick counter of the upload phase; the upload ticker ends the test at 20 in phone mode or at
     * 15 in box and Bluetooth modes.
     */
    int mCount = 0;
    int mCount2 = 0;
    @BindView(R.id.ll_items)
    LinearLayout llItems;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    /**
     * Every Handler here uses the no-argument constructor, so its runnables run on the thread that
     * builds the fragment; they touch views, so that has to be the UI thread.
     */
    private Handler roationHandler = new Handler();

    private Handler roationHandlerLiang = new Handler();

    private Handler roationHandlerSmallLiang = new Handler();

    /**
     * Moves one large segment per call: segment n is turned to n×30 degrees, and the next call is
     * queued 1250 ms later. At count 12 all segments snap back to 0 and the chain stops, so a
     * sweep takes 12 × 1250 = 15000 ms, the same as the pointer's 15 s turn. Segment 0 is never
     * turned and stays at 0 degrees.
     */
    private Runnable liangRoation = new Runnable() {
        @Override
        public void run() {
            if (!isFinish) {
                count++;
                if (count == 12) {
                    count = 0;
                    for (ImageView imageView : liang) {
                        ViewHelper.setRotation(imageView, 0);
                    }
                } else {
                    ViewHelper.setRotation(liang[count], count * 30F);
                    // Removing before posting keeps a single queued copy on roationHandler if the
                    // runnable is called while another is pending.
                    roationHandler.removeCallbacks(liangRoation);
                    roationHandler.postDelayed(liangRoation, 10 * 125);
                }
            }

        }
    };

    /**
     * Same scheme for the 50 small marks: every 300 ms mark n goes to n×7.5 degrees (mark 10 at
     * 75), and 50 × 300 = 15000 ms again spans the pointer's sweep. At 50 it calls
     * resetSmallLiang, which also clears the large segments, and it does not reschedule.
     */
    private Runnable smallliangRoation = new Runnable() {
        @Override
        public void run() {
            if (!isFinish) {
                smallCount++;
                if (smallCount >= 50) {
                    resetSmallLiang();
                } else {
                    ViewHelper.setRotation(smallliang[smallCount], smallCount * 7.5F);
                    roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
                    roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
                }
            }

        }
    };

    /**
     * Returns both dials to zero and resets both step counters, so the next sweep starts from the
     * first segment.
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
     * Starts one 15 s linear full turn of the pointer around its centre and restarts both dial
     * chains in step with it. It does not reschedule itself; startDownload and testUpload post it
     * once per phase.
     */
    private Runnable zhizhenRoation = new Runnable() {
        @Override
        public void run() {
            // The view is null after unbinder.unbind() in onDestroyView; a delayed post may still
            // arrive.
            if (ivZhizhen == null) return;
            if (isFinish) return;
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            //整个动画的执行时间
            rotateAnimation.setDuration(15 * 1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            //fillAfter设置是否保持动画执行结束时的状态,为 false 也就是当动画执行完毕后，
            // 并不会保持动画结束时的状态，一旦动画执行结束，对象会立即回到初始状态
            rotateAnimation.setFillAfter(false);
            ivZhizhen.startAnimation(rotateAnimation);

            // Removing any queued copy first keeps one chain per dial when a phase restarts during
            // a sweep.
            roationHandlerLiang.removeCallbacks(liangRoation);
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);

            roationHandlerLiang.postDelayed(liangRoation, 10 * 125);
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
        }
    };
    Handler mHandler = new Handler();
    /**
     * Upload ticker, one call per second on mHandler. In box or Bluetooth mode (isUp100M) only the
     * label changes and the test ends at tick 15. In phone mode ticks 5 to 20 go to
     * onUploadSpeeding and tick 20 ends the test; onUploadSpeeding(20) runs finalCheck before
     * onStopSpeed(true) sets isFinish.
     */
    private Runnable mUpdate_Upload = new Runnable() {
        @Override
        public void run() {
            if (!isFinish) {
                mCount++;
                if (isUp100M()) {
                    tvResult.setText("测试上传速度");
                    tvResult.setTextSize(13f);
                    if (mCount == 15) {
                        onStopSpeed(true);
                    } else {
                        mHandler.postDelayed(mUpdate_Upload, 1000);
                    }
                } else {
                    if (mCount >= 5) {
                        tvResult.setText("测试上传速度");
                        tvResult.setTextSize(13f);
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
        }
    };

    /**
     * startDownload posts it on mHandler one second after the download phase begins.
     */
    Runnable mUpdate_download = new SuperSpeedDownloadTicker(this);

    /**
     * Clears the shared result flags in CallBackFragment, the sample data, the download tasks and
     * the counters, zeroes every speed label, hides the retest and submit buttons and blanks the
     * stored "PINGJUN"/"PINGCE" texts. startTest runs it first, and it needs the bound views to
     * still exist.
     */
    final void onReset() {
        CallBackFragment.isFinishTest = false;
        CallBackFragment.testResult = "";
        isFinish = false;
        mDatas.clear();
        downloadTasks.clear();
        mCount = 0;
        mMaxSpeed = 0L;
        mMinSpeed = 0L;

        smallCount = 0;
        count = 0;
        smallCount = 0;
        isFinish = false;
        Log.e(TAG, "Speeding(" + 0 + ")");
        Log.e(TAG, "prepare...");
        tvSpeed.setText(FileSizeUtil.getPix(0, true));
        tvAverDownloadSpeed.setText(FileSizeUtil.getPix(0, false));
        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(0, false));
        tvAverUploadSpeed.setText(FileSizeUtil.getPix(0, false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix(0, false));
        btnReTestSpeed.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        tvResult.setVisibility(View.VISIBLE);
        tvResult.setText("建立连接中");

        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");
    }


    /**
     * Marks the download as started and asks the device to fetch the configured download URLs,
     * then starts the local pointer and ticker on the UI thread. Clearing isLanyaTestSuccess makes
     * the next liangziTest search for the device again unless lanyaUploadData completes.
     */
    final void startLanyaDownload() {
        isStartDownload = true;
        isLanyaTestSuccess = false;
        deviceControl.startHttpDownload(App.getConfig().downloadUrls());
        runOnUiThread(() -> {
                    toast("蓝牙连接成功开始测试...");
                    startDownload();
                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        isFinish = false;
    }

    /**
     * Builds the result from the device-reported double fields; each is truncated to a long before
     * formatting, so 1234.9 becomes 1234. onStopSpeed(true) runs first to stop the dial and
     * tickers, finalCheck then rates and posts, and only after that is isLanyaTestSuccess set,
     * which lets the next liangziTest reuse the connection.
     */
    final void lanyaUploadData() {
        onStopSpeed(true);
        speedResult = new SpeedResult();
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

    /**
     * Takes one upload sample per tick from the bytes each request has written. At tick 5 it
     * copies progress1 into preprogress as the baseline and clears the statistics; each later tick
     * sums, over all upload URLs, the bytes written since the previous tick. Example: two URLs
     * going from 100000 to 350000 and from 0 to 200000 give 250000 + 200000 = 450000 for that
     * second.
     */
    private void onUploadSpeeding(int mCount) {
        if (isUp100M()) return;
        if (mCount == 5) {//5秒后开始计算速度
            for (int i = 0; i < progress1.length; i++) {
                preprogress[i] = progress1[i];
            }
        }

        if (mCount == 5) {
            mDatas.clear();
            mMaxSpeed = 0L;
            mMinSpeed = 0L;
        } else {
            long speed = 0;
            for (int i = 0; i < progress1.length; i++) {
                long pr = progress1[i];
                speed += pr - preprogress[i];
                preprogress[i] = pr;
            }
            mDatas.add(speed);

            if (speed > mMaxSpeed) {
                mMaxSpeed = speed;
            }

            // The size check makes the first sample the minimum even though mMinSpeed was reset to
            // 0.
            if (mDatas.size() == 1 || speed < mMinSpeed) {
                mMinSpeed = speed;
            }

            Log.e(TAG, "每秒上传速度:" + FileSizeUtil.FormetFileSize(speed));
            long temp = 0;
            for (Long sp : mDatas) {
                temp += sp;
            }
            // Mean of every sample so far; at tick 20 it covers the 15 samples from ticks 6 to 20.
            long pingjun = (long) ArithUtils.div(temp, mDatas.size());


            // The final tick shows the average on the big gauge; earlier ticks show the live
            // sample.
            if (mCount == 20) {
                tvSpeed.setText(FileSizeUtil.getPix(pingjun, true));
            } else {
                tvSpeed.setText(FileSizeUtil.getPix(speed, true));
            }

            tvAverUploadSpeed.setText(FileSizeUtil.getPix(pingjun, false));
            tvMaxUploadSpeed.setText(FileSizeUtil.getPix(mMaxSpeed, false));

            // Writes into the SpeedResult that the download phase created, then finalCheck rates
            // and posts the whole result.
            if (mCount == 20) {
                speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize(pingjun);
                speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize(pingjun, 2);
                speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
                speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
                finalCheck();
            }
        }
    }

    /**
     * Stores one history row: the download and upload strings from speedResult, the rating from
     * getTestResult, the posted JSON and whether posting succeeded. The net_type copied from the
     * model is overwritten from padType: 0 phone, 2 module, any other value gateway. After the
     * insert, pending OkHttp requests tagged with mContext are cancelled.
     */
    private void saveSpeedHistory(String postData, boolean success) {
        String result = getTestResult();
        HistoryModel model = new HistoryModel(speedResult.averSpeedStr, speedResult.averUploadSpeedStr, result);
        HistoryTable historyTable = new HistoryTable();

        historyTable.download = model.download;
        historyTable.upload = model.upload;
        historyTable.time = model.time;
        historyTable.result = result;
        historyTable.net_type = model.net_type;//手机0/测速模块2/网关

        historyTable.testResult = postData;
        historyTable.isUpload = success;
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
        ModelAdapter<HistoryTable> adapter = FlowManager
                .getModelAdapter(HistoryTable.class);
        adapter.insert(historyTable);


        try {
            OkHttpUtil.cancle(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rates the download average against the account bandwidth for the history row. The bandwidth
     * text loses its "m" and is multiplied by 128 to give KB/s: "100M" gives 100 × 128 = 12800,
     * and an average of 11800 KB/s gives 0.92, which is "合格". Without an account, with an empty or
     * zero bandwidth, or on any exception, the result is "未认证".
     */
    private String getTestResult() {
        String s = "";
        try {
            double dd = 0;
            if (accountModel != null) {
                if (TextUtils.isEmpty(accountModel.down)) {
                } else {
                    dd = ConvertUtils.parseDouble(accountModel.down.toLowerCase().replace("m", "")) * 128;
                }
            }

            if (accountModel != null && dd != 0) {
                //当前的平均速度除以总带宽
                double result = speedResult.averSpeedKB / dd;
                String zhengshu = CommonUtil.DoubleWith0(result);
                // The ratio gives 合格 from 0.9, 很好 from 0.8 and 一般 from 0.6.
                if (result >= 0.9) {
                    s = "合格";
                } else if (result >= 0.8) {
                    s = "很好";
                } else if (result >= 0.6) {
                    s = "一般";
                } else {
                    s = "偏慢";
                }
            } else {
                s = "未认证";
            }
        } catch (Exception e) {
            e.printStackTrace();
            s = "未认证";
        }
        return s;
    }

    /**
     * Finishes a run: it sets the result text and the default stored texts, rates both directions,
     * publishes the outcome through the static CallBackFragment fields, and, with an account,
     * posts a CallResult and saves history from the post's callback. Without an account, the code
     * "194005" is published and nothing is posted or saved. Any exception stops the method at that
     * point with only a stack trace.
     */
    final void finalCheck() {
        try {
            tvResult.setText("测速完成");
            SPUtil.putString("PINGJUN", "测试速度：" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE", "评测：未认证无法评价");

            if (accountModel == null) {
                String str = "未认证无法评价";
                tvResult.setText(str);
                if (null != speedResult) {
                    speedResult.downResult = str;
                    speedResult.downResultStr = str;
                    speedResult.upResult = str;
                    CallBackFragment.testResult = "194005";
                }
            } else {
                if (null != speedResult) {
                    // getPingjia also writes the on-screen verdict for the download; the stored
                    // codes come from convert.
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
                // test_dst joins the first four download URLs with '|'; with fewer than four, the
                // index error is caught, test_dst stays unset and the rest is still posted.
                try{
                    callResult.test_dst = mDownload[0] + "|" + mDownload[1] + "|" + mDownload[2] + "|" + mDownload[3];
                }catch (Exception e){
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
                // The same JSON is kept under "TEST_RESULT" so the submit button can post it again
                // later.
                String result = JsonUtil.objToString(callResult);
                SPUtil.putString("TEST_RESULT", result); // 保存测速结果
                //提交后保存上传状态
                HuiChuanHelper.postData(callResult, isSuccess -> {
                    //保存状态和数据
                    saveSpeedHistory(result, isSuccess);
                });
            } else {
                UMengUtils.onEvent("message", "回传失败，没有帐号信息");
                toast("回传失败，没有帐号信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an average in KB/s into a verdict, using bandwidth × 128 as the reference: at 100M,
     * 11800 KB/s gives 0.92 and "非常好", 10500 gives 0.82 and "很好", 8000 gives 0.625 and "一般". For
     * the download it also shows the speed in M rounded to one decimal (11800 / 128 = 92.1875
     * becomes "92.2M"), or "100M" when is100 holds and the ratio is at least 0.9, and it stores
     * the verdict under "PINGCE".
     */
    private String getPingjia(String daikuan, double averSpeedKB, boolean isDown) {
        double dd = 0;
        if (accountModel != null) {
            if (TextUtils.isEmpty(daikuan)) {
            } else {
                dd = ArithUtils.mul(ConvertUtils.parseDouble(daikuan.toLowerCase().replace("m", "")), 128);
            }
        }
        String pingjia;
        if (accountModel != null && dd != 0) {
            double result = ArithUtils.div(averSpeedKB, dd);
            float f1 = (float) ArithUtils.div(averSpeedKB, 128.0);
            BigDecimal b = new BigDecimal(f1);
            float f = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            String kuandai = String.valueOf(f) + "M";
            if (result >= 0.9) {
                pingjia = "非常好";
            } else if (result >= 0.8 && result < 0.9) {
                pingjia = "很好";
            } else if (result >= 0.6 && result < 0.8) {
                pingjia = "一般";
            } else {
                pingjia = "偏慢";
            }
            if (isDown) {
                if (is100() && result >= 0.9) {
                    tvResult.setText(MessageFormat.format("网速：{0} 约为：100M宽带", pingjia));
                } else {
                    tvResult.setText(MessageFormat.format("网速：{0} 约为：{1}宽带", pingjia, kuandai));
                }
                SPUtil.putString("PINGCE", "评测：" + pingjia);
            }
        } else {
            // Only the download call touches the label, so the upload verdict never overwrites it.
            if (isDown) {
                tvResult.setText("未认证无法评价");
            }
            pingjia = "未认证无法评价";
        }
        return pingjia;
    }

    /**
     * Maps a verdict word to the result code sent with the report; null, empty and "未认证无法评价" all
     * fall through to "194005".
     */
    public String convert(String result) {
        if (TextUtils.isEmpty(result)) {
            return "194005";
        } else if (result.contains("非常好")) {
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
     * Posts one multipart form, holding a text field and the test file, to url without waiting for
     * the reply. The body is wrapped so the listener receives the bytes written, which is what the
     * upload samples measure, and the tag lets OkHttpUtil.cancle(mContext) stop it. Failures and
     * responses are only logged; an exception while building the request is printed and that
     * upload is skipped.
     */
    private void upload(String url, UIProgressRequestListener uiProgressRequestListener) {
        try {
            String fileName = "testspeed.jpg";
            File file = new File(filPath + fileName);

            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("hello", "android")
                    .addPart(RequestBody.create(MEDIA_TYPE_PLAIN, file))
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .tag(mContext)
                    .post(ProgressHelper.addProgressRequestListener(requestBody, uiProgressRequestListener))
                    .build();
            OkHttpUtil.enqueue(request, new Callback() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Sizes the progress arrays to the upload URL count before any upload runs, builds the dial,
     * wires the buttons, loads the account and starts a test at once. getaccount has to come
     * before startTest because is100 and the ratings read accountModel.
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
        // Re-posts the result JSON saved by finalCheck; before any finished run there is none, and
        // a toast says so.
        btnSubmit.setOnClickListener(v -> {
            String string = SPUtil.getString("TEST_RESULT");
            if (TextUtils.isEmpty(string)) {
                toast("还没有测试结果");
            } else {
                CallResult data = JsonUtil.stringToObj(string, CallResult.class);
                HuiChuanHelper.postData(data);
            }
        });
        // Box and Bluetooth modes restart in place; phone mode hands the restart to HomeActivity.
        btnReTestSpeed.setOnClickListener(v -> {
            if (isUp100M()) {
                startTest();
            } else {
                HomeActivity activity = (HomeActivity) getActivity();
                activity.changeTestSpeed(false, false);
            }
        });
        // speedResult is null until a run has produced figures, so the detail page opens only
        // after that.
        tvSpeedDetail.setOnClickListener(v -> {
            if (speedResult == null) {
                toast("请先测速完成");
                return;
            } else {
                SpeedResultActivity.newIntent(mContext, speedResult);
            }
        });
        ivBack.setOnClickListener(v -> {
            ((HomeActivity) getActivity()).changeTestSpeed(true, false);
        });
        getaccount();
        startTest();
    }

    /**
     * Inflates 12 large segments and 50 small marks. Each layout is inflated without a parent, so
     * its root view is the ImageView itself; the small marks get a 35 dp top margin and are
     * centred horizontally at the top.
     */
    private void initZhizhen() {
        liang = new ImageView[12];
        for (int i = 0; i < liang.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.white_item, null);
            ImageView imageView = (ImageView) view;
            liang[i] = imageView;
            flInWhite.addView(imageView);
        }

        smallliang = new ImageView[50];
        for (int i = 0; i < smallliang.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.small_item, null);
            ImageView imageView = (ImageView) view;
            smallliang[i] = imageView;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dip2px(getContext(), 35);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            flInsamll.addView(imageView, params);
        }

    }

    /**
     * Starts one download task per configured URL at once; onSpeeding reads the list for speeds
     * and toFinish reads it for cancelling.
     */
    private void initItems() {
        downloadTasks.clear();
        for (int i = 0; i < mDownload.length; i++) {
            DownTaskInterface downTask = new DownOkhttpTask(mContext);
            downTask.startLoad(mDownload[i]);
            downloadTasks.add(downTask);
        }
    }

    List<DownTaskInterface> downloadTasks = new ArrayList<>();

    /**
     * Entry point for every run. After resetting state and animations it branches on padType: 2
     * starts the external module and the local tickers; 1 resets the retry index and hands over to
     * the Bluetooth flow, whose startLanyaDownload calls startDownload later; any other value
     * starts the phone downloads.
     */
    public void startTest() {
        onReset();
        resetSmallLiang();

        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);

        if (HomeActivity.padType == 2) {
            heziStart();
            startDownload();
        } else if (HomeActivity.padType == 1) {
            tryIndex = 0;
            liangziTest();
        } else {
            initItems();
            startDownload();
        }

        showToast("开始建立连接..");

    }
    /**
     * Bluetooth phase flags, cleared by liangziTest.
     */
    boolean isStartDownload = false;
    boolean isDownloaded = false;
    boolean isUploaded = false;

    /**
     * The first seconds are warm-up: the download ticker begins after 1 s, but the pointer sweep
     * starts only after 5 s. Queued copies are removed first so a retest does not run two chains.
     */
    private void startDownload() {
        roationHandler.removeCallbacks(zhizhenRoation);
        roationHandler.postDelayed(zhizhenRoation, 5 * 1000);

        mHandler.removeCallbacks(mUpdate_download);
        mHandler.postDelayed(mUpdate_download, 1000);
    }

    private void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }


    /**
     * True in box and Bluetooth modes unless a loaded config says the box is unsupported, and
     * always false in phone mode (padType 0). When it holds, local sampling, task cancelling and
     * the upload requests are skipped.
     */
    public boolean isUp100M() {
        return (App.getConfigModel() == null || App.getConfigModel().isSupportHezi) && HomeActivity.padType != 0;
    }

    /**
     * Bytes written so far for each upload URL, and the same values at the previous tick; the
     * index matches mUpload.
     */
    long[] progress1, preprogress;

    /**
     * Download sample for one tick: the sum of getSpeed over all tasks. Ticks up to 5 reset the
     * statistics; later ticks record the sample and update the max, min and average, and tick 20
     * creates speedResult with the download figures. Under is100 the sum is raised by 5.1%:
     * 1000000 becomes 1000000 + 51000 = 1051000.
     */
    protected void onSpeeding(int mCount) {
        LogerUtil.ee("onSpeeding:" + mCount);
        if (isUp100M()) return;
        if (isFinish) return;
        long totalSpeed = 0;
        int siz = downloadTasks.size();
        for (int i = 0; i < siz; i++) {
            DownTaskInterface task = downloadTasks.get(i);
            totalSpeed += task.getSpeed();
        }

        if (is100()) {
            // The compound assignment casts the double back to long, dropping any fraction.
            totalSpeed += totalSpeed * 5.1 * 0.01;
        }

        if (mCount > 5) {
            if (totalSpeed > mMaxSpeed) {
                mMaxSpeed = totalSpeed;
            }
            if (mDatas.isEmpty() || totalSpeed < mMinSpeed) {
                mMinSpeed = totalSpeed;
            }
            mDatas.add(totalSpeed);
            // Running total of the samples, used for the average.
            int temp = 0;
            for (Long sp : mDatas) {
                temp += sp;
            }
            String kb2 = "每秒下载速度：" + FileSizeUtil.FormetFileSize(totalSpeed);
            Log.e("speed", kb2);
            long pingjun = (long) ArithUtils.div(temp, mDatas.size());

            if (mCount == 20) {
                tvSpeed.setText(FileSizeUtil.getPix(pingjun, true));
            } else {
                tvSpeed.setText(FileSizeUtil.getPix(totalSpeed, true));
            }
            tvAverDownloadSpeed.setText(FileSizeUtil.getPix(pingjun, false));
            tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(mMaxSpeed, false));
            if (mCount == 20) {
                speedResult = new SpeedResult();
                speedResult.averSpeedStr = FileSizeUtil.FormetFileSize(pingjun);
                speedResult.averSpeedKB = FileSizeUtil.FormetFileSize(pingjun, 2);
                speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
                speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
                speedResult.minSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
                speedResult.minSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
            }
        } else {
            mDatas.clear();
            mMaxSpeed = 0L;
            mMinSpeed = 0L;
        }
    }


    /**
     * Smallest sample of the phase; onSpeeding and onUploadSpeeding take their first sample as the
     * minimum.
     */
    private long mMinSpeed;

    /**
     * Holds only in phone mode, for the config province "hunan" or "yunnan", and when the account
     * bandwidth contains "100M" in any letter case; it turns on the 5.1% download uplift and the
     * "100M宽带" label.
     */
    private boolean is100() {
        return !isUp100M() && (App.getConfig().province().equals("hunan") || App.getConfig().province().equals("yunnan")) && accountModel != null
                && !TextUtils.isEmpty(accountModel.down) && accountModel.down.toUpperCase().contains("100M");
    }

    /**
     * In phone mode every call cancels all download tasks. finalStop ends the run: isFinish stops
     * the runnables, the retest and submit buttons appear, the ring animations are cleared and
     * phone-mode requests are cancelled.
     */
    protected void onStopSpeed(boolean finalStop) {
        LogerUtil.ee("onStopSpeed:" + finalStop);
        if (!isUp100M()) {
            toFinish();
        }

        if (finalStop) {
            isFinish = true;

            tvResult.setTextSize(18f);
            btnReTestSpeed.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
            ivTurn1.setAnimation(null);
            ivTurn2.setAnimation(null);
            ivTurn6.setAnimation(null);
            ivTurn7.setAnimation(null);
            //停止测试
            try {
                if (!isUp100M()) OkHttpUtil.cancle(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void toFinish() {
        // This count is a local and hides the dial step field.
        int count = downloadTasks.size();
        for (int i = 0; i < count; i++) {
            DownTaskInterface task = downloadTasks.get(i);
            task.cancel();
        }
    }

    /**
     * Reuses the device and starts downloading at once when the last test succeeded. Otherwise it
     * creates DeviceControl with deviceListener on first use, or disconnects the existing one, and
     * starts a device search.
     */
    public void liangziTest() {
        isStartDownload = false;
        isDownloaded = false;
        isUploaded = false;
        if (deviceControl == null || !isLanyaTestSuccess) {
            if (deviceControl == null) {
                deviceControl = new DeviceControl(getActivity(), deviceListener);
            } else {
                deviceControl.disconnect();
            }
            deviceControl.startFindDevice();
        } else {
            startLanyaDownload();
        }
    }

    /**
     * Starts the upload phase. In phone mode the progress arrays are zeroed and one upload per URL
     * is started, each listener writing its own slot through the captured finalI. Counters and
     * samples are reset; box and Bluetooth modes start the ticker and pointer at once, while phone
     * mode starts them after 1 s and 5 s, as in the download phase.
     */
    final void testUpload() {
        if (!isUp100M()) {
            for (int i = 0; i < progress1.length; i++) {
                progress1[i] = 0L;
            }
            for (int i = 0; i < preprogress.length; i++) {
                preprogress[i] = 0L;
            }
            //上传接口
            for (int i = 0; i < mUpload.length; i++) {
                final int finalI = i;
                upload(mUpload[i], new UIProgressRequestListener() {
                    @Override
                    public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                        progress1[finalI] = bytesWrite;
                    }
                });
            }
        }
        mCount = 0;
        smallCount = 0;
        mMaxSpeed = 0L;
        mDatas.clear();
        isFinish = false;

        tvResult.setText("建立连接中,测试上传");
        LogerUtil.ee("建立连接中,测试上传");
        if (isUp100M()) {
            mHandler.postDelayed(mUpdate_Upload, 0);
            roationHandler.postDelayed(zhizhenRoation, 0);
        } else {
            mHandler.postDelayed(mUpdate_Upload, 1000);
            roationHandler.postDelayed(zhizhenRoation, 5 * 1000);
        }
    }

    public void finish() {
        getActivity().finish();
    }

    public int CurrentSCREEN_state = 0;


    public SpeedTestOpenApi.NetSpeedTestConfigBean testParam = null;
    public SpeedResultBean mspeetResult = null;

    public String displayRveMessage = "";


    public boolean wifistate = false;

    public String currentSpeedUnit = "Mbps";

    /**
     * Set by sendSpeedTestOrder when it falls back to HomeActivity.testParam; startUpdateDialog
     * refuses to run until it is true.
     */
    public boolean b_netConifgSuccess = false;
    public int speedtesttime = 0;

    public int mainclicktype = 0;

    /**
     * Device-reported speeds; lanyaUploadData reads and truncates them to build the result.
     */
    double downMaxSpeed = 0, downMinSpeed = 0, downAvgSpeed = 0;
    double upMaxSpeed = 0, upMinSpeeed = 0, upAvgSpeed = 0;

    /**
     * Settings dialog callback for the module. It stores the chosen unit and click type, then
     * starts the module with both URL lists joined by '|', always passing unit "Mbps" and a 15 s
     * test; only threadNumber comes from the dialog. A progress dialog follows, and its back
     * button can lead to the exit prompt.
     */
    public PopSetDialog.ParamSetListener myParamSetListener = new PopSetDialog.ParamSetListener() {
        @Override
        public void onClickParamSetCallback(String unit, int threadNumber,
                                            int testTime, String url, int clicktype) {
            Log.e(TAG, "盒子测速 设置网络参数");
            currentSpeedUnit = unit;
            mainclicktype = clicktype;

            JSONObject jStartTestParam = new JSONObject();
            try {
                String downurl = changeUrlToString(App.getConfig().downloadUrls());
                String upurl = changeUrlToString(App.getConfig().uploadUrls());
                jStartTestParam.put("unit", "Mbps");
                jStartTestParam.put("threadNumber", threadNumber);
                jStartTestParam.put("testTime", 15);
                jStartTestParam.put("url", downurl);
                jStartTestParam.put("upurl", upurl);
                testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(jStartTestParam.toString());
                SpeedTestOpenApi.startSpeedTest(testParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "正在网络设置", myProgressDialogBackBtLisenter);
        };
    };

    /**
     * Starts the module test. When the settings dialog has not built testParam, it takes
     * HomeActivity.testParam and marks the network configuration as done. A failure is logged and
     * shown in a long toast.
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
            Toast.makeText(AlertdialogUtil.context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any error from the module is printed and ignored.
     */
    public void sendStopSpeedTestOrder() {
        try {
            SpeedTestOpenApi.stopSpeedTest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the module's update only after the network configuration has succeeded, showing a
     * progress dialog; otherwise it asks the user to configure the network first.
     */
    public void startUpdateDialog() {
        speedtesttime = 0;
        try {
            if (b_netConifgSuccess == true) {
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

    public boolean b_nowExitting = false;

    public final int SORT_FINISH = 8;

    /**
     * Marks the page as exiting so the back button stops prompting, shows the shutdown dialog and
     * closes any prompt, then destroys the module and its manager on a background thread and ends
     * the process with System.exit(0). If destruction throws an IOException, the exit call is
     * skipped and the process keeps running.
     */
    public synchronized void exitTest() {
        b_nowExitting = true;
        ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, getString(R.string.key_shutdowning),
                myProgressDialogBackBtLisenter);
        AlertdialogUtil.destroyPrompDialog();
        new Thread() {
            public void run() {
                try {
                    android.util.Log.v(TAG, "destroySpeedModule模块销毁");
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
     * The back button on the progress dialogs opens the exit confirmation with sort 0x45, unless
     * an exit is already under way.
     */
    ProgressDialogUtil.ProgressDialogBackButtonListener myProgressDialogBackBtLisenter = new ProgressDialogUtil.ProgressDialogBackButtonListener() {
        @Override
        public void backButtonClick() {
            if (!b_nowExitting) {
                AlertdialogUtil.createPrompDialog(AlertdialogUtil.context,
                        getString(R.string.key_areyousure_exit),
                        getString(R.string.idPrompt),
                        getString(R.string.idCancel),
                        getString(R.string.idOk), null, callback, 0x45);
            }
        }
    };

    /**
     * Reads AlertdialogUtil.MessageSort to choose the action. For 0x45, OK exits through exitTest
     * and Cancel just closes the prompt; 0x08 closes the prompt and finishes the activity, 0xc3
     * asks the module to upload its result, and unknown sorts close the prompt.
     */
    AlertdialogUtil.ButtonClickCallback callback = new AlertdialogUtil.ButtonClickCallback() {
        @Override
        public void positiveButtonClick() {
            switch (AlertdialogUtil.MessageSort) {
                case 0x00:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case 0x08:
                    AlertdialogUtil.destroyPrompDialog();
                    finish();
                    break;
                case 0x11:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case 0x45:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case 0xc3:
                    SpeedTestOpenApi.upLoadSpeedTestResult();
                    break;
                case 0xe1:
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
            switch (AlertdialogUtil.MessageSort) {
                case 0x45:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
                case 0xc3:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to SpeedTestOpenApi.initSpeedModule in heziStart.
     */
    SpeedTestOpenApi.UICallback mUICallback = new SuperSpeedModuleCallback(this);

    public void runOnUiThread(Runnable runnable) {
        // A module report that arrives after the page has gone is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Joins the non-empty URLs, each followed by '|': {"a", "", "b"} gives "a|b|", trailing bar
     * included; null or empty input gives "".
     */
    private String changeUrlToString(String[] speedurl) {
        String curl = "";
        if (speedurl != null && speedurl.length > 0) {
            for (String tempurl : speedurl) {
                if ("".equals(tempurl)) {

                } else {
                    curl += tempurl + "|";
                }
            }
            ;
        }
        ;
        return curl;
    }

    /**
     * An init failure is shown in an alert, but the start order is still sent.
     */
    public void heziStart() {
        Log.e(TAG, "盒子测速 初始化");
        try {
            SpeedTestOpenApi.initSpeedModule(mUICallback);
        } catch (Exception e) {
            e.printStackTrace();
            alert(e.getMessage());
        }
        sendSpeedTestOrder();
        Log.e(TAG, "盒子测速 结束");
    }

    /**
     * Given to DeviceControl when liangziTest creates it.
     */
    private final DeviceListener deviceListener = new SuperSpeedDeviceListener(this);

    /**
     * A missing preference leaves accountModel unchanged (null on a new fragment); either way an
     * analytics event is logged.
     */
    private void getaccount() {
        String data = SPUtil.getString("AccountModel");
        if (!TextUtils.isEmpty(data)) {
            accountModel = JsonUtil.stringToObj(data, AccountModel.class);
            MobclickAgent.onEvent(App.getInstance(), "message", data);
            Log.e(TAG + " 账号信息------>", data);
        } else {
            MobclickAgent.onEvent(App.getInstance(), "message", "没有拿到账号信息");
            Log.e(TAG + " 账号信息------>", "空－－－－－－－");
        }
    }

    /**
     * startTest resets tryIndex to 0 before each Bluetooth run; isLanyaTestSuccess true means the
     * last device test finished, so its connection can be reused.
     */
    int tryCount = 5;
    int tryIndex = 0;
    boolean isLanyaTestSuccess = false;

    /**
     * Stops whatever test is running when the view goes away: the device is closed and dropped,
     * isFinish halts all runnables, and phone mode cancels its tasks and requests. Views are
     * unbound last, after the stop calls have finished using them.
     */
    @Override
    public void onDestroyView() {
        try {
            if (deviceControl != null) {
                deviceControl.Close();
                deviceControl = null;
            }

            isFinish = true;
            //切换到其他页面测速中未完成的时候要把当前测速停止
            if (!isUp100M()) {
                onStopSpeed(true);
                OkHttpUtil.cancle(mContext);
            } else {
                // Only the box's test is stopped; exitTest, which ends the app, is for the exit
                // prompts.
                sendStopSpeedTestOrder();
            }
            super.onDestroyView();
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
