/*
 * Runs one network speed test inside a fragment and reports the result. onActivityCreated loads
 * the stored SpeedUserInfo, turns its download and upload URL lists into a JSON config for
 * SpeedTestOpenApi, and starts the test. Reports arrive through mUICallback into initSpeedResult,
 * which updates the speed readouts on the UI thread and restarts the pointer animation. The
 * pointer and two rings of tick images are driven by Handler-posted runnables that share the
 * isFinish flag and the count and smallCount indexes. setSccessData and finalCheck rate the
 * averages in speedResult against the contracted bandwidth and store a CallResult as JSON under
 * "TEST_RESULT"; HuiChuan posts an encoded summary, and every upload outcome ends in
 * saveSpeedHistory.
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
import com.ralvivan.support.openapi.SpeedTestOpenApi;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 享通的动画测速页面，测速结束后回传数据
 */
public class XtongHZSpeedFragment extends BaseFragment {

    /**
     * Tag for the Log calls in this fragment; exitTest logs with the same literal written out
     * directly.
     */
    public static final String TAG = "XtongQSpeedFragment";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;
    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;
    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;
    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;
    @BindView(R.id.fl_in_white)
    FrameLayout flInWhite;
    @BindView(R.id.fl_in_small)
    FrameLayout flInsamll;
    @BindView(R.id.iv_turn6)
    ImageView ivTurn6;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_speed_detail)
    TextView tvSpeedDetail;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.btn_re_test_speed)
    RoundTextView btnReTestSpeed;
    @BindView(R.id.btn_re_test_submit)
    RoundTextView btnSubmit;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_result_info)
    TextView tvResultInfo;
    @BindView(R.id.tv_aver_download_speed)
    TextView tvAverDownloadSpeed;
    @BindView(R.id.tv_aver_upload_speed)
    TextView tvAverUploadSpeed;
    @BindView(R.id.tv_max_download_speed)
    TextView tvMaxDownloadSpeed;
    @BindView(R.id.tv_max_upload_speed)
    TextView tvMaxUploadSpeed;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.iv_turn7)
    ImageView ivTurn7;
    @BindView(R.id.ll_items)
    LinearLayout llItems;
    /**
     * Filled by initItems from the speed strategy; indexes 0 to 3 of downstrings also build
     * test_dst in setSccessData and finalCheck.
     */
    private String[] downstrings;
    private String[] updownstrings;

    /**
     * Loaded from the "speedUserInfo" preference by getaccount. When it is null no test starts,
     * the info rows keep their layout text and the rating reads 未认证无法评价.
     */
    SpeedUserInfo speedUserInfo = null;
    /**
     * Index of the last turned view in liang. liangRoation advances it from 1 to 11, and it drops
     * back to 0 at 12 or in resetSmallLiang.
     */
    private int count = 0;
    /**
     * Index into smallliang, stepped from 1 to 49 by smallliangRoation before resetSmallLiang
     * clears it and count together.
     */
    private int smallCount = 0;

    /**
     * Set by onStopSpeed. Once it is true, zhizhenRoation, liangRoation and smallliangRoation
     * return without posting again, which stops the dial animation.
     */
    public boolean isFinish = false;

    /**
     * roationHandler runs zhizhenRoation, while roationHandlerLiang and roationHandlerSmallLiang
     * carry the first posts of the two tick runnables, so each can be removed on its own before it
     * is reposted.
     */
    private Handler roationHandler = new Handler();
    private Handler roationHandlerLiang = new Handler();
    private Handler roationHandlerSmallLiang = new Handler();
    /**
     * Delays saveSpeedHistory by 2000 ms and carries the upload callbacks' toasts and history
     * saves.
     */
    private Handler mHandler = new Handler();

    Unbinder unbinder;
    /**
     * Final averages, minima and maxima in KB/s plus the rating strings. Read by the rating
     * methods, the CallResult payload, HuiChuan and the history row; the submit button refuses to
     * send while it is null.
     */
    SpeedResult speedResult;

    /**
     * Config parsed by initItems from the JSON string and handed to startSpeedTest.
     */
    private SpeedTestOpenApi.NetSpeedTestConfigBean testParam = null;
    /**
     * Counts progress reports since the last finish code. Report 1 switches the status text to
     * download and report 16 to upload; it is reset to 0 when currtestTime is 1.
     */
    private int mCount2 = 0;
    private int mCount = 0;
    private Context context;

    /**
     * Latest progress report parsed from result.speedResult. If parsing gives null, it becomes a
     * fresh SpeedResultBean, so its readings start at zero.
     */
    public SpeedResultBean mspeetResult = null;

    /**
     * Matches the sort type 2 passed to showPrompDialog from the back icon and the back key, so
     * the positive button of that dialog finishes the activity.
     */
    private static final int SORT_FINISH = 2;
    AlertdialogUtilNew alertdialog;

    /**
     * Set from progress reports (currtestTime 0) for method 1 or 2, after the 4 percent raise in
     * initSpeedResult. Each one holds the last sample seen for its direction.
     */
    double downMaxSpeed = 0;       /*下载最大带宽*/
    double downMinSpeed = 0;       /*下载最小带宽*/
    double downAvgSpeed = 0;       /*下载平均带宽*/
    double upMaxSpeed = 0;         /*上传最大带宽*/
    double upMinSpeeed = 0;        /*上传最小带宽*/
    double upAvgSpeed = 0;         /*上传平均带宽*/

    private List<Long> mDatas = new ArrayList<>(15);

    /**
     * Twelve tick views in flInWhite, each turned 30 degrees further than the one before by
     * liangRoation. smallliang holds fifty views in flInsamll that step 7.5 degrees each.
     */
    private ImageView[] liang;
    private ImageView[] smallliang;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is later used by the detail link and by OkHttpUtil.cancle in saveSpeedHistory.
        mContext = getContext();
    }

    private String format(Double value) {
        // The "0.00" pattern gives exactly two decimals and at least one integer digit, e.g. 0.5
        // becomes "0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    private SpannableStringBuilder getSpeedMB(Double value) {
        return getSpeedMB(value, false);
    }

    private SpannableStringBuilder getSpeedMB(Double value, boolean isBigSize) {
        // Uses the same two-decimal pattern, e.g. 3.5 gives "3.50". The number span is size 11, or
        // 16 when isBigSize, and CommonUtil.getSpanPreLast joins it with a size-10 "Mbps" span.
        DecimalFormat df = new DecimalFormat("0.00");
        String speedMB = df.format(value);
        int a = 11;
        if (isBigSize) {
            a = 16;
        }
        SpanModel span1New = new SpanModel(speedMB, a);
        SpanModel span2New = new SpanModel("Mbps", 10);
        return CommonUtil.getSpanPreLast(span1New, span2New);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xtong_fragment_speed, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views; after that they are
        // null, which zhizhenRoation checks for ivZhizhen.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /*创建退出确认对话框*/
    private void iniPrompDialog() {
        // Builds the confirm dialog once and wires its buttons to alertDialogCallback. The back
        // icon and the back key only call showPrompDialog on it, so this must run before either
        // can be used.
        alertdialog = new AlertdialogUtilNew(getContext(), getActivity());
        alertdialog.createPrompDialog(getString(R.string.key_areyousure_exit),
                getString(R.string.idPrompt), getString(R.string.idCancel),
                getString(R.string.idOk), null, alertDialogCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. initZhizhen must create liang and smallliang before startTest calls
        // resetSmallLiang, which loops over both arrays. getaccount must load speedUserInfo before
        // setSpeedInfo and startTest read it.
        context = getActivity();
        initZhizhen();
        btnSubmit.setOnClickListener(view -> {
            // Submit needs both the stored CallResult JSON and speedResult, because HuiChuan reads
            // speedResult fields without its own null check.
            String result = SPUtil.getString("TEST_RESULT");
            if (TextUtils.isEmpty(result) || speedResult == null) {
                toast("还没有测试结果");
                return;
            }
            HuiChuan();
        });
        // The cast assumes the host is HomeActivity; retesting is handed to changeTestSpeed with
        // argument 2.
        btnReTestSpeed.setOnClickListener(view -> ((HomeActivity) getActivity()).changeTestSpeed(2));
        tvSpeedDetail.setOnClickListener(view -> SpeedResultActivity.newIntent(mContext, speedResult, speedUserInfo));
        ivBack.setOnClickListener(view -> {
            // The back icon shows the same exit dialog as the hardware back key in monitor.
            alertdialog.showPrompDialog(getString(R.string.key_shutdown_exit), 2);
        });
        iniPrompDialog();
        getaccount();
        setSpeedInfo();
        startTest();
    }

    private void setSpeedInfo() {
        // Without user info the account, IP, bandwidth and region rows keep their layout text.
        if (speedUserInfo == null) {
            return;
        }
        tvAccount.setText("账号：" + speedUserInfo.getUserAcc());
        tvIpinfo.setText("IP：" + speedUserInfo.getClientip());
        // Shows "down/up", e.g. "100M/20M", only when an upload figure exists; otherwise it shows
        // only the download figure.
        if (speedUserInfo.getCrmUp() == null || speedUserInfo.getCrmUp().isEmpty()) {
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown());
        } else {
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown() + "/" + speedUserInfo.getCrmUp());
        }
        // The region name is preferred, and the city name is the fallback when the region is null
        // or empty.
        if (speedUserInfo.getRegionName() == null || speedUserInfo.getRegionName().isEmpty()) {
            tvCity.setText("归属：" + speedUserInfo.getCityName());
        } else {
            tvCity.setText("归属：" + speedUserInfo.getRegionName());
        }
    }

    private void resetSmallLiang() {
        // Resets the small and large tick rings and both counters together, so when
        // smallliangRoation finishes a cycle the large ring also returns to zero.
        smallCount = 0;

        for (ImageView imageView : smallliang) {
            ViewHelper.setRotation(imageView, 0);
        }
        count = 0;

        for (ImageView imageView : liang) {
            ViewHelper.setRotation(imageView, 0);
        }
    }

    public void startTest() {
        // Clears the readouts and static result state, zeros both rings, then registers the
        // callback and starts a new run.
        onReset();
        resetSmallLiang();
        initItems();
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void initItems() {
        // The callback is registered before startSpeedTest, so reports from this run reach
        // mUICallback. The corner animation and the toast run even when speedUserInfo is null, but
        // the method then returns before any test starts.
        SpeedTestOpenApi.setCallback(mUICallback);
        startZhuanOne();
        showToast("开始建立连接..");
        if (speedUserInfo == null) {
            return;
        }

        List<String> down = speedUserInfo.getSpeedStrategy().getDown();
        List<String> up = speedUserInfo.getSpeedStrategy().getUp();

        // Copies the strategy lists into arrays. getSpeedStrategy() must be non-null at this
        // point.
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

        // getParamToNetST reads these keys. The thread count and duration come from
        // MainActivity.RUNNUM and RUNSCOND, and changeUrlToString joins the URL lists.
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("unit", "Mbps");
            mObject.put("threadnumber", MainActivity.RUNNUM);
            mObject.put("testtime", MainActivity.RUNSCOND);
            mObject.put("method", 3);
            mObject.put("url", changeUrlToString(downstrings));
            mObject.put("upurl", changeUrlToString(updownstrings));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(mObject.toString());

        // A failure to start is only printed, so the UI keeps showing the connecting state.
        try {
            SpeedTestOpenApi.startSpeedTest(testParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将url数组用 | 拼接为字符串，跳过空串
     */
    private String changeUrlToString(String[] url) {
        // An empty entry is skipped together with the separator after it, and each kept entry gets
        // a separator unless it sits at the last index; {"a", "", "b"} gives "a|b". A null or
        // empty array gives "".
        String mUrls = "";
        if (url != null && url.length > 0) {
            for (int i = 0; i < url.length; i++) {
                String url2 = url[i];
                if ("".equals(url2)) {
                    continue;
                } else {
                    mUrls += url2;
                }
                if (i < url.length - 1) {
                    mUrls += "|";
                }
            }
        }
        Log.d(TAG, "changeUrlToString: " + mUrls);
        return mUrls;
    }


    /**
     * Receives module reports from SpeedTestOpenApi. UI changes made here go through
     * runOnUiThread.
     */
    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void powerOffReport() {
            //服务被关闭
            SpeedTestOpenApi.destroySpeedManager();
        }

        @Override
        public void speedTestResultReport(int currentTestTime, SpeedTestOpenApi.SpeedTestResult result) {
            // The getActivity check drops reports once the fragment is detached, and null or empty
            // results are dropped before they are counted.
            if (getActivity() == null) {
                return;
            }
            if (EmptyUtils.isEmpty(result)) {
                return;
            }
            // The first report after a reset, and the sixteenth, switch the status text and
            // restart the pointer. removeCallbacks comes first so that only one zhizhenRoation is
            // pending.
            if (mCount2 == 0) {
                getActivity().runOnUiThread(() -> {
                    tvResult.setText("测试下载速度");
                });
                roationHandler.removeCallbacks(zhizhenRoation);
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
            initSpeedResult(currentTestTime, result);
        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty mSpeedModuleProperty) {
            //测速模块属性
            UnitTool.saveConfig(context, "region", mSpeedModuleProperty.getRegion());
            // Module properties are saved through UnitTool.saveConfig, with the software version
            // stored behind a "Ver" prefix. context is set in onActivityCreated.
            UnitTool.saveConfig(context, "speetSoftVer", "Ver" + mSpeedModuleProperty.getSpeedModuleSoftVersion());
            UnitTool.saveConfig(context, "speedmoduleMac", mSpeedModuleProperty.getSpeedModuleMac());
        }

        @Override
        public void ReportTest(int currTestTime, String mStringValue) {
            // Only code 116 does anything. Its value is parsed as JSON: resultCode "0" records the
            // history as uploaded and any other code as not uploaded. An empty value is recorded
            // as not uploaded, and a JSON parse error records nothing.
            switch (currTestTime) {
                case 115:
                case 17:
                case 114:
                case 0:
                    break;
                case 116:
                    Log.i(TAG, "==回传数据返回===" + mStringValue);
                    // The stored CallResult JSON is read before the UI post, so the history row
                    // keeps the payload that was sent.
                    String string = SPUtil.getString("TEST_RESULT");
                    if (EmptyUtils.isNotEmpty(mStringValue)) {
                        try {
                            JSONObject json = new JSONObject(mStringValue);
                            if (json.optString("resultCode") != null) {
                                if ("0".equals(json.optString("resultCode"))) {
                                    getActivity().runOnUiThread(() -> {
                                        Toast.makeText(context, "回传数据成功", Toast.LENGTH_SHORT).show();
                                        saveSpeedHistory(string, true);
                                    });
                                } else {
                                    getActivity().runOnUiThread(() -> {
                                        Toast.makeText(context, "回传数据失败", Toast.LENGTH_SHORT).show();
                                        saveSpeedHistory(string, false);
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        saveSpeedHistory(string, false);
                    }
                    break;
                case 168:
                    break;
            }
        }
    };


    //测速状态提示信息
    public String displayRveMessage = "";

    /**
     * Dispatches on currtestTime. 115 reports the disconnect and stops, 168 resets the display,
     * and 0 is a live progress sample. 1 resets mCount2 and schedules XtongHZFinishTestTask after
     * 2000 ms. 2 to 5 set an error text and stop, and 9 stops while keeping the previous text. Any
     * other code only shows displayRveMessage again.
     */
    private void initSpeedResult(int currtestTime, SpeedTestOpenApi.SpeedTestResult result) {
        if (EmptyUtils.isEmpty(result)) {
            return;
        }
        Log.e(TAG, "测速  result.currentSpeedTestMethod = \n" + result.speedResult + " " + currtestTime + "\n" + mCount2 + " " + mCount);
        // Parsed before the runOnUiThread block, once per report. A null result is replaced inside
        // that block by an empty bean.
        final SpeedResultBean report = JsonUtil.stringToObj(result.speedResult, SpeedResultBean.class);
        if (currtestTime == 115) {
            getActivity().runOnUiThread(() -> {
                displayRveMessage = "与测速模块断开链接";
                ProgressDialogUtil.stopProgressDialog();
                onStopSpeed(true);
                Log.e(TAG, displayRveMessage + "111111");
                tvResult.setText(displayRveMessage);
            });
        } else if (currtestTime == 168) {
            getActivity().runOnUiThread(() -> {
                onReset();
            });
        } else {
            getActivity().runOnUiThread(() -> {
                mspeetResult = report != null ? report : new SpeedResultBean();
                if (currtestTime == 0) {
                    // The bean has both currentSpeed and currentspeed. Whichever one is non-zero
                    // is copied into the other, so currentSpeed can be read below; when both are
                    // non-zero or both zero, nothing changes.
                    if (mspeetResult.currentSpeed != 0.0 && mspeetResult.currentspeed == 0.0) {
                        mspeetResult.currentspeed = mspeetResult.currentSpeed;
                    } else if (mspeetResult.currentSpeed == 0.0 && mspeetResult.currentspeed != 0.0) {
                        mspeetResult.currentSpeed = mspeetResult.currentspeed;
                    }
                    // The current speed is truncated to a long before FileSizeUtil.getPix formats
                    // it, e.g. 1234.9 becomes 1234.
                    SpannableStringBuilder pix = FileSizeUtil.getPix(((Double) mspeetResult.currentSpeed).longValue(), true);
                    if (mspeetResult.currentSpeedTestMethod == 1) {
                        /*修复测速数据*/
                        mspeetResult.downAvgSpeed = mspeetResult.downAvgSpeed + mspeetResult.downAvgSpeed * 0.04;
                        mspeetResult.downPeakSpeed = mspeetResult.downPeakSpeed + mspeetResult.downPeakSpeed * 0.04;
                        mspeetResult.downMinSpeed = mspeetResult.downMinSpeed + mspeetResult.downMinSpeed * 0.04;
                        SpannableStringBuilder timesTwoAvg = FileSizeUtil.getPix(((Double) mspeetResult.downAvgSpeed).longValue(), false);
                        SpannableStringBuilder timesTwoMax = FileSizeUtil.getPix(((Double) mspeetResult.downPeakSpeed).longValue(), false);
                        tvAverDownloadSpeed.setText(timesTwoAvg);
                        tvMaxDownloadSpeed.setText(timesTwoMax);
                    } else if (mspeetResult.currentSpeedTestMethod == 2) {
                        /*修复测速数据*/
                        mspeetResult.upAvgSpeed = mspeetResult.upAvgSpeed + mspeetResult.upAvgSpeed * 0.04;
                        mspeetResult.upPeakSpeed = mspeetResult.upPeakSpeed + mspeetResult.upPeakSpeed * 0.04;
                        mspeetResult.upMinSpeed = mspeetResult.upMinSpeed + mspeetResult.upMinSpeed * 0.04;
                        SpannableStringBuilder timesTwoAvg = FileSizeUtil.getPix(((Double) mspeetResult.upAvgSpeed).longValue(), false);
                        SpannableStringBuilder timesTwoMax = FileSizeUtil.getPix(((Double) mspeetResult.upPeakSpeed).longValue(), false);
                        tvAverUploadSpeed.setText(timesTwoAvg);
                        tvMaxUploadSpeed.setText(timesTwoMax);
                        tvResult.setText("测试上传速度");
                    }
                    if (mspeetResult.currentSpeedTestMethod == 1) {
                        downMaxSpeed = mspeetResult.downPeakSpeed;
                        downMinSpeed = mspeetResult.downMinSpeed;
                        downAvgSpeed = mspeetResult.downAvgSpeed;
                    } else if (mspeetResult.currentSpeedTestMethod == 2) {
                        upMaxSpeed = mspeetResult.upPeakSpeed;
                        upMinSpeeed = mspeetResult.upMinSpeed;
                        upAvgSpeed = mspeetResult.upAvgSpeed;
                    }
                    tvSpeed.setText(pix);
                    /* 测试中，速率展示级别有几个：
                     *
                     * Bps ： 字节每秒，1Bps=8bps
                     * bps： 比特每秒；
                     * Kbps： 1000bps；
                     *  Mbps： 1000Kbps；
                     * Gbps： 1000Mbps；
                     */
                    return;
                } else if (currtestTime == 1) {
                    mCount2 = 0;
                    // The finish task runs 2000 ms later on a new Handler. Returning here skips
                    // the status text line at the end of the block.
                    new Handler().postDelayed(new XtongHZFinishTestTask(XtongHZSpeedFragment.this), 2000);
                    return;
                } else if (currtestTime == 9) {
                    // Code 9 stops without setting a message, so tvResult shows whatever
                    // displayRveMessage held before.
                    onStopSpeed(true);
                } else if (currtestTime == 2) {
                    displayRveMessage = "网络不通";
                    onStopSpeed(true);
                } else if (currtestTime == 3) {
                    displayRveMessage = "URL解析错误1";
                    onStopSpeed(true);
                } else if (currtestTime == 4) {
                    displayRveMessage = "网络断开";
                    onStopSpeed(true);
                } else if (currtestTime == 5) {
                    displayRveMessage = "其它异常";
                    onStopSpeed(true);
                }
                Log.e(TAG, displayRveMessage + "111111");
                tvResult.setText(displayRveMessage);
            });
        }
    }

    /**
     * Rates the finished run and stores the CallResult payload under "TEST_RESULT" for the submit
     * button, without sending it. Every exception is caught and printed, including one from a null
     * speedResult on the PINGJUN line, and the steps after it are then skipped.
     */
    final void setSccessData() {
        try {
            tvResult.setText("测速完成");
            SPUtil.putString("PINGJUN", "测试速度：" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE", "评测：未认证无法评价");
            // Without user info every rating becomes 未认证无法评价, and the static testResult is set to
            // "194005" directly.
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
                    // getPingjia is called twice: isDown true returns the download rating and
                    // false returns the upload rating. Both calls also rewrite tvResult and the
                    // "PINGCE" preference, the second one with the same text.
                    String crmbandwidth = speedUserInfo.getCrmDown();
                    String result = getPingjia(crmbandwidth,
                            speedResult.averSpeedKB,
                            speedUserInfo.getCrmUp(),
                            speedResult.averUploadSpeedKB, true);
                    speedResult.downResult = convert(result);
                    speedResult.downResultStr = result;
                    String result2 = getPingjia(crmbandwidth,
                            speedResult.averSpeedKB,
                            speedUserInfo.getCrmUp(),
                            speedResult.averUploadSpeedKB, false);
                    speedResult.upResult = convert(result2);
                    CallBackFragment.testResult = speedResult.downResult;
                }
            }
            CallBackFragment.isFinishTest = true;
            if (speedUserInfo != null) {
                CallResult dataT = new CallResult();// 组装数据
                dataT.account = speedUserInfo.getUserAcc();
                dataT.crmband_width = speedUserInfo.getCrmDown();
                dataT.crmup_width = speedUserInfo.getCrmUp();
                dataT.band_width = speedUserInfo.getCrmDown();
                dataT.up_width = speedUserInfo.getCrmUp();
                dataT.city_code = speedUserInfo.getCityid();
                dataT.netcard_width = speedUserInfo.getNetcard_width();
                dataT.test_wifistat = speedUserInfo.getTest_wifistat();
                try {
                    // Only the first four download URLs go into test_dst. With fewer than four,
                    // the index exception is caught and test_dst stays unset.
                    dataT.test_dst = downstrings[0] + "|"
                            + downstrings[1] + "|"
                            + downstrings[2] + "|"
                            + downstrings[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dataT.location_code = speedUserInfo.getLocationcode();
                dataT.downt_flstatus = speedResult.downResult;
                dataT.upt_status = speedResult.upResult;
                dataT.down_average = String
                        .valueOf(speedResult.averSpeedKB);
                dataT.down_minval = String
                        .valueOf(speedResult.minSpeedKB);
                dataT.down_maxval = String
                        .valueOf(speedResult.maxSpeedKB);
                dataT.up_average = String.valueOf(speedResult.averUploadSpeedKB);
                dataT.up_minval = String
                        .valueOf(speedResult.minUploadSpeedKB);
                dataT.up_maxval = String
                        .valueOf(speedResult.maxUploadSpeedKB);
                UMengUtils.onEvent("message", "开始回传");
                // The submit button checks for this JSON, and the history row records it as
                // testResult.
                SPUtil.putString("TEST_RESULT", JsonUtil.objToString(dataT));
            } else {
                toast("回传失败，没有帐号信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isDown true 代表 最终结果页面需要显示页面的评价结果 false 代表 拿到下载与上传速度等级
     */
    private String getPingjia(String crmbandwidth, double averSpeedKB, String crmup, double averUploadSpeedKB, boolean isDown) {
        // A contract such as "100M" is lower-cased, stripped of "m" and multiplied by 128, giving
        // 12800 to compare with averSpeedKB. When there is no user info or the bandwidth is empty,
        // crmB stays 0 and the result is 未认证无法评价.
        double crmB = 0;
        float crmTwo = 0;
        String down = "", up = "";
        if (speedUserInfo != null && !TextUtils.isEmpty(crmbandwidth)) {
            crmB = ConvertUtils.parseDouble(crmbandwidth.toLowerCase().replace("m", ""));
            crmB = ArithUtils.mul(crmB, 128.0);
        }
        String pingjia = "未认证无法评价";
        if (speedUserInfo != null && crmB != 0) {
            // Example ratio: 11000 KB/s against 12800 gives 0.859, rated 很好. A ratio of 0.9 or
            // more is 非常好, 0.6 up to 0.8 is 一般, and below 0.6 is 偏慢.
            double value = ArithUtils.div(averSpeedKB, crmB);
            // The display figure is averSpeedKB / 128 rounded half-up to one decimal, e.g. 11000
            // gives 85.9375 and then "85.9M". When the readout already contains "Mbps", its text
            // with "bps" removed is used instead.
            crmTwo = (float) ArithUtils.div(averSpeedKB, 128.0);
            BigDecimal bg = new BigDecimal(crmTwo);
            crmTwo = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            down = String.valueOf(crmTwo) + "M";
            if (tvAverDownloadSpeed.getText().toString().contains("Mbps")) {
                down = tvAverDownloadSpeed.getText().toString().trim().replace("bps", "");
            }
            float dc = (float) ArithUtils.div(averUploadSpeedKB, 128.0);
            BigDecimal upadl = new BigDecimal(dc);
            dc = upadl.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            up = String.valueOf(dc) + "M";
            if (tvAverUploadSpeed.getText().toString().contains("Mbps")) {
                up = tvAverUploadSpeed.getText().toString().trim().replace("bps", "");
            }
            String dlText = "偏慢";
            if (value >= 0.9) {
                dlText = "非常好";
                pingjia = "非常好";
            } else if (value >= 0.8 && value < 0.9) {
                dlText = "很好";
                pingjia = "很好";
            } else if (value >= 0.6 && value < 0.8) {
                dlText = "一般";
                pingjia = "一般";
            } else {
                dlText = "偏慢";
                pingjia = "偏慢";
            }
            // With no upload contract, or one equal to "0M", only the download line is shown, and
            // the download rating is returned even when isDown is false.
            if (TextUtils.isEmpty(crmup) || EmptyUtils.isEmpty(crmup)
                    || crmup.trim().toUpperCase().equals("0M")) {
                tvResult.setText(MessageFormat.format("网速：{0} 约为：{1}宽带", pingjia, down));
                SPUtil.putString("PINGCE", "评测：" + pingjia);
            } else {
                String ultText = "偏慢";
                // The upload ratio uses the same thresholds. When isDown is false, ultText is
                // returned here; otherwise the method returns pingjia.
                double cmB = ArithUtils.mul(ConvertUtils.parseDouble(crmup.toLowerCase().replace("m", "")), 128.0);
                double dubone = ArithUtils.div(averUploadSpeedKB, cmB);
                if (dubone >= 0.9) {
                    ultText = "非常好";
                } else if (dubone >= 0.8 && dubone < 0.9) {
                    ultText = "很好";
                } else if (dubone >= 0.6 && dubone < 0.8) {
                    ultText = "一般";
                } else {
                    ultText = "偏慢";
                }
                String content = MessageFormat.format("下行网速：{0} 约为：{1}宽带\n上行网速：{2} 约为：{3}带宽", dlText, down, ultText, up);
                tvResult.setText(content);
                SPUtil.putString("PINGCE", "评测：" + dlText);
                if (!isDown) {
                    return ultText;
                }
            }
        } else {
            // Only the download call writes the unrated text.
            if (isDown) {
                tvResult.setText("未认证无法评价");
            }
        }
        return pingjia;
    }

    /**
     * "非常好" is checked before "很好" because it contains "很好". Empty or unmatched text maps to
     * "194005".
     */
    public String convert(String dd) {
        if (TextUtils.isEmpty(dd)) {
            return "194005";
        } else if (dd.contains("非常好")) {
            return "194000";
        } else if (dd.contains("很好")) {
            return "194001";
        } else if (dd.contains("一般")) {
            return "194002";
        } else if (dd.contains("偏慢")) {
            return "194003";
        } else {
            return "194005";
        }
    }

    /**
     * Runs the same rating and payload steps as setSccessData, with three differences. It also
     * shows the detail link, it fixes netcard_width to "1000M" and test_wifistat to 有线, and it
     * calls HuiChuan at once instead of waiting for the submit button.
     */
    final void finalCheck() {
        try {
            tvResult.setText("测速完成");
            tvSpeedDetail.setVisibility(View.VISIBLE);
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
                    String crmbandwidth = speedUserInfo.getCrmDown();
                    String result = getPingjia(crmbandwidth,
                            speedResult.averSpeedKB,
                            speedUserInfo.getCrmUp(),
                            speedResult.averUploadSpeedKB, true);
                    speedResult.downResult = convert(result);
                    speedResult.downResultStr = result;
                    String result2 = getPingjia(crmbandwidth,
                            speedResult.averSpeedKB,
                            speedUserInfo.getCrmUp(),
                            speedResult.averUploadSpeedKB, false);
                    speedResult.upResult = convert(result2);
                    CallBackFragment.testResult = speedResult.downResult;
                }
            }
            CallBackFragment.isFinishTest = true;
            if (speedUserInfo != null) {
                toast("回传数据");
                CallResult dataT = new CallResult();// 组装数据
                dataT.account = speedUserInfo.getUserAcc();
                dataT.crmband_width = speedUserInfo.getCrmDown();
                dataT.crmup_width = speedUserInfo.getCrmUp();
                dataT.band_width = speedUserInfo.getCrmDown();
                dataT.up_width = speedUserInfo.getCrmUp();
                dataT.city_code = speedUserInfo.getCityid();
                dataT.netcard_width = "1000M";
                dataT.test_wifistat = "有线";
                try {
                    dataT.test_dst = downstrings[0] + "|"
                            + downstrings[1] + "|"
                            + downstrings[2] + "|"
                            + downstrings[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dataT.location_code = speedUserInfo.getLocationcode();
                dataT.downt_flstatus = speedResult.downResult;
                dataT.upt_status = speedResult.upResult;
                dataT.down_average = String
                        .valueOf(speedResult.averSpeedKB);
                dataT.down_minval = String
                        .valueOf(speedResult.minSpeedKB);
                dataT.down_maxval = String
                        .valueOf(speedResult.maxSpeedKB);
                dataT.up_average = String.valueOf(speedResult.averUploadSpeedKB);
                dataT.up_minval = String
                        .valueOf(speedResult.minUploadSpeedKB);
                dataT.up_maxval = String
                        .valueOf(speedResult.maxUploadSpeedKB);
                UMengUtils.onEvent("message", "开始回传");
                SPUtil.putString("TEST_RESULT", JsonUtil.objToString(dataT));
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
     * Rating for the history row, by percent of the contracted download: 90 and above is 合格, 80 to
     * 90 很好, 60 to 80 一般, below 60 偏慢. For example, "200M" is 25600 KB/s, so 20000 KB/s is 78.1
     * percent, which is 一般. When the average is at least 102400 KB/s and the channel is "hunan",
     * 合格 starts at 80 and 很好 at 70. Without contract data, or on any exception, the result stays
     * 未认证.
     */
    private String getTestResult() {
        String result = "未认证";
        try {
            double crmdown = 0;
            if (speedUserInfo != null && !TextUtils.isEmpty(speedUserInfo.getCrmDown())) {
                String str = speedUserInfo.getCrmDown();
                crmdown = ConvertUtils.parseDouble(str.toLowerCase().replace("m", ""));
                crmdown = crmdown * 128;
            }
            if (speedUserInfo != null && crmdown != 0) {
                double percent = speedResult.averSpeedKB / crmdown * 100;
                if (speedResult.averSpeedKB >= 100 * 1024 && CommonUtil.getChannel().equals("hunan")) {
                    if (percent >= 80) {
                        result = "合格";
                    } else if (percent >= 70 && percent < 80) {
                        result = "很好";
                    } else if (percent >= 60 && percent < 70) {
                        result = "一般";
                    } else {
                        result = "偏慢";
                    }
                } else {
                    if (percent >= 90) {
                        result = "合格";
                    } else if (percent >= 80 && percent < 90) {
                        result = "很好";
                    } else if (percent >= 60 && percent < 80) {
                        result = "一般";
                    } else {
                        result = "偏慢";
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private void saveSpeedHistory(String testResult, boolean ishuichan) {
        // The row is written 2000 ms later on mHandler. speedResult must be set when the runnable
        // fires, because averSpeedStr is read outside any catch.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String result = getTestResult();
                HistoryModel model = new HistoryModel(speedResult.averSpeedStr,
                        speedResult.averUploadSpeedStr, result);

                HistoryTable table = new HistoryTable();
                table.download = model.download;
                table.upload = model.upload;
                table.time = model.time;
                table.result = result;
                table.net_type = model.net_type;
                table.testResult = testResult;
                table.isUpload = ishuichan;

                // The net_type taken from the model is overwritten from HomeActivity.padType: 0
                // and 2 each get their own label, and every other value gets the third.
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
                // After the insert through FlowManager's model adapter, OkHttpUtil.cancle is
                // called with mContext; a failure there is only printed.
                FlowManager.getModelAdapter(HistoryTable.class).insert(table);
                try {
                    OkHttpUtil.cancle(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    private void HuiChuan() {
        String aim = "";
        // The query type is 4 when CommonUtil.getisGovernmentPing() is true and 3 otherwise, both
        // under Constants.DOMAIN.
        if (CommonUtil.getisGovernmentPing()) {
            aim = Constants.DOMAIN + "/speedinfo/xbupload?type=4";
        } else {
            aim = Constants.DOMAIN + "/speedinfo/xbupload?type=3";
        }
        // Starts from the serialized SpeedUserInfo and adds fixed client fields, the phone model
        // and, when present, the MAC from MainActivity.getNewMac. It then adds a result object
        // with download and upload avg and max in KB/s.
        String str = JsonUtil.objToString(speedUserInfo);
        Log.i(TAG, "==策略数据===" + str);
        try {
            JSONObject mDateJson = new JSONObject(str);
            mDateJson.put("usertype", "19501");
            mDateJson.put("softver", "3.7.27");
            mDateJson.put("netcardrate", "1000");
            mDateJson.put("wifistat", "有线");
            mDateJson.put("phonetype", Build.MODEL);
            mDateJson.put("bandtype", "1");
            String netcardMac = "";
            String newMac = MainActivity.getNewMac();
            if (newMac != null && !newMac.isEmpty()) {
                netcardMac = newMac;
                mDateJson.put("netcardMAC", netcardMac);
            }
            JSONObject devResult = new JSONObject();
            JSONObject download1 = new JSONObject();
            JSONObject upload1 = new JSONObject();

            download1.put("avg", speedResult.averSpeedKB);
            download1.put("max", speedResult.maxSpeedKB);

            upload1.put("avg", speedResult.averUploadSpeedKB);
            upload1.put("max", speedResult.maxUploadSpeedKB);

            devResult.put("download", download1);
            devResult.put("upload", upload1);
            mDateJson.put("result", devResult);
            Log.i(TAG, "==上传的数据===" + mDateJson.toString());
            // Two random numbers from 0 to 65534 are passed to DesConvert.encode and sent as
            // random1 and random2 next to the encoded string. The whole
            // "random1=...&random2=...&string=..." text is then Base642-encoded to form the body.
            Random rand = new Random();
            int x = rand.nextInt(65535);
            int y = rand.nextInt(65535);
            String m_strPwd = DesConvert.encode(mDateJson.toString(), x, y);
            String content = "random1=" + x;
            content += "&random2=" + y;
            content += "&string=" + m_strPwd;
            content = Base642.encodeToString(content.getBytes());
            // mResult is captured now, so every callback saves the same CallResult JSON with its
            // history row.
            String mResult = SPUtil.getString("TEST_RESULT");
            OkHttpUtils
                    .postString()
                    .url(aim)
                    .content(content)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The toast and the history save are posted to mHandler so they leave
                            // the network callback's thread.
                            mHandler.post(() -> {
                                Toast.makeText(context, "回传数据失败", Toast.LENGTH_SHORT).show();
                                saveSpeedHistory(mResult, false);
                            });
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i(TAG, "==回传数据返回===" + response);
                            // resultCode "0" saves the history as uploaded, other codes as not
                            // uploaded, and an empty body also as not uploaded. A body that is not
                            // JSON saves nothing.
                            if (EmptyUtils.isNotEmpty(response)) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    if (json.optString("resultCode") != null) {
                                        if ("0".equals(json.optString("resultCode"))) {
                                            mHandler.post(() -> {
                                                Toast.makeText(context, "回传数据成功", Toast.LENGTH_SHORT).show();
                                                saveSpeedHistory(mResult, true);
                                            });
                                        } else {
                                            mHandler.post(() -> {
                                                Toast.makeText(context, "回传数据失败", Toast.LENGTH_SHORT).show();
                                                saveSpeedHistory(mResult, false);
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                saveSpeedHistory(mResult, false);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onReset() {
        // Clears the static CallBackFragment result state, zeros the readouts, hides the retest
        // and submit buttons, and blanks the PINGJUN and PINGCE preferences so earlier results are
        // not shown during this run.
        CallBackFragment.isFinishTest = false;
        CallBackFragment.testResult = "";
        tvSpeed.setText(FileSizeUtil.getPix(0.0F, true));

        tvAverDownloadSpeed.setText(FileSizeUtil.getPix(0.0F, false));
        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(0.0F, false));
        tvAverUploadSpeed.setText(FileSizeUtil.getPix(0.0F, false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix(0.0F, false));

        btnReTestSpeed.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        tvResult.setVisibility(View.VISIBLE);
        tvResult.setText("建立连接中");
        tvResultInfo.setText("连接类型：有线\n"
                + "连接带宽：1000Mbps");
        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");
    }


    private void getaccount() {
        // speedUserInfo is replaced on every call with whatever JsonUtil.stringToObj returns for
        // the stored text.
        String userJson = SPUtil.getString("speedUserInfo");
        speedUserInfo = JsonUtil.stringToObj(userJson, SpeedUserInfo.class);
    }

    /*加载两部分图片*/
    private void initZhizhen() {
        // Twelve large tick views go into flInWhite at default placement, and fifty small ones
        // into flInsamll, centered horizontally 35 dp below the top. This runs once, before
        // resetSmallLiang iterates them; calling it again would add more views.
        liang = new ImageView[12];
        for (int i = 0; i < liang.length; i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.white_item, null);
            liang[i] = (ImageView) inflate;
            flInWhite.addView(inflate);
        }
        smallliang = new ImageView[50];
        for (int i = 0; i < smallliang.length; i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.small_item, null);
            smallliang[i] = (ImageView) inflate;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 35);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            flInsamll.addView(inflate, layoutParams);
        }
    }


    /**
     * 退出测速
     */
    public synchronized void exitTest() {
        // Runs the module teardown on a new thread. System.exit(0) ends the whole process after
        // both destroy calls, and it is skipped if destroySpeedModule throws IOException.
        AlertdialogUtil.destroyPrompDialog();
        // 退出测速
        Thread stopTest = new Thread() {
            public void run() {
                try {
                    Log.v("XtongQSpeedFragment", "destroySpeedModule模块销毁");
                    //关闭模块
                    SpeedTestOpenApi.destroySpeedModule();
                    SpeedTestOpenApi.destroySpeedManager();

                    System.exit(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        stopTest.start();
    }

    protected void onStopSpeed(boolean enable) {
        LogerUtil.ee("onStopSpeed:" + enable);
        // enable false does nothing. With true, isFinish halts the tick loops, the buttons appear
        // unless padType is 3, and the four corner animations are cleared.
        if (enable) {
            isFinish = true;
            tvResult.setTextSize(18);
            if (HomeActivity.padType != 3) {
                btnReTestSpeed.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
            ivTurn1.setAnimation(null);
            ivTurn2.setAnimation(null);
            ivTurn6.setAnimation(null);
            ivTurn7.setAnimation(null);
        }
    }

    /**
     * 开启那4个角落的转动
     */
    private void startZhuanOne() {
        // TestUtils.setAnim gets false for ivTurn1 and ivTurn2 and true for ivTurn6 and ivTurn7;
        // onStopSpeed clears the same four views.
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        monitor();
    }

    private void monitor() {
        // The root view must be focusable and hold focus to receive the back key. This is redone
        // on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of the back key is consumed, and it shows the exit dialog with
                // sort type 2; every other key event passes through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        alertdialog.showPrompDialog(getString(R.string.key_shutdown_exit), 2);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private Runnable zhizhenRoation = new Runnable() {
        @Override
        public void run() {
            // Does nothing once the views are unbound or the test has finished.
            if (ivZhizhen == null || isFinish) {
                return;
            }
            // One full turn over 15000 ms matches the tick rings: 12 steps of 1250 ms and 50 steps
            // of 300 ms each take 15 s.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(15000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setFillAfter(false);
            ivZhizhen.startAnimation(rotateAnimation);
            // Pending first ticks are removed before reposting, so restarting the pointer at the
            // upload phase does not queue a second start on these handlers.
            roationHandlerLiang.removeCallbacks(liangRoation);
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
            roationHandlerLiang.postDelayed(liangRoation, 1250);
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
        }
    };

    private Runnable liangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            count++;
            // At count 12 all twelve views return to 0 degrees and the loop ends until
            // zhizhenRoation posts it again. Otherwise liang[count] turns to 30 times count, e.g.
            // count 3 gives 90 degrees.
            if (count == 12) {
                count = 0;
                for (ImageView imageView : liang) {
                    ViewHelper.setRotation(imageView, 0);
                }
                return;
            }
            ViewHelper.setRotation(liang[count], 30f * count);
            roationHandler.removeCallbacks(liangRoation);
            roationHandler.postDelayed(liangRoation, 1250);
        }
    };

    private Runnable smallliangRoation = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            smallCount++;
            // At 50, resetSmallLiang zeros both rings and both counters. Otherwise smallliang[n]
            // turns to 7.5 times n, e.g. 49 gives 367.5 degrees.
            if (smallCount >= 50) {
                resetSmallLiang();
                return;
            }
            ViewHelper.setRotation(smallliang[smallCount], 7.5f * smallCount);
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, the bound view fields are null.
        unbinder.unbind();
    }

    AlertdialogUtilNew.ButtonClickCallback alertDialogCallback = new AlertdialogUtilNew.ButtonClickCallback() {
        @Override
        public void negativeButtonClick() {
            // The cancel button does nothing for any sort type.
            switch (alertdialog.sortType) {
            }
        }

        @Override
        public void positiveButtonClick() {
            // Only SORT_FINISH finishes the host activity; other sort types are ignored.
            switch (alertdialog.sortType) {
                case SORT_FINISH:
                    getActivity().finish();
                    break;
            }
        }
    };
}
