/*
 * Runs a check screen that loads the user's line information before a speed test.
 * onActivityCreated starts the spinner images, builds the exit dialog, hides the test button,
 * registers mUICallback and sends a user-info request through
 * SpeedTestOpenApi.transparentTransfer. The reply comes back as ReportTest action 116. It is
 * parsed into speedUserInfo, and on the UI thread it fills the labels and calls setView. setView
 * reveals check rows one second apart, then shows the test button, whose click needs the speed
 * strategy before it asks HomeActivity to switch. The back key, watched from onResume, opens the
 * exit dialog. Pending handler posts are dropped in onDestroyView before the views are unbound.
 */
package com.sylelio.testspeed.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe  体检页面
 */
public class XTQFragment  extends BaseFragment {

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

    /**
     * Replaced by a new adapter on each setView call.
     */
    public CheckAdapter checkAdapter;
    /**
     * Written by ReportTest action 116, and null or empty if parsing fails. The test button's
     * click reads it.
     */
    private SpeedUserInfo speedUserInfo;

    /**
     * context is null until onActivityCreated. The dialog, the toasts and the adapter all use it.
     */
    private Context activity, context;
    /**
     * Built in onActivityCreated, which runs before onResume installs the back-key listener that
     * calls it.
     */
    AlertdialogUtilNew alertdialog;
    /**
     * Holds only the last row task posted by setView, because each loop pass overwrites it.
     */
    Runnable runnable;
    /**
     * Tied to the main looper, so the delayed row and button tasks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    Unbinder unbinder;
    /**
     * The sort code given to showPrompDialog on back. The dialog callbacks read it back through
     * alertdialog.sortType.
     */
    private static final int SORT_FINISH = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false lets the container supply layout params without attaching the view,
        // because the fragment manager attaches the returned root.
        View root = inflater.inflate(R.layout.activity_main_xtq, container, false);
        // Kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }


    private void iniPrompDialog() {
        alertdialog = new AlertdialogUtilNew(context, getActivity());
        alertdialog.createPrompDialog(getString(R.string.key_areyousure_exit), getString(R.string.idPrompt), getString(R.string.idCancel),
                getString(R.string.idOk), null, alertDialogCallback);
    }
    AlertdialogUtilNew.ButtonClickCallback alertDialogCallback = new AlertdialogUtilNew.ButtonClickCallback() {
        @Override
        public void positiveButtonClick() {
            // The back key shows the dialog with SORT_FINISH. Only that value makes the positive
            // button finish the host activity.
            int sort = alertdialog.sortType;
            switch (sort) {
                case SORT_FINISH:
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void negativeButtonClick() {
            // Every sort value falls through to no action, so the negative button runs no fragment
            // code.
            int sort = alertdialog.sortType;
            switch (sort) {
                case SORT_FINISH:
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = getContext();

        // Registers the host activity with the shared activity manager.
        MyActivityManager.getInstance().putActivity(getActivity());
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn3, false);
        TestUtils.setAnim(ivTurn2, true);
        TestUtils.setAnim(ivTurn4, true);
        // The dialog has to exist before the back-key listener can show it.
        iniPrompDialog();
        // Stays hidden until setView has shown its last check row.
        btnTest.setVisibility(View.GONE);
        // The callback is set before the request is sent, so the reply delivered through
        // ReportTest reaches mUICallback.
        SpeedTestOpenApi.setCallback(mUICallback);
        //获取信息，传参
        String url = Constants.DOMAIN + "/speedinfo/userinfo?type=3";
        JSONObject object = new JSONObject();
        JSONObject postFields = new JSONObject();
        try {
            postFields.put("name","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("mode", 1);
            object.put("url", url);

            // postfields carries this object as JSON text, not as a nested JSON object.
            object.put("postfields", postFields.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpeedTestOpenApi.transparentTransfer(object);

    }

    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void powerOffReport() {

        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty property) {

            //保存区域
            UnitTool.saveConfig(context,"region",property.getRegion());
            //保存模块版本
            UnitTool.saveConfig(context,"speetSoftVer","Ver"+property.getSpeedModuleSoftVersion());
            //保存模块mac
            UnitTool.saveConfig(context,"speedmoduleMac",property.getSpeedModuleMac());

        }

        @Override
        public void speedTestResultReport(int actionID, SpeedTestOpenApi.SpeedTestResult result) {

        }

        @Override
        public void ReportTest(int action, String obj) {

            // Only action 116, the user-info reply, does any work. Every other action is ignored.
            switch (action){
                case 116:
                    String value = obj;
                    final Activity host = getActivity();
                    // getActivity is null once the fragment is detached, and runOnUiThread would
                    // then throw, so the reply is dropped.
                    if (host == null) {
                        break;
                    }
                    Log.v(TAG, "获取数据====" + value);
                    if (EmptyUtils.isNotEmpty(value)) {
                        // Returns the parsed object, or an empty result that the next check
                        // rejects. The field is overwritten even when parsing fails.
                        speedUserInfo = JsonUtil.stringToObj(value, SpeedUserInfo.class);
                        Log.v(TAG, "解析====" + speedUserInfo);
                        if (EmptyUtils.isNotEmpty(speedUserInfo)) {
                            // The raw JSON is persisted only after it parses into a non-empty
                            // object.
                            SPUtil.putString("speedUserInfo",value);

                            host.runOnUiThread(new Runnable() {
                                public void run() {
                                    setSpeedInfo(speedUserInfo);
                                    setView();
                                }
                            });

                        }else{
                            Log.v(TAG, "解析出错====" + speedUserInfo);
                            // On a parse failure the checklist and button still appear, and the
                            // later click toasts because speedUserInfo is empty.
                            host.runOnUiThread(new Runnable() {
                                public void run() {
                                    setView();
                                    Toast.makeText(context,"获取数据接口异常",Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    } else {

                        Log.v(TAG, "获取数据为空====" + value);
                        // An empty reply leaves speedUserInfo unchanged, so a value from an
                        // earlier reply can still enable the test.
                        host.runOnUiThread(new Runnable() {
                            public void run() {
                                setView();
                                Toast.makeText(context,"获取数据接口异常",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                    break;
                case 114:

                    break;
                case 0:

                    break;
                case 115:

                    break;
                default:

                    break;
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending row and button tasks before unbind nulls the views those tasks would
        // touch.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();

    }

    /**
     * Fills the labels from the parsed info. With down "100M" and up "20M" the bandwidth reads
     * "带宽：100M/20M", and with up null or empty it reads "带宽：100M". The region name is used if
     * present, otherwise the city name.
     */
    private void setSpeedInfo(SpeedUserInfo speedUserInfo) {
        tvAccount.setText("账号："+speedUserInfo.getUserAcc());
        tvIpinfo.setText("IP："+speedUserInfo.getClientip());

        if(speedUserInfo.getCrmUp()!=null  &&  !speedUserInfo.getCrmUp().isEmpty()){
            tvDaikuan.setText("带宽："+speedUserInfo.getCrmDown()+"/"+speedUserInfo.getCrmUp());
        }else{
            tvDaikuan.setText("带宽："+speedUserInfo.getCrmDown());
        }

        if(speedUserInfo.getRegionName()!=null && !speedUserInfo.getRegionName().isEmpty()){
            tvCity.setText("归属："+speedUserInfo.getRegionName());
        }else{
            tvCity.setText("归属："+speedUserInfo.getCityName());
        }

    }


    /**
     * Starts the list again from an empty adapter. Row i is posted i seconds after the call, so
     * the three rows appear at 0, 1000 and 2000 ms, and the button at 3000 ms.
     */
    private void setView() {
        if (checkAdapter!=null){
            checkAdapter.clear();
        }
        checkAdapter = new CheckAdapter(context, new ArrayList<CheckModel>());
        lvMain.setAdapter(checkAdapter);
        List<CheckModel> preios = new ArrayList<>();
        preios.add(new CheckModel("测速环境检查"));
        preios.add(new CheckModel("网络类型：有线","",R.drawable.state_right));
        preios.add(new CheckModel("网卡速度：1000M","最大速度不会超过此值",R.drawable.state_right)  );

        // 逐条延时显示检查项，最后一条显示后再显示测速按钮
        for (int i = 0; i < preios.size(); i++) {

            CheckModel modle = preios.get(i);
            // An effectively final copy of i, so the lambda can compare it with the last index.
            int position = i;

            runnable = () -> {
                checkAdapter.add(modle);

                // Scrolls to the newest row so each row is visible as it is added.
                lvMain.setSelection(checkAdapter.getCount() - 1);

                // Only the last row schedules the button, one second after that row appears.
                if (position == preios.size() - 1) {
                    handler.postDelayed(() -> btnTest.setVisibility(View.VISIBLE), 1 * 1000);
                }

            };
            handler.postDelayed(runnable, 1 * 1000 * i);
        }

        // The listener is set at once, but the button can only be clicked after the delayed task
        // makes it visible.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The test needs the user info and both the down and up parts of its speed
                // strategy. Any missing part shows the same error toast.
                if(EmptyUtils.isEmpty(speedUserInfo)|| EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy()) || EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy().getDown()) || EmptyUtils.isEmpty(speedUserInfo.getSpeedStrategy().getUp())){
                    Toast.makeText(context,"获取数据接口异常",Toast.LENGTH_SHORT).show();
                    return;
                }

                ((HomeActivity) getActivity()).changeTestSpeed(1);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the root view regains focus after other screens have taken it.
        monitor();
    }

    private void monitor() {

        // Without focusable-in-touch-mode the root cannot hold focus on a touch device, and the
        // key listener would get no events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key press is handled. The matching key release falls through and
                // returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        alertdialog.showPrompDialog(getString(R.string.key_areyousure_exit), SORT_FINISH);
                        // Returning true consumes the back press, so the activity does not also
                        // handle it.
                        return true;
                    }
                }
                return false;
            }
        });
    }


}
