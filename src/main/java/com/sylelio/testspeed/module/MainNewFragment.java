/*
 * A fragment that fetches the account's speed-test configuration over HTTP once its activity is
 * created. It shows the account, IP, bandwidth and region in text views, then fills a list with
 * check rows one second apart before revealing the test button. loadConfig posts the request. On a
 * parsable answer it reshapes speedStrategy, stores the result, and calls setSpeedInfo and then
 * setView. On an error, an empty answer or an unparsable answer, it shows a dialog that cannot be
 * cancelled. The shared AlertdialogUtil.context is set in onActivityCreated and later read by the
 * adapter, the wifi lookup and the analytics calls, so it must be set first.
 */
package com.sylelio.testspeed.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.dalrevex.sdk.operation.ConnectSocketOperation;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.MyActivityManager;
import com.sylelio.testspeed.model.CeLBeanResponseBean;
import com.sylelio.testspeed.model.CheckModel;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.FileUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainNewFragment extends BaseFragment {
    public static final String TAG = "MainFragment";
    public static final int FILE_SIZE = 100;
    AlertDialog alertDialog;
    AlertDialog alertDialog1;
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
    @BindView(R.id.tv_error)
    TextView tv_error;
    public final int SORT_FINISH = 8;
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType
            .parse("text/plain; charset=utf-8");
    public static String mac;
    /**
     * Reset to false in onActivityCreated. While it is true, onResume skips the MobclickAgent
     * resume call.
     */
    public static boolean isFromLanYan = false;
    /**
     * Null until a config answer parses. setView writes the fixed network type and card speed into
     * it only when it is set.
     */
    private SpeedUserInfo speedUserInfo;
    private CeLBeanResponseBean ceLBeanResponseBean;
    /**
     * Both setView and intLoadData replace this with a new empty adapter. The delayed row tasks
     * add to whichever adapter is current when they run.
     */
    public CheckAdapter checkAdapter;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult only forwards to super
     * and does not check it.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;
    /*
     * 当前是否结束标志
     */
    public boolean b_nowExitting = false;

    public int CurrentSCREEN_state = 0;
    public String currentSpeedUnit = "Mbps";
    private WifiManager wifiManager;
    public int mainclicktype = -1;
    public boolean isConnected = false;
    private ArrayList<ScanResult> wifiList;

    ConnectSocketOperation connectSocketOperation;

    public boolean isUseNormal = false;

    boolean isInster;
    boolean isFirst = false;
    /**
     * Holds the raw answer before the speedStrategy reshaping. It is set whenever the answer is
     * non-empty, even if parsing then fails.
     */
    private String userinfo = "";//用户获取的宽带测速信息
    private SuperModuleNetSetOpenApi.BaseNetconfigurate mnetParam;///网络参数
    private JSONObject mjsonSpeedTestParam;


    /**
     * Holds only the last row task scheduled by setView, because each loop pass in setView
     * overwrites it.
     */
    Runnable runnable;
    boolean isShowWifiPrompt=true;
    String filPath = FileUtil.getRootFilePath();
    String fileName = "testspeed.jpg";
    Bitmap bitmap;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.activity_main, container, false);

        // Binding happens here, so every BindView field is usable from onActivityCreated onward.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Posts to the config endpoint. The runnable is not run on success. It is handed to every
     * retry and runs only when the user picks ignore, so with null, ignore just closes the dialog.
     */
    private void loadConfig(Runnable runnable) {
        OkHttpUtils.post().url("http://203.0.113.10:9002/speedmanager/userinfo/3").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Closes any progress or set dialog before the error dialog is built.
                ProgressDialogUtil.stopProgressDialog();
                PopDownFactoryDialog.closeSetDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Retry calls loadConfig again with the same runnable, so failures can chain
                // retries for as long as the user keeps choosing it.
                builder.setPositiveButton("重新请求配置", (dialogInterface, i) -> loadConfig(runnable));
                builder.setNegativeButton("退出APP", (dialogInterface, i) -> finish());
                builder.setNeutralButton("忽略", (dialogInterface, i) -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                });
                AlertDialog dialog = builder.create();
                // Neither an outside touch nor the back key dismisses the dialog, so the user must
                // pick one of the three buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setTitle("配置接口出错");
                dialog.setMessage("错误：" + e.getMessage());
                dialog.show();
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogUtil.stopProgressDialog();
                PopDownFactoryDialog.closeSetDialog();
                Log.v(TAG, "获取数据====" + response);
                // An empty answer skips parsing and goes to the dialog below, which shows the
                // response text as the error.
                if (EmptyUtils.isNotEmpty(response)) {
                    userinfo = response;
                    try {
                        // 将speedStrategy数组同时作为上行和下行策略
                        JSONObject jsonObject = new JSONObject(response);
                        // optJSONArray gives null when the key is missing or is not an array.
                        // JSONObject.put with null removes the key, so up and down are then simply
                        // absent. Example: {"speedStrategy":[a,b],"userAcc":"x"} becomes
                        // {"userAcc":"x","speedStrategy":{"up":[a,b],"down":[a,b]}}.
                        JSONArray jsonArray = jsonObject.optJSONArray("speedStrategy");
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("up", jsonArray);
                        jsonObject1.put("down", jsonArray);
                        jsonObject.remove("speedStrategy");
                        jsonObject.put("speedStrategy", jsonObject1);
                        // When this result fails isNotEmpty, the else branch treats it as a parse
                        // error even though the JSON itself was valid.
                        speedUserInfo = JsonUtil.stringToObj(jsonObject.toString(), SpeedUserInfo.class);
                        if (EmptyUtils.isNotEmpty(speedUserInfo)) {
                            Log.v(TAG, "解析====" + speedUserInfo.toString());
                            // Saves the reshaped JSON, not the raw answer, under the key
                            // speedUserInfo.
                            SPUtil.putString("speedUserInfo", jsonObject.toString());
                            setSpeedInfo(speedUserInfo);
                            setView();
                        } else {
                            Log.v(TAG, "解析出错====" + response);
                            // setView still runs on a failed parse, so the check rows and the test
                            // button appear while the error dialog is up.
                            setView();
                            showParseError(runnable, response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setView();
                        showParseError(runnable, response);
                    }
                } else {
                    Log.v(TAG, "获取数据为空====" + response);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setPositiveButton("重新请求配置", (dialogInterface, i) -> loadConfig(runnable));
                    builder.setNegativeButton("退出APP", (dialogInterface, i) -> finish());
                    builder.setNeutralButton("忽略", (dialogInterface, i) -> {
                        if (runnable != null) {
                            runnable.run();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setTitle("配置接口出错");
                    dialog.setMessage("错误：" + response);
                    dialog.show();
                }
            }
        });
    }

    /** The config answer that does not parse: retry, quit or ignore (runs runnable). */
    private void showParseError(Runnable runnable, String response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("重新请求配置", (dialogInterface, i) -> loadConfig(runnable));
        builder.setNegativeButton("退出APP", (dialogInterface, i) -> finish());
        builder.setNeutralButton("忽略", (dialogInterface, i) -> {
            if (runnable != null) {
                runnable.run();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("解析出错");
        dialog.setMessage("错误：" + response);
        dialog.show();
    }

    /**
     * 获取账户Vo实体成功
     *
     * @param speedUserInfo
     */
    private void setSpeedInfo(SpeedUserInfo speedUserInfo) {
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
     * Replaces the list with an empty adapter, then adds each row with a delay of 1000 * i ms. The
     * three rows appear at 0, 1 and 2 s, and the test button 1 s after the last row, at 3 s. The
     * rows are fixed values and also write "有线" and "1000M" into speedUserInfo when it is set.
     */
    private void setView() {
        if (checkAdapter != null) checkAdapter.clear();
        // The adapter is built with AlertdialogUtil.context, which onActivityCreated sets before
        // it calls loadConfig.
        checkAdapter = new CheckAdapter(AlertdialogUtil.context, new ArrayList<CheckModel>());
        lvMain.setAdapter(checkAdapter);
        List<CheckModel> listData = new ArrayList<>();
        listData.add(new CheckModel("测速环境检查"));
        listData.add(new CheckModel("网卡速度：1000M", "最大速度不会超过此值",R.drawable.state_right));
        listData.add(new CheckModel("网络类型：有线","" ,R.drawable.state_right));
        if (speedUserInfo != null) {
            speedUserInfo.setTest_wifistat("有线");
            speedUserInfo.setNetcard_width("1000M");
        }
        for (int i = 0; i < listData.size(); i++) {
            CheckModel model = listData.get(i);
            // model and position are fresh per pass, so each delayed task adds its own row and
            // checks its own index.
            int position = i;
            runnable = () -> {
                checkAdapter.add(model);
                // Scrolls to the newest row after each add.
                lvMain.setSelection(checkAdapter.getCount() - 1);
                if (position == listData.size() - 1) {
                    lvMain.postDelayed(() -> btnTest.setVisibility(View.VISIBLE), 1000);
                }
            };
            // Posting on lvMain runs the tasks on the UI thread, with delays of 0, 1000 and 2000
            // ms for the three rows.
            lvMain.postDelayed(runnable, 1000 * i);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The shared context is assigned before the wifi lookup and loadConfig, because both
        // depend on it.
        super.onActivityCreated(savedInstanceState);
        isFromLanYan = false;
        AlertdialogUtil.context = getActivity();
        MyActivityManager.getInstance().putActivity(getActivity());
        wifiManager = (WifiManager) AlertdialogUtil.context.getSystemService(Context.WIFI_SERVICE);
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn3, false);
        TestUtils.setAnim(ivTurn2, true);
        TestUtils.setAnim(ivTurn4, true);
        // The cast requires HomeActivity as the host; any other activity makes the click throw
        // ClassCastException.
        btnTest.setOnClickListener(v -> ((HomeActivity) getActivity()).changeTestSpeed(false,false));
        tv_error.setVisibility(View.GONE);
        // Tapping the error text copies it through CommonUtil.copy.
        tv_error.setOnClickListener(v -> CommonUtil.copy(tv_error.getText().toString()));
        // Started with null, so picking ignore in a first-load error dialog only closes it.
        loadConfig(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics resume is skipped while isFromLanYan is true. onPause below reports
        // unconditionally.
        if (!isFromLanYan)
            MobclickAgent.onResume(AlertdialogUtil.context);
    }

    /**
     * Shows msg as a toast on the UI thread. When the fragment is detached, runOnUiThread drops
     * it.
     */
    private void log(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                toast(msg);
            }
        });
    }

    public String getWIFISSID() {
        WifiManager wifi_service = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi_service.getConnectionInfo();
        Log.d("wifiInfo", wifiInfo.toString());
        Log.d("SSID", wifiInfo.getSSID());
        String SSID;
        // TextUtils.isEmpty is true for both null and "", and either case returns "unknown id".
        if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
            SSID = wifiInfo.getSSID();
        } else {
            SSID = "unknown id";
        }
        return SSID;
    }

    public void runOnUiThread(Runnable runnable) {
        // A no-op when the fragment is detached, so the runnable is dropped, not queued.
        if (getActivity() != null)
            getActivity().runOnUiThread(runnable);
    }

    public void finish() {
        // Used by the quit buttons of the config dialogs. It does nothing when the fragment is
        // detached.
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Joins the non-empty entries, each followed by a bar. For example {"a","","b"} gives "a|b|",
     * and a null or empty array gives "".
     */
    private String changeUrlToString(String[] s) {

        String str = "";
        if (s != null && s.length > 0) {
            for (int i = 0; i < s.length; i++) {
                if (!"".equals(s[i])) {
                    str += s[i] + "|";
                }
            }
        }
        return str;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(AlertdialogUtil.context);
    }

    /**
     * Hides the test button and resets the list to a new empty adapter. Unlike setView, it
     * schedules no rows.
     */
    private void intLoadData() {
        btnTest.setVisibility(View.GONE);
        if (checkAdapter != null) checkAdapter.clear();
        checkAdapter = new CheckAdapter(AlertdialogUtil.context, new ArrayList<CheckModel>());
        lvMain.setAdapter(checkAdapter);

    }

    /**
     * Returns 0 when detached; otherwise returns the current WifiInfo link speed, which the
     * platform reports in Mbps.
     */
    private int wifiInfoLinkSpeed() {
        if (getActivity() == null)
            return 0;
        return ((WifiManager) this.getActivity().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getLinkSpeed();
    }

    /**
     * On API 23 and above, requests at once only those permissions that addPermission placed in
     * the list. An empty list sends no request.
     */
    @TargetApi(23)
    private void getPersimmions() {
        /**
         * 6.0动态权限申请
         */
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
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
        if (getActivity() == null)
            return true;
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

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
