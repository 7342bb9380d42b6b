/*
 * Drives the broadband work-order receipt screen. On start it fetches account and order status
 * from the configured query URL, parses the Base64-wrapped XML reply into AccountInfo and
 * OrderInfo, fills the form, and enables submitting only when the order's resultCode is "0".
 * Submitting reads the form and the stored speed-test values, builds a query-style parameter
 * string, encrypts it with DesConvert under two random numbers, Base64-wraps the result and posts
 * it. The Base64 XML reply is parsed into a ResultInfo and shown in a dialog. Spinners keep their
 * current selection in their view tag, which commit reads back, and accountInfo and orderInfo are
 * shared between the query callback and commit.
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

public class CallBackFragment extends Fragment {

    private static final String TAG = "CallBackFragment";

    @BindView(R.id.sp_city)
    Spinner spCity;
    @BindView(R.id.tv_aver_download_speed)
    TextView tvAverDownloadSpeed;
    @BindView(R.id.et_gonghao)
    EditText etGonghao;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_gongdanhao)
    EditText etGongdanhao;
    @BindView(R.id.tv_maintType)
    TextView tvMaintType;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.et_kuandaihao)
    EditText etKuandaihao;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.btn_re_test_speed)
    Button btnReTestSpeed;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.btn_commit_back)
    Button btnCommitBack;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.ll_update)
    LinearLayout llUpdate;
    @BindView(R.id.termId)
    EditText tvTermId;
    @BindView(R.id.et_beizhu)
    EditText etBeizhu;
    @BindView(R.id.sp_error)
    Spinner spError;
    @BindView(R.id.tv_speed_error)
    TextView tvSpeedError;
    @BindView(R.id.tv_speed_repeat)
    TextView tvSpeedRepeat;
    @BindView(R.id.sp_shigong)
    Spinner spShigong;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.rl_password)
    RelativeLayout mRlPassword;
    @BindView(R.id.et_show_password)
    EditText mEtShowPassword;
    @BindView(R.id.btn_show_sure)
    Button mBtnShowSure;

    private String mIS_input_password="IS_INPUT_PASSWORD";
    /**
     * Set by successCallBack from the latest query reply and read by commit, so both stay null
     * until a query reply has been parsed.
     */
    AccountInfo accountInfo;
    OrderInfo orderInfo;

    /**
     * Replaced by each createLoading call and dismissed by hide, so only the most recently created
     * dialog is tracked.
     */
    private ProgressDialog mDialog;

    public static boolean isFinishTest;
    /**
     * Static, so it outlives this fragment and is shared by every instance; while it is empty the
     * hebei back button only shows a wait toast instead of finishing.
     */
    public static String testResult = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_back, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String v = "PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0iVVRGLTgiPz48cm9vdD48YWNjSW5mbz48Z2V0QWNjU3RhdD4wPC9nZXRBY2NTdGF0PjxhY2NOYW1lPjA3OTMwNzcxODMxPC9hY2NOYW1lPjxhY2NNYWludD4wNzkzMDc3MTgzMTwvYWNjTWFpbnQ+PG1haW50VHlwZT4xPC9tYWludFR5cGU+PGNpdHlDb2RlPjA3OTM8L2NpdHlDb2RlPjxyZXBvcnRVcmw+aHR0cDovL3BhangueGJzYWZlLmNuL0NvbXBsZXRpb25SZWNlaXB0L01haW50UmVwb3J0LmFjdGlvbjwvcmVwb3J0VXJsPjxzYXZlVXJsPm51bGw8L3NhdmVVcmw+PC9hY2NJbmZvPjxvcmRlcnNJbmZvPjxyZXN1bHRDb2RlPjA8L3Jlc3VsdENvZGU+PG1lc3NhZ2U+5b6F5o6l5Y2VPC9tZXNzYWdlPjxwcm9jZXNzRmxhZz7lvoXmjqXljZU8L3Byb2Nlc3NGbGFnPjxtYWluU24+Q1JNMjAxNjAxMTQyODgyODwvbWFpblNuPjxjb250YWN0b3I+5L+e6LS1 5Y2OPC9jb250YWN0b3I+PGNvbnRhY3RQaG9uZT4xNTc3OTc3MTk4NjwvY29udGFjdFBob25lPjxsb2dpbk5hbWU+bnVsbDwvbG9naW5OYW1lPjxoYXNoQ29kZT5udWxsPC9oYXNoQ29kZT48L29yZGVyc0luZm8+PC9yb290Pg==";

        Log.e(TAG, new String(Base642.decode(v)));

        // llMain is shown only when huiDan() is true and btnCommitBack only when it is false, so
        // exactly one of them is visible unless the hebei channel forces the button on below.
        CommonUtil.isShowView(App.getConfig().huiDan(), llMain);
        CommonUtil.isShowView(!App.getConfig().huiDan(), btnCommitBack);

        // setSpanner stores the chosen text in spError's tag, and commit sends that text unchanged
        // as fault_reason.
        List<String> listError = new ArrayList<>();
        listError.add("无资源原因");
        listError.add("局方设备原因");
        listError.add("FTTH原因");
        listError.add("局方线路原因");
        listError.add("用户原因");
        listError.add("其他原因");
        listError.add("误派单");
        listError.add("无");
        setSpanner(spError, listError);

        // The query is asynchronous and its reply is posted to the UI thread after this method
        // returns, so disabling commit on the next line does not undo an enable made by
        // successCallBack.
        getQuery(App.getConfig().huiDanQueryUrl());

        btnCommit.setEnabled(false);

        // Re-running the same query refreshes accountInfo and orderInfo and re-fills the form.
        btnReTestSpeed.setOnClickListener(v1 -> getQuery(App.getConfig().huiDanQueryUrl()));
        btnCommit.setOnClickListener(v1 -> commit());

        // For the hebei channel the back button is shown whatever huiDan() says; it returns
        // RESULT_OK to the caller only once testResult is non-empty.
        if ("hebei".equals(CommonUtil.getChannel())) {

            btnCommitBack.setVisibility(View.VISIBLE);
            btnCommitBack.setOnClickListener(v1 -> {
                if (TextUtils.isEmpty(testResult)) {
                    Toast.makeText(getActivity(), "请等待测速完成！在点击", Toast.LENGTH_SHORT).show();
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            });
        }

        // successCallBack repeats this hunan check because a repair order would otherwise show
        // llUpdate again.
        if (App.getConfig().province().equals("hunan")) {
            llUpdate.setVisibility(View.GONE);
        }
    }

    /**
     * Gathers the form into a CallBackInfo, checks the required fields, then posts to the
     * reportUrl taken from the query reply.
     */
    private void commit() {
        final CallBackInfo callBackInfo = new CallBackInfo();
        // The spinner tag holds the city name; toCodecity maps it to a code and "0" is prefixed,
        // so cityCode is never empty and never trips the check below.
        callBackInfo.cityCode = "0" + HuiChuanHelper.toCodecity((spCity.getTag() == null ? "" : spCity.getTag().toString().trim()));
        // termId is filled from accMaint as well, so both parameters carry the same account value.
        callBackInfo.termId = accountInfo.accMaint;
        // The tag is "1" or "2" for install and repair and "" for any other type, and "" makes the
        // required-field check reject the receipt.
        callBackInfo.maintType = tvMaintType.getTag() != null ? tvMaintType.getTag().toString() : "";
        callBackInfo.mainSn = orderInfo.mainSn;
        callBackInfo.accMaint = accountInfo.accMaint;
        callBackInfo.loginName = etGonghao.getText().toString().trim();
        callBackInfo.password = etPassword.getText().toString().trim();
        callBackInfo.loginPhone = etMobile.getText().toString().trim();
        callBackInfo.remarks = etBeizhu.getText().toString().trim();
        // setSpanner always sets a tag, so the "无" default applies only if this spinner was never
        // set up.
        callBackInfo.fault_reason = spError.getTag() == null ? "无" : spError.getTag().toString().trim();
        // Both values are the display text loaded from stored preferences by setUserVisibleHint,
        // not fresh measurements.
        callBackInfo.speedResult = tvResult.getText().toString().trim();
        callBackInfo.speed = tvAverDownloadSpeed.getText().toString().trim();
        callBackInfo.company = etCompany.getText().toString().trim();

        // Any empty required field stops the submit with a toast and sends nothing.
        if (TextUtils.isEmpty(callBackInfo.cityCode)
                || TextUtils.isEmpty(callBackInfo.maintType)
                || TextUtils.isEmpty(callBackInfo.mainSn)
                || TextUtils.isEmpty(callBackInfo.accMaint)
                || TextUtils.isEmpty(callBackInfo.loginName)
                || TextUtils.isEmpty(callBackInfo.password)
                || TextUtils.isEmpty(callBackInfo.loginPhone)
                ) {
            Toast.makeText(getActivity(), "请正确填写回单信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // In jiangxi, repair orders (maintType "2") also need remarks and a fault reason before
        // submitting.
        if ((App.getConfig().province().equals("jiangxi") && "2".equals(callBackInfo.maintType)) &&
                (TextUtils.isEmpty(callBackInfo.remarks) || TextUtils.isEmpty(callBackInfo.fault_reason))) {
            Toast.makeText(getActivity(), "请正确填写回单信息", Toast.LENGTH_SHORT).show();
            return;
        }

        if (accountInfo == null) {
            return;
        }


        // reportUrl comes from the accInfo part of the query reply, so the target depends on what
        // the server returned.
        postHuiDan(accountInfo.reportUrl, callBackInfo);

    }

    /**
     * 获取账户状态信息
     */
    private void getQuery(String loginUrl) {
        try {
            if (TextUtils.isEmpty(loginUrl)) {
                return;
            }

            // Disabling the button prevents a second query from starting while one is still
            // pending.
            btnReTestSpeed.setEnabled(false);
            tvStatus.setText("查询中...");


            if (!NetUtil.isNetWorkAvailable()) {
                Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                tvStatus.setText("查询失败");
                btnReTestSpeed.setEnabled(true);
                return;
            }

            /* create a call to get login url */
            Request request = new Request.Builder()
                    .url(loginUrl)
                    .build();
            // OkHttp delivers these callbacks off the UI thread, so view updates are posted with
            // runOnUiThread.
            Callback callback = new Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    // getActivity() is null once the fragment is detached; the catch absorbs the
                    // resulting exception instead of crashing the callback thread.
                    try {
                        getActivity().runOnUiThread(() -> {
                            tvStatus.setText("查询失败");
                            btnReTestSpeed.setEnabled(true);
                        });
                    } catch (Exception s) {
                        s.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        // The body can only be read once, so it is kept in xml and handed to both
                        // parsers through successCallBack.
                        final String xml = response.body().string();
                        Log.e(TAG, xml);
                        final Activity activity = getActivity();
                        // A detached fragment drops the reply, because there is no activity to
                        // post the UI update to.
                        if (activity == null) return;
                        activity.runOnUiThread(() -> successCallBack(xml));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            OkHttpUtil.enqueue(request, callback);

        } catch (Exception e) {
            e.printStackTrace();
            tvStatus.setText("查询失败");
            btnReTestSpeed.setEnabled(true);
        }
    }

    /**
     * Runs on the UI thread with the raw Base64 reply; both parsers decode it independently and
     * each picks only its own tags.
     */
    private void successCallBack(String value) {
        try {
            btnReTestSpeed.setEnabled(true);
            accountInfo = getAccountInfo(value);
            orderInfo = getOrderInfo(value);

            // Only a resultCode of exactly "0" fills the form and enables commit; a missing
            // resultCode leaves it null and shows the failure text.
            if ("0".equals(orderInfo.resultCode)) {
                btnCommit.setEnabled(true);
                tvStatus.setText("查询成功，请填写以下信息完成回单");
                tvTermId.setText(accountInfo.accMaint);
                etKuandaihao.setText(accountInfo.accMaint);
                etGongdanhao.setText(orderInfo.mainSn);
                btnCommit.setEnabled(true);

                // For example, maintType "2" shows "维修", tags "2" and reveals the update section,
                // which commit needs for the jiangxi check.
                if ("1".equals(accountInfo.maintType)) {
                    tvMaintType.setText("装机");
                    tvMaintType.setTag("1");
                    llUpdate.setVisibility(View.GONE);
                } else if ("2".equals(accountInfo.maintType)) {
                    tvMaintType.setText("维修");
                    tvMaintType.setTag("2");
                    llUpdate.setVisibility(View.VISIBLE);
                } else {
                    tvMaintType.setText("其他");
                    tvMaintType.setTag("");
                }

                if (App.getConfig().province().equals("hunan")) {
                    llUpdate.setVisibility(View.GONE);
                }

                // The spinner gets a single city name derived from the numeric cityCode, and
                // commit maps that name back through toCodecity.
                List<String> listCity = new ArrayList<>();
                listCity.add(HuiChuanHelper.city(ConvertUtils.parseInteger(accountInfo.cityCode)));
                setSpanner(spCity, listCity);
            } else {
                tvStatus.setText("查询失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 宽带回单
     */
    private void postHuiDan(String url, CallBackInfo callBackInfo) {
        String channel = CommonUtil.getProvChannel();

        // Values are appended without URL encoding, and Java concatenation writes any null field
        // as the text "null".
        String info = "";
        info += "termId=" + callBackInfo.termId;
        info += "&hwId=" + callBackInfo.hwId;
        info += "&version=" + callBackInfo.version;
        info += "&channel=" + channel;
        info += "&accMaint=" + callBackInfo.accMaint;
        info += "&order_code_crm=" + callBackInfo.order_code_crm;
        info += "&mainSn=" + callBackInfo.mainSn;
        info += "&loginName=" + callBackInfo.loginName;
        info += "&password=" + callBackInfo.password;
        info += "&loginPhone=" + callBackInfo.loginPhone;
        info += "&maintType=" + callBackInfo.maintType;
        info += "&cityCode=" + callBackInfo.cityCode;
        info += "&bangWidth=" + callBackInfo.bangWidth;
        info += "&dataResult=" + callBackInfo.dataResult;
        info += "&remarks=" + callBackInfo.remarks;
        info += "&company=" + callBackInfo.company;
        // recordType is fixed at "24001" for every receipt sent from here.
        info += "&recordType=" + "24001";
        info += "&fault_reason=" + callBackInfo.fault_reason;
        // Strips the display label, so "测试速度：50M" would be sent as "50M".
        if (!TextUtils.isEmpty(callBackInfo.speed)) {
            info += "&speed=" + callBackInfo.speed.replace("测试速度：", "");
        }
        if (!TextUtils.isEmpty(callBackInfo.speedResult)) {
            info += "&speedResult=" + callBackInfo.speedResult;
        }

        // isValidSpeed is "1" only when the stored evaluation text contains "非常好", and "0"
        // otherwise, including when nothing is stored.
        boolean contains = SPUtil.getString("PINGCE", "").contains("非常好");
        info += "&isValidSpeed=" + (contains ? "1" : "0");

        info += "&lastNum=" + callBackInfo.lastNum;
        info += "&terminalNo=" + callBackInfo.terminalNo;

        // bandWidth is added only when a serialized AccountModel is stored, using its down value.
        String data = SPUtil.getString("AccountModel");
        if (!TextUtils.isEmpty(data)) {
            AccountModel accountModel = JsonUtil.stringToObj(data, AccountModel.class);
            info += "&bandWidth=" + accountModel.down;
        }

        Random random = new Random();

        // nextInt(65535) yields 0 to 65534; both numbers go to DesConvert.encode and are also sent
        // in plain form as random1 and random2.
        int random11 = random.nextInt(65535);
        int random22 = random.nextInt(65535);

        // the plain parameters are only sent encrypted inside clogorder
        String params = info;
        // The outer string carries only the two numbers and the encrypted block, replacing the
        // plain parameters.
        info = "random1=" + random11;
        info += "&random2=" + random22;
        info += "&clogorder=" + DesConvert.encode(params, random11, random22);


        Log.e(TAG, "des3: " + info.length());
        // The whole outer string is Base64-encoded once more before posting.
        info = Base642.encodeToString(info.getBytes());
        Log.e(TAG, "url: " + url);


        // Records an analytics event tagged with the province channel before the request is sent.
        MobclickAgent.onEvent(getActivity(), "message", channel);

        testPost(url, info, channel);

    }

    /**
     * The onPause and onResume analytics calls are paired so the page's visible time is tracked.
     */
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
     * Posts the encoded receipt and reports the outcome in a dialog, copying the server reply or
     * the error to the clipboard either way.
     */
    private void testPost(final String url, final String info, String channel) {

        // The network check runs before createLoading, so an early return leaves no dialog behind.
        if (!NetUtil.isNetWorkAvailable()) {
            Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }


        createLoading();

        // The body is sent as raw string content, so Base64 characters such as '+', '/' and '=' in
        // info reach the server unescaped.
        String params = "info=" + info + "&channel=" + channel;

        UMengUtils.onEvent("message", "回单数据：channel=" + channel);

        OkHttpUtils
                .postString()
                .url(url)
                .content(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks call hide first, so the loading dialog is dismissed on
                        // success and on error alike.
                        hide();
                        alert("回单失败\n\n " + e.toString());
                        String commitUrl = url + "   " + channel + "  " + e.toString();
                        // commit_url is overwritten on each attempt, so only the latest URL,
                        // channel and reply or error text is kept.
                        SPUtil.putString("commit_url", commitUrl);
                        copy(commitUrl);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hide();
                        String commitUrl = url + "   " + channel + "  " + response;
                        SPUtil.putString("commit_url", commitUrl);
                        copy(commitUrl);

                        // A parse failure leaves resultInfo null, and the raw response is then
                        // shown instead of a server message.
                        ResultInfo resultInfo = null;
                        try {
                            resultInfo = getResult(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a ReturnCode of exactly "0" counts as success; anything else shows
                        // the server's Message.
                        if (resultInfo != null && "0".equals(resultInfo.ReturnCode)) {
                            alert("回单成功");
                        } else {
                            if (resultInfo != null) {
                                alert("回单失败\n\n " + resultInfo.Message);
                            } else {
                                alert("回单失败\n\n" + response);
                            }
                        }
                    }
                });

    }


    /**
     * Empty content is ignored; the copy uses the application context, and any clipboard error is
     * only logged.
     */
    public void copy(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("a", content);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "返回信息已复制到内存中，请到QQ中粘贴给开发者", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "复制失败，请长安文字用系统的方式复制", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The dialog ignores touches outside it, so it stays up until hide is called from a request
     * callback.
     */
    protected void createLoading() {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("提交中...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    protected void hide() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Shows a title-less message with a single dismiss button that does nothing beyond closing it.
     */
    private void alert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setNegativeButton("知道了", null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(null);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * 获取返回信息
     */
    private ResultInfo getResult(String xml) throws Exception {
        // The decoded text is turned back into bytes with the platform charset, which is UTF-8 on
        // Android and matches the parser input encoding.
        xml = new String(Base642.decode(xml));
        InputStream input = new ByteArrayInputStream(xml.getBytes());

        String tagName = "root";
        ResultInfo resultInfo = new ResultInfo();

        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(input, "UTF-8");

        int eventCode = xmlPullParser.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            try {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // A root start tag starts a fresh ResultInfo, discarding any values read
                        // before it.
                        if (tagName.toLowerCase().equals(xmlPullParser.getName().toLowerCase())) {
                            resultInfo = new ResultInfo();
                        } else if ("resultCode".toLowerCase().equals(xmlPullParser.getName().toLowerCase())) {
                            // The parser advances to the element's text; for an empty element it
                            // lands on END_TAG and getText gives null.
                            eventCode = xmlPullParser.next();
                            resultInfo.ReturnCode = xmlPullParser.getText();
                        } else if ("message".toLowerCase().equals(xmlPullParser.getName().toLowerCase())) {
                            eventCode = xmlPullParser.next();
                            resultInfo.Message = xmlPullParser.getText();
                        }
                        break;
                }
                eventCode = xmlPullParser.next();
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
                // Parse errors are rethrown, so testPost treats them as an unparsable reply.
                throw e;
            }
        }
        return resultInfo;
    }

    /**
     * 账户状态
     */
    private AccountInfo getAccountInfo(String xml) {
        xml = new String(Base642.decode(xml));
        InputStream input = new ByteArrayInputStream(xml.getBytes());

        String tagName = "accInfo";
        AccountInfo accInfo = new AccountInfo();
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(input, "UTF-8");

            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Each accInfo start tag starts a new AccountInfo, so only fields after
                        // the last such tag are kept.
                        if (tagName.equals(xmlPullParser.getName())) {
                            accInfo = new AccountInfo();
                        } else if ("getAccStat".equals(xmlPullParser.getName())) {
                            // Each value is read by stepping once to the text event, so nested
                            // markup inside these elements is not collected.
                            eventCode = xmlPullParser.next();
                            accInfo.getAccStat = xmlPullParser.getText();
                        } else if ("accName".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.accName = xmlPullParser.getText();
                        } else if ("accMaint".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.accMaint = xmlPullParser.getText();
                        } else if ("maintType".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.maintType = xmlPullParser.getText();
                        } else if ("reportUrl".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.reportUrl = xmlPullParser.getText();
                        } else if ("cityCode".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.cityCode = xmlPullParser.getText();
                        }
                        break;

                }
                eventCode = xmlPullParser.next();


            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return accInfo;
    }

    /**
     * 工单信息
     */
    private OrderInfo getOrderInfo(String xml) {
        xml = new String(Base642.decode(xml));
        InputStream input = new ByteArrayInputStream(xml.getBytes());

        String tagName = "accInfo";
        OrderInfo accInfo = new OrderInfo();
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(input, "UTF-8");

            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The reset tag here is accInfo as well, so order fields read before an
                        // accInfo start tag are discarded.
                        if (tagName.equals(xmlPullParser.getName())) {
                            accInfo = new OrderInfo();
                        } else if ("resultCode".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.resultCode = xmlPullParser.getText();
                        } else if ("message".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.message = xmlPullParser.getText();
                        } else if ("processFlag".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.processFlag = xmlPullParser.getText();
                        } else if ("mainSn".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.mainSn = xmlPullParser.getText();
                        } else if ("contactor".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.contactor = xmlPullParser.getText();
                        } else if ("contactPhone".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.contactPhone = xmlPullParser.getText();
                        } else if ("loginName".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.loginName = xmlPullParser.getText();
                        } else if ("hashCode".equals(xmlPullParser.getName())) {
                            eventCode = xmlPullParser.next();
                            accInfo.hashCode = xmlPullParser.getText();
                        }
                        break;
                }
                eventCode = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return accInfo;
    }

    /**
     * 宽带接入回单返回
     */
    private JiangXiInfo getJiangXiInfo(String xml) throws Exception {
        xml = new String(Base642.decode(xml));
        InputStream input = new ByteArrayInputStream(xml.getBytes());

        String tagName = "SERVICE";
        JiangXiInfo jiangXiInfo = new JiangXiInfo();

        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(input, "UTF-8");

        int eventCode = xmlPullParser.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals(tagName)) {
                        jiangXiInfo = new JiangXiInfo();
                    } else if (xmlPullParser.getName().equals("mainSn")) {
                        eventCode = xmlPullParser.next();
                        jiangXiInfo.mainSn = xmlPullParser.getText();
                    } else if (xmlPullParser.getName().equals("ReturnCode")) {
                        eventCode = xmlPullParser.next();
                        jiangXiInfo.ReturnCode = xmlPullParser.getText();
                    } else if (xmlPullParser.getName().equals("processflag")) {
                        eventCode = xmlPullParser.next();
                        jiangXiInfo.processflag = xmlPullParser.getText();
                    } else if (xmlPullParser.getName().equals("Contactor")) {
                        eventCode = xmlPullParser.next();
                        jiangXiInfo.Contactor = xmlPullParser.getText();
                    } else if (xmlPullParser.getName().equals("ContactPhone")) {
                        eventCode = xmlPullParser.next();
                        jiangXiInfo.ContactPhone = xmlPullParser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventCode = xmlPullParser.next();
        }
        return jiangXiInfo;
    }

    /**
     * Fills the spinner and keeps its selected text in its tag, which commit reads as the current
     * choice.
     */
    private void setSpanner(Spinner spanner, List<String> list) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item, list);
        arrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The tag is "" until the first selection is delivered, so it is never null after setup.
        spanner.setTag("");
        spanner.setAdapter(arrayAdapter);
        spanner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // For example, after setup spError's tag becomes "无资源原因", the first list item.
                spanner.setTag(list.get(position));
                TextView tv = (TextView) view;
                // The item view can be null, in which case only the tag is updated and the text
                // colour is left unchanged.
                if (tv == null) {
                    return;
                }
                tv.setTextColor(getResources().getColor(R.color.text));
                return;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // Selecting position 0 makes the listener store the first item, so an untouched spinner
        // still yields a value.
        spanner.setSelection(0);

    }


    /**
     * Can be called before onCreateView, when the bound views are still null. It runs on both show
     * and hide and reloads the average speed (PINGJUN) and the evaluation (PINGCE) from
     * preferences.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (tvAverDownloadSpeed == null) {
            return;
        }
        tvAverDownloadSpeed.setText(SPUtil.getString("PINGJUN", ""));
        tvResult.setText(SPUtil.getString("PINGCE", ""));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
