/*
 * Shows a user's account, IP, bandwidth and region, then plays a short environment-check list
 * before revealing a test button. User info can arrive from an HTTP POST sent in onActivityCreated
 * or from the speed module's callback. Both paths parse the JSON, cache the raw string and, on the
 * UI thread, fill the text views and run setView. setView adds three check rows one second apart
 * and shows the button one second after the last row. The button moves the host activity on only
 * when the info carries a speed strategy with up and down values, while the back key opens an exit
 * prompt whose OK finishes the activity.
 */
package com.sylelio.testspeed.module;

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
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.common.MyActivityManager;
import com.sylelio.testspeed.model.CheckModel;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.TestUtils;
import com.sylelio.testspeed.xintong.PopSetWindow.AlertdialogUtilNew;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.UnitTool;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class XTHZFragment extends BaseFragment {
    public static final String TAG = "XTQFragment";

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

    Unbinder unbinder;
    /**
     * Built in iniPrompDialog. Its sortType is what positiveButtonClick reads to decide whether OK
     * finishes the activity.
     */
    AlertdialogUtilNew alertdialog;
    /**
     * The back-key handler passes this value to showPrompDialog, and the positive-button callback
     * compares against it.
     */
    private static final int SORT_FINISH = 2;

    public CheckAdapter checkAdapter;
    /**
     * Written by either the HTTP response or report code 116, whichever runs last. The test button
     * checks it on each click.
     */
    private SpeedUserInfo speedUserInfo;
    private Context activity;
    private Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. The returned unbinder is
        // kept so onDestroyView can clear the bound fields.
        View v = inflater.inflate(R.layout.activity_main_xtq,container,false);
        unbinder = ButterKnife.bind(this,v);
        return v;
    }

    private void iniPrompDialog()
    {
        // This reads the context field, so it has to run after context is assigned in
        // onActivityCreated.
        alertdialog = new AlertdialogUtilNew(context, getActivity());
        alertdialog.createPrompDialog(getString(R.string.key_areyousure_exit),getString(R.string.idPrompt),
                getString(R.string.idCancel), getString(R.string.idOk),null,alertDialogCallback);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = getContext();
        MyActivityManager.getInstance().putActivity(getActivity());
        TestUtils.setAnim(ivTurn1,false);
        TestUtils.setAnim(ivTurn3,false);
        TestUtils.setAnim(ivTurn2,true);
        TestUtils.setAnim(ivTurn4,true);
        iniPrompDialog();
        // The button stays hidden until setView's delayed rows finish.
        btnTest.setVisibility(View.GONE);
        // The callback is registered before the request is sent, so user info can come from the
        // module callback as well as from the HTTP reply.
        SpeedTestOpenApi.setCallback(mUICallback);

        String url = Constants.DOMAIN + "/speedinfo/userinfo?type=3";
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // On a request failure nothing is drawn: no check rows appear and the button
                    // stays gone.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The reply can arrive after the fragment is detached or its view
                        // destroyed. Returning here keeps the code from touching views or an
                        // activity that are gone.
                        if (getActivity() == null || getView() == null) return;
                        Log.v(TAG, "获取数据====" + s);
                        if (EmptyUtils.isNotEmpty(s)) {
                            speedUserInfo = JsonUtil.stringToObj(s, SpeedUserInfo.class);
                            Log.v(TAG, "解析====" + speedUserInfo);
                            if (EmptyUtils.isNotEmpty(speedUserInfo)) {
                                // The raw JSON string is what gets stored under this key, not the
                                // parsed object.
                                SPUtil.putString("speedUserInfo", s);
                                // View updates are posted to the UI thread through the activity.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setSpeedInfo(speedUserInfo);
                                        setView();
                                    }
                                });

                            } else {
                                Log.v(TAG, "解析出错====" + speedUserInfo);
                                // A parse failure still runs setView, so the check rows and the
                                // button appear, along with an error toast.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setView();
                                        Toast.makeText(context, "获取数据接口异常", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        } else {
                            Log.v(TAG, "获取数据为空====" + s);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setView();
                                    Toast.makeText(context, "获取数据接口异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }


    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void ReportTest(int i, String s) {
            // Only code 116 is handled. Every other report code falls to default and is ignored.
            switch (i) {
                // user info delivered by the speed module
                case 116: {
                    Log.v(TAG, "获取数据====" + s);
                    if (EmptyUtils.isNotEmpty(s)) {
                        // This follows the same parse, cache and UI-thread steps as the HTTP
                        // reply, so a change to one path usually belongs in the other as well.
                        speedUserInfo = JsonUtil.stringToObj(s, SpeedUserInfo.class);
                        Log.v(TAG, "解析====" + speedUserInfo);
                        if (EmptyUtils.isNotEmpty(speedUserInfo)) {
                            SPUtil.putString("speedUserInfo", s);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSpeedInfo(speedUserInfo);
                                    setView();
                                }
                            });

                        } else {
                            Log.v(TAG, "解析出错====" + speedUserInfo);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setView();
                                    Toast.makeText(context, "获取数据接口异常", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    } else {
                        Log.v(TAG, "获取数据为空====" + s);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setView();
                                Toast.makeText(context, "获取数据接口异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
                break;
                default:
                    break;

            }
        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleProperty) {
            // Stores the module's region, its software version with a "Ver" prefix, and its MAC
            // address under config keys for later reads.
            UnitTool.saveConfig(context, "region", speedModuleProperty.getRegion());
            UnitTool.saveConfig(context, "speetSoftVer", "Ver" + speedModuleProperty.getSpeedModuleSoftVersion());
            UnitTool.saveConfig(context, "speedmoduleMac", speedModuleProperty.getSpeedModuleMac());
        }

        @Override
        public void speedTestResultReport(int i, SpeedTestOpenApi.SpeedTestResult speedTestResult) {

        }

        @Override
        public void powerOffReport() {
            // When the module reports power-off, the speed manager is torn down.
            SpeedTestOpenApi.destroySpeedManager();
        }
    };

    /**
     * If the up value is non-empty, bandwidth shows as down/up, for example down "100" and up "50"
     * give "100/50". Otherwise only the down value is shown. Region name is preferred, and the
     * city name is used when the region is null or empty.
     */
    private void setSpeedInfo(SpeedUserInfo info) {
        tvAccount.setText("账号：" + info.getUserAcc());
        tvIpinfo.setText("IP：" + info.getClientip());
        if (info.getCrmUp() != null && !info.getCrmUp().isEmpty()) {
            tvDaikuan.setText("带宽：" + info.getCrmDown() + "/" + info.getCrmUp());
        } else {
            tvDaikuan.setText("带宽：" + info.getCrmDown());
        }
        if (info.getRegionName() != null && !info.getRegionName().isEmpty()) {
            tvCity.setText("归属：" + info.getRegionName());
        } else {
            tvCity.setText("归属：" + info.getCityName());
        }

    }

    /**
     * OK finishes the activity when the dialog was opened with SORT_FINISH, which is how the back
     * key opens it; Cancel only closes the dialog.
     */
    AlertdialogUtilNew.ButtonClickCallback alertDialogCallback = new AlertdialogUtilNew.ButtonClickCallback() {

        @Override
        public void negativeButtonClick() {
        }

        @Override
        public void positiveButtonClick() {
            // Only a prompt shown with SORT_FINISH closes the activity. Any other sortType leaves
            // the OK button with no effect here.
            if (alertdialog.sortType == SORT_FINISH) {
                getActivity().finish();
            }
        }
    };


    private void setView() {
        // Any adapter from an earlier call is emptied before a fresh one replaces it, since both
        // the HTTP path and the callback can run setView.
        if (checkAdapter != null) {
            checkAdapter.clear();
        }
        checkAdapter = new CheckAdapter(context, new ArrayList<>());
        lvMain.setAdapter(checkAdapter);
        final List<CheckModel> items = new ArrayList<>();
        items.add(new CheckModel("测速环境检查"));
        items.add(new CheckModel("网络类型：有线", "", R.drawable.state_right));
        items.add(new CheckModel("网卡速度：1000M", "最大速度不会超过此值", R.drawable.state_right));
        // Row i is posted i seconds after this loop runs, so rows appear at 0, 1000 and 2000 ms.
        // The last row then schedules the button for about 3000 ms.
        for (int i = 0; i < items.size(); i++) {
            // The index is copied because the lambda can only capture an effectively final local.
            int finalI = i;
            CheckModel item = items.get(i);
            runnable = () -> {
                // The delayed task can run after onDestroyView has nulled the bound views, so it
                // stops here.
                if (lvMain == null) return;
                checkAdapter.add(item);
                // Scrolls the list to the newest row.
                lvMain.setSelection(checkAdapter.getCount() - 1);
                if (finalI == items.size() - 1)
                    lvMain.postDelayed(() -> { if (btnTest != null) btnTest.setVisibility(View.VISIBLE); }, 1000);
            };
            lvMain.postDelayed(runnable, i * 1000);
        }


        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values have to be non-empty: the info, its strategy, and the strategy's
                // down and up values. If any is missing, only a toast is shown.
                if(!EmptyUtils.isEmpty(speedUserInfo)
                        &&!EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy())
                        &&!EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy().getDown())
                        &&!EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy().getUp())){
                    ((HomeActivity) getActivity()).changeTestSpeed(2);
                }else {
                    Toast.makeText(context, "获取数据接口异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * This is overwritten on every loop pass, so it ends up holding only the last row task
     * created.
     */
    Runnable runnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field. Pending delayed tasks check lvMain or btnTest for null
        // because of this.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        monitor();
        // When the stored QStarted flag is true, the callback is registered again on resume.
        boolean started = (boolean) SPUtils.get(mContext, "QStarted", false);
        if (started)     //正在测速
        {
            SpeedTestOpenApi.setCallback(mUICallback);

        }

    }

    private void monitor() {
        // The root view has to be focusable in touch mode and hold focus, or its key listener will
        // not receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN opens one prompt per press. Returning true consumes
                // the key, so back does not leave the screen directly.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
                {
                    alertdialog.showPrompDialog(getString(R.string.key_areyousure_exit), SORT_FINISH);
                    return true;
                }

                // Every other key is left for normal handling.
                return false;
            }
        });

    }
}
