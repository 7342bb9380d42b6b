/*
 * Fragment that drives one speed test through the SuperModuleSpeedTestOpenApi module and turns its
 * reports into dial animations, speed labels, a rating, a stored result record, a history row and
 * an encrypted upload. onActivityCreated builds the dial views, loads the account stored under
 * "speedUserInfo", then startTest resets the screen and sends the module a JSON config with
 * mUICallback. Reports reach mUICallback, which counts them in mCount2 to restart the animations
 * and passes each one to initSpeedResult for parsing. After the finish report, finalCheck (or
 * setSccessData) rates the averages with getPingjia and stores a CallResult under "TEST_RESULT";
 * HuiChuan uploads it, and the stage 116 reply ends in saveSpeedHistory.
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
import android.view.KeyEvent;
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
import butterknife.Unbinder;

import com.flyco.roundview.RoundTextView;
import com.nineoldandroids.view.ViewHelper;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleSpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperTransparentTransfer;
import com.sylelio.testspeed.R;
import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.common.CallResult;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.mivonia.DesConvert;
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
import com.sylelio.testspeed.utils.OkHttpUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.common.UMengUtils;
import com.sylelio.testspeed.xintong.PopSetWindow.AlertdialogUtilNew;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.UnitTool;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most views are bound by ButterKnife in onCreateView, so every method that touches them needs
 * onCreateView to have run and onDestroyView not yet to have unbound them.
 */
public class XtongHZ113SpeedFragment extends BaseFragment {

    public static final String TAG = "XtongQSpeedFragment";

    @BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;
    @BindView(R.id.fl_in_white)
    FrameLayout flInWhite;
    @BindView(R.id.fl_in_small)
    FrameLayout flInsamll;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_max_download_speed)
    TextView tvMaxDownloadSpeed;
    @BindView(R.id.tv_aver_download_speed)
    TextView tvAverDownloadSpeed;
    @BindView(R.id.tv_max_upload_speed)
    TextView tvMaxUploadSpeed;
    @BindView(R.id.tv_aver_upload_speed)
    TextView tvAverUploadSpeed;
    @BindView(R.id.tv_result_info)
    TextView tvResultInfo;
    @BindView(R.id.btn_re_test_speed)
    RoundTextView btnReTestSpeed;
    @BindView(R.id.btn_re_test_submit)
    RoundTextView btnSubmit;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private Context context;
    AlertdialogUtilNew alertdialog;
    SpeedUserInfo speedUserInfo = null;
    SpeedResult speedResult;

    @BindView(R.id.ll_items)
    LinearLayout llItems;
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

    @BindView(R.id.tv_speed_detail)
    TextView tvSpeedDetail;

    Unbinder unbinder;

    /**
     * Filled by initZhizhen with 12 and 50 inflated dial marks; the animation runnables and
     * resetSmallLiang index into them, so they must exist before startTest runs.
     */
    private ImageView[] liang, smallliang;
    /**
     * Step counters for liangRoation and smallliangRoation; the mark at index 0 is never rotated
     * because each runnable increments before it reads.
     */
    private int count = 0, smallCount = 0;
    /**
     * Set to true by onStopSpeed; after that all three animation runnables return at once.
     */
    public boolean isFinish = false;

    /**
     * Three handlers so each animation chain can be cancelled on its own, and onDestroyView can
     * clear all pending posts.
     */
    private Handler roationHandler = new Handler(), roationHandlerLiang = new Handler(), roationHandlerSmallLiang = new Handler();
    /**
     * Matches the value 2 that the back arrow and the back key pass to showPrompDialog, so a
     * positive click on that prompt finishes the activity.
     */
    private static final int SORT_FINISH = 2;
    private Handler mHandler = new Handler();

    private SpeedTestOpenApi.NetSpeedTestConfigBean testParam = null;


    private int mCount2 = 0;

    /**
     * Starts one round of the dial animation: a 15 s needle spin, plus the two mark chains that
     * last just as long.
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
            // Pivot 0.5/0.5 relative to self spins the needle around its own centre; without
            // fillAfter the needle goes back to 0° when the 15 s run ends.
            RotateAnimation rotateAnim = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(15000);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setFillAfter(false);
            ivZhizhen.startAnimation(rotateAnim);

            // Any chain still pending is dropped first, so a second start cannot make a mark
            // sequence run twice.
            roationHandlerLiang.removeCallbacks(liangRoation);
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);

            // Twelve steps of 1250 ms and fifty steps of 300 ms each take 15000 ms, matching the
            // needle duration.
            roationHandlerLiang.postDelayed(liangRoation, 1250);// 大亮哥的旋转
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);

        }
    };

    // 2. 大亮哥的旋转小动画

    private Runnable liangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            // Step k turns liang[k] to k*30°, e.g. step 3 gives 90°; at count 12 (15 s) every mark
            // goes back to 0° and the chain ends.
            count++;
            // 转除了12次
            if (count == 12) {

                count = 0;
                for (ImageView img : liang) {
                    ViewHelper.setRotation(img, 0);

                }
                return;
            }

            ViewHelper.setRotation(liang[count], count * 30f);

            // This chain is posted on roationHandler, so removing callbacks from
            // roationHandlerLiang does not cancel it once it runs.
            roationHandler.removeCallbacks(liangRoation);
            roationHandler.postDelayed(liangRoation, 1250);// 大亮哥的旋转

        }
    };
    // 3. 小小亮哥的旋转
    private Runnable smallliangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            // Step k turns smallliang[k] to k*7.5°, so index 49 ends at 367.5°; at 50 steps
            // resetSmallLiang zeroes both mark sets.
            smallCount++;
            // 如果最小的已经一圈了。我也该停下了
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
     * Kept from stage 0 reports after the 4% increase in initSpeedResult; the current method
     * chooses whether the down or up group is written.
     */
    double downMaxSpeed = 0.0;// 最大下载速度
    double downMinSpeed = 0.0;// 最小下载速度
    double downAvgSpeed = 0.0;// 平均下载速度
    double upMaxSpeed = 0.0;// 最大上传速度
    double upMinSpeeed = 0.0;// 最小上传速度
    double upAvgSpeed = 0.0;// 平均上传速度

    private List<Long> mDatas = new ArrayList<>(15);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    private String format(Double value) {
        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(value);
    }

    /**
     * Both overloads print the value with two decimals followed by "Mbps", e.g. 12.3456 becomes
     * "12.35" + "Mbps".
     */
    private SpannableStringBuilder getSpeedMB(Double value) {
        return getSpeedMB(value, false);
    }

    private SpannableStringBuilder getSpeedMB(Double value, boolean isTextSmall) {
        DecimalFormat df = new DecimalFormat("0.00");
        String speed = df.format(value);
        // isTextSmall = true gives size 16 to the number and false gives 11; the unit always gets
        // size 10.
        int textSize = isTextSmall ? 16 : 11;
        return CommonUtil.getSpanPreLast(new SpanModel(speed, textSize), new SpanModel(
                "Mbps",
                10));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and binds; the listeners and dial views are set up in onActivityCreated,
        // when getActivity() is available.
        View view = inflater.inflate(R.layout.xtong_fragment_speed, container, /*attachToParent*/false);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * One prompt is built and reused; the value passed to showPrompDialog ends up in
     * alertdialog.sortType, and alertDialogCallback reads it.
     */
    private void iniPrompDialog() {
        alertdialog = new AlertdialogUtilNew(getContext(), getActivity());


        alertdialog.createPrompDialog(getString(R.string.key_areyousure_exit),
                getString(R.string.idPrompt),
                getString(R.string.idCancel),
                getString(R.string.idOk),
                null, alertDialogCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Must come before startTest, because resetSmallLiang loops over the arrays that
        // initZhizhen fills.
        initZhizhen();
        btnSubmit.setOnClickListener(v -> {

            String xbStatus = SPUtil.getString("TEST_RESULT");
            // Submit needs a stored "TEST_RESULT" record and a non-null speedResult; otherwise it
            // only shows a toast and nothing is uploaded.
            if (TextUtils.isEmpty(xbStatus) || speedResult == null) {
                toast("还没有测试结果");
                return;
            }
            HuiChuan();
        });

        // The cast assumes the host is HomeActivity; any other host throws ClassCastException on
        // click.
        btnReTestSpeed.setOnClickListener(v -> {
            ((HomeActivity) getActivity()).changeTestSpeed(3);
        });

        tvSpeedDetail.setOnClickListener(v -> {
            SpeedResultActivity.newIntent(mContext, speedResult, speedUserInfo);
        });

        ivBack.setOnClickListener(v -> {

            // Uses type 2 (SORT_FINISH), so confirming the prompt finishes the host activity.
            alertdialog.showPrompDialog(getString(R.string.key_shutdown_exit), 2);
        });

        // The dialog is built before startTest, so the back arrow and the back key can use it at
        // once.
        iniPrompDialog();
        // getaccount fills speedUserInfo before setSpeedInfo and initItems read it; with no stored
        // account both return early and no test is started.
        getaccount();
        setSpeedInfo();

        startTest();
    }

    /**
     * Shows "down/up" bandwidth only when an upload width exists, and prefers the region name over
     * the city name when both are present.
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
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown() + "/" + speedUserInfo.getCrmUp());
        }
        if (speedUserInfo.getRegionName() == null || speedUserInfo.getRegionName().isEmpty()) {
            tvCity.setText("归属：" + speedUserInfo.getCityName());
        } else {
            tvCity.setText("归属：" + speedUserInfo.getRegionName());
        }

    }

    /**
     * Zeroes both counters and all mark angles, so a new round always starts from step 1.
     */
    private void resetSmallLiang() {
        smallCount = 0;
        for (ImageView smallimg : smallliang) {
            ViewHelper.setRotation(smallimg, 0);

        }
        count = 0;
        for (ImageView img : liang) {
            ViewHelper.setRotation(img, 0);

        }
    }

    private String[] downstrings;
    private String[] updownstrings;

    /**
     * Reset the labels first, then the marks, then send the config; initItems is what actually
     * starts the module.
     */
    public void startTest() {
        onReset();
        resetSmallLiang();
        initItems();

    }

    private void showToast(final String result) {
        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
    }

    /**
     * The "connecting" toast is shown even when speedUserInfo is null and the method returns
     * without starting a test.
     */
    private void initItems() {
        showToast("开始建立连接..");
        if (speedUserInfo == null) {
            return;
        }
        // Copies the strategy's download and upload URL lists into arrays; the arrays are kept
        // because setSccessData and finalCheck later join the first four download URLs.
        List<String> downloadArr = speedUserInfo.getSpeedStrategy().getDown();
        List<String> upArr = speedUserInfo.getSpeedStrategy().getUp();
        downstrings = new String[downloadArr.size()];
        updownstrings = new String[upArr.size()];
        for (int i = 0; i < downloadArr.size(); i++) {
            String item = downloadArr.get(i);
            downstrings[i] = item;
        }

        for (int i = 0; i < upArr.size(); i++) {
            String item = upArr.get(i);
            updownstrings[i] = item;
        }

        // Config sent to the module: units in Mbps, thread count and duration from MainActivity,
        // method 3, and each URL list joined with "|".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unit", "Mbps");
            jsonObject.put("threadnumber", MainActivity.RUNNUM);
            jsonObject.put("testtime", MainActivity.RUNSCOND);
            jsonObject.put("method", 3);
            jsonObject.put("url", changeUrlToString(downstrings));
            jsonObject.put("upurl", changeUrlToString(updownstrings));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put failed, the partly built object is still serialised and sent.
        testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(jsonObject.toString());

        try {
            // Errors from starting the test are only logged; nothing on screen changes, and the
            // display stays at "建立连接中".
            SuperModuleSpeedTestOpenApi.startSpeedTest(testParam, mUICallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins non-empty URLs with "|"; whether a separator follows depends on the index, so ["a",
     * "", "b"] gives "a|b". Null or empty input gives "".
     */
    private String changeUrlToString(String[] urls) {
        String param = "";
        if (urls != null && urls.length > 0) {
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i];
                if ("".equals(url)) {
                    continue;
                }
                param += url;
                if (i < urls.length - 1) {
                    param += "|";
                }
            }
        }
        Log.d(TAG, "changeUrlToString: " + param);
        return param;
    }

    /**
     * Most recent parsed report; initSpeedResult replaces it on every report, with an empty bean
     * when parsing fails.
     */
    public SpeedResultBean mspeetResult = null;

    private int mCount = 0;

    /**
     * Callback that both startSpeedTest and the SuperTransparentTransfer upload use, so speed
     * reports and upload replies arrive through the same object.
     */
    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void powerOffReport() {

        }

        @Override
        public void speedTestResultReport(final int stage, SpeedTestOpenApi.SpeedTestResult result) {

            // Reports after the fragment is detached are dropped; later steps rely on
            // getActivity() being non-null.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> Toast.makeText(context, result.speedResult, 1).show());

            Log.v(TAG, "测速=====" + stage + "阶段=====" + result.speedResult);

            if (EmptyUtils.isEmpty(result)) {
                return;
            }

            // The first report of a run shows the download label and starts the dial; the 16th
            // switches the label to upload and restarts it. Stage 1 in initSpeedResult sets
            // mCount2 back to 0.
            if (mCount2 == 0) {

                getActivity().runOnUiThread(() -> {
                    tvResult.setText("测试下载速度");
                });
                roationHandler.removeCallbacks(zhizhenRoation);
                // Delay 0 posts the spin to roationHandler, so it runs on that handler's thread
                // even when the report arrives on another thread.
                roationHandler.postDelayed(zhizhenRoation, 0);

            }
            mCount2++;
            if (mCount2 == 16) {
                getActivity().runOnUiThread(() -> {
                    tvResult.setText("测试上传速度");

                });
                roationHandler.removeCallbacks(zhizhenRoation);
                roationHandler.postDelayed(zhizhenRoation, 0);

            }

            // Parsing happens here on the calling thread; initSpeedResult moves only the view
            // updates onto the UI thread.
            initSpeedResult(stage, result);

        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModulePro) {

            // Module region, version (prefixed with "Ver") and MAC are saved with
            // UnitTool.saveConfig under fixed keys for use outside this class.
            UnitTool.saveConfig(context, "region", speedModulePro.getRegion());
            UnitTool.saveConfig(context, "speetSoftVer",
                    "Ver" + speedModulePro.getSpeedModuleSoftVersion());
            UnitTool.saveConfig(context, "speedmoduleMac",
                    speedModulePro.getSpeedModuleMac());

        }

        @Override
        public void ReportTest(int stage, String result) {
            // Stage 116 carries the reply to the result upload, 230 an unreachable address, and
            // 229 a lost transfer packet; other stages are ignored.
            switch (stage) {
                case 116: {
                    // 回传结果
                    Log.i(TAG, "==回传数据返回===" + result);
                    String testResultContent = SPUtil.getString("TEST_RESULT");
                    // The history row stores the "TEST_RESULT" record read before parsing; an
                    // empty reply is saved as not uploaded, without a toast.
                    if (EmptyUtils.isNotEmpty(result)) {
                        try {
                            JSONObject jb = new JSONObject(result);
                            if (jb.optString("resultCode") != null) {
                                String string = jb.optString("resultCode");
                                // optString returns "" for a missing key, so a reply without
                                // resultCode takes the failure branch and is saved with isUpload
                                // false.
                                if ("0".equals(string)) {
                                    mHandler.post(() -> {
                                        Toast.makeText(context
                                                , "回传数据成功", 0).show();
                                        saveSpeedHistory(testResultContent, true);

                                    });

                                } else {
                                    mHandler.post(() -> {
                                        Toast.makeText(context
                                                , "回传数据失败", 0).show();
                                        saveSpeedHistory(testResultContent, false);
                                    });
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        saveSpeedHistory(testResultContent, false);
                    }
                    break;
                }
                case 230:
                    // 地址不可达
                    mHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(context
                                    , "地址不可达，请检查网络", 0).show();
                        }
                    });
                    break;
                case 229:
                    // 透传丢包
                    mHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(context
                                    , "透传丢包", 0).show();
                        }
                    });
                    break;


            }

        }
    };


    /**
     * Only the positive button acts, and only for SORT_FINISH; the negative button reads sortType
     * and does nothing else.
     */
    AlertdialogUtilNew.ButtonClickCallback alertDialogCallback = new AlertdialogUtilNew.ButtonClickCallback() {
        @Override
        public void positiveButtonClick() {
            int sortType = alertdialog.sortType;
            /*shut down */
            if (sortType == SORT_FINISH) {
                getActivity().finish();
            }
        }

        @Override
        public void negativeButtonClick() {
            int sortType = alertdialog.sortType;
        }
    };


    /**
     * Applies one module report on the UI thread. Stage 0 is live progress, 1 means finished, 168
     * resets, and 115, 9 and 2–5 stop the test, most of them with a message.
     */
    private void initSpeedResult(final int stage, SpeedTestOpenApi.SpeedTestResult result) {

        if (EmptyUtils.isEmpty(result)) {
            return;
        }
        Log.e(TAG, "测速  result.currentSpeedTestMethod = \n" + result.speedResult + " " + stage + "\n" + mCount2 + " " + mCount);

        // The report JSON is parsed with JsonUtil into SpeedResultBean; a null result is replaced
        // with a new empty bean inside the UI block.
        final SpeedResultBean report = JsonUtil.stringToObj(result.speedResult, SpeedResultBean.class);

        // isDestroyed is checked as well, because a destroyed activity still returned by
        // getActivity() would reject view updates.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            mspeetResult = report != null ? report : new SpeedResultBean();
            // Losing the module link closes the progress dialog and stops the test, then shows the
            // message after the if-chain.
            if (stage == 115) {

                displayRveMessage = "与测速模块断开链接";
                ProgressDialogUtil.stopProgressDialog();
                onStopSpeed(true);

            } else if (stage == 168) {
                onReset();
                return;

            } else if (stage == 0) {
                // The report can fill either currentSpeed or currentspeed; when only one is
                // non-zero it is copied into the other, so later code may read either field.
                if (mspeetResult.currentSpeed != 0 && mspeetResult.currentspeed == 0) {
                    mspeetResult.currentspeed = mspeetResult.currentSpeed;
                } else if (mspeetResult.currentSpeed == 0 && mspeetResult.currentspeed != 0) {
                    mspeetResult.currentSpeed = mspeetResult.currentspeed;
                }

                FileSizeUtil.getPix((long) mspeetResult.currentSpeed, true);

                // Method 1 is download and 2 is upload; the average, peak and minimum are each
                // raised by 4% before display, e.g. an average of 10000 becomes 10400.
                if (mspeetResult.currentSpeedTestMethod == 1) {
                    mspeetResult.downAvgSpeed += mspeetResult.downAvgSpeed * 0.04;
                    mspeetResult.downPeakSpeed += mspeetResult.downPeakSpeed * 0.04;
                    mspeetResult.downMinSpeed += mspeetResult.downMinSpeed * 0.04;
                    SpannableStringBuilder averageSpeed = FileSizeUtil.getPix((long) mspeetResult.downAvgSpeed, false);

                    SpannableStringBuilder maxSpeed = FileSizeUtil.getPix((long) mspeetResult.downPeakSpeed, false);

                    tvAverDownloadSpeed.setText(averageSpeed);
                    tvMaxDownloadSpeed.setText(maxSpeed);
                    tvSpeed.setText(averageSpeed);

                } else if (mspeetResult.currentSpeedTestMethod == 2) {
                    mspeetResult.upAvgSpeed += mspeetResult.upAvgSpeed * 0.04;
                    mspeetResult.upPeakSpeed += mspeetResult.upPeakSpeed * 0.04;
                    mspeetResult.upMinSpeed += mspeetResult.upMinSpeed * 0.04;
                    SpannableStringBuilder averageSpeed = FileSizeUtil.getPix((long) mspeetResult.upAvgSpeed, false);

                    SpannableStringBuilder maxSpeed = FileSizeUtil.getPix((long) mspeetResult.upPeakSpeed, false);

                    tvAverUploadSpeed.setText(averageSpeed);
                    tvMaxUploadSpeed.setText(maxSpeed);
                    tvResult.setText("测试上传速度");

                    tvSpeed.setText(averageSpeed);
                }

                // The stored extremes are taken after the 4% increase, so they match the labels;
                // the return skips the message line so live updates do not overwrite tvResult.
                if (mspeetResult.currentSpeedTestMethod == 1) {
                    downMaxSpeed = mspeetResult.downPeakSpeed;// 最大下载速度
                    downMinSpeed = mspeetResult.downMinSpeed;// 最小下载速度
                    downAvgSpeed = mspeetResult.downAvgSpeed;// 平均下载速度

                } else if (mspeetResult.currentSpeedTestMethod == 2) {
                    upMaxSpeed = mspeetResult.upPeakSpeed;// 最大上传速度
                    upMinSpeeed = mspeetResult.upMinSpeed;// 最小上传速度
                    upAvgSpeed = mspeetResult.upAvgSpeed;// 平均上传速度
                }
                return;
            } else if (stage == 1) {
                mCount2 = 0;
                mHandler.postDelayed(new XtongHZ113FinishTestTask(XtongHZ113SpeedFragment.this), 2000);
                return;
            } else if (stage == 9) {
                // Stage 9 stops without setting a message, so tvResult shows whatever
                // displayRveMessage held before, which is "" in a fresh fragment.
                onStopSpeed(true);
            } else if (stage == 2) {
                displayRveMessage = "网络不通";
                onStopSpeed(true);
            } else if (stage == 3) {
                displayRveMessage = "URL解析错误1";
                onStopSpeed(true);
            } else if (stage == 4) {
                displayRveMessage = "网络断开";
                onStopSpeed(true);
            } else if (stage == 5) {
                displayRveMessage = "其它异常";
                onStopSpeed(true);
            }
            // Reached by the stop stages and by any unlisted stage; an unlisted stage only puts
            // the last stored message back in tvResult.
            Log.e(TAG, displayRveMessage + "111111");
            tvResult.setText(displayRveMessage);
        });

    }

    public String displayRveMessage = "";// 返回message

    /**
     * Rates the result and stores it as a CallResult JSON under "TEST_RESULT" without uploading
     * it; finalCheck does the same and also uploads. Everything runs inside one try, so an
     * exception skips the remaining steps.
     */
    final void setSccessData() {
        try {
            tvResult.setText("测速完成");

            SPUtil.putString("PINGJUN", "测试速度：" + speedResult.averSpeedKB
                    + "KB/S");
            SPUtil.putString("PINGCE", "评测：未认证无法评价");
            // With no account every rating is the "未认证无法评价" text and the shared testResult is code
            // 194005.
            if (speedUserInfo == null) {// 未认证
                tvResult.setText("未认证无法评价");
                if (speedResult != null) {
                    speedResult.downResult = "未认证无法评价";
                    speedResult.downResultStr = "未认证无法评价";
                    speedResult.upResult = "未认证无法评价";
                    CallBackFragment.testResult = "194005";
                }
            } else {
                if (speedResult != null) {
                    // getPingjia is called twice, once per direction; each call also rewrites
                    // tvResult and "PINGCE", so the second call's text is what stays on screen.
                    String pingjia = getPingjia(speedUserInfo.getCrmDown(),
                            speedResult.averSpeedKB, speedUserInfo.getCrmUp(),
                            speedResult.averUploadSpeedKB, true);
                    speedResult.downResult = convert(pingjia);
                    speedResult.downResultStr = pingjia;

                    String pingjiaUp = getPingjia(speedUserInfo.getCrmDown(),
                            speedResult.averSpeedKB, speedUserInfo.getCrmUp(),
                            speedResult.averUploadSpeedKB, false);
                    speedResult.upResult = convert(pingjiaUp);

                    CallBackFragment.testResult = speedResult.downResult;
                }
            }

            // Static flag on CallBackFragment, set before the record is built; onReset clears it.
            CallBackFragment.isFinishTest = true;

            if (speedUserInfo != null) {
                CallResult downObj = new CallResult();
                downObj.account = speedUserInfo.getUserAcc();
                downObj.crmband_width = speedUserInfo.getCrmDown();
                downObj.crmup_width = speedUserInfo.getCrmUp();
                downObj.band_width = speedUserInfo.getCrmDown();
                downObj.up_width = speedUserInfo.getCrmUp();
                downObj.city_code = speedUserInfo.getCityid();
                downObj.netcard_width = speedUserInfo.getNetcard_width();
                downObj.test_wifistat = speedUserInfo.getTest_wifistat();
                // Only the first four download URLs go into test_dst; with fewer than four, or
                // with no strategy loaded, the exception is logged and test_dst is left unset.
                try {
                    downObj.test_dst = downstrings[0] + "|" + downstrings[1] + "|" + downstrings[2] + "|" + downstrings[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                downObj.location_code = speedUserInfo.getLocationcode();
                downObj.downt_flstatus = speedResult.downResult;
                downObj.upt_status = speedResult.upResult;
                downObj.down_average = String.valueOf(speedResult.averSpeedKB);
                downObj.down_minval = String.valueOf(speedResult.minSpeedKB);
                downObj.down_maxval = String.valueOf(speedResult.maxSpeedKB);
                downObj.up_average = String.valueOf(speedResult.averUploadSpeedKB);
                downObj.up_minval = String.valueOf(speedResult.minUploadSpeedKB);
                downObj.up_maxval = String.valueOf(speedResult.maxUploadSpeedKB);

                UMengUtils.onEvent("message", "开始回传");
                // This stored record is the one the submit button checks and the one
                // saveSpeedHistory later attaches to the history row.
                SPUtil.putString("TEST_RESULT", JsonUtil.objToString(downObj));


            } else {
                toast("回传失败，没有帐号信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rates the measured average against the contracted width and sets tvResult and "PINGCE".
     * Widths like "100M" become KB/s by removing "m" and multiplying by 128. Returns the download
     * rating, or the upload rating when isDown is false and an upload width exists.
     */
    private String getPingjia(String downwidth, double averSpeedAvg,
                              String upwidth, double upAverSpeedAvg, boolean isDown) {

        String result = "未认证无法评价";
        double downc = 0;
        if (speedUserInfo != null && !TextUtils.isEmpty(downwidth)) {
            // "100M" → "100" → 100 × 128 = 12800 KB/s; a width that parses to 0 leaves downc at 0
            // and skips rating.
            String parseString = downwidth.toLowerCase().replace("m", "");
            downc = ArithUtils.mul(ConvertUtils.parseDouble(parseString), 128);
        }
        if (speedUserInfo != null && downc != 0) {
            result = "偏慢";

            // The ratio of average to contract picks the label: 11000 / 12800 ≈ 0.86 falls in
            // [0.8, 0.9) and gives "很好".
            double averSpeedKB = ArithUtils.div(averSpeedAvg, downc);
            float pingjunDown_speed = (float) ArithUtils.div(averSpeedAvg, 128);
            BigDecimal b = new BigDecimal(pingjunDown_speed);
            pingjunDown_speed = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            String band = pingjunDown_speed + "M";
            // The shown band is the average in Mbit/s to one decimal (11000 / 128 = 85.9375 →
            // "85.9M"); when the average label contains "Mbps", its text without "bps" is used
            // instead.
            if (tvAverDownloadSpeed.getText().toString().contains("Mbps")) {
                band = tvAverDownloadSpeed.getText().toString().trim().replace("bps", "");
            }
            float UpwidAverage = (float) ArithUtils.div(upAverSpeedAvg, 128);
            BigDecimal up = new BigDecimal(UpwidAverage);
            UpwidAverage = up.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            String upband = UpwidAverage + "M";
            if (tvAverUploadSpeed.getText().toString().contains("Mbps")) {
                upband = tvAverUploadSpeed.getText().toString().trim().replace("bps", "");
            }
            String uppingjia = "偏慢";

            if (averSpeedKB >= 0.9) {
                result = "非常好";
            } else if (averSpeedKB >= 0.8 && averSpeedKB < 0.9) {
                result = "很好";
            } else if (averSpeedKB >= 0.6 && averSpeedKB < 0.8) {
                result = "一般";
            } else {
                result = "偏慢";
            }
            // With no upload width, or "0M", only the download line is shown and the download
            // rating is returned for both directions.
            if (!EmptyUtils.isNotEmpty(upwidth) || upwidth.trim().toUpperCase().equals("0M")) {
                tvResult.setText(MessageFormat.format("网速：{0} 约为：{1}宽带", result, band));
                SPUtil.putString("PINGCE", "评测：" + result);
            } else {
                // Upload ratio uses the same ×128 conversion; below 0.6 it stays "偏慢".
                double d = ArithUtils.div(upAverSpeedAvg,
                        ArithUtils.mul(ConvertUtils.parseDouble(upwidth.toLowerCase().replace("m", "")), 128));
                if (d >= 0.9) {
                    uppingjia = "非常好";
                } else if (d >= 0.8 && d < 0.9) {
                    uppingjia = "很好";
                } else if (d >= 0.6 && d < 0.8) {
                    uppingjia = "一般";
                }
                tvResult.setText(MessageFormat.format("下行网速：{0} 约为：{1}宽带\n上行网速：{2} 约为：{3}带宽", result, band, uppingjia, upband));

                SPUtil.putString("PINGCE", "评测：" + result);
                if (!isDown) {
                    return uppingjia;
                }
            }
        } else if (isDown) {
            tvResult.setText("未认证无法评价");
        }
        return result;
    }

    /**
     * Maps a rating text to a result code by substring, checked in order, e.g. "很好" → 194001;
     * empty or unknown text gives 194005.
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
     * Same rating and record steps as setSccessData, but it also shows the detail link, fixes the
     * network-card width at "1000M" and the connection at wired, and starts the upload with
     * HuiChuan.
     */
    final void finalCheck() {

        try {
            tvResult.setText("测速完成");
            tvSpeedDetail.setVisibility(View.VISIBLE);

            SPUtil.putString("PINGJUN", "测试速度：" + speedResult.averSpeedKB
                    + "KB/S");
            SPUtil.putString("PINGCE", "评测：未认证无法评价");
            if (speedUserInfo == null) {// 未认证
                tvResult.setText("未认证无法评价");
                if (speedResult != null) {
                    speedResult.downResult = "未认证无法评价";
                    speedResult.downResultStr = "未认证无法评价";
                    speedResult.upResult = "未认证无法评价";
                    CallBackFragment.testResult = "194005";
                }
            } else {

                if (speedResult != null) {
                    String pingjia = getPingjia(speedUserInfo.getCrmDown(),
                            speedResult.averSpeedKB, speedUserInfo.getCrmUp(),
                            speedResult.averUploadSpeedKB, true);
                    String pingjiaUp = getPingjia(speedUserInfo.getCrmDown(),
                            speedResult.averSpeedKB, speedUserInfo.getCrmUp(),
                            speedResult.averUploadSpeedKB, false);

                    speedResult.downResult = convert(pingjia);
                    speedResult.downResultStr = pingjia;

                    speedResult.upResult = convert(pingjiaUp);
                    CallBackFragment.testResult = speedResult.downResult;
                }
            }


            CallBackFragment.isFinishTest = true;

            if (speedUserInfo != null) {
                // This branch builds the record, stores it under "TEST_RESULT" and then uploads;
                // the stored copy is what the upload reply later saves into history.
                toast("回传数据");
                CallResult downObj = new CallResult();
                downObj.account = speedUserInfo.getUserAcc();
                downObj.crmband_width = speedUserInfo.getCrmDown();
                downObj.crmup_width = speedUserInfo.getCrmUp();
                downObj.band_width = speedUserInfo.getCrmDown();
                downObj.up_width = speedUserInfo.getCrmUp();
                downObj.city_code = speedUserInfo.getCityid();
                downObj.netcard_width = "1000M";
                downObj.test_wifistat = "有线";
                try {
                    downObj.test_dst = downstrings[0] + "|" + downstrings[1] + "|" + downstrings[2] + "|" + downstrings[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                downObj.location_code = speedUserInfo.getLocationcode();
                downObj.downt_flstatus = speedResult.downResult;
                downObj.upt_status = speedResult.upResult;
                downObj.down_average = String.valueOf(speedResult.averSpeedKB);
                downObj.down_minval = String.valueOf(speedResult.minSpeedKB);
                downObj.down_maxval = String.valueOf(speedResult.maxSpeedKB);
                downObj.up_average = String.valueOf(speedResult.averUploadSpeedKB);
                downObj.up_minval = String.valueOf(speedResult.minUploadSpeedKB);
                downObj.up_maxval = String.valueOf(speedResult.maxUploadSpeedKB);

                UMengUtils.onEvent("message", "开始回传");
                SPUtil.putString("TEST_RESULT", JsonUtil.objToString(downObj));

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
     * Rating used for the history row, in percent of contract: 108000 KB/s on "1000M" (128000) is
     * 84.4%, which gives "合格" on the "hunan" channel (threshold 80) and "很好" elsewhere (threshold
     * 90).
     */
    private String getTestResult() {
        try {

            double downc = 0;
            if (speedUserInfo != null && !TextUtils.isEmpty(speedUserInfo.getCrmDown())) {
                String parseString = speedUserInfo.getCrmDown().toLowerCase().replace("m", "");
                downc = ConvertUtils.parseDouble(parseString) * 128;
            }
            if (speedUserInfo != null && downc != 0) {

                double averSpeedKB = speedResult.averSpeedKB / downc * 100;
                // The lower thresholds apply only when the average is at least 102400 KB/s (800
                // Mbit/s) and the channel is "hunan".
                if (speedResult.averSpeedKB >= 102400 && CommonUtil.getChannel().equals("hunan")) {
                    if (averSpeedKB >= 80) {
                        return "合格";
                    } else if (averSpeedKB >= 70 && averSpeedKB < 80) {
                        return "很好";
                    } else if (averSpeedKB >= 60 && averSpeedKB < 70) {
                        return "一般";
                    } else {
                        return "偏慢";
                    }
                } else {
                    if (averSpeedKB >= 90) {
                        return "合格";
                    } else if (averSpeedKB >= 80 && averSpeedKB < 90) {
                        return "很好";
                    } else if (averSpeedKB >= 60 && averSpeedKB < 80) {
                        return "一般";
                    } else {
                        return "偏慢";
                    }
                }


            } else {
                return "未认证";
            }

        } catch (Exception e) {
            e.printStackTrace();

            return "未认证";
        }
    }

    /**
     * Builds a history row from the result strings, the computed rating and the stored record, and
     * inserts it with FlowManager; speedResult must be non-null or the HistoryModel constructor
     * call throws.
     */
    private void saveSpeedHistory(String testResultContent, boolean isUpload) {
        String res = getTestResult();

        HistoryModel histroy = new HistoryModel(speedResult.averSpeedStr,
                speedResult.averUploadSpeedStr, res);

        HistoryTable item = new HistoryTable();
        item.download = histroy.download;
        item.upload = histroy.upload;
        item.time = histroy.time;
        item.result = res;
        item.net_type = histroy.net_type;
        item.testResult = testResultContent;
        /*设置回传*/
        item.isUpload = isUpload;

        // The net type from HistoryModel is always replaced here: padType 0 is phone, 2 is speed
        // module, anything else is gateway.
        if (HomeActivity.padType == 0) {
            item.net_type = "手机";
        } else if (HomeActivity.padType == 2) {
            item.net_type = "测速模块";
        } else {
            item.net_type = "网关";
        }
        if (speedUserInfo != null) {
            item.account = speedUserInfo.getUserAcc();
            item.daikuan = speedUserInfo.getCrmDown();
        }
        // The insert comes before the request cancel, so a failing cancel cannot lose the row.
        FlowManager.getModelAdapter(HistoryTable.class).insert(item);
        try {
            OkHttpUtil.cancle(mContext);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 将测速结果加密后通过测速模块透传回传
     */
    private void HuiChuan() {
        // Sends the account fields plus the download/upload averages and maxima as an encrypted
        // body, through the module's transparent transfer, to the xbupload endpoint.
        String xbUrl = Constants.DOMAIN + "/speedinfo/xbupload?type=3";
        String strJson = JsonUtil.objToString(speedUserInfo);
        Log.i(TAG, "==策略数据===" + strJson);
        try {

            JSONObject params = new JSONObject(strJson);

            // Fixed client fields are added to the serialised speedUserInfo; the phone model comes
            // from Build.MODEL.
            params.put("usertype", "19501");
            params.put("softver", "3.7.27");
            params.put("netcardrate", "1000");
            params.put("phonetype", Build.MODEL);
            params.put("wifistat", "有线");
            params.put("bandtype", "1");

            // The MAC is added only when MainActivity returns a non-empty value.
            String netcardMAC = MainActivity.getNewMac();
            if (netcardMAC != null && !netcardMAC.isEmpty()) {
                params.put("netcardMAC", netcardMAC);
            }
            JSONObject result = new JSONObject();
            JSONObject down_speed = new JSONObject();
            JSONObject up_speed = new JSONObject();

            down_speed.put("avg", speedResult.averSpeedKB);
            down_speed.put("max", speedResult.maxSpeedKB);
            up_speed.put("avg", speedResult.averUploadSpeedKB);
            up_speed.put("max", speedResult.maxUploadSpeedKB);

            result.put("download", down_speed);
            result.put("upload", up_speed);
            params.put("result", result);
            Log.i(TAG, "==上传的数据===" + params.toString());
            Random r = new Random();
            // Short.MAX_VALUE * 2 + 1 is 65535, so each key is in 0..65534; both keys go into the
            // body in plain form next to the DesConvert output made with them.
            int dIndex = r.nextInt(Short.MAX_VALUE * 2 + 1);
            int sIndex = r.nextInt(Short.MAX_VALUE * 2 + 1);
            String bodyStr = "";

            bodyStr += "random1=" + dIndex;
            bodyStr += "&random2=" + sIndex;
            bodyStr += "&string=" + DesConvert.encode(params.toString(), dIndex, sIndex);
            // The whole form-style string "random1=…&random2=…&string=…" is Base64 encoded and
            // sent as postfields.
            String source = Base642.encodeToString(bodyStr.getBytes());
            Log.i(TAG, "==加密后的数据===" + params.toString());
            JSONObject arg = new JSONObject();
            try {
                arg.put("mode", 1);
                arg.put("contentType", "application/json");
                arg.put("url", xbUrl);
                arg.put("postfields", source);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply reaches mUICallback.ReportTest, where stage 116 stores the history row.
            SuperTransparentTransfer.startTransfer(arg, mUICallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the static CallBackFragment state and the stored "PINGJUN"/"PINGCE" texts, sets every
     * speed label to zero and hides the buttons until onStopSpeed shows them again.
     */
    private void onReset() {
        // 1、速度计的速度，还原为0
        CallBackFragment.isFinishTest = false;
        CallBackFragment.testResult = "";

        tvSpeed.setText(FileSizeUtil.getPix((float) 0, true));

        // 2、平均速度、最大速度的数值还原为0
        tvAverDownloadSpeed.setText(FileSizeUtil.getPix((float) 0, false));
        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix((float) 0, false));
        tvAverUploadSpeed.setText(FileSizeUtil.getPix((float) 0, false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix((float) 0, false));

        btnReTestSpeed.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);

        tvResult.setVisibility(View.VISIBLE);
        tvResult.setText("建立连接中");

        // Connection info is a fixed text and does not come from the account.
        tvResultInfo.setText("连接类型：有线\n连接带宽：1000Mbps");

        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");
    }

    /**
     * we must init data
     */
    private void getaccount() {
        // Null when nothing is stored or the JSON does not parse, which turns off the account
        // display, the test start and the rating.
        speedUserInfo = JsonUtil.stringToObj(SPUtil.getString("speedUserInfo"), SpeedUserInfo.class);

    }

    /**
     * Adds 12 large marks to one frame and 50 small marks to another; all start at 0°, and the
     * animation runnables turn them one by one.
     */
    private void initZhizhen() {

        // 白色 12个
        liang = new ImageView[12];
        // Inflated with a null parent, so the marks get the frame's default layout params.
        for (int i = 0; i < liang.length; i++) {
            View blockView = LayoutInflater.from(getActivity()).inflate(R.layout.white_item, null);
            ImageView imageView = (ImageView) blockView;
            liang[i] = imageView;
            flInWhite.addView(blockView);
        }

        // 进行闪亮的小变换动画 50个

        int mic = DensityUtil.dip2px(getContext(), 35);

        smallliang = new ImageView[50];
        for (int i = 0; i < smallliang.length; i++) {
            View blockView = LayoutInflater.from(getActivity()).inflate(R.layout.small_item, null);

            ImageView iv = (ImageView) blockView;
            smallliang[i] = iv;

            // The small marks share one top margin of 35 dp and centre horizontally, so they are
            // all drawn at the same position.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = mic; //dp/
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            flInsamll.addView(blockView, params);

        }


    }

    /**
     * Destroys the module and its manager on a new thread, then ends the whole process with
     * System.exit(0).
     */
    public synchronized void exitTest() {
        AlertdialogUtil.destroyPrompDialog();
        new Thread() {
            @Override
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
     * Only a finished stop acts: it stops the animations through isFinish, enlarges the message
     * and shows the retest and submit buttons unless padType is 3.
     */
    protected void onStopSpeed(boolean isFinished) {
        LogerUtil.ee("onStopSpeed:" + isFinished);
        if (!isFinished) {
            return;
        }
        isFinish = true;
        tvResult.setTextSize(18);

        if (HomeActivity.padType != 3) {
            btnReTestSpeed.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    // 程序初始化图片旋转过程
    private void startZhuanOne() {

        // ivTurn1/2 get false and ivTurn6/7 get true from TestUtils.setAnim; nothing else in this
        // class calls this method.
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Run in onResume so the key listener is added each time the fragment comes back to the
        // front.
        monitor();

    }

    // 拦截返回键，弹出退出确认框
    private void monitor() {
        // The root view must be focusable and focused, or it never gets the key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of the back key is consumed and opens the exit prompt; key-up
                // events and other keys are passed on.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    alertdialog.showPrompDialog(getString(R.string.key_shutdown_exit), 2);

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending animation and toast posts are removed before unbinding, so none runs against
        // views that ButterKnife has just set to null.
        roationHandler.removeCallbacksAndMessages(null);
        roationHandlerLiang.removeCallbacksAndMessages(null);
        roationHandlerSmallLiang.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }
}
