/*
 * A fragment that shows the user's line details and a staged checklist, then lets the user go on
 * to a speed test. onActivityCreated starts the spinning images, builds the exit prompt, hides the
 * test button and sends a JSON request through SuperTransparentTransfer. Replies arrive in
 * mUICallback.ReportTest. A successful reply is parsed into speedUserInfo, saved, and shown on the
 * UI thread through setSpeedInfo and setView. setView adds the checklist rows one per second and
 * then shows the button, which asks HomeActivity to switch when the speed strategy is present. The
 * back key opens the exit prompt, and onDestroyView releases the view bindings.
 */
package com.sylelio.testspeed.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.roundview.RoundTextView;
import com.quatevel.updatelibrary.utils.SPUtils;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperTransparentTransfer;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.MyActivityManager;
import com.sylelio.testspeed.model.CheckModel;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.xintong.PopSetWindow.AlertdialogUtilNew;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.UnitTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XTHZ113Fragment extends BaseFragment {
    public static final String TAG = "XTQFragment";
    /**
     * Passed as the prompt's sortType when the back key is pressed. The dialog callbacks compare
     * against it, so only that prompt finishes the activity.
     */
    private static final int SORT_FINISH = 2;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;
    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;
    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.lv_main)
    ListView lvMain;
    @BindView(R.id.btn_test)
    RoundTextView btnTest;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    public CheckAdapter checkAdapter;
    Unbinder unbinder;
    /**
     * Holds the most recently scheduled row task. Each pass of the loop in setView reassigns it.
     */
    Runnable runnable;
    private Context context;
    private Context activity;
    /**
     * Null until a reply to the transfer request parses. It is written from the callback and read
     * by setSpeedInfo and by the test button.
     */
    private SpeedUserInfo speedUserInfo;
    AlertdialogUtilNew alertdialog;
    /**
     * The negative button does nothing in either branch. The positive button finishes the host
     * activity only for the SORT_FINISH prompt.
     */
    AlertdialogUtilNew.ButtonClickCallback alertDialogCallback = new AlertdialogUtilNew.ButtonClickCallback() {
        @Override
        public void negativeButtonClick() {
            if (alertdialog.sortType == SORT_FINISH) {
            } else {
            }
        }

        @Override
        public void positiveButtonClick() {
            if (alertdialog.sortType == SORT_FINISH) {
                getActivity().finish();
            }
        }
    };

    private void iniPrompDialog() {
        // Needs context, so it must run after onActivityCreated has set it.
        alertdialog = new AlertdialogUtilNew(context, getActivity());
        alertdialog.createPrompDialog(getString(R.string.key_areyousure_exit), getString(R.string.idPrompt), getString(R.string.idCancel), getString(R.string.idOk), null, alertDialogCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_main_xtq, container, false);
        // Kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Set before iniPrompDialog and before the request goes out, because both the dialog and
        // the callback toasts use context.
        context = getContext();
        MyActivityManager.getInstance().putActivity(getActivity());
        // ivTurn1 and ivTurn3 get false, while ivTurn2 and ivTurn4 get true.
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn3, false);
        TestUtils.setAnim(ivTurn2, true);
        TestUtils.setAnim(ivTurn4, true);
        iniPrompDialog();
        // Stays hidden until setView has added its last row and a further second has passed.
        btnTest.setVisibility(View.GONE);
        String url = "";
        // The flag only picks the type query value. Both URLs share Constants.DOMAIN and the same
        // path.
        if (CommonUtil.getisGovernmentPing()) {
            url = Constants.DOMAIN + "/speedinfo/userinfo?type=4";
        } else {
            url = Constants.DOMAIN + "/speedinfo/userinfo?type=3";
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject jo_postfields = new JSONObject();
        try {
            // The postfields object carries a single empty name. A failure here is only printed,
            // and the request is still sent.
            jo_postfields.put("name", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("mode", 1);
            jsonObject.put("contentType", "application/json");
            jsonObject.put("url", url);
            // postfields is stored as a JSON string, not as a nested object.
            jsonObject.put("postfields", jo_postfields.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs asynchronously: the reply comes back through mUICallback.ReportTest, which moves UI
        // work onto the UI thread with runOnUiThread.
        SuperTransparentTransfer.startTransfer(jsonObject, mUICallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on each resume so the root view takes focus again and keeps its back-key
        // listener.
        monitor();
        // Reads a stored flag that defaults to false. Only when it is set does this callback
        // register with SpeedTestOpenApi.
        if ((boolean) SPUtils.get(mContext, "QStarted", false)) {
            SpeedTestOpenApi.setCallback(mUICallback);
        }
    }

    private void monitor() {
        getView().setFocusableInTouchMode(true);
        // The root view must be focusable and focused, or it would not get the key events.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one press opens the prompt once. Returning true
                // consumes back, so the activity closes only through the prompt. Other keys return
                // false and pass on.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            alertdialog.showPrompDialog(getString(R.string.key_areyousure_exit), SORT_FINISH);
                            return true;
                    }
                }
                return false;
            }
        });
    }

    private void setSpeedInfo(SpeedUserInfo speedUserInfo) {
        tvAccount.setText("账号：" + speedUserInfo.getUserAcc());
        tvIpinfo.setText("IP：" + speedUserInfo.getClientip());
        // Bandwidth shows getCrmDown alone when getCrmUp is null or empty, otherwise "down/up".
        // For example, down "100M" and up "50M" give "100M/50M".
        if (speedUserInfo.getCrmUp() == null || speedUserInfo.getCrmUp().isEmpty()) {
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown());
        } else {
            tvDaikuan.setText("带宽：" + speedUserInfo.getCrmDown() + "/" + speedUserInfo.getCrmUp());
        }
        // The region name is used when it is non-empty. Otherwise the city name is the fallback.
        if (speedUserInfo.getRegionName() != null && !speedUserInfo.getRegionName().isEmpty()) {
            tvCity.setText("归属：" + speedUserInfo.getRegionName());
        } else {
            tvCity.setText("归属：" + speedUserInfo.getCityName());
        }
    }

    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleProperty) {
            // Saves three module properties through UnitTool.saveConfig. The software version gets
            // a "Ver" prefix.
            UnitTool.saveConfig(context, "region", speedModuleProperty.getRegion());
            UnitTool.saveConfig(context, "speetSoftVer", "Ver" + speedModuleProperty.getSpeedModuleSoftVersion());
            UnitTool.saveConfig(context, "speedmoduleMac", speedModuleProperty.getSpeedModuleMac());
        }

        @Override
        public void speedTestResultReport(int errCode, SpeedTestOpenApi.SpeedTestResult testResult) {

        }

        @Override
        public void powerOffReport() {
            SpeedTestOpenApi.destroySpeedManager();
        }

        @Override
        public void ReportTest(int errCode, String json) {
            final Activity act = getActivity();
            // A detached fragment has no activity to run UI work on, so the reply is dropped.
            if (act == null) {
                return;
            }
            switch (errCode) {
                // user info returned by the transparent transfer
                case 116:
                    Log.v(TAG,"获取数据====" + json);
                    if (EmptyUtils.isNotEmpty(json)) {

                        speedUserInfo = JsonUtil.stringToObj(json, SpeedUserInfo.class);
                        Log.v(TAG,"解析====" + speedUserInfo);
                        if (EmptyUtils.isNotEmpty(speedUserInfo)) {
                            // The raw JSON is saved, not the parsed object, and only after parsing
                            // succeeded.
                            SPUtil.putString("speedUserInfo",json);
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSpeedInfo(speedUserInfo);
                                    setView();
                                }
                            });
                        } else {
                            Log.v(TAG,"解析出错====" + speedUserInfo);
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // setView still runs when parsing fails, so the checklist and
                                    // the test button appear anyway. The click handler then
                                    // rejects the missing data.
                                    setView();
                                    Toast.makeText(context, "获取数据接口异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        Log.v(TAG,"获取数据为空====" + json);
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setView();
                                Toast.makeText(context, "获取数据接口异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
                // Codes 230 and 229 only show a toast. Any other code falls through the switch
                // with no effect.
                case 230:
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "地址不可达，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;

                case 229:
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "透传丢包", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        }
    };

    private void setView() {
        //加载listView的item
        if(checkAdapter != null){
            checkAdapter.clear();
        }
        checkAdapter = new CheckAdapter(context, new ArrayList<CheckModel>());
        lvMain.setAdapter(checkAdapter);
        // Three rows: a header row and two rows with the state_right icon.
        final List<CheckModel> dataList = new ArrayList<>();
        dataList.add(new CheckModel("测速环境检查"));
        dataList.add(new CheckModel("网络类型：有线", "", R.drawable.state_right));
        dataList.add(new CheckModel("网卡速度：1000M", "最大速度不会超过此值", R.drawable.state_right));
        for (int i = 0; i < dataList.size(); i++) {
            final CheckModel checkModel = dataList.get(i);
            final int finalI = i;
            // The task reads lvMain when it runs and returns if it is null, because the bindings
            // may have been released by then.
            runnable = () -> {
                if (lvMain == null) {
                    return;
                }
                checkAdapter.add(checkModel);
                // Scrolls the list to the newest row.
                lvMain.setSelection(checkAdapter.getCount() - 1);
                // Only the final row schedules the button. With three rows, the rows land at 0,
                // 1000 and 2000 ms, and the button appears at 3000 ms.
                if (finalI == dataList.size() - 1) {
                    lvMain.postDelayed(() -> {
                        if (btnTest != null) {
                            btnTest.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                }
            };
            // Delay grows by one second per row index: i = 2 gives 2000 ms.
            lvMain.postDelayed(runnable, i * 1000);
        }
        // The test goes ahead only if speedUserInfo, its speed strategy, and the strategy's down
        // and up values are all non-empty. Otherwise the same error toast as a failed fetch is
        // shown.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接进行测速的接口
                if (EmptyUtils.isEmpty(speedUserInfo)
                        || EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy())
                        || EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy().getDown())
                        || EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy().getUp())) {
                    Toast.makeText(context, "获取数据接口异常", Toast.LENGTH_SHORT).show();
                } else {
                    ((HomeActivity) getActivity()).changeTestSpeed(3);
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. The tasks still posted from setView check these fields for null
        // before using them.
        unbinder.unbind();
    }

}
