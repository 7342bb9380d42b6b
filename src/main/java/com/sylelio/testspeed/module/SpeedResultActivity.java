/*
 * Shows the outcome of a speed test, passed in through Intent extras, together with the phone
 * model and the subscriber's account details. Callers start it through one of the two newIntent
 * overloads, which store the extras under the private keys that onCreate reads back. Account data
 * comes from the SpeedUserInfo extra if it is present. Otherwise getaccount reads an AccountModel
 * saved as JSON in SPUtil. The content view must be set and ButterKnife bound before any field is
 * touched.
 */
package com.sylelio.testspeed.module;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.model.AccountModel;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.SPUtil;

/**
 * 测试结果界面
 */
public class SpeedResultActivity extends BaseActivity {
    /**
     * Both newIntent and onCreate use these keys, so they must stay the same on both sides.
     */
    private static final String RESULT = "SpeedResultActivity.RESULT";
    private static final String SPEEDUSERINFO = "SpeedResultActivity.SPEEDUSERINFO";

    /**
     * ButterKnife fills these fields after setContentView. They are null again once the generated
     * unbinder runs.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_turn3)
    ImageView ivTurn3;
    @BindView(R.id.iv_turn4)
    ImageView ivTurn4;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_ipinfo)
    TextView tvIpinfo;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_daikuan)
    TextView tvDaikuan;
    @BindView(R.id.rl_value)
    RelativeLayout rlValue;
    @BindView(R.id.tv_aver_download_speed)
    TextView tvAverDownloadSpeed;
    @BindView(R.id.tv_max_download_speed)
    TextView tvMaxDownloadSpeed;
    @BindView(R.id.tv_aver_upload_speed)
    TextView tvAverUploadSpeed;
    @BindView(R.id.tv_max_upload_speed)
    TextView tvMaxUploadSpeed;
    @BindView(R.id.btn_test)
    Button btnTest;
    @BindView(R.id.button_upload)
    Button buttonUpload;
    @BindView(R.id.button_down)
    Button buttonDown;
    @BindView(R.id.button_delete)
    Button buttonDelete;
    @BindView(R.id.btnProgressBar)
    Button btnProgressBar;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_result);
        // Must follow setContentView, or the ids cannot be found in the view tree.
        ButterKnife.bind(this);

        // Both newIntent overloads put this extra, but it is used with no null check, so callers
        // must pass a non-null result.
        SpeedResult result = (SpeedResult) getIntent().getSerializableExtra(RESULT);
        tvAverDownloadSpeed.setText(result.averSpeedStr);
        tvMaxDownloadSpeed.setText(result.maxSpeedStr);
        tvAverUploadSpeed.setText(result.averUploadSpeedStr);
        tvMaxUploadSpeed.setText(result.maxUploadSpeedStr);
        // A non-empty summary replaces the layout text after its label is stripped. For example,
        // "网速：50Mbps" becomes "测试结果：50Mbps".
        if (!TextUtils.isEmpty(result.downResultStr)) {
            tvResult.setText("测试结果："+result.downResultStr.replace("网速：",""));
        }
        ivBack.setOnClickListener(v -> finish());

        // Shows the device brand and model, for example "Acme X1".
        tvMobile.setText(Build.BRAND + " " + Build.MODEL);
        // This extra is null when the activity was started through the two-argument newIntent.
        SpeedUserInfo speedUserInfo = (SpeedUserInfo) getIntent().getSerializableExtra(SPEEDUSERINFO);

        if (EmptyUtils.isNotEmpty(speedUserInfo)) {
            tvIpinfo.setText(speedUserInfo.getClientip());
            tvAccount.setText(speedUserInfo.getUserAcc());
            // City and location are joined with a space, but only when a city name exists.
            if (!TextUtils.isEmpty(speedUserInfo.getCityName())) {
                tvCity.setText(speedUserInfo.getCityName() + " " + speedUserInfo.getLocationname());
            }
            if (!TextUtils.isEmpty(speedUserInfo.getCrmDown())) {
                tvDaikuan.setText("带宽 " + speedUserInfo.getCrmDown());
            }
        } else {
            // With no user info in the Intent, the saved account is used instead.
            getaccount();
        }
    }

    /**
     * Reads the account cached under the "AccountModel" key. If nothing is stored, the account
     * views keep their layout defaults.
     */
    private void getaccount() {
        String json = SPUtil.getString("AccountModel");
        if (!TextUtils.isEmpty(json)) {
            AccountModel accountModel = JsonUtil.stringToObj(json, AccountModel.class);
            tvIpinfo.setText(accountModel.ip);
            tvAccount.setText(accountModel.account);
            if (!TextUtils.isEmpty(accountModel.cityname)) {
                tvCity.setText(accountModel.cityname + " " + accountModel.locationname);
            }
            if (!TextUtils.isEmpty(accountModel.down)) {
                tvDaikuan.setText("带宽 " + accountModel.down);
            }
        }
    }

    /**
     * Starts the screen without user info, so onCreate falls back to getaccount.
     */
    public static void newIntent(Context context, SpeedResult result) {
        Intent intent = new Intent(context, SpeedResultActivity.class);
        intent.putExtra(RESULT, result);
        context.startActivity(intent);
    }

    /**
     * Also passes the user info, so onCreate shows it in place of the cached account.
     */
    public static void newIntent(Context context, SpeedResult result, SpeedUserInfo speedUserInfo) {
        Intent intent = new Intent(context, SpeedResultActivity.class);
        intent.putExtra(RESULT, result);
        intent.putExtra(SPEEDUSERINFO, speedUserInfo);
        context.startActivity(intent);
    }
}
