/*
 * Hosts the speed-test home screen: a pager of fragments driven by a bottom radio group, whose
 * first page depends on the test type. onCreate copies the type from the launching intent into the
 * static testType, and changeSpeed picks a builder that puts the first page in a list. initMains
 * then appends the history, receipt and settings-or-feedback pages, reads their URLs from the
 * stored user info, and makes the pager and the radio group follow each other. getUserInfo can
 * refresh that stored info from the server and rebuild the pages. On destroy, exitTest shuts down
 * whichever test device or session is marked active, on a background thread.
 */
package com.sylelio.testspeed.module;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvovo.iboxsdkdemo.SampleEvent;
import com.valvovo.sdk.IBoxHelper;
import com.valvovo.sdk.utils.ConfigUtils;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StNetMngerPlus;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.bluetooth.BaseBlueToothPresenter;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.MyActivityManager;
import com.sylelio.testspeed.config.province.ResultConfigModel;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.widget.NonSwipeableViewPager;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.PopDownFactoryDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Several codes share a value: TEST_NORMAL and LANYAN are 1, QIAN_ZHAO_MODEL and HEZI are 2,
 * TEST_BOX and DALREVEX are 3, TEST_WANGGUAN and XINTONG_116 are 4. A testType check cannot tell
 * the members of a pair apart.
 */
public class HomeActivity extends BaseActivity {
    public static final int HZ_BOX = 5;//鸿泽网关
    public static final int TEST_NORMAL = 1;//蓝燕
    public static final int TEST_BOX = 3;
    public static final int SORT_EXIT = 69;//测速退出
    public static final int QIAN_ZHAO_MODEL = 2;//乾照测速
    public static final int LANYAN = 1;//蓝燕
    public static final int HEZI = 2;
    public static final int DALREVEX = 3;//光纬
    public static final int TEST_WANGGUAN = 4;//网管
    public static final int XT_HZ = 8;//携同
    public static final int XT_Q = 6;//携同Q
    public static final int XT_HZ113 = 10;//携同
    public static final int ZB_LK = 9;
    public static final int XINTONG_116 = 4;//携同116
    public static final int WIFI=7;
    /**
     * Used as the fallback when the intent type is read, and reset to 0 whenever a test page is
     * built.
     */
    public static int padType=0;
    /**
     * These are static, so they outlive any one activity instance; building a test page resets the
     * first two to null.
     */
    public static SpeedTestOpenApi.NetSpeedTestConfigBean testParam = null, testParam2 = null;//蓝燕参数
    public static JSONObject testParam3 = null;
    /**
     * Static and overwritten only when the launch intent carries a type, so a launch without one
     * keeps the type of the previous launch, or -1 on the first.
     */
    public static int testType = -1;
    private static final String EXTRA_TEST_TYPE = "HomeActivity.IS_QIAN_ZHAO";
    @BindView(R.id.rg_main)
    RadioGroup rgMain;
    @BindView(R.id.pager)
    NonSwipeableViewPager mPager;
    @BindView(R.id.rb_home)
    RadioButton rbHome;
    @BindView(R.id.rb_invests)
    RadioButton rbInvests;
    @BindView(R.id.rb_account)
    RadioButton rbAccount;
    @BindView(R.id.rb_more)
    RadioButton rbMore;
    /**
     * Each of these fields holds the fragment most recently created for its page by a
     * changeTestSpeed call; a rebuild replaces it.
     */
    SpeedFragment speedFragment;
    MainFragment mainFragment;
    MainQianFragment mainQianFragment;
    SpeedQianFragment speedQianFragment;
    XTHZFragment xthzFragment;
    XTHZ113Fragment xthz113Fragment;
    XTQFragment xtqFragment;

    XtongHZSpeedFragment xtongHZSpeedFragment;
    XtongHZ113SpeedFragment xtongHZ113SpeedFragment;
    XtongQSpeedFragment xtongQSpeedFragment;
    private static final String TAG = "HomeActivity";

    /**
     * 启动首页，传入测速类型
     */
    public static void newIntent(Context context, int type) {
        Intent intent = new Intent(context, HomeActivity.class);
        // The type travels under EXTRA_TEST_TYPE, which onCreate reads back into testType.
        intent.putExtra(HomeActivity.EXTRA_TEST_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home);
        // Must run after setContentView so the views exist; it fills rgMain, mPager and the four
        // buttons that initMains uses.
        ButterKnife.bind(this);
        MyActivityManager.getInstance().putActivity(this);
        if (getIntent().hasExtra(EXTRA_TEST_TYPE)) {
            // The padType default applies only when the extra exists but is not stored as an int.
            testType = getIntent().getIntExtra(EXTRA_TEST_TYPE, padType);
        }
        changeSpeed();
    }


    /**
     * Set from getUserInfo's parsed response; the page builders parse their own copies from the
     * stored preference string instead.
     */
    private SpeedUserInfo speedUserInfo;

    private void changeSpeed() {
        // Example: testType 9 gets the box management page. testType 2 passes true for isQianZhaoP
        // and so gets the Qian page, and any other type takes the normal test path.
        if (testType == ZB_LK) {//盒子管理
            changeHNBoxMain();
        } else {
            changeTestSpeed(true, testType == QIAN_ZHAO_MODEL);
        }
    }

    /**
     * 获取配置
     */
    private void getUserInfo() {
        // Asks the configuration service for the user info; the response is handled asynchronously
        // in the callback below.
        String url = Constants.DOMAIN + "/speedinfo/userinfo?type=3";
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog cannot be dismissed by touching outside it or by going back. The user
                // must choose retry, which calls getUserInfo again, exit, which finishes the
                // activity, or ignore, which only closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setPositiveButton("重新请求配置", (dialog, which) -> {
                    getUserInfo();
                });
                builder.setNegativeButton("退出APP", (dialog, which) -> {
                    finish();
                });
                builder.setNeutralButton("忽略", (dialog, which) -> {
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.setTitle("配置接口出错");
                alertDialog.setMessage("错误：" + e.getMessage());
                alertDialog.show();
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogUtil.stopProgressDialog();//关闭请求进度框
                PopDownFactoryDialog.closeSetDialog();//关闭参数配置框
                Log.v(TAG, "获取数据====" + response);
                //判断获取到的数据是否为空
                if (EmptyUtils.isNotEmpty(response)) {
                    // A response that is not empty but cannot be parsed leaves speedUserInfo empty
                    // and falls to the parse-error dialog.
                    speedUserInfo = JsonUtil.stringToObj(response, SpeedUserInfo.class);
                    Log.v(TAG, "解析====" + speedUserInfo);
                    if (EmptyUtils.isNotEmpty(speedUserInfo)) {//解析成功
                        // The raw JSON is saved before changeSpeed runs because the page builders
                        // read their URLs back from this stored string, not from the field.
                        SPUtil.putString("speedUserInfo", response);
                        changeSpeed();
                    } else {//解析出错
                        Log.v(TAG, "解析出错====" + speedUserInfo);
                        // Same three choices as the network-error dialog, here showing the raw
                        // response that failed to parse.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setPositiveButton("重新请求配置", (dialog, which) -> {
                            getUserInfo();
                        });
                        builder.setNegativeButton("退出APP", (dialog, which) -> {
                            finish();
                        });
                        builder.setNeutralButton("忽略", (dialog, which) -> {
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("解析出错");
                        alertDialog.setMessage("错误：" + response);
                        alertDialog.show();
                    }
                } else {//获取数据为空
                    Log.v(TAG, "获取数据为空====" + response);
                    // An empty body gets the same retry, exit or ignore dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setPositiveButton("重新请求配置", (dialog, which) -> {
                        getUserInfo();
                    });
                    builder.setNegativeButton("退出APP", (dialog, which) -> {
                        finish();
                    });
                    builder.setNeutralButton("忽略", (dialog, which) -> {
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("配置接口出错");
                    alertDialog.setMessage("错误：" + response);
                    alertDialog.show();
                }
            }
        });
    }

    private class MyCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A linear search of values maps the checked button id to a page index: rb_account is
            // index 2, so page 2 opens. Passing false skips the scroll animation, and an id not in
            // values leaves the page unchanged.
            for (int i = 0; i < values.length; i++) {
                if (checkedId == values[i]) {
                    mPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }

    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The listener is removed before check and a new one is set afterwards. This keeps the
            // button update for a page the user already moved to from re-entering
            // MyCheckedListener and calling setCurrentItem again.
            rgMain.setOnCheckedChangeListener(null);
            rgMain.check(values[position]);
            rgMain.setOnCheckedChangeListener(new MyCheckedListener());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * The order matches the page order built by initMains: index 0 is the first test page, 1
     * history, 2 receipt, 3 settings or feedback.
     */
    public int[] values = new int[]{
            R.id.rb_home, R.id.rb_invests, R.id.rb_account, R.id.rb_more,
    };

    /**
     * 盒子管理首页
     */
    public void changeHNBoxMain() {
        ResultConfigModel model = ResultConfigModel.get();
        List<Fragment> list = new ArrayList<>();
        // The box management page takes slot 0, and initMains appends the rest.
        list.add(new MainBoxFragment());
        initMains(model, list);
    }

    /**
     * 盒子测速首页
     */
    public void changeHNBoxTestSpeed() {
        ResultConfigModel model = ResultConfigModel.get();
        List<Fragment> list = new ArrayList<>();
        // The box speed page takes slot 0, and initMains appends the rest.
        list.add(new SpeedBoxFragment());
        initMains(model, list);
    }

    /**
     * 页面
     *
     * @param isTest      是否为测速页面
     * @param isQianZhaoP 是否为乾照测速页面
     */
    public void changeTestSpeed(boolean isTest, boolean isQianZhaoP) {
        ResultConfigModel model = ResultConfigModel.get();
        List<Fragment> list = new ArrayList<>();
        if (isTest) {
            // Building a test page clears padType and the static test parameters, so values from
            // an earlier test do not carry into this one.
            padType = 0;
            testParam = null;
            testParam2 = null;
            // This check comes before isQianZhaoP, so type 4 always gets the gateway web page,
            // whatever the second argument is.
            if (testType == TEST_WANGGUAN) {//网管测速
                String userInfo = SPUtil.getString("speedUserInfo");
                String url = "http://203.0.113.10:8891/mobileapp/account/velocityMeasurement";
                if (!TextUtils.isEmpty(userInfo)) {
                    SpeedUserInfo speedUserInfo = JsonUtil.stringToObj(userInfo, SpeedUserInfo.class);
                    // The stored gatewayUrl replaces the built-in default only when it is present
                    // and not empty.
                    if (!TextUtils.isEmpty(speedUserInfo.getGatewayUrl())) {
                        url = speedUserInfo.getGatewayUrl();
                    }
                }
                list.add(WebFragment.newInstance(url));
            } else if (isQianZhaoP) {//乾照测速
                mainQianFragment = new MainQianFragment();
                list.add(mainQianFragment);
            } else if (testType == XT_Q) {//携同Q款
                xtqFragment = new XTQFragment();
                list.add(xtqFragment);
            } else if (testType == XT_HZ) {//携同
                xthzFragment = new XTHZFragment();
                list.add(xthzFragment);
            } else if (testType == XT_HZ113) {//携同
                xthz113Fragment = new XTHZ113Fragment();
                list.add(xthz113Fragment);
            } else {
                mainFragment = new MainFragment();
                list.add(mainFragment);
            }
        } else {
            // With isTest false, only the Qian flag is consulted, and testType is ignored.
            if (isQianZhaoP) {//乾照测速
                speedQianFragment = new SpeedQianFragment();
                list.add(speedQianFragment);
            } else {//普通测速
                speedFragment = new SpeedFragment();
                list.add(speedFragment);
            }
        }
        initMains(model, list);
    }

    /**
     * Maps 1, 2 and 3 to the Q, HZ and HZ113 speed pages. Any other value adds no first page, so
     * the pager then starts with the history page.
     */
    public void changeTestSpeed(int type) {
        ResultConfigModel model = ResultConfigModel.get();
        List<Fragment> list = new ArrayList<>();
        if (type == TEST_NORMAL) {
            xtongQSpeedFragment = new XtongQSpeedFragment();
            list.add(xtongQSpeedFragment);
        } else if (type == 2) {
            xtongHZSpeedFragment = new XtongHZSpeedFragment();
            list.add(xtongHZSpeedFragment);
        } else if (type == 3) {
            xtongHZ113SpeedFragment = new XtongHZ113SpeedFragment();
            list.add(xtongHZ113SpeedFragment);
        }
        initMains(model, list);
    }

    private void initMains(ResultConfigModel model, List<Fragment> list) {

        // History always comes straight after whatever pages the caller added.
        list.add(new HistoryFragment());
        //默认配置信息
        String huidanUrl = Constants.DOMAIN + "/10000/extranet/index.html";//回单url
        String questionUrl = "http://www.baidu.com";//问题反馈url
        // The receipt and feedback defaults above are replaced only by values that are non-empty
        // in the stored user info.
        String userInfo = SPUtil.getString("speedUserInfo");
        if (!TextUtils.isEmpty(userInfo)) {
            //有配置则使用配置信息
            SpeedUserInfo speedUserInfo = JsonUtil.stringToObj(userInfo, SpeedUserInfo.class);
            if (!TextUtils.isEmpty(speedUserInfo.getHuidanUrl())) {
                huidanUrl = speedUserInfo.getHuidanUrl();
            }
            if (!TextUtils.isEmpty(speedUserInfo.getQuestionUrl())) {
                questionUrl = speedUserInfo.getQuestionUrl();
            }
        }
        // The province setting decides both the receipt page and its button label: jiangxi gets
        // the native callback page, and every other province gets a web page.
        if (App.getConfig().province() != null && App.getConfig().province().equals("jiangxi")) {
            list.add(new CallBackFragment());
            rbAccount.setText("回单");
        } else {
            list.add(WebFragment.newInstance(huidanUrl));
            rbAccount.setText("回单查询");
        }
        if (CommonUtil.getisGovernmentPing()) {
            // Only the buttons are hidden; their pages are still in the list.
            rbAccount.setVisibility(View.GONE);
            rbMore.setVisibility(View.GONE);
        }
        if (testType == HZ_BOX) {
            list.add(new SettingFragment());
        } else if (!TextUtils.isEmpty(questionUrl)) {
            list.add(WebFragment.newInstance(questionUrl));
        }
        // A limit of 4 keeps every page alive off screen, so each fragment keeps its state when
        // the user switches tabs.
        mPager.setOffscreenPageLimit(values.length);
        mPager.addOnPageChangeListener(new MyPagerChangeListener());
        mPager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager(), list));
        rgMain.setOnCheckedChangeListener(new MyCheckedListener());
        // Checking the first button fires MyCheckedListener, which shows page 0.
        rgMain.check(values[0]);

        if (testType == XT_Q) {
            // The Q type keeps the receipt and more buttons visible but disables them.
            rbAccount.setEnabled(false);
            rbMore.setEnabled(false);
        }
    }

    /**
     * 判断是否是蓝卡350
     */
    private boolean isLk350() {
        // This one manufacturer and model pair returns false, and every other device defers to
        // ConfigUtils.isTrueDevice.
        if ("DinThin".equals(android.os.Build.MANUFACTURER) && "DS-OF500".equals(android.os.Build.MODEL)) {
            return false;
        } else {
            return ConfigUtils.isTrueDevice();
        }
    }

    @Override
    protected void onDestroy() {
        // Exceptions are swallowed so that super.onDestroy always runs.
        try {
            exitTest();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    public synchronized void exitTest() {

        // The cleanup runs on a new thread, so it may finish after the activity is gone;
        // synchronized covers only starting that thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The branches are checked in order: the device check first, then the stored
                    // Sbtype flag, then the platform speed type.
                    if (isLk350()) {
                        IBoxHelper iBoxHelper = IBoxHelper.getInstance(mContext);
                        if (iBoxHelper != null) {
                            iBoxHelper.exit();
                        }
                    } else if (SPUtil.getString("Sbtype").equals("XTHZ113") && BaseBlueToothPresenter.mtMatchSuccess) {
                        // This branch also needs the Bluetooth match flag, and it posts its event
                        // before clearing Sbtype. The JSXT and SPQS branches clear the flag first,
                        // so the next exit does not signal the same device again.
                        EventBus.getDefault().post(new SampleEvent(888));

                        SPUtil.putString("Sbtype", "");
                    } else if (SPUtil.getString("Sbtype").equals("JSXT")) {
                        SPUtil.putString("Sbtype", "");
                        EventBus.getDefault().post(new SampleEvent(999));
                    } else if (SPUtil.getString("Sbtype").equals("SPQS")) {
                        SPUtil.putString("Sbtype", "");
                        EventBus.getDefault().post(new SampleEvent(666));
                    } else {

                        // Only the GE case does any work: it stops PPPoE on eth1 if that session
                        // is connected. FE and GEQ only log.
                        if (ApiInfo.isPlatformCompatible()) {
                            SpeedTestOpenApi.DeviceSpeedType deviceSpeedType = SpeedTestOpenApi.checkDeviceSpeedType();
                            switch (deviceSpeedType) {
                                case FE:
                                    // 表示不支持千兆级别测速，如需要实现千兆测速可借助分体试模式实现
                                    Log.wtf(TAG, "表示不支持千兆级别测速，如需要实现千兆测速可借助分体试模式实现");
                                    break;
                                case GE:
                                    // 表示千兆一体机，android端应用可直接实现千兆测速
                                    Log.wtf(TAG, "表示千兆一体机，android端应用可直接实现千兆测速");
                                    try {//退出时关闭eth1拨号
                                        if (StNetMngerPlus.getPPPoEState("eth1").equals(StNetMngerPlus.PPPoeState.PPPOE_STATE_CONNECTED)) {
                                            StNetMngerPlus.stopPPPoE("eth1");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case GEQ:
                                    // 表示带Q模块的千兆机器 ，须调用测速模块实现千兆测速
                                    Log.wtf(TAG, "表示带Q模块的千兆机器 ，须调用测速模块实现千兆测速");
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the thread is printed and dropped, so the exit path never
                    // throws.
                    e.printStackTrace();
                }

            }
        }.start();
    }
}
