/*
 * Shows the broadband account's details and an environment checklist, and controls when a speed
 * test can start. Once the activity exists, loadConfig posts to the user-info endpoint. A parsed
 * reply is cached and written into the account labels by setSpeedInfo, and setView then reveals
 * the checklist rows one per second before showing the test button. Failed, empty or unparseable
 * replies open a non-cancellable dialog to retry, quit or ignore. The test button checks the
 * fetched strategy, the mobile and Wi-Fi state and the battery level before handing control to
 * HomeActivity, and the static AlertdialogUtil.context set in onActivityCreated is the context
 * most dialogs, toasts and the adapter use.
 */
package com.sylelio.testspeed.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.dalrevex.sdk.operation.ConnectSocketOperation;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.MyActivityManager;
import com.sylelio.testspeed.model.AccountModel;
import com.sylelio.testspeed.model.CeLBeanResponseBean;
import com.sylelio.testspeed.model.CheckModel;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.FileUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.PopDownFactoryDialog;
import com.squareup.okhttp.MediaType;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class MainBoxFragment extends BaseFragment {
    public static final String TAG = "MainActivity";
    public static String mac;
    @BindView(R.id.btn_config)
    RoundTextView btnConfig;
    @BindView(R.id.btn_test)
    RoundTextView btnTest;
    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;
    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;
    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;
    @BindView(R.id.lv_main)
    ListView lvMain;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
    /**
     * Recreated by every setView call, so it always refers to the adapter currently attached to
     * lvMain.
     */
    public CheckAdapter checkAdapter;
    @BindView(R.id.tv_error)
    TextView tv_error;
    boolean isInster = false;
    /**
     * Holds the row-reveal task last built by setView. Each loop pass overwrites it, so it ends as
     * the task for the final row.
     */
    Runnable runnable;
    private SpeedUserInfo speedUserInfo;
    private CeLBeanResponseBean ceLBeanResponseBean;
    ConnectSocketOperation connectSocketOperation;
    AccountModel accountModel;
    public final int SORT_FINISH = 8;

    private BatteryManager mBatteryManager;
    private WifiManager wifiManager;
    public static final int FILE_SIZE = 100;
    private JSONObject mjsonSpeedTestParam;
    AlertDialog alertDialog, alertDialog1;
    private final int SDK_PERMISSION_REQUEST = 127; // 动态权限申请的返回码
    private String permissionInfo;
    public boolean b_nowExitting = false;
    public int CurrentSCREEN_state = 0;
    public String currentSpeedUnit = "Mbps";
    /**
     * Written only by the parameter callback below, so it stays -1 until that callback runs.
     */
    public int mainclicktype = -1;
    public boolean isConnected = false;
    public boolean isUseNormal = false;
    boolean isFirst = false;
    boolean isShowWifiPrompt = true;
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Static, so all instances share it. It is reset to false in onActivityCreated and read by
     * onResume to decide whether to report the resume to analytics.
     */
    public static boolean isFromLanYan = false;
    Bitmap bitmap;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        // Binding must follow inflation because the views are looked up in this hierarchy; every
        // @BindView field is null until this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFromLanYan = false;
        // Must be set before loadConfig below, which opens its progress dialog on this static
        // context.
        AlertdialogUtil.context = getActivity();
        MyActivityManager.getInstance().putActivity(getActivity());
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn3, false);
        TestUtils.setAnim(ivTurn2, true);
        TestUtils.setAnim(ivTurn4, true);
        // Both buttons start hidden; setView makes the test button visible once its checklist has
        // finished revealing.
        btnConfig.setVisibility(View.GONE);
        btnTest.setVisibility(View.GONE);
        btnConfig.setOnClickListener(view -> {
            // The click only changes HomeActivity.padType when the activity's testType is 1;
            // otherwise it does nothing.
            if (HomeActivity.testType == 1) {
                HomeActivity.padType = 3;
            }
        });
        tv_error.setVisibility(View.GONE);
        // Tapping the error label copies its current text through CommonUtil.copy.
        tv_error.setOnClickListener(view -> {
            CommonUtil.copy(tv_error.getText().toString());
        });

        // Passing null means the dialog's ignore button does nothing on this first load.
        loadConfig(null);

    }

    /**
     * 获取账号信息
     */
    private void loadConfig(final Runnable runnable) {
        // Both callbacks close this progress dialog before doing anything else, so every outcome
        // removes it.
        ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "获取账号信息中...", myProgressDialogBackBtLisenter);
        String url = Constants.DOMAIN + "/speedinfo/userinfo?type=3";
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ProgressDialogUtil.stopProgressDialog();
                        PopDownFactoryDialog.closeSetDialog();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                        // Retry re-enters loadConfig with the same runnable, so the ignore action
                        // survives any number of retries. The same three-button dialog is built
                        // again in both failure paths of onResponse.
                        alertDialog.setPositiveButton("重新请求配置", (dialog, which) -> {
                            loadConfig(runnable);
                        });
                        alertDialog.setNegativeButton("退出APP", (dialog, which) -> {
                            finish();
                        });
                        alertDialog.setNeutralButton("忽略", (dialog, which) -> {
                            if (runnable != null) {
                                runnable.run();
                            }
                        });
                        AlertDialog dialog = alertDialog.create();
                        dialog.setCanceledOnTouchOutside(false);
                        // With both cancel paths switched off, the dialog stays until one of its
                        // three buttons is pressed.
                        dialog.setCancelable(false);
                        dialog.setTitle("配置接口出错");
                        dialog.setMessage("错误：" + e.getMessage());
                        dialog.show();

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        ProgressDialogUtil.stopProgressDialog();
                        PopDownFactoryDialog.closeSetDialog();
                        Log.v(TAG, "获取数据====" + response);
                        // There are three outcomes: a non-empty reply that parses, one that does
                        // not, and an empty reply. Only the first caches data and fills the
                        // labels.
                        if (EmptyUtils.isNotEmpty(response)) {
                            speedUserInfo = JsonUtil.stringToObj(response, SpeedUserInfo.class);
                            Log.v(TAG, "解析====" + speedUserInfo);
                            if (EmptyUtils.isNotEmpty(speedUserInfo)) {
                                // The raw JSON text, not the parsed object, is cached under this
                                // key.
                                SPUtil.putString("speedUserInfo", response);
                                setSpeedInfo(speedUserInfo);
                                setView();
                            } else {
                                Log.v(TAG, "解析出错====" + speedUserInfo);
                                // setView still runs on a parse failure, so the checklist and test
                                // button appear. The button's own check then rejects the click
                                // because speedUserInfo is empty.
                                setView();
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                                alertDialog.setPositiveButton("重新请求配置", (dialog, which) -> {
                                    loadConfig(runnable);
                                });
                                alertDialog.setNegativeButton("退出APP", (dialog, which) -> {
                                    finish();
                                });
                                alertDialog.setNeutralButton("忽略", (dialog, which) -> {
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                });
                                AlertDialog dialog = alertDialog.create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setTitle("解析出错");
                                dialog.setMessage("错误：" + response);
                                dialog.show();

                            }
                        } else {
                            // The empty-reply path neither parses nor calls setView, so nothing
                            // new is shown until a retry succeeds.
                            Log.v(TAG, "获取数据为空====" + response);


                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                            alertDialog.setPositiveButton("重新请求配置", (dialog, which) -> {
                                loadConfig(runnable);
                            });
                            alertDialog.setNegativeButton("退出APP", (dialog, which) -> {
                                finish();
                            });
                            alertDialog.setNeutralButton("忽略", (dialog, which) -> {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            });
                            AlertDialog dialog = alertDialog.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.setTitle("配置接口出错");
                            dialog.setMessage("错误：" + response);
                            dialog.show();

                        }
                    }
                });
    }

    /**
     * Back presses on the progress dialog are ignored. This listener is passed each time this
     * fragment opens a progress dialog.
     */
    ProgressDialogUtil.ProgressDialogBackButtonListener myProgressDialogBackBtLisenter = new ProgressDialogUtil.ProgressDialogBackButtonListener() {

        @Override
        public void backButtonClick() {
        }
    };

    /**
     * 设置网络参数
     */
    public final ThreadLocal<PopSetDialog.ParamSetListener> myParamSetListener = new ThreadLocal<PopSetDialog.ParamSetListener>() {

        // Each thread that reads myParamSetListener gets its own listener, created here on first
        // access. Every such listener writes into this fragment's fields and into HomeActivity's
        // static testParam.
        protected PopSetDialog.ParamSetListener initialValue() {
            return new PopSetDialog.ParamSetListener() {
                public void onClickParamSetCallback(String mUnit,
                                                    int mThreadNo, int uintType, String mStorageDevName, int maincickType) {
                    try {

                        // The chosen unit is stored here, while the JSON built below always
                        // carries Mbps.
                        currentSpeedUnit = mUnit;
                        mainclicktype = maincickType;

                        JSONObject jso = new JSONObject();
                        jso.put("unit", "Mbps");
                        jso.put("threadNumber", mThreadNo);
                        jso.put("testTime", 15);
                        // Download and upload URL lists come from the app config and are joined
                        // with '|' by changeUrlToString.
                        jso.put("url", changeUrlToString(App.getConfig().downloadUrls()));
                        jso.put("upurl", changeUrlToString(App.getConfig().uploadUrls()));

                        // Any JSON or conversion failure is only printed, which leaves
                        // HomeActivity.testParam at its previous value. The progress dialog below
                        // opens either way.
                        HomeActivity.testParam = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(jso.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "正在网络设置", myProgressDialogBackBtLisenter);
                }
            };

        }
    };

    /**
     * Computed from FileUtil when the fragment object is constructed.
     */
    String filPath = FileUtil.getRootFilePath();
    String fileName = "testspeed.jpg";

    /**
     * Bandwidth shows down/up when an upload value is present, otherwise only the down value. The
     * region label prefers the region name over the city name when the region name is non-empty.
     */
    private void setSpeedInfo(SpeedUserInfo speedUserInfo) {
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
     * Each call starts from a new empty adapter, so running it again after a retry replaces the
     * old rows instead of appending to them.
     */
    private void setView() {
        if (checkAdapter != null) {
            checkAdapter.clear();
        }
        checkAdapter = new CheckAdapter(AlertdialogUtil.context, new ArrayList<>());
        lvMain.setAdapter(checkAdapter);
        List<CheckModel> list = new ArrayList<>();
        list.add(new CheckModel("测速环境检查"));
        list.add(new CheckModel("网络类型：有线", "", R.drawable.state_right));
        list.add(new CheckModel("网卡速度：1000M", "最大速度不会超过此值", R.drawable.state_right));
        // Rows are posted with delays of i*1000 ms: the heading at 0 ms and the two checks at 1000
        // and 2000 ms. The last row posts the test button's appearance another 1000 ms later, so
        // the button shows at 3000 ms in total.
        for (int i = 0; i < list.size(); i++) {
            final CheckModel checkModel = list.get(i);
            // These final copies let each lambda capture its own row and index rather than the
            // changing loop variable.
            final int size = i;
            runnable = () -> {

                checkAdapter.add(checkModel);
                // Scrolls to the newest row so it stays in view as rows arrive.
                lvMain.setSelection(checkAdapter.getCount() - 1);
                if (size == list.size() - 1) {
                    lvMain.postDelayed(() -> {
                        btnTest.setVisibility(View.VISIBLE);
                    }, 1000);
                }
            };
            lvMain.postDelayed(runnable, i * 1000);
        }
        btnTest.setOnClickListener(v -> {
            // Checks, in order, the user info, its speed strategy, and that strategy's down and up
            // parts. Any empty one stops the test with a toast.
            if (EmptyUtils.isEmpty(speedUserInfo) || EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy()) || EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy().getDown()) || EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy().getUp())) {
                Toast.makeText(AlertdialogUtil.context, "获取数据接口异常", Toast.LENGTH_SHORT).show();
                return;
            }

            // Wi-Fi is switched off before the network checks below, and the Wi-Fi service is
            // taken from the application context.
            WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiManager.setWifiEnabled(false);
            }
            ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo mWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The mobile check comes first, so with both networks connected only the mobile prompt
            // is shown.
            if (mobile != null && mobile.isConnected()) {
                // 移动网络已经打开
                toast("请先关闭网络");
                return;
            }
            if (mWifi != null && mWifi.isConnected()) {
                toast("请先关闭Wifi");

                return;
            }
            int nPower = 0;
            mBatteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
            // Battery capacity is read only on API 21 and above when the service is available;
            // otherwise nPower stays 0.
            if (mBatteryManager != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                nPower = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
            // 电量不高于20%时不允许测速
            if (nPower <= 20) {
                // A reading of 20 is refused, while 21 goes on to the test.
                toast("电量不足 为保证测速稳定，电量建议在20%以上");
                return;
            }
            ((HomeActivity) getActivity()).changeHNBoxTestSpeed();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume is reported to analytics only when isFromLanYan is false, while onPause below
        // reports every pause.
        if (!isFromLanYan) {
            MobclickAgent.onResume(AlertdialogUtil.context);       //统计时长

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void runOnUiThread(Runnable runnable) {
        // Does nothing once the fragment is detached, because getActivity then returns null.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public void finish() {
        // The dialogs' exit button calls this; on a detached fragment it does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    //目标url数组转字符串
    private String changeUrlToString(String[] urls) {
        // For {"a", "", "b"} the result is "a|b|", with a trailing separator. A null or empty
        // array gives an empty string.
        String msg = "";
        if (urls != null && urls.length > 0) {
            msg = "";
            for (String url : urls) {
                if (!"".equals(url)) {
                    msg = msg + url + "|";
                }
            }
        }
        return msg;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(AlertdialogUtil.context);
    }


    @TargetApi(23)
    private void getPersimmions() {
        // Collects the storage-write and fine-location permissions that are still missing and asks
        // for them in one request with code 127. Below API 23 nothing happens.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            //写入存储权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            //定位精准
            if (addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionInfo += "Manifest.permission.ACCESS_FINE_LOCATION Deny \n";
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // Returns false only when the permission was missing and has been added to the list. It
        // returns true when the permission is already granted, when a rationale should be shown,
        // or when no activity is attached.
        if (getActivity() == null) {
            return true;
        }
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results, including those for code 127, are only passed to the superclass; nothing here
        // reacts to a grant or a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
