/*
 * Runs one network speed test and shows its progress and results on an animated dial. Views are
 * bound first, then the saved account is loaded, and a JSON config built from the account's
 * download and upload URL lists is handed to SpeedTestOpenApi. Result codes come back through
 * mUICallback and are applied on the UI thread by initSpeedResult, while three handlers step the
 * pointer and light animations until isFinish is set. On finish, finalCheck rates the averages
 * against the contracted bandwidth, saves a CallResult under "TEST_RESULT" and uploads through
 * HuiChuan. The upload reply (ReportTest code 116) triggers saveSpeedHistory, which writes a
 * HistoryTable row.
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
import com.sylelio.testspeed.utils.NetUtil;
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
 * 新通 圈圈速度界面
 */
public class XtongQSpeedFragment extends BaseFragment {

    /**
     * Pointer image that zhizhenRoation spins once per 15-second cycle.
     */
    @BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;

    @BindView(R.id.fl_in_white)
    FrameLayout flInWhite;

    @BindView(R.id.fl_in_small)
    FrameLayout flInsamll;

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_result)
    TextView tvResult;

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
    @BindView(R.id.tv_speed_detail)
        TextView tvSpeedDetail;

    @BindView(R.id.btn_re_test_submit)
    RoundTextView btnSubmit;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_aver_download_speed)
    TextView tvAverDownloadSpeed;
    @BindView(R.id.tv_aver_upload_speed)
    TextView tvAverUploadSpeed;
    @BindView(R.id.tv_max_download_speed)
    TextView tvMaxDownloadSpeed;
    @BindView(R.id.tv_max_upload_speed)
    TextView tvMaxUploadSpeed;
    @BindView(R.id.tv_result_info)
    TextView tvResultInfo;
    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;
    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @BindView(R.id.ll_items)
    LinearLayout llItems;
    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;
    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;
    @BindView(R.id.iv_turn6)
    ImageView ivTurn6;
    @BindView(R.id.iv_turn7)
    ImageView ivTurn7;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    //白色灯数量
    private ImageView liang[];
    //小砝码指针
    private ImageView smallliang[];

    /**
     * Index of the last rotated entry in liang, 0 to 11; it wraps to 0 when it reaches 12.
     */
    private int count = 0;
    /**
     * Index of the last rotated entry in smallliang, 0 to 49; reaching 50 triggers
     * resetSmallLiang.
     */
    private int smallCount = 0;
    /**
     * onStopSpeed sets this to true. Once it is true, every animation runnable returns without
     * rescheduling itself.
     */
    public boolean isFinish = false;
    /**
     * All three handlers are bound to the thread that builds the fragment. liangRoation's first
     * run is posted on roationHandlerLiang, and its later steps are posted on roationHandler.
     */
    private Handler roationHandler = new Handler();
    private Handler roationHandlerLiang = new Handler();
    private Handler roationHandlerSmallLiang = new Handler();

    Unbinder unbinder;
    public static final String TAG = "XtongQSpeedFragment";

    /**
     * Posts toasts and delayed history inserts from callback threads onto the fragment's thread.
     */
    private Handler mHandler = new Handler();


    private SpeedTestOpenApi.NetSpeedTestConfigBean testParam = null;


    /**
     * Copied from the account's speed strategy in initItems. finalCheck reads the first four
     * download entries.
     */
    private String downstrings[];
    private String updownstrings[];



    /**
     * Counts result callbacks since the test started or since the last code 1. Its value selects
     * the download or upload label; mCount is only logged.
     */
    private int mCount2 = 0;
    private int mCount = 0;


    /**
     * Tag passed to showPrompDialog and matched in alertDialogCallback to decide whether to close
     * the activity.
     */
    private static final int SORT_FINISH = 0x02;
    AlertdialogUtilNew alertdialog;

    /**
     * Holds the most recently parsed report; every callback replaces it.
     */
    public SpeedResultBean mspeetResult = null;
    /**
     * Copies of the latest download or upload figures, filled by initSpeedResult according to the
     * report's method.
     */
    double downMaxSpeed = 0, downMinSpeed = 0, downAvgSpeed = 0, upMaxSpeed = 0, upMinSpeeed = 0, upAvgSpeed = 0;
    private List<Long> mDatas = new ArrayList<Long>(15);
    /**
     * Last error text, logged at the end of each callback that does not return early. Code 9
     * leaves the previous text in place.
     */
    public String displayRveMessage = "";
    /**
     * Loaded by getaccount. When it is null, initItems returns before starting the test and every
     * rating path falls back to the unauthenticated text.
     */
    SpeedUserInfo speedUserInfo = null;
    private Context context;
    /**
     * Read by finalCheck, HuiChuan and saveSpeedHistory. The submit button refuses to act while it
     * is null.
     */
    SpeedResult speedResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is used later by onReset for the Wi-Fi service and by saveSpeedHistory when
        // cancelling requests.
        mContext = getContext();
    }

    /**
     * Always gives two decimals, for example 3.5 becomes "3.50".
     */
    private String format(Double d) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        return decimalFormat.format(d);//format 返回的是字符串
    }

    /**
     * Uses the smaller number size meant for secondary labels.
     */
    private SpannableStringBuilder getSpeedMB(Double d) {
        return getSpeedMB(d, false);
    }

    /**
     * @param isMain 是否是中间主显示
     */
    private SpannableStringBuilder getSpeedMB(Double d, boolean isMain) {
        // The number span is size 16 on the main display and 11 elsewhere, and the "Mbps" suffix
        // is always size 10. For example, 12.3 becomes "12.30" followed by "Mbps".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String s1 = decimalFormat.format(d);//format 返回的是字符串
        int n1;
        if (isMain) {
            n1 = 16;
        } else {
            n1 = 11;
        }
        return CommonUtil.getSpanPreLast(new SpanModel(s1, n1)
                , new SpanModel("Mbps", 10));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The unbinder kept here is released in onDestroyView.
        View view = inflater.inflate(R.layout.xtong_fragment_speed, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Must run before the back icon or back key is used, since both call showPrompDialog on
     * alertdialog.
     */
    private void iniPrompDialog() {
        alertdialog = new AlertdialogUtilNew(getContext(), getActivity());
        alertdialog.createPrompDialog(getString(R.string.key_areyousure_exit)
                , getString(R.string.idPrompt), getString(R.string.idCancel), getString(R.string.idOk), null, alertDialogCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. initZhizhen must fill liang and smallliang before startTest resets
        // them, and getaccount must load speedUserInfo before setSpeedInfo and startTest read it.
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initZhizhen();

        btnSubmit.setOnClickListener(v -> {
            // Re-sending needs both a saved "TEST_RESULT" from finalCheck and a non-null
            // speedResult, because HuiChuan reads speedResult's fields.
            if (TextUtils.isEmpty(SPUtil.getString("TEST_RESULT")) || speedResult == null) {
                toast("还没有测试结果");
                return;
            }
            HuiChuan();
        });

        // Assumes the host activity is a HomeActivity; any other host throws ClassCastException.
        btnReTestSpeed.setOnClickListener(v -> ((HomeActivity) getActivity()).changeTestSpeed(1));

        //点击查看详情
        tvSpeedDetail.setOnClickListener(v -> SpeedResultActivity.newIntent(mContext, speedResult, speedUserInfo));

        ivBack.setOnClickListener(v -> {
            alertdialog.showPrompDialog(getString(R.string.key_shutdown_exit), SORT_FINISH);
        });
        iniPrompDialog();
        getaccount();
        setSpeedInfo();
        startTest();
    }

    /**
     * Bandwidth shows as "down/up" when an upload value exists, for example "100M/20M". The region
     * name is preferred and the city name is the fallback.
     */
    private void setSpeedInfo(){
        if (speedUserInfo == null) {
            return;
        }
        tvAccount.setText("账号：" + speedUserInfo.getUserAcc());
        tvIpinfo.setText("IP：" + speedUserInfo.getClientip());
        if (speedUserInfo.getCrmUp() != null && !speedUserInfo.getCrmUp().isEmpty()) {
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown() + "/" + speedUserInfo.getCrmUp());
        } else {
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown());
        }
        if (speedUserInfo.getRegionName() != null && !speedUserInfo.getRegionName().isEmpty()) {
            tvCity.setText("归属：" + speedUserInfo.getRegionName());
        } else {
            tvCity.setText("归属：" + speedUserInfo.getCityName());
        }

    }
    /**
     * Despite its name, this also resets the large lights and their counter, so one call restarts
     * both animations from index 0.
     */
    private void resetSmallLiang() {
        smallCount = 0;
        for (int i = 0; i < smallliang.length; i++) {
            ViewHelper.setRotation(smallliang[i], 0);
        }

        count = 0;
        for (int i = 0; i < liang.length; i++) {
            ViewHelper.setRotation(liang[i], 0);
        }
    }


    /**
     * onReset clears shared flags and labels first, then the lights are zeroed, and finally
     * initItems registers the callback and starts the test.
     */
    public void startTest() {
        onReset();
        resetSmallLiang();
        initItems();
    }

    private void showToast(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * The callback is registered before the test starts so that no early report is missed.
     */
    private void initItems() {
        // 注册UI回调
        SpeedTestOpenApi.setCallback(mUICallback);
        startZhuanOne();
        showToast("开始建立连接..");

        // The ring animation and toast have already started at this point, but without account
        // data no test is started.
        if (speedUserInfo == null) {
            return;
        }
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

        // The config sends the unit, the thread count and duration from MainActivity, method 3,
        // and the two URL lists joined with "|".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unit", "Mbps");
            jsonObject.put("threadnumber", MainActivity.RUNNUM);
            jsonObject.put("testtime", MainActivity.RUNSCOND);
            jsonObject.put("method", 3);
            jsonObject.put("url", changeUrlToString(downstrings));
            jsonObject.put("upurl", changeUrlToString(updownstrings));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(jsonObject.toString());

        // A failure to start is only printed; the screen keeps showing "建立连接中".
        try {
            SpeedTestOpenApi.startSpeedTest(testParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips empty entries, but whether a separator follows is decided by position. So {"a","b"}
     * gives "a|b", {"a","","c"} gives "a|c", and {"a",""} gives "a|". A null or empty array gives
     * "".
     */
    private String changeUrlToString(String[] urlStrings) {
        String returnResult = "";
        if (urlStrings != null && urlStrings.length > 0) {
            for (int i = 0; i < urlStrings.length; i++) {
                String string = urlStrings[i];
                if (!"".equals(string)) {
                    returnResult += string;
                    if (i < urlStrings.length - 1) {
                        returnResult += "|";
                    }
                }
            }
        }
        Log.d(TAG, "changeUrlToString: " + returnResult);
        return returnResult;
    }


    /**
     * The report JSON is parsed on the calling thread and applied on the UI thread. An unparseable
     * report is replaced by a default SpeedResultBean.
     */
    private void initSpeedResult(int code, SpeedTestOpenApi.SpeedTestResult speedTestResult) {
        if (EmptyUtils.isEmpty(speedTestResult)) {
            return;
        }
        Log.e(TAG, "测速  result.currentSpeedTestMethod = " + "\n" + speedTestResult.speedResult + " "
                + code + "\n" + this.mCount2 + " " + this.mCount);
        final SpeedResultBean report = JsonUtil.stringToObj(speedTestResult.speedResult, SpeedResultBean.class);
        getActivity().runOnUiThread(
                () -> {
                    mspeetResult = report != null ? report : new SpeedResultBean();
                    // Code 115 stops the test with a disconnection message and closes any progress
                    // dialog.
                    if (code == 115) {
                        displayRveMessage = "与测速模块断开链接";

                        ProgressDialogUtil.stopProgressDialog();


                        onStopSpeed(true);

                    } else if (code == 168) {
                        onReset();
                        return;
                    } else if (code == 0) {
                        // The report may fill either currentSpeed or currentspeed, so the nonzero
                        // one is copied to the other. For example, 0 and 5000 both become 5000.
                        if (mspeetResult.currentSpeed != 0 && mspeetResult.currentspeed == 0) {
                            mspeetResult.currentspeed = mspeetResult.currentSpeed;
                        } else if (mspeetResult.currentSpeed == 0 && mspeetResult.currentspeed != 0) {
                            mspeetResult.currentSpeed = mspeetResult.currentspeed;
                        }
                        // The cast to long drops the fractional part before formatting.
                        SpannableStringBuilder speedStr = FileSizeUtil.getPix(((long) mspeetResult.currentSpeed), true);
                        if (mspeetResult.currentSpeedTestMethod == 1) {//下载速度
                            mspeetResult.downAvgSpeed = mspeetResult.downAvgSpeed + mspeetResult.downAvgSpeed * 0.04;
                            mspeetResult.downPeakSpeed = mspeetResult.downPeakSpeed + mspeetResult.downPeakSpeed * 0.04;
                            mspeetResult.downMinSpeed = mspeetResult.downMinSpeed + mspeetResult.downMinSpeed * 0.04;
                            SpannableStringBuilder avgStr = FileSizeUtil.getPix(((long) mspeetResult.downAvgSpeed), false);
                            SpannableStringBuilder maxStr = FileSizeUtil.getPix(((long) mspeetResult.downPeakSpeed), false);
                            tvAverDownloadSpeed.setText(avgStr);
                            tvMaxDownloadSpeed.setText(maxStr);
                        } else if (mspeetResult.currentSpeedTestMethod == 2) {//上传速度
                            mspeetResult.upAvgSpeed = mspeetResult.upAvgSpeed + mspeetResult.upAvgSpeed * 0.04;
                            mspeetResult.upPeakSpeed = mspeetResult.upPeakSpeed + mspeetResult.upPeakSpeed * 0.04;
                            mspeetResult.upMinSpeed = mspeetResult.upMinSpeed + mspeetResult.upMinSpeed * 0.04;
                            SpannableStringBuilder avgStr = FileSizeUtil.getPix(((long) mspeetResult.upAvgSpeed), false);
                            SpannableStringBuilder maxStr = FileSizeUtil.getPix(((long) mspeetResult.upPeakSpeed), false);
                            tvAverUploadSpeed.setText(avgStr);
                            tvMaxUploadSpeed.setText(maxStr);
                            tvResult.setText("测试上传速度");
                        }
                        // Only the fields for the method currently being measured are overwritten,
                        // so download figures survive the upload phase.
                        if (mspeetResult.currentSpeedTestMethod == 1) {
                            downMaxSpeed = mspeetResult.downPeakSpeed;
                            downMinSpeed = mspeetResult.downMinSpeed;
                            downAvgSpeed = mspeetResult.downAvgSpeed;
                        } else if (mspeetResult.currentSpeedTestMethod == 2) {
                            upMaxSpeed = mspeetResult.upPeakSpeed;
                            upMinSpeeed = mspeetResult.upMinSpeed;
                            upAvgSpeed = mspeetResult.upAvgSpeed;
                        }
                        tvSpeed.setText(speedStr);
                        return;
                    } else if (code == 1) {
                        // Resetting the counter lets the next run show the download label again.
                        // The finish task runs 2000 ms later on a handler created on the UI
                        // thread, because this lambda already runs there.
                        mCount2 = 0;
                        new Handler().postDelayed(new XtongQFinishTestTask(XtongQSpeedFragment.this), 2000);
                        return;

                    } else if (code == 9) {
                        onStopSpeed(true);
                    } else if (code == 2) {
                        displayRveMessage = "网络不通";
                        onStopSpeed(true);
                    } else if (code == 3) {
                        displayRveMessage = "URL解析错误1";
                        onStopSpeed(true);
                    } else if (code == 4) {
                        displayRveMessage = "网络断开";
                        onStopSpeed(true);
                    } else if (code == 5) {
                        displayRveMessage = "其它异常";
                        onStopSpeed(true);
                    }
                    Log.e(TAG, displayRveMessage);
                });
    }

    private String getPingjia(String crmDown, double averSpeedKB, String crmUp, double averUploadSpeedKB, boolean style) {
        // Contracted bandwidth such as "100M" is turned into KB/s by multiplying by 128, so 100
        // becomes 12800.
        double downDai = 0;
        if (speedUserInfo != null) {
            if (!TextUtils.isEmpty(crmDown)) {
                downDai = ArithUtils.mul(ConvertUtils.parseDouble(crmDown.toLowerCase().replace("m", "")), 128);
            }
        }
        String downResult="未认证无法评价";
        if (speedUserInfo != null) {
            if (downDai != 0) {
                // The ratio is a fraction. For example, an average of 11000 KB/s against 12800
                // gives 0.859, which falls in the 0.80 to 0.90 band, "很好".
                double percent = ArithUtils.div(averSpeedKB, downDai);
                float divDown = (float) ArithUtils.div(averSpeedKB, 128);
               // Rounds half up to one decimal, so 11000/128 = 85.9375 becomes "85.9M". If the
               // label already reads in Mbps, that text is used instead with "bps" removed, for
               // example "85.94Mbps" becomes "85.94M".
               String downstrings=String.valueOf(new BigDecimal(divDown).setScale(1, 4).floatValue())+"M";
                if(tvAverDownloadSpeed.getText().toString().contains("Mbps")) {

                    downstrings= tvAverDownloadSpeed.getText().toString().trim().replace("bps","");
                }
                float divUp = (float) ArithUtils.div(averUploadSpeedKB, 128);
                String upstrings=String.valueOf(new BigDecimal(divUp).setScale(1, 4).floatValue())+"M";
                if(tvAverUploadSpeed.getText().toString().contains("Mbps")) {

                    upstrings= tvAverUploadSpeed.getText().toString().trim().replace("bps","");
                }
                if (percent >= 0.90) {

                    downResult="非常好";
                } else if (percent >= 0.80 && percent < 0.90) {

                    downResult="很好";
                } else if (percent >= 0.60 && percent < 0.80) {

                    downResult="一般";
                } else {

                    downResult="偏慢";
                }
                String upspeed="偏慢";
                // The upload is rated only when an upload bandwidth exists and is not "0M". Below
                // 0.60 the upload rating keeps its default "偏慢".
                if (EmptyUtils.isNotEmpty(crmUp) && !crmUp.trim().toUpperCase().equals("0M")) {//有上传
                    percent = ArithUtils.div(averUploadSpeedKB, ArithUtils.mul(ConvertUtils.parseDouble(crmUp.toLowerCase().replace("m", "")), 128));

                    if (percent >= 0.90) {
                        upspeed="非常好";
                    } else if (percent >= 0.80 && percent < 0.90) {
                        upspeed="很好";
                    } else if (percent >= 0.60 && percent < 0.80) {
                        upspeed="一般";
                    }
                    tvResult.setText(MessageFormat.format("下行网速：{0} 约为：{1}宽带\n上行网速：{2} 约为：{3}带宽"
                            , downResult,downstrings,upspeed,upstrings));

                    SPUtil.putString("PINGCE", "评测：" + downResult);//保存评测结果
                    // With style false the upload rating is returned. Every other path returns the
                    // download rating or its default text.
                    if (!style) {
                        return upspeed;
                    }

                } else {//无上传
                    // Without an upload bandwidth, only the download line is shown, and both style
                    // values return the download rating.
                    tvResult.setText(MessageFormat.format("网速：{0} 约为：{1}宽带",downResult,downstrings));
                    SPUtil.putString("PINGCE", "评测：" + downResult);
                }
            } else {
                // A zero contracted bandwidth, from an empty or unparseable value, leaves the
                // default text and changes the label only when style is true.
                if (style) {
                    tvResult.setText("未认证无法评价");
                }
            }
        } else {
            if (style) {
                tvResult.setText("未认证无法评价");

                return downResult;
            }
        }
        return downResult;
    }

    /**
     * Maps a rating text to its fixed result code using containment checks. Empty or unrecognised
     * text, such as the unauthenticated message, gets "194005".
     */
    public String convert(String infor){
        if(TextUtils.isEmpty(infor))
        {
            return"194005";
        }else if(infor.contains("非常好")){
            return "194000";
        }else if(infor.contains("很好")){
            return "194001";
        }else if(infor.contains("一般")){
            return "194002";
        }else if(infor.contains("偏慢")){
            return "194003";
        }else{
            return "194005";
        }

    }

    /**
     * The whole body runs in one try block, so a failure such as a null speedResult is printed and
     * the remaining steps are skipped.
     */
    final void finalCheck() {
        try {
            tvResult.setText("测速完成");
            tvSpeedDetail.setVisibility(View.VISIBLE);
            SPUtil.putString("PINGJUN", "测试速度：" + speedResult.averSpeedKB + "KB/S");
            SPUtil.putString("PINGCE", "评测：" + "未认证无法评价");//保存评测结果

            // getPingjia runs twice: with true for the download rating and label, and with false
            // for the upload rating. The second call writes the same label and "PINGCE" again.
            if (speedUserInfo != null) {
                String tmp = getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB, speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, true);
                speedResult.downResult = convert(tmp);
                speedResult.downResultStr=tmp;
                speedResult.upResult = convert(getPingjia(speedUserInfo.getCrmDown(), speedResult.averSpeedKB, speedUserInfo.getCrmUp(), speedResult.averUploadSpeedKB, false));
                CallBackFragment.testResult=speedResult.downResult;
            } else {
                tvResult.setText("未认证无法评价");
                if(speedResult!=null) {
                    speedResult.downResult = "未认证无法评价";
                    speedResult.downResultStr = "未认证无法评价";
                    speedResult.upResult = "未认证无法评价";
                    CallBackFragment.testResult = "194005";
                }
            }

            //状态是测试结束
            CallBackFragment.isFinishTest = true;

            if (speedUserInfo != null) {
                toast("回传数据");
                CallResult callResult = new CallResult();
                callResult.account = speedUserInfo.getUserAcc();//账号
                callResult.crmband_width = speedUserInfo.getCrmDown();//crm下载带宽
                callResult.crmup_width = speedUserInfo.getCrmUp();//crm上传带宽
                callResult.band_width = speedUserInfo.getCrmDown();//测试下载带宽
                callResult.up_width = speedUserInfo.getCrmUp();//测试上传带宽
                callResult.city_code = speedUserInfo.getCityid();//地市编码
                callResult.netcard_width = "1000M";//网卡配置带宽,固定为1000M
                callResult.test_wifistat = "有线";//测试无线状态,固定为有线
                // Joining needs at least four download URLs. With fewer, the index exception is
                // caught here and test_dst stays unset while the rest still runs.
                try {
                    callResult.test_dst = downstrings[0] +
                            "|" + downstrings[1] +
                            "|" + downstrings[2] +
                            "|" + downstrings[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callResult.location_code = speedUserInfo.getLocationcode();
                callResult.downt_flstatus = speedResult.downResult;//家宽下载带宽评测结果
                callResult.upt_status = speedResult.upResult;//家宽上传带宽评测结果
                callResult.down_average = String.valueOf(speedResult.averSpeedKB);//下载测试得到的平均值,单位为KB
                callResult.down_minval = String.valueOf(speedResult.minSpeedKB);//下载测试得到的最小值,单位为KB
                callResult.down_maxval = String.valueOf(speedResult.maxSpeedKB);//下载测试得到的最大值,单位为KB
                callResult.up_average = String.valueOf(speedResult.averUploadSpeedKB);//上传测试得到的平均值,单位为KB
                callResult.up_minval = String.valueOf(speedResult.minUploadSpeedKB);//上传测试得到的最小值,单位为KB
                callResult.up_maxval = String.valueOf(speedResult.maxUploadSpeedKB);//上传测试得到的最大值,单位为KB

                UMengUtils.onEvent("message", "开始回传");
                // Saved before uploading, because the 116 reply handler reads it back for the
                // history row and the submit button checks for it.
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

    /**
     * 获取测试结果
     *
     * @return
     */
    private String getTestResult() {
        String testResult = "";
        try {
            double downDai = 0;
            if (speedUserInfo != null) {
                if (!TextUtils.isEmpty(speedUserInfo.getCrmDown())) {
                    downDai = ConvertUtils.parseDouble(speedUserInfo.getCrmDown().toLowerCase().replace("m", ""));
                    downDai = downDai * 128;//转为KB/S
                }
            }
            if (speedUserInfo != null) {
                if (downDai != 0) {
                    double percent = (speedResult.averSpeedKB / downDai * 100);
                    // On the "hunan" channel with an average of at least 102400 KB/s, the
                    // thresholds drop to 80 and 70. In that case 85.9% rates "合格"; elsewhere it
                    // rates "很好".
                    if (speedResult.averSpeedKB >= 100 * 1024 && CommonUtil.getChannel().equals("hunan")) {
                        testResult = percent >= 80 ? "合格" : percent >= 70 ? "很好" : percent >= 60 ? "一般" : "偏慢"; //记录测速结果

                    } else {
                        testResult = percent >= 90 ? "合格" : percent >= 80 ? "很好" : percent >= 60 ? "一般" : "偏慢"; //记录测速结果

                    }
                } else
                    testResult = "未认证"; //记录测速结果
            } else
                testResult = "未认证"; //记录测速结果
            return testResult;
        } catch (Exception e) {
            e.printStackTrace();
            return "未认证";
        }

    }

    /**
     * 数据保存
     *
     * @param testResult 回传的数据
     * @param isUpload   是否上传成功
     */
    private void saveSpeedHistory(String testResult, boolean isUpload) {
        // The insert runs 2000 ms later on mHandler's thread. The rating is recomputed then, not
        // taken from testResult.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String result = getTestResult();


                HistoryModel historyModel = new HistoryModel(speedResult.averSpeedStr, speedResult.averUploadSpeedStr, result);

                HistoryTable historyTable = new HistoryTable();
                historyTable.download = historyModel.download;
                historyTable.upload = historyModel.upload;
                historyTable.time = historyModel.time;
                historyTable.result = result;//存储测速结果，而不是存储带宽匹配
                historyTable.net_type = historyModel.net_type;

                historyTable.testResult = testResult;
                historyTable.isUpload = isUpload;

                // Overrides the network type taken from HistoryModel: 0 is phone, 2 is module, and
                // any other value is gateway.
                switch (HomeActivity.padType) {
                    case 0:
                        historyTable.net_type = "手机";
                        break;
                    case 2:
                        historyTable.net_type = "测速模块";
                        break;
                    default:
                        historyTable.net_type = "网关";
                        break;
                }

                if (speedUserInfo != null) {
                    historyTable.account = speedUserInfo.getUserAcc();
                    historyTable.daikuan = speedUserInfo.getCrmDown();
                }
                FlowManager.getModelAdapter(HistoryTable.class).insert(historyTable);

                //取消测试接口
                try {
                    // Cancels OkHttpUtil's pending requests for mContext once the row is stored;
                    // failures are only printed.
                    OkHttpUtil.cancle(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    /**
     * Sends the account JSON with fixed client fields, the NIC MAC when known, and the download
     * and upload averages and maxima in KB. The reply is handled in ReportTest under code 116.
     */
    private void HuiChuan() {
        String url = Constants.DOMAIN + "/speedinfo/xbupload?type=3";
        String jsonString = JsonUtil.objToString(speedUserInfo);
        JSONObject postFields = new JSONObject();
        Log.i(TAG, "==策略数据===" + jsonString);
        try {
            JSONObject infoJson = new JSONObject(jsonString);
            infoJson.put("usertype", "19501");
            infoJson.put("softver", "3.7.27");
            infoJson.put("netcardrate", "1000");
            infoJson.put("phonetype", Build.MODEL);
            infoJson.put("wifistat", "有线");
            infoJson.put("bandtype", "1");
            String mac = MainActivity.getNewMac();
            if (mac != null && !mac.isEmpty())
                infoJson.put("netcardMAC", mac);
            JSONObject resultJson = new JSONObject();
            JSONObject downloadJson = new JSONObject();
            JSONObject uploadJson = new JSONObject();
            downloadJson.put("avg", speedResult.averSpeedKB);
            downloadJson.put("max", speedResult.maxSpeedKB);
            uploadJson.put("avg", speedResult.averUploadSpeedKB);
            uploadJson.put("max", speedResult.maxUploadSpeedKB);

            resultJson.put("download", downloadJson);
            resultJson.put("upload", uploadJson);
            infoJson.put("result", resultJson);
            Log.i(TAG, "==上传的数据===" + infoJson.toString());

            postFields.put("mode", 1);
            postFields.put("url", url);
            // Each value is in 0 to 65534 and keys DesConvert. The resulting query-style string is
            // Base64-encoded as a whole before it goes into postfields.
            Random random = new Random();
            int rand1 = random.nextInt(65535);
            int rand2 = random.nextInt(65535);

            String infos = "random1=" + rand1;
            infos += "&random2=" + rand2;
            infos += "&string=" + DesConvert.encode(infoJson.toString(), rand1, rand2);
            String s = Base642.encodeToString(infos.getBytes());

            postFields.put("postfields", s);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSONException the object sent here holds only the fields added before the failure.
        SpeedTestOpenApi.transparentTransfer(postFields);
    }

    /**
     * Clears shared test flags and saved summaries, zeroes every speed label, hides the result
     * buttons, and describes the current connection in tvResultInfo.
     */
    private void onReset() {
        CallBackFragment.isFinishTest = false;
        CallBackFragment.testResult = "";
        tvSpeed.setText(FileSizeUtil.getPix(0.0F, true));
        tvAverDownloadSpeed.setText(FileSizeUtil.getPix(0.0f, false));
        tvMaxDownloadSpeed.setText(FileSizeUtil.getPix(0.0F, false));
        tvAverUploadSpeed.setText(FileSizeUtil.getPix(0.0F, false));
        tvMaxUploadSpeed.setText(FileSizeUtil.getPix(0.0F, false));
        btnReTestSpeed.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        tvResult.setVisibility(View.VISIBLE);
        tvResult.setText("建立连接中");
        String wifiBand = "N/A";
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // On wired or VPN links, a positive link speed is shown as is. Otherwise the "is100M"
        // preference chooses between 100 and 1000 Mbps.
        if (NetUtil.getNetWorkType() == NetUtil.NETWORK_ETHERNET || NetUtil.getNetWorkType() == NetUtil.NETWORK_VPN) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int speed = 0;
            if (wifiInfo != null) {
                int linkSpeed = wifiInfo.getLinkSpeed();
                if (linkSpeed > 0) {
                    speed = linkSpeed;
                } else {
                    boolean is100M = SPUtil.getBoolean("is100M", false);
                    if (is100M) {
                        speed = 100;
                    } else {
                        speed = 1000;
                    }
                }
                wifiBand = speed + "Mbps";
            }
            tvResultInfo.setText("连接类型：" + "有线" +
                    "\n连接带宽：" + wifiBand);
        } else if (NetUtil.getNetWorkType() == NetUtil.NETWORK_OTHER) {
            tvResultInfo.setText("连接类型：" + "有线" +
                    "\n连接带宽：" + "100/1000" + "Mbps");

        } else if (android.os.Build.VERSION.SDK_INT >= 21) {
            if (NetUtil.getNetWorkType() == NetUtil.NETWORK_WIFI) {
                int dbm = -100;
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String cdm = "Wifi-2.4G";
                String signall = "N/A";
                int speed = 0;
                if (wifiInfo != null) {
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        cdm = NetUtil.is24GHzWifi(wifiInfo.getFrequency()) ? "Wifi-2.4G" : ("Wifi-5G");
                    }
                    dbm = wifiInfo.getRssi();
                    Log.d("XtongQSpeedFragment", "----->"+dbm+"======");
                    // Checked in order, so -50 is "极强" and -70 is "中". For example, -60 gives "中",
                    // and 0 or above gives "无".
                    if (dbm <= -1 && dbm >= -50) {
                        signall = "极强";
                    } else if (dbm <= -50 && dbm >= -70) {
                        signall = "中";
                    } else if (dbm <= -70) {
                        signall = "弱";
                    } else {
                        signall = "无";
                    }
                    int linkSpeed = wifiInfo.getLinkSpeed();

                    speed = linkSpeed;
                    wifiBand = speed + "Mbps";
                }
                tvResultInfo.setText("连接类型：" + cdm +
                        "\n信号强度：" + signall + "(" + dbm + ")" +
                        "\n连接带宽：" + wifiBand);
            }
        } else {
            // Types between NONE and WIFI are treated as mobile, and the raw link speed is shown
            // without a unit.
            if (NetUtil.getNetWorkType() > NetUtil.NETWORK_NONE && NetUtil.getNetWorkType() < NetUtil.NETWORK_WIFI) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String speed = "N/A";
                if (wifiInfo != null) {
                    int linkSpeed = wifiInfo.getLinkSpeed();
                    speed = linkSpeed + "";
                    wifiBand = speed;
                }
                tvResultInfo.setText("连接类型：" + "移动网络" +
                        "\n连接带宽：" + wifiBand);
            }
        }
        SPUtil.putString("PINGJUN", "");
        SPUtil.putString("PINGCE", "");
    }

    /**
     * 读取保存的测速用户信息
     */
    private void getaccount() {
        // A missing or unparseable entry leaves speedUserInfo as whatever stringToObj returns. A
        // null result disables starting and rating.
        String accountName  = SPUtil.getString("speedUserInfo");
        speedUserInfo = JsonUtil.stringToObj(accountName, SpeedUserInfo.class);

    }

    /**
     * Each inflated root must be an ImageView for the casts to hold. The 50 small ticks sit 35 dp
     * from the top, centred horizontally.
     */
    private void initZhizhen() {
        int num = 12;
        liang = new ImageView[num];
        for (int i = 0; i < liang.length; i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.white_item, null);

            liang[i] = (ImageView) inflate;
            flInWhite.addView(inflate);
        }
        int samllNum = 50;
        smallliang = new ImageView[samllNum];

        for (int i = 0; i < smallliang.length; i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.small_item, null);
            smallliang[i] = (ImageView) inflate;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 35);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            flInsamll.addView(inflate, layoutParams);
        }

    }

    /**
     * One pass is a 15-second linear turn. The lights step every 1250 ms, and 12 × 1250 = 15000.
     * The ticks step every 300 ms, and 50 × 300 = 15000. So both finish with the pointer.
     */
    private Runnable zhizhenRoation = new Runnable() {
        @Override
        public void run() {
            if (ivZhizhen != null && !isFinish) {
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                rotateAnimation.setDuration(15 * 1000);
                rotateAnimation.setInterpolator(new LinearInterpolator());//线性转动
                rotateAnimation.setFillAfter(false);
                ivZhizhen.startAnimation(rotateAnimation);
                // Removing first keeps a restarted pass from running two copies of each light
                // runnable on these handlers.
                roationHandlerLiang.removeCallbacks(liangRoation);
                roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
                roationHandlerLiang.postDelayed(liangRoation, 1250);
                roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);
            }
        }
    };

    /**
     * Rotates light n to n × 30 degrees, from 30 to 330, leaving index 0 at 0. On the 12th step
     * all lights reset and the runnable stops until zhizhenRoation posts it again.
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
                for (ImageView img :
                        liang) {
                    ViewHelper.setRotation(img, 0f);
                }
                return;
            }
            ViewHelper.setRotation(liang[count], count * 30);

            roationHandler.removeCallbacks(liangRoation);
            roationHandler.postDelayed(liangRoation, 1250);
        }
    };
    /**
     * Rotates tick n to n × 7.5 degrees. Reaching 50 resets both arrays and stops until the next
     * pointer pass.
     */
    private Runnable smallliangRoation = new Runnable() {
        @Override
        public void run() {

            if (isFinish) {
                return;
            }
            smallCount++;
            if (smallCount >= smallliang.length) {
                resetSmallLiang();
                return;
            }

            ViewHelper.setRotation(smallliang[smallCount], smallCount * 7.5f);
            roationHandlerSmallLiang.removeCallbacks(smallliangRoation);
            roationHandlerSmallLiang.postDelayed(smallliangRoation, 300);

        }
    };

    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {
        //关机时释放SpeedManager
        @Override
        public void powerOffReport() {
            SpeedTestOpenApi.destroySpeedManager();
        }

        //结果回调，界面显示
        @Override
        public void speedTestResultReport(int megResultcode, SpeedTestOpenApi.SpeedTestResult result) {
            // Reports can arrive after the fragment is detached or the activity is destroyed;
            // those are dropped.
            if (XtongQSpeedFragment.this.getActivity() == null || getActivity().isDestroyed()) {
                return;
            }

            if (EmptyUtils.isEmpty(result)) {
                return;
            }

            // The first report switches the label to download and starts the spin. The 16th report
            // switches it to upload and restarts the spin. Reports 1 to 15 therefore count as the
            // download phase.
            if (mCount2 == 0) {
                XtongQSpeedFragment.this.getActivity().runOnUiThread(() -> {
                    tvResult.setText("测试下载速度");

                });

                roationHandler.removeCallbacks(zhizhenRoation);
                roationHandler.postDelayed(zhizhenRoation, 0);
            }

            mCount2++;

            if (mCount2 == 16) {
                XtongQSpeedFragment.this.getActivity().runOnUiThread(() -> {
                    tvResult.setText("测试上传速度");
                });
                roationHandler.removeCallbacks(zhizhenRoation);
                roationHandler.postDelayed(zhizhenRoation, 0);
            }

            initSpeedResult(megResultcode, result);
        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleProperty) {
            // Saved with the context set in onActivityCreated; a report before that would use a
            // null context.
            UnitTool.saveConfig(context, "region", speedModuleProperty.getRegion());
            UnitTool.saveConfig(context, "speetSoftVer", "Ver" + speedModuleProperty.getSpeedModuleSoftVersion());
            UnitTool.saveConfig(context, "speedmoduleMac", speedModuleProperty.getSpeedModuleMac());
        }

        @Override
        public void ReportTest(int returnCode, String msg) {
            // Codes 114 and 115 are ignored here. Only 116, the upload reply, is handled.
            switch (returnCode) {
                case 114:
                case 115:
                    break;
                case 116:
                    //回传数据返回
                    Log.i(TAG, "==回传数据返回===" + msg);
                    String testResult = SPUtil.getString("TEST_RESULT");

                    if (EmptyUtils.isNotEmpty(msg)) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            // org.json's optString returns "" for a missing key, so a reply
                            // without resultCode counts as a failure. A reply that is not JSON
                            // saves no history at all.
                            if (jsonObject.optString("resultCode") != null) {
                                if ("0".equals(jsonObject.optString("resultCode"))) {
                                    //回传成功
                                    mHandler.post(() -> {
                                        Toast.makeText(context, "回传数据成功", Toast.LENGTH_SHORT).show();
                                        saveSpeedHistory(testResult, true);
                                    });
                                } else {
                                    //回传失败
                                    mHandler.post(() -> {
                                        Toast.makeText(context, "回传数据失败", Toast.LENGTH_SHORT).show();
                                        saveSpeedHistory(testResult, false);
                                    });
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        saveSpeedHistory(testResult, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    AlertdialogUtilNew.ButtonClickCallback alertDialogCallback = new AlertdialogUtilNew.ButtonClickCallback() {
        @Override
        public void positiveButtonClick() {
            // Only SORT_FINISH closes the host activity; other sort types do nothing.
            switch (alertdialog.sortType) {
                case SORT_FINISH:
                    XtongQSpeedFragment.this.getActivity().finish();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void negativeButtonClick() {
            switch (alertdialog.sortType) {
                case SORT_FINISH:
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Dialog teardown happens on the calling thread. Module teardown and process exit run on a new
     * thread, and an IOException from destroySpeedModule skips the exit.
     */
    public synchronized void exitTest() {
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
     * False only logs. True stops every animation runnable through isFinish and shows the retest
     * and submit buttons except when padType is 3. It also clears the animations on the four rings
     * that startZhuanOne started.
     */
    protected void onStopSpeed(boolean isChecked) {

        LogerUtil.ee("onStopSpeed:" + isChecked);

        if (!isChecked) {
            return;
        }

        isFinish = true;
        tvResult.setTextSize(18);
        //大厅模式下不显示重测和提交按钮
        if (HomeActivity.padType != 3) {
            btnReTestSpeed.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
        }

        ivTurn1.setAnimation(null);
        ivTurn2.setAnimation(null);
        ivTurn6.setAnimation(null);
        ivTurn7.setAnimation(null);
    }

    /**
     * Only ivTurn1, 2, 6 and 7 are animated, with false for the first pair and true for the
     * second; onStopSpeed clears the same four.
     */
    private void startZhuanOne() {
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);
    }

    /***********设置监听返回键*************/
    @Override
    public void onResume() {
        // The key listener is reinstalled on every resume, because focus may have moved while the
        // fragment was paused.
        super.onResume();
        monitor();
    }

    private void monitor() {
        // The root view must be focusable and focused, or it never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is consumed to show the confirmation; the matching
                // key-up returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    alertdialog.showPrompDialog(getString(R.string.key_shutdown_exit), SORT_FINISH);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are cleared, which is why zhizhenRoation checks ivZhizhen
        // before animating.
        unbinder.unbind();
    }
}
