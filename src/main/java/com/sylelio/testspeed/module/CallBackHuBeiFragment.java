/*
 * Drives a work-order receipt screen. On start it fetches an account and order record from a
 * configured query URL and fills the form from it. It then submits the finished receipt to the
 * report URL that the query returned. Query and submit replies are Base64-wrapped XML, which pull
 * parsers turn into AccountInfo, OrderInfo and ResultInfo. Submission runs commit → postHuiDan,
 * which builds, encodes and wraps the parameters, → testPost, which makes the call, shows the
 * dialog and alerts the result. Spinner selections reach commit through view tags set in
 * setSpanner.
 */
package com.sylelio.testspeed.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.common.mivonia.DesConvert;
import com.sylelio.testspeed.helper.HuiChuanHelper;
import com.sylelio.testspeed.model.AccountInfo;
import com.sylelio.testspeed.model.AccountModel;
import com.sylelio.testspeed.model.CallBackInfo;
import com.sylelio.testspeed.model.JiangXiInfo;
import com.sylelio.testspeed.model.OrderInfo;
import com.sylelio.testspeed.model.ResultInfo;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.ConvertUtils;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.NetUtil;
import com.sylelio.testspeed.utils.OkHttpUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.common.UMengUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 湖北的回单
 */
public class CallBackHuBeiFragment extends Fragment {
    /**
     * Log tag shared by the query and submit paths.
     */
    private static final String TAG = "CallBackFragment";
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_speed_error)
    TextView tvSpeedError;
    @BindView(R.id.tv_speed_repeat)
    TextView tvSpeedRepeat;
    @BindView(R.id.btn_re_test_speed)
    Button btnReTestSpeed;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_gonghao)
    EditText etGonghao;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_beizhu)
    EditText etBeizhu;
    @BindView(R.id.sp_shigong)
    Spinner spShigong;
    @BindView(R.id.sp_error)
    Spinner spError;
    @BindView(R.id.et_gongdanhao)
    EditText etGongdanhao;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_kuandaihao)
    EditText etKuandaihao;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_maintType)
    TextView tvMaintType;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.sp_city)
    Spinner spCity;
    @BindView(R.id.termId)
    EditText tvTermId;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.ll_update)
    LinearLayout llUpdate;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.btn_commit_back)
    Button btnCommitBack;
    @BindView(R.id.rl_password)
    RelativeLayout mRlPassword;

    /**
     * Static, so every instance shares it. Here it is only read, by the back button's click
     * handler, which refuses to finish the activity while it is empty.
     */
    public static String testResult = "";
    @BindView(R.id.btn_show_sure)
    Button mBtnShowSure;
    @BindView(R.id.et_show_password)
    EditText mEtShowPassword;
    private String mIS_input_password = "IS_INPUT_PASSWORD";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_hu_bei_back, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Writes the decoded form of a fixed Base64 constant to the error log; nothing else on the
        // screen reads it.
        Log.e(TAG, new String(Base642.decode("PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0iVVRGLTgiPz48cm9vdD48YWNjSW5mbz48Z2V0QWNjU3RhdD4wPC9nZXRBY2NTdGF0PjxhY2NOYW1lPjA3OTMwNzcxODMxPC9hY2NOYW1lPjxhY2NNYWludD4wNzkzMDc3MTgzMTwvYWNjTWFpbnQ+PG1haW50VHlwZT4xPC9tYWludFR5cGU+PGNpdHlDb2RlPjA3OTM8L2NpdHlDb2RlPjxyZXBvcnRVcmw+aHR0cDovL3BhangueGJzYWZlLmNuL0NvbXBsZXRpb25SZWNlaXB0L01haW50UmVwb3J0LmFjdGlvbjwvcmVwb3J0VXJsPjxzYXZlVXJsPm51bGw8L3NhdmVVcmw+PC9hY2NJbmZvPjxvcmRlcnNJbmZvPjxyZXN1bHRDb2RlPjA8L3Jlc3VsdENvZGU+PG1lc3NhZ2U+5b6F5o6l5Y2VPC9tZXNzYWdlPjxwcm9jZXNzRmxhZz7lvoXmjqXljZU8L3Byb2Nlc3NGbGFnPjxtYWluU24+Q1JNMjAxNjAxMTQyODgyODwvbWFpblNuPjxjb250YWN0b3I+5L+e6LS1 5Y2OPC9jb250YWN0b3I+PGNvbnRhY3RQaG9uZT4xNTc3OTc3MTk4NjwvY29udGFjdFBob25lPjxsb2dpbk5hbWU+bnVsbDwvbG9naW5OYW1lPjxoYXNoQ29kZT5udWxsPC9oYXNoQ29kZT48L29yZGVyc0luZm8+PC9yb290Pg==")));

        // llMain and btnCommitBack get opposite visibility from the same huiDan flag: when it is
        // true the form shows and the back button hides, and the reverse when it is false.
        CommonUtil.isShowView(App.getConfig().huiDan(),llMain);
        CommonUtil.isShowView(!App.getConfig().huiDan(),btnCommitBack);

        //维修
        List<String> conditions = new ArrayList<>();
        conditions.add("无资源原因");
        conditions.add("局方设备原因");
        conditions.add("FTTH原因");
        conditions.add("局方线路原因");
        conditions.add("用户原因");
        conditions.add("其他原因");
        conditions.add("误派单");
        conditions.add("无");
        setSpanner(spError, conditions);
        //看看你的情况
        getQuery(App.getConfig().huiDanQueryUrl());

        // Commit stays disabled until successCallBack sees resultCode "0", so accountInfo and
        // orderInfo have been assigned before commit() reads them.
        btnCommit.setEnabled(false);
        btnReTestSpeed.setOnClickListener(v -> {
            getQuery(App.getConfig().huiDanQueryUrl());
        });

        btnCommit.setOnClickListener(v -> {
            commit();
        });
        // On the "hebei" channel the back button is shown whatever the huiDan flag set above, and
        // it returns a result only once testResult is non-empty.
        if ("hebei".equals(CommonUtil.getChannel())) {
            btnCommitBack.setVisibility(View.VISIBLE);
            btnCommitBack.setOnClickListener(v -> {

                if (TextUtils.isEmpty(testResult)) {
                    Toast.makeText(getActivity(), "请等待测速完成！在点击", Toast.LENGTH_SHORT).show();
                } else {
                    // Hands RESULT_OK to the calling activity and closes the activity that hosts
                    // this fragment.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

            });
        }

        // Hunan never shows the update section. successCallBack applies the same rule again
        // because it resets that section's visibility after each query.
        if (App.getConfig().province().equals("hunan")) {
            llUpdate.setVisibility(View.GONE);
        }
    }


    /**
     * Posts info and channel as form fields and handles the reply the same way testPost does. It
     * dismisses the loading dialog and stores and copies a log line of url, channel and reply. It
     * alerts success only when the decoded resultCode is "0".
     */
    private void testPo2st2(final String url, final String info, final String channel) {

        OkHttpUtils.post().url(url).addParams("info", info).addParams("channel", channel).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hide();
                alert("回单失败\n\n" + " " + e.toString());
                String log = url + "   " + channel + "  " + e.toString();
                SPUtil.putString("commit_url", log);
                copy(log);
            }

            @Override
            public void onResponse(String response, int id) {
                hide();
                String log = url + "   " + channel + "  " + response;
                SPUtil.putString("commit_url", log);
                copy(log);
                // Parse failures are swallowed, so resultInfo stays null and the raw response is
                // shown instead.
                ResultInfo resultInfo=null;
                try {
                    resultInfo = getResult(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (resultInfo != null && ("0".equals(resultInfo.ReturnCode))) {
                    alert("回单成功");
                } else if (resultInfo != null) {
                    alert("回单失败\n\n " + resultInfo.Message);
                } else {
                    alert("回单失败\n\n" + response);
                }
            }
        });
    }


    /**
     * Collects the form into a CallBackInfo, checks the required fields and hands it to
     * postHuiDan. It reads accountInfo and orderInfo, so it relies on an earlier successful query.
     * Fields it never sets on CallBackInfo, such as hwId and version, go out with whatever
     * CallBackInfo holds by default.
     */
    private void commit() {
        CallBackInfo info = new CallBackInfo();
        // The city spinner's tag is the selected city name, which HuiChuanHelper maps to a code. A
        // leading "0" is then added, so cityCode is never empty, even when the tag is.
        info.cityCode = "0" + HuiChuanHelper.toCodecity(spCity.getTag() == null ? "" : spCity.getTag().toString().trim());
        info.termId = accountInfo.accMaint;
        // The tag, not the visible text, carries the type. successCallBack sets "1" for install,
        // "2" for repair and "" otherwise, and "" fails the check below.
        info.maintType = tvMaintType.getTag() == null ? "" : tvMaintType.getTag().toString();//1 装机，2维修
        info.mainSn = orderInfo.mainSn;//CRM
        info.accMaint = accountInfo.accMaint;
        info.loginName = etGonghao.getText().toString().trim();
        info.password = etPassword.getText().toString().trim();
        info.loginPhone = etMobile.getText().toString().trim();
        info.remarks = etBeizhu.getText().toString().trim();

        // setSpanner gives every spinner it sets up a string tag, so "无" is used only when the tag
        // was never set.
        info.fault_reason = spError.getTag() == null ? "无" : spError.getTag().toString().trim();
        // Both texts come from preferences through setUserVisibleHint, so they stay empty until
        // that has run.
        info.speedResult = tvResult.getText().toString().trim();
        info.speed = tvAverDownloadSpeed.getText().toString().trim();
        info.company = etCompany.getText().toString().trim();


        // Any empty required field stops submission with a toast. Remarks, company and fault
        // reason are optional, except in the Jiangxi case below.
        if (TextUtils.isEmpty(info.cityCode) || TextUtils.isEmpty(info.maintType) || TextUtils.isEmpty(info.mainSn) || TextUtils.isEmpty(info.accMaint) ||
                TextUtils.isEmpty(info.loginName) || TextUtils.isEmpty(info.password) || TextUtils.isEmpty(info.loginPhone)) {
            Toast.makeText(getActivity(), "请正确填写回单信息", Toast.LENGTH_SHORT).show();
            return;
        }

        //江西特殊处理
        if (App.getConfig().province().equals("jiangxi")) {
            if ("2".equals(info.maintType)) {
                if (TextUtils.isEmpty(info.remarks) || TextUtils.isEmpty(info.fault_reason)) {
                    Toast.makeText(getActivity(), "请正确填写回单信息", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        if (accountInfo == null) return;
        // reportUrl comes from the queried account record, so the reply decides where the receipt
        // is posted.
        postHuiDan(accountInfo.reportUrl, info);
    }

    /**
     * Fetches the account and order record asynchronously and keeps the retest button disabled
     * while the request runs. On failure it is re-enabled here; otherwise successCallBack
     * re-enables it on the UI thread once a body has been read.
     */
    private void getQuery(final String url) {
        try {
            btnReTestSpeed.setEnabled(false);
            tvStatus.setText("查询中...");
            if (!NetUtil.isNetWorkAvailable()) {
                Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                tvStatus.setText("查询失败");
                btnReTestSpeed.setEnabled(true);
                return;
            }


            // Callbacks from enqueue run off the UI thread, so both handlers switch back with
            // runOnUiThread before touching views.
            Request request = new Request.Builder().url(url).build();
            OkHttpUtil.enqueue(request, new Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    // getActivity() returns null once the fragment has detached; the try keeps
                    // that from crashing the callback thread.
                    try {
                        getActivity().runOnUiThread(() -> {
                            tvStatus.setText("查询失败");
                            btnReTestSpeed.setEnabled(true);
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        // The body is read here on the background thread, and only the finished
                        // string is passed to the UI thread.
                        final String result = response.body().string();
                        Log.e(TAG, result);
                        final Activity activity = getActivity();
                        // Drops the result when the fragment is detached, so views of a fragment
                        // that is gone are never touched.
                        if (activity == null) return;
                        activity.runOnUiThread(() -> successCallBack(result));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Covers failures while building or enqueuing the request, such as an unparsable URL,
            // and restores the same UI state as a network failure.
            e.printStackTrace();
            tvStatus.setText("查询失败");
            btnReTestSpeed.setEnabled(true);
        }

    }

    /**
     * Both are replaced together by successCallBack with every query reply and are read by commit.
     */
    AccountInfo accountInfo;
    OrderInfo orderInfo;

    /**
     * Runs on the UI thread with the raw Base64 reply and decodes it once for each record type. It
     * fills the form only when resultCode is "0". accountInfo and orderInfo are replaced even by a
     * failed reply, while a commit button enabled by an earlier success stays enabled. Any
     * exception is swallowed after the retest button has already been re-enabled.
     */
    private void successCallBack(String result) {
        try {
            btnReTestSpeed.setEnabled(true);
            accountInfo = getAccountInfo(result);
            orderInfo = getOrderInfo(result);
            if ("0".equals(orderInfo.resultCode)) {//0, 查询成功
                btnCommit.setEnabled(true);
                tvStatus.setText("查询成功，请填写以下信息完成回单");

                tvTermId.setText(accountInfo.accMaint);
                // The broadband-number field mirrors the account's accMaint, as the terminal-id
                // field does.
                etKuandaihao.setText(accountInfo.accMaint);//宽带号= 账号

                etGongdanhao.setText(orderInfo.mainSn);
                btnCommit.setEnabled(true);
                // For example, maintType "2" shows "维修", sets the tag to "2" and reveals the
                // update section. A value such as "3" shows "其他" and leaves the tag "", which
                // commit rejects.
                if ("1".equals(accountInfo.maintType)) {
                    tvMaintType.setText("装机");
                    tvMaintType.setTag("1");
                    llUpdate.setVisibility(View.GONE);//装机
                } else if ("2".equals(accountInfo.maintType)) {
                    tvMaintType.setText("维修");
                    tvMaintType.setTag("2");
                    llUpdate.setVisibility(View.VISIBLE);//维修
                } else {
                    tvMaintType.setText("其他");
                    tvMaintType.setTag("");
                }

                if (App.getConfig().province().equals("hunan")) {
                    llUpdate.setVisibility(View.GONE);//湖南3中行为都不显示，
                }

                // The city spinner gets a single entry. cityCode goes through
                // ConvertUtils.parseInteger before the name lookup, and commit later turns the
                // selected name back into a code and adds a leading "0".
                List<String> conditions = new ArrayList<>();
                conditions.add(HuiChuanHelper.city(ConvertUtils.parseInteger(accountInfo.cityCode)));
                setSpanner(spCity, conditions);
            } else {
                tvStatus.setText("查询失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the receipt as a string of key=value pairs joined by "&". It encodes that string
     * with DesConvert under two random numbers, puts the numbers in front in clear, Base64-wraps
     * the result and passes it to testPost.
     */
    private void postHuiDan(final String url, CallBackInfo callBackInfo) {

        String channel = CommonUtil.getProvChannel();

        StringBuilder params = new StringBuilder();
        params.append("termId=").append(callBackInfo.termId);
        params.append("&hwId=").append(callBackInfo.hwId);
        params.append("&version=").append(callBackInfo.version);
        params.append("&channel=").append(channel);
        params.append("&accMaint=").append(callBackInfo.accMaint);
        params.append("&order_code_crm=").append(callBackInfo.order_code_crm);
        params.append("&mainSn=").append(callBackInfo.mainSn);//CRM工单号
        params.append("&loginName=").append(callBackInfo.loginName);
        params.append("&password=").append(callBackInfo.password);
        params.append("&loginPhone=").append(callBackInfo.loginPhone);
        params.append("&maintType=").append(callBackInfo.maintType);//1 装机 2 维修

        params.append("&cityCode=").append(callBackInfo.cityCode);
        params.append("&bangWidth=").append(callBackInfo.bangWidth);//保存  勿用
        params.append("&dataResult=").append(callBackInfo.dataResult);//保存勿用

        params.append("&remarks=").append(callBackInfo.remarks);//备注
        params.append("&company=").append(callBackInfo.company);


        // recordType is the same fixed value for every receipt sent from this screen.
        params.append("&recordType=").append("24001");
        params.append("&fault_reason=").append(callBackInfo.fault_reason);

        // speed and speedResult are sent only when non-empty. The "测试速度：" prefix is stripped, so
        // the text "测试速度：85" is sent as "85".
        if (!TextUtils.isEmpty(callBackInfo.speed))
            params.append("&speed=").append(callBackInfo.speed.replace("测试速度：", ""));
        if (!TextUtils.isEmpty(callBackInfo.speedResult))
            params.append("&speedResult=").append(callBackInfo.speedResult);

        // isValidSpeed is "1" only when the stored PINGCE text contains "非常好". Otherwise,
        // including when nothing is stored, it is "0".
        params.append("&isValidSpeed=").append(SPUtil.getString("PINGCE", "").contains("非常好") ? "1" : "0");
        params.append("&lastNum=").append(callBackInfo.lastNum);
        params.append("&terminalNo=").append(callBackInfo.terminalNo);

        // bandWidth is added only when a serialised AccountModel is stored in preferences; its
        // down value is the one sent.
        String accountModelJson = SPUtil.getString("AccountModel");
        if (!TextUtils.isEmpty(accountModelJson)) {
            AccountModel accModel = JsonUtil.stringToObj(accountModelJson, AccountModel.class);
            params.append("&bandWidth=").append(accModel.down);//记录速带
        }
        // nextInt(65535) yields 0 to 65534 for each number. For example, 812 and 40110 give
        // "random1=812&random2=40110&clogorder=" followed by DesConvert's output for params under
        // those two numbers, so the numbers travel in clear beside the encoded text.
        Random random = new Random();
        int random1 = random.nextInt(65535);
        int random2 = random.nextInt(65535);
        String param = "random1=" + random1 + "&random2=" + random2;
        param += "&clogorder=" + DesConvert.encode(params.toString(), random1, random2);
        // The whole param text is Base64-encoded and becomes the info value that testPost sends.
        String info = new String(Base642.encodeToString(param.getBytes()));
        Log.e(TAG, "url: " + url);

        // Records an analytics event tagged with the channel before the request is sent, whatever
        // its outcome.
        MobclickAgent.onEvent(getActivity(), "message", channel);
        testPost(url, info, channel);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    /**
     * Checks the network, shows the loading dialog and posts "info=…&channel=…" as a raw string
     * body rather than as form fields. Both outcomes dismiss the dialog, save a line of url,
     * channel and error or reply under "commit_url" in preferences and copy that line to the
     * clipboard before alerting.
     */
    private void testPost(final String url, final String info, final String channel) {
        if (!NetUtil.isNetWorkAvailable()) {
            Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        createLoading();

        String params = "info=" + info + "&channel=" + channel;

        UMengUtils.onEvent("message", "回单数据：channel=" + channel);

        OkHttpUtils.postString().url(url).content(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hide();
                alert("回单失败\n\n" + " " + e.toString());
                String log = url + "   " + channel + "  " + e.toString();
                SPUtil.putString("commit_url", log);
                copy(log);
            }

            @Override
            public void onResponse(String response, int id) {
                hide();
                String log = url + "   " + channel + "  " + response;
                SPUtil.putString("commit_url", log);
                copy(log);
                ResultInfo resultInfo=null ;
                try {
                    resultInfo = getResult(response);
                } catch (Exception e) {
                   e.printStackTrace();
                }

                // Success needs both a parsed ResultInfo and resultCode "0". A parsed reply with
                // any other code shows its message, and an unparsable reply shows the raw text.
                if (resultInfo != null && ("0".equals(resultInfo.ReturnCode))) {
                    alert("回单成功");
                } else if (resultInfo != null) {
                    alert("回单失败\n\n " + resultInfo.Message);
                } else {
                    alert("回单失败\n\n" + response);
                }
            }
        });
    }

    /**
     * Puts text on the system clipboard and tells the user it was copied. Empty text is ignored,
     * and anything thrown by the clipboard service is only logged. Before Honeycomb (API 11) it
     * shows a toast asking for manual copying instead.
     */
    public void copy(String content) {
        if (TextUtils.isEmpty(content)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Uses the application's clipboard service, so the copy itself does not need the
                // fragment to be attached.
                ClipboardManager cm = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("a", content));
                Toast.makeText(getActivity(), "返回信息已复制到内存中，请到QQ中粘贴给开发者", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "复制失败，请长安文字用系统的方式复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the most recent loading dialog. createLoading replaces it on every call, and hide
     * dismisses only that one.
     */
    private ProgressDialog mDialog;

    protected void createLoading() {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("提交中...");
        // Touches outside the dialog do not close it; only hide, called from the response and
        // error handlers, does.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    protected void hide() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 弹出提示信息
     */
    private void alert(String msg) {
        // The negative button has no listener, so it only closes the dialog. Outside touches are
        // ignored, so the user must tap "知道了".
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setNegativeButton("知道了", null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(null);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * 解析 Base64+xml
     *
     * @param result 返回
     */
    private ResultInfo getResult(String result) throws Exception {
        result = new String(Base642.decode(result));
        InputStream inputStream = new ByteArrayInputStream(result.getBytes());

        ResultInfo resultInfo = new ResultInfo();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8"); // 设置输入流
        //设置输入流 并指明编码方式
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // A root element starts a fresh ResultInfo and drops anything read before
                        // it.
                        if ("root".toLowerCase().equals(parser.getName()
                                .toLowerCase())) {
                            resultInfo = new ResultInfo();
                        } else if ("resultCode".toLowerCase().equals(parser.getName().toLowerCase())) {
                            eventType = parser.next();
                            resultInfo.ReturnCode = parser.getText();
                        } else if ("message".toLowerCase().equals(parser.getName().toLowerCase())) {
                            eventType = parser.next();
                            resultInfo.Message = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
                // the parser cannot recover, stop instead of retrying forever
                break;
            }
        }
        return resultInfo;
    }

    /**
     * Walks the XML the same way as getResult, but names must match exactly and parse errors are
     * caught here, so whatever fields were filled are returned. An accInfo element resets the
     * object, so only fields read after the last accInfo start survive.
     */
    private AccountInfo getAccountInfo(String result) {
        result = new String(Base642.decode(result));
        InputStream inputStream = new ByteArrayInputStream(result.getBytes());

        AccountInfo accountInfo = new AccountInfo();

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8"); // 设置输入流
            //设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("accInfo".equals(parser.getName())) {
                            accountInfo = new AccountInfo();
                        } else if ("getAccStat".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.getAccStat = parser.getText();
                        } else if ("accName".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.accName = parser.getText();
                        } else if ("accMaint".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.accMaint = parser.getText();
                        } else if ("maintType".equals(parser.getName())) {//1 装，2维
                            eventType = parser.next();
                            accountInfo.maintType = parser.getText();
                        } else if ("reportUrl".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.reportUrl = parser.getText();
                        } else if ("cityCode".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.cityCode = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return accountInfo;
    }

    /**
     * Fills an OrderInfo from the same reply that getAccountInfo reads. The local named
     * accountInfo holds an OrderInfo, and it is reset on an accInfo element. Errors are logged and
     * the partial object is returned. A reply without resultCode leaves that field null, which
     * successCallBack treats as a failed query.
     */
    private OrderInfo getOrderInfo(String result) {
        result = new String(Base642.decode(result));
        InputStream inputStream = new ByteArrayInputStream(result.getBytes());

        OrderInfo accountInfo = new OrderInfo();

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8"); // 设置输入流
            //设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("accInfo".equals(parser.getName())) {
                            accountInfo = new OrderInfo();
                        } else if ("resultCode".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.resultCode = parser.getText();
                        } else if ("message".equals(parser.getName())) {
                            accountInfo.message = parser.getText();
                        } else if ("processFlag".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.processFlag = parser.getText();
                        } else if ("mainSn".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.mainSn = parser.getText();
                        } else if ("contactor".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.contactor = parser.getText();
                        } else if ("contactPhone".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.contactPhone = parser.getText();
                        } else if ("loginName".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.loginName = parser.getText();
                        } else if ("hashCode".equals(parser.getName())) {
                            eventType = parser.next();
                            accountInfo.hashCode = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return accountInfo;
    }


    /**
     * 解析 Base64+xml
     *
     * @param result 返回
     */
    private JiangXiInfo getJiangXiInfo(String result) throws Exception {
        result = new String(Base642.decode(result));
        InputStream inputStream = new ByteArrayInputStream(result.getBytes());

        JiangXiInfo jiangXiInfo = new JiangXiInfo();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8"); // 设置输入流
        //设置输入流 并指明编码方式
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("SERVICE".equals(parser.getName())) {
                        jiangXiInfo = new JiangXiInfo();
                    } else if ("mainSn".equals(parser.getName())) {
                        eventType = parser.next();
                        jiangXiInfo.mainSn = parser.getText();
                    } else if ("ReturnCode".equals(parser.getName())) {
                        eventType = parser.next();
                        jiangXiInfo.ReturnCode = parser.getText();
                    } else if ("processflag".equals(parser.getName())) {
                        eventType = parser.next();
                        jiangXiInfo.processflag = parser.getText();
                    } else if ("Contactor".equals(parser.getName())) {
                        eventType = parser.next();
                        jiangXiInfo.Contactor = parser.getText();
                    } else if ("ContactPhone".equals(parser.getName())) {
                        eventType = parser.next();
                        jiangXiInfo.ContactPhone = parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            eventType = parser.next();

        }
        return jiangXiInfo;
    }

    /**
     * Fills a spinner from a list and mirrors the selection into the spinner's tag, which commit
     * reads instead of querying the spinner. The tag is set to "" before the adapter is attached,
     * so it is never null. setSelection(0) makes the first entry the default once the listener
     * fires.
     */
    private void setSpanner(final Spinner spanner, final List<String> conditions) {
        ArrayAdapter spanner_adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item, conditions); // 这里第二个参数表示下来框的样式，

        spanner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spanner.setTag("");
        spanner.setAdapter(spanner_adapter);
        spanner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spanner.setTag(conditions.get(position));
                // The tag is updated before the null check, so a null item view only skips the
                // recolouring.
                TextView tv = (TextView) view;
                if (tv == null)
                    return;
                tv.setTextColor(getResources().getColor(R.color.text));

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spanner.setSelection(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (tvAverDownloadSpeed == null) return;
        tvAverDownloadSpeed.setText(SPUtil.getString("PINGJUN", ""));
        tvResult.setText(SPUtil.getString("PINGCE", ""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Declared apart from the other bindings but bound by the same ButterKnife.bind call in
     * onCreateView.
     */
    @BindView(R.id.tv_aver_download_speed)
    TextView tvAverDownloadSpeed;
    public static boolean isFinishTest = false;


}
