/*
 * Runs an order-reply form: it queries an order over HTTP, decodes the Base642 XML reply into
 * AccountInfo and OrderInfo, fills the form, and on commit posts the entered data to the reportUrl
 * named in that reply. successCallBack is the only place that sets accountInfo and orderInfo and
 * enables the commit button, so commit depends on a successful query having run first. postHuiDan
 * turns the form into a key=value string, wraps it with DesConvert and Base642, and testPost sends
 * it and parses the reply. Speed results are read from the SPUtil keys PINGJUN and PINGCE each
 * time the page becomes visible, and they feed the committed speed fields.
 */
package com.sylelio.testspeed.module;

import android.annotation.SuppressLint;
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
import com.sylelio.testspeed.model.AccountInfo;
import com.sylelio.testspeed.model.AccountModel;
import com.sylelio.testspeed.model.CallBackInfo;
import com.sylelio.testspeed.model.JiangXiInfo;
import com.sylelio.testspeed.model.OrderInfo;
import com.sylelio.testspeed.model.ResultInfo;
import com.sylelio.testspeed.utils.CommonUtil;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fragment that holds the query results between the network callbacks and the user's commit, and
 * mirrors spinner choices into view tags that commit later reads.
 */
public class CallBackYunNanFragment  extends Fragment {
    private static final String TAG = "CallBackFragment";

    private String mIS_input_password = "IS_INPUT_PASSWORD";
    @BindView(R.id.btn_re_test_speed)
    Button btnReTestSpeed;
    @BindView(R.id.termId)
    EditText termId;
    @BindView(R.id.et_show_password)
    EditText etShowPassword;
    @BindView(R.id.btn_show_sure)
    Button btnShowSure;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.et_zongdiaodan)
    EditText etZongdiaodan;
    @BindView(R.id.et_waixitongdanhao)
    EditText etWaixitongdanhao;
    @BindView(R.id.tv_aver_download_speed)
    TextView tvAverDownloadSpeed;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.et_gonghao2)
    EditText etGonghao2;
    @BindView(R.id.et_time)
    EditText etTime;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_beizhu)
    EditText etBeizhu;
    @BindView(R.id.sp_error)
    Spinner spError;
    @BindView(R.id.tv_speed_repeat)
    TextView tvSpeedRepeat;
    @BindView(R.id.tv_speed_error)
    TextView tvSpeedError;
    @BindView(R.id.ll_zidong)
    LinearLayout llZidong;
    @BindView(R.id.tv_maintType)
    TextView tvMaintType;
    @BindView(R.id.sp_shigong)
    Spinner spShigong;
    @BindView(R.id.sp_maintType)
    Spinner spMaintType;
    @BindView(R.id.ll_shoudong)
    LinearLayout llShoudong;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.btn_commit_back)
    Button btnCommitBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_password)
    RelativeLayout rlPassword;
    @BindView(R.id.ll_guzhang)
    LinearLayout llGuzhang;
    @BindView(R.id.ll_update)
    LinearLayout llUpdate;

    public static boolean isFinishTest;
    /**
     * Static, so it outlives this fragment; here it is only read, by the hebei back button, which
     * refuses to finish while it is empty.
     */
    public static String testResult = "";
    /**
     * Replaced on every successful query; its reportUrl decides where commit posts and its
     * accMaint is overwritten with the order's userId.
     */
    AccountInfo accountInfo;
    /**
     * Parsed from the same reply string as accountInfo; its resultCode "0" is what marks a query
     * as successful.
     */
    OrderInfo orderInfo;
    /**
     * Holds only the most recent loading dialog, which hide() dismisses.
     */
    private ProgressDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_call_yun_nan_back, container, false);
        // Binding must run before onActivityCreated, which uses every @BindView field straight
        // away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The next two calls get opposite values of huiDan(), so llMain and btnCommitBack are
        // always toggled as a pair.
        CommonUtil.isShowView(App.getConfig().huiDan(),llMain);
        CommonUtil.isShowView(!App.getConfig().huiDan(), btnCommitBack);
        // The selected text itself, not its index, becomes the spinner tag and is sent as
        // fault_reason.
        List<String> sps = new ArrayList<>();
        sps.add("无资源原因");
        sps.add("局方设备原因");
        sps.add("FTTH原因");
        sps.add("局方线路原因");
        sps.add("用户原因");
        sps.add("其他原因");
        sps.add("误派单");
        sps.add("无");
        setSpanner(spError, sps);
        // setSpanner maps these two entries to maintType tags "1" and "2" on tvMaintType.
        List<String> list = new ArrayList<>();
        list.add("装机");
        list.add("维修");
        setSpanner(spMaintType, list);
        // The first query uses the configured URL as is, with no accMaint or maintType added.
        getQuery(App.getConfig().huiDanQueryUrl());
        // Commit stays disabled until a reply with resultCode "0" arrives.
        btnCommit.setEnabled(false);
        // Re-query adds the trimmed access ID and the maint type to the URL. For example termId "
        // 123 " with tag "2" appends "&accMaint=123&maintType=2"; any other tag, such as "", adds
        // no maintType. Every part starts with '&', so the configured URL is expected to carry its
        // own query string already.
        btnReTestSpeed.setOnClickListener(v -> {
            if (TextUtils.isEmpty(termId.getText().toString())) {
                Toast.makeText(getActivity(), "请输入用户接入ID", Toast.LENGTH_SHORT).show();
                return;
            }
            String url = App.getConfig().huiDanQueryUrl();
            url += "&accMaint=";
            url += termId.getText().toString().trim();
            if ("1".equals(tvMaintType.getTag().toString())) {
                url += "&maintType=1";
            } else if ("2".equals(tvMaintType.getTag().toString())) {
                url += "&maintType=2";
            }
            getQuery(url);
        });

        btnCommit.setOnClickListener(v -> commit());

        // Only the hebei channel shows this button; it returns RESULT_OK to the calling activity
        // once testResult is non-empty.
        if ("hebei".equals(CommonUtil.getChannel())) {
            btnCommitBack.setVisibility(View.VISIBLE);
            btnCommitBack.setOnClickListener(v -> {
                if (TextUtils.isEmpty(testResult)) {
                    Toast.makeText(getActivity(), "请等待测速完成！在点击", Toast.LENGTH_SHORT).show();
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            });
        }
        // For hunan the update block stays hidden; successCallBack repeats this because it shows
        // the block for repair orders.
        if (App.getConfig().province().equals("hunan")) {
            llUpdate.setVisibility(View.GONE);
        }
    }

    private void testPo2st2(String url, String info, String channel) {
        OkHttpUtils.post()
                .url(url)
                .addParams("info", info)
                .addParams("channel", channel)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hide();
                        alert("回单失败\n\n " + e.toString());
                        String s1 = url + "   " + channel + "  " + e.toString();
                        SPUtil.putString("commit_url", s1);
                        copy(s1);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        hide();
                        String s1 = url + "   " + channel + "  " + response;
                        SPUtil.putString("commit_url", s1);
                        copy(s1);
                        ResultInfo resultInfo = null;
                        try {
                            resultInfo = getResult(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resultInfo != null && "0".equals(resultInfo.ReturnCode)) {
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
     * Copies the query results and form fields into a CallBackInfo, checks them, and hands it to
     * postHuiDan.
     */
    private void commit() {
        CallBackInfo info = new CallBackInfo();
        info.termId = accountInfo.accMaint;
        // A null tag becomes "", which fails the required-field check below.
        info.maintType = tvMaintType.getTag() == null ? "" : (tvMaintType.getTag().toString());
        info.mainSn = orderInfo.mainSn;
        info.accMaint = accountInfo.accMaint;
        info.loginName = etZongdiaodan.getText().toString().trim();
        info.password = etWaixitongdanhao.getText().toString().trim();
        info.loginPhone = etMobile.getText().toString().trim();
        info.remarks = etBeizhu.getText().toString().trim();
        // Falls back to "无" only when the tag is null; setSpanner seeds the tag with "", so in
        // practice the selected reason is used.
        info.fault_reason = spError.getTag() == null ? "无" : spError.getTag().toString().trim();
        info.speedResult = tvResult.getText().toString().trim();
        info.speed = tvAverDownloadSpeed.getText().toString().trim();
        info.company = etCompany.getText().toString().trim();

        // If any required field is empty, a toast is shown and the method returns; otherwise it
        // falls through the empty branch and carries on.
        if (!TextUtils.isEmpty(info.cityCode) && !TextUtils.isEmpty(info.maintType) &&
                !TextUtils.isEmpty(info.mainSn) && !TextUtils.isEmpty(info.accMaint) &&
                !TextUtils.isEmpty(info.loginName) && !TextUtils.isEmpty(info.password) &&
                !TextUtils.isEmpty(info.loginPhone) ) {

        } else {
            Toast.makeText(getActivity(), "请正确填写回单信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // 江西的维修单必须填写备注和故障原因
        if (App.getConfig().province().equals("jiangxi") && "2".equals(info.maintType)
                && (TextUtils.isEmpty(info.remarks) || TextUtils.isEmpty(info.fault_reason))) {
            // Same toast as the general check, so the user gets no separate hint about the missing
            // remarks or reason.
            Toast.makeText(getActivity(), "请正确填写回单信息", Toast.LENGTH_SHORT).show();
            return;
        }

        if (accountInfo == null) {
            return;
        }
        // The post goes to the URL the query reply supplied, not to a configured one.
        postHuiDan(accountInfo.reportUrl, info);
    }

    /**
     * Sends a GET request for the order. The button is disabled while the request is in flight and
     * re-enabled in every outcome: no network, failure, or success.
     */
    private void getQuery(String url) {
        try {
            btnReTestSpeed.setEnabled(false);
            tvStatus.setText("查询中...");
            if (!NetUtil.isNetWorkAvailable()) {
                Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                btnReTestSpeed.setEnabled(true);
                tvStatus.setText("网络不可用");
                return;
            }
            // Logs the full query URL, including the access ID.
            Log.e(TAG, url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // OkHttp runs these callbacks on its own thread, so every view change is posted
            // through runOnUiThread.
            OkHttpUtil.enqueue(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    try {
                        // getActivity() can be null once the fragment is detached; the resulting
                        // exception is caught and the failure is then not shown.
                        getActivity().runOnUiThread(() -> queryFail());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        final String string = response.body().string();

                        Log.e(TAG, string);
                        final Activity activity = getActivity();
                        // A reply that arrives after the fragment has left its activity is
                        // dropped.
                        if (activity == null) return;
                        activity.runOnUiThread(() -> successCallBack(string));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            queryFail();
        }
    }

    /**
     * Switches the form from the automatic block to manual entry so the user can keep working
     * without query data.
     */
    private void queryFail() {
        try {
            Toast.makeText(getActivity(), "查询失败请手动查询", Toast.LENGTH_SHORT).show();
            // The views are unset before binding, so this returns after the toast without touching
            // them.
            if (tvStatus == null) {
                return;
            }
            tvStatus.setText("查询失败");
            llZidong.setVisibility(View.GONE);
            llShoudong.setVisibility(View.VISIBLE);
            btnReTestSpeed.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the same reply twice, once for the account fields and once for the order fields.
     */
    private void successCallBack(String string) {
        try {
            btnReTestSpeed.setEnabled(true);
            accountInfo = getAccountInfo(string);
            orderInfo = getOrderInfo(string);
            // Only resultCode "0" fills the form; any other code, or an exception during parsing,
            // falls back to manual entry.
            if ("0".equals(orderInfo.resultCode)) {
                btnCommit.setEnabled(true);
                tvStatus.setText("查询成功，请填写以下信息完成回单");
                // The order's Input_Num value replaces the account's accMaint, so commit sends the
                // order's user ID as both termId and accMaint.
                accountInfo.accMaint = orderInfo.userId;
                termId.setText(orderInfo.userId);
                etZongdiaodan.setText(orderInfo.zongdiandanhao);
                etWaixitongdanhao.setText(orderInfo.waixitongdanhao);
                etTime.setText(orderInfo.time);
                etMobile.setText(orderInfo.userName);
                etCompany.setText(orderInfo.usermobile);
                btnCommit.setEnabled(true);
                // maintType comes from the STATUS element. "1" means install, "2" means repair and
                // shows the update block; anything else sets an empty tag, which makes commit's
                // required-field check fail.
                if ("1".equals(accountInfo.maintType)) {
                    tvMaintType.setText("装机");
                    tvMaintType.setTag("1");
                    llUpdate.setVisibility(View.GONE);
                } else if("2".equals(accountInfo.maintType)) {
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
            } else {
                queryFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            queryFail();
        }
    }


    /**
     * Builds an unencoded key=value string from the reply info. Fields are joined with string
     * concatenation, so a null field becomes the text "null", for example "&hwId=null".
     */
    private void postHuiDan(String url, CallBackInfo info) {
        String channel = CommonUtil.getProvChannel();
        String params = "termId=" + info.termId;
        params += "&hwId=" + info.hwId;
        params += "&version=" + info.version;
        params += "&channel=" + channel;
        params += "&accMaint=" + info.accMaint;
        params += "&order_code_crm=" + info.order_code_crm;
        params += "&mainSn=" + info.mainSn;
        params += "&loginName=" + info.loginName;
        params += "&password=" + info.password;
        params += "&loginPhone=" + info.loginPhone;
        params += "&maintType=" + info.maintType;
        params += "&cityCode=" + info.cityCode;
        params += "&bangWidth=" + info.bangWidth;
        params += "&dataResult=" + info.dataResult;
        params += "&remarks=" + info.remarks;
        params += "&company=" + info.company;
        params += "&recordType=24001";
        params += "&fault_reason=" + info.fault_reason;
        // Strips the label prefix from the displayed speed, for example "测试速度：95.3Mbps" becomes
        // "95.3Mbps"; an empty speed leaves out the parameter entirely.
        if (!TextUtils.isEmpty(info.speed)) {
            params += "&speed=" + info.speed.replace("测试速度：", "");
        }
        if (!TextUtils.isEmpty(info.speedResult)) {
            params += "&speedResult=" + info.speedResult;
        }
        // The speed counts as valid (1) only when the stored PINGCE rating contains "非常好";
        // otherwise 0 is sent.
        boolean valid = SPUtil.getString("PINGCE", "").contains("非常好") ;
        params += "&isValidSpeed=" + (valid?"1":"0");
        params += "&lastNum=" + info.lastNum;
        params += "&terminalNo=" + info.terminalNo;
        // bandWidth is added only when an AccountModel JSON has been stored; its down field
        // supplies the value.
        String string = SPUtil.getString("AccountModel");
        if (!TextUtils.isEmpty(string)) {
            AccountModel accountModel = JsonUtil.stringToObj(string, AccountModel.class);
            params += "&bandWidth=" + accountModel.down;
        }


        // nextInt(0xFFFF) gives values from 0 to 65534. Both numbers are placed in plain text
        // beside the DesConvert output in des3.
        Random random = new Random();
        int random1 = random.nextInt(0xFFFF);
        int random2 = random.nextInt(0xFFFF);
        String des3 = "random1=" + random1;
        des3 += "&random2=" + random2;
        des3 += "&clogorder=" + DesConvert.encode(params, random1, random2);
        Log.e(TAG, "params: " + params.length());
        Log.e(TAG, "des3: " + des3.length());
        // The whole des3 string, numbers and encoded params together, is Base642-encoded and
        // becomes the "info" value that testPost sends.
        String result = Base642.encodeToString(des3.getBytes());
        Log.e(TAG, "url: " + url);
        // Analytics event tagged with the province channel, recorded before the network check in
        // testPost.
        MobclickAgent.onEvent(getActivity(), "message", channel);
        testPost(url, result, channel);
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
     * Posts "info=...&channel=..." as a raw string body. The network check comes before
     * createLoading, so no dialog is left open when the network is down.
     */
    private void testPost(String url, String info, String channel) {
        if (!NetUtil.isNetWorkAvailable()) {
            Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        createLoading();
        String content = "info=" + info + "&channel=" + channel;
        UMengUtils.onEvent("message", "回单数据：channel=" + channel);
        OkHttpUtils.postString()
                .url(url)
                .content(content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hide();
                        // On a transport error the dialog is closed first, then the error is
                        // shown, stored under commit_url, and copied to the clipboard for
                        // reporting.
                        alert("回单失败\n\n " + e.toString());
                        String s1 = url + "   " + channel + "  " + e.toString();
                        SPUtil.putString("commit_url", s1);
                        copy(s1);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        hide();
                        // Every reply, good or bad, is saved and copied as "url   channel
                        // response" before it is parsed.
                        String s1 = url + "   " + channel + "  " + response;
                        SPUtil.putString("commit_url", s1);
                        copy(s1);
                        // If parsing fails, resultInfo stays null and the raw reply text is shown
                        // instead of a server message.
                        ResultInfo resultInfo = null;
                        try {
                            resultInfo = getResult(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // ReturnCode "0" means success; any other parsed code shows the server's
                        // Message.
                        if (resultInfo != null && "0".equals(resultInfo.ReturnCode)) {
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
     * Puts text on the system clipboard under the label "a" and tells the user. Empty text is
     * ignored; on SDK 11 and later, failures are only logged.
     */
    @SuppressLint("NewApi")
    public void copy(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("a", content));
                Toast.makeText(getActivity(), "返回信息已复制到内存中，请到QQ中粘贴给开发者", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "复制失败，请长安文字用系统的方式复制", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Each call creates a new dialog and replaces mDialog, so only the latest one can be dismissed
     * through hide().
     */
    protected void createLoading() {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("提交中...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Does nothing when no commit has started yet.
     */
    protected void hide() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * Shows a one-button message box that cannot be dismissed by tapping outside it; getContext()
     * must be non-null, so it is meant to run while the fragment is attached.
     */
    private void alert(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());// 获取AlertDialog的Builder对象
        builder.setNegativeButton("知道了", null);// 设置取消按钮
        AlertDialog dialog = builder.create();// 生成AlertDialog对象
        dialog.setCanceledOnTouchOutside(false);// 设置点击AlertDialog区域外部无法取消
        dialog.setTitle(null); // 标题
        dialog.setMessage(text);
        dialog.show();// 显示AlertDialog对话框
    }

    /**
     * Decodes the reply with Base642 and pulls the resultCode and message values out of it,
     * matching tag names case-insensitively. For example,
     * <root><resultCode>0</resultCode><message>ok</message></root> gives ReturnCode "0" and
     * Message "ok". A root tag resets the result, so only the values after the last root are kept.
     */
    private ResultInfo getResult(String info) throws Exception {
        byte[] x = Base642.decode(info);
        // The decoded bytes go through the platform charset twice before being read as UTF-8, so
        // non-ASCII text depends on the default charset being UTF-8.
        String content = new String(x);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
        ResultInfo info1 = new ResultInfo();
        XmlPullParser pull = Xml.newPullParser();
        pull.setInput(inputStream, "UTF-8");//设置xml文件的编码
        int event = pull.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            try {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT://文件开始
                        break;

                    case XmlPullParser.START_TAG://开始节点，
                        if ("root".toLowerCase().equals(pull.getName().toLowerCase())) {//判断是不是root,大小写忽略
                            info1 = new ResultInfo();
                        } else if ("resultCode".toLowerCase().equals(pull.getName().toLowerCase())) {
                            // Moves to the element's text; for an empty element the next event is
                            // END_TAG and getText() returns null.
                            event = pull.next();
                            info1.ReturnCode = pull.getText();
                        } else if ("message".toLowerCase().equals(pull.getName().toLowerCase())) {
                            event = pull.next();
                            info1.Message = pull.getText();
                        }
                        break;
                }
                event = pull.next();//获取下一个事件类型
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
                // Parse errors are rethrown, so callers get no partial result; testPost then falls
                // back to showing the raw response.
                throw e;
            }
        }
        return info1;
    }

    /**
     * Matches tag names case-sensitively and maps STATUS to maintType. Parse errors are only
     * logged, so a partly filled object is returned and successCallBack goes on with it.
     */
    private AccountInfo getAccountInfo(String info) {
        byte[] x = Base642.decode(info);
        String content = new String(x);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
        AccountInfo accountInfo = new AccountInfo();
        try {
            XmlPullParser pull = Xml.newPullParser();
            pull.setInput(inputStream, "UTF-8");//设置xml文件的编码
            int event = pull.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT://文件开始
                        break;
                    case XmlPullParser.START_TAG://开始节点，
                        // An accInfo element starts a fresh object, dropping any fields read
                        // before it.
                        if ("accInfo".equals(pull.getName())) {//判断是不是accInfo
                            accountInfo = new AccountInfo();
                        } else if ("getAccStat".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.getAccStat = pull.getText();
                        } else if ("accName".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.accName = pull.getText();
                        } else if ("accMaint".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.accMaint = pull.getText();
                        } else if ("STATUS".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.maintType = pull.getText();
                        } else if ("reportUrl".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.reportUrl = pull.getText();
                        } else if ("cityCode".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.cityCode = pull.getText();
                        }
                        break;
                }
                event = pull.next();//获取下一个事件类型
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return accountInfo;
    }


    /**
     * Reads the same reply as getAccountInfo into order fields. The names do not match one to one:
     * WORK_ID goes to zongdiandanhao, Out_Order_Id to waixitongdanhao, COMP_DATE to time,
     * User_Name to userName, Contact_No to usermobile, and Input_Num to userId.
     */
    private OrderInfo getOrderInfo(String info) {
        byte[] x = Base642.decode(info);
        String content = new String(x);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
        OrderInfo accountInfo = new OrderInfo();
        try {
            XmlPullParser pull = Xml.newPullParser();
            pull.setInput(inputStream, "UTF-8");//设置xml文件的编码
            int event = pull.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT://文件开始
                        break;
                    case XmlPullParser.START_TAG://开始节点，
                        // As in getAccountInfo, accInfo resets the object, so the resultCode
                        // checked by successCallBack must come after that element.
                        if ("accInfo".equals(pull.getName())) {//判断是不是accInfo
                            accountInfo = new OrderInfo();
                        } else if ("resultCode".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.resultCode = pull.getText();
                        } else if ("message".equals(pull.getName())) {
                            accountInfo.message = pull.getText();
                        } else if ("processFlag".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.processFlag = pull.getText();
                        } else if ("mainSn".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.mainSn = pull.getText();
                        } else if ("contactor".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.contactor = pull.getText();
                        } else if ("contactPhone".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.contactPhone = pull.getText();
                        }  else if ("loginName".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.loginName = pull.getText();
                        }  else if ("hashCode".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.hashCode = pull.getText();
                        } else if ("WORK_ID".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.zongdiandanhao = pull.getText();
                        } else if ("Out_Order_Id".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.waixitongdanhao = pull.getText();
                        } else if ("COMP_DATE".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.time = pull.getText();
                        } else if ("User_Name".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.userName = pull.getText();
                        } else if ("Contact_No".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.usermobile = pull.getText();
                        } else if ("Input_Num".equals(pull.getName())) {
                            event = pull.next();
                            accountInfo.userId = pull.getText();
                        }
                        break;
                }
                event = pull.next();//获取下一个事件类型
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return accountInfo;
    }

    private JiangXiInfo getJiangXiInfo(String info) throws Exception {
        byte[] x = Base642.decode(info);
        String content = new String(x);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
        JiangXiInfo ti = new JiangXiInfo();
        XmlPullParser pull = Xml.newPullParser();
        pull.setInput(inputStream, "UTF-8");
        int event = pull.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {

            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    if (pull.getName().equals("SERVICE")) {
                        ti = new JiangXiInfo();
                    } else if (pull.getName().equals("mainSn")) {
                        event = pull.next();
                        ti.mainSn = pull.getText();
                    } else if (pull.getName().equals("ReturnCode")) {
                        event = pull.next();
                        ti.ReturnCode = pull.getText();
                    } else if (pull.getName().equals("processflag")) {
                        event = pull.next();
                        ti.processflag = pull.getText();
                    } else if (pull.getName().equals("Contactor")) {
                        event = pull.next();
                        ti.Contactor = pull.getText();
                    } else if (pull.getName().equals("ContactPhone")) {
                        event = pull.next();
                        ti.ContactPhone = pull.getText();
                    }
                    break;
            }
            event = pull.next();//获取下一个事件类型
        }
        return ti;
    }


    /**
     * Fills a spinner and mirrors the selected text into its tag, which commit and the re-query
     * read instead of the selection index.
     */
    private void setSpanner(Spinner spanner, final List<String> ss) {
        // 将可选内容与ArrayAdapter连接起来
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, ss);
        //设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The tag is seeded with "" so that reading it before any selection event never yields
        // null.
        spanner.setTag("");
        // 将adapter 添加到spanner中
        spanner.setAdapter(adapter);
        // 添加事件Spinner事件监听
        spanner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The tag is updated before the null-view check, so the selection is recorded even
                // when there is no row view to recolour.
                spanner.setTag(ss.get(position));
                TextView tv = (TextView) view;
                if (tv == null) {
                    return;
                }
                tv.setTextColor(getResources().getColor(R.color.text));
                // Only the maint-type spinner drives tvMaintType: "装机" sets tag "1" and hides the
                // update block, "维修" sets tag "2" and shows it.
                if (spanner == spMaintType) {
                    String s = ss.get(position);
                    if (s.equals("装机")) {
                        tvMaintType.setText("装机");
                        tvMaintType.setTag("1");
                        llUpdate.setVisibility(View.GONE);
                    } else if (s.equals("维修")) {
                        tvMaintType.setText("维修");
                        tvMaintType.setTag("2");
                        llUpdate.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 设置默认值
        spanner.setSelection(0);
    }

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
