/*
 * Opens WebFragment in the cl_container area with the gateway URL from ResultConfigModel. It uses
 * that URL only when the config loaded with code 0 and a non-empty wangguanUrl. Otherwise it uses
 * the built-in default address.
 */
package com.sylelio.testspeed.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.config.province.ResultConfigModel;

/**
 * 网页界面，默认打开测速地址，可由配置覆盖
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        ResultConfigModel model = ResultConfigModel.get();
        String wangguan = "http://203.0.113.10:8891/mobileapp/account/velocityMeasurement";
        // The checks run in order so that a missing model or result is never dereferenced.
        if (model != null && model.code == 0 && model.result != null && !TextUtils.isEmpty(model.result.wangguanUrl)) {
            wangguan = model.result.wangguanUrl;
        }

        // replace, rather than add, swaps out any fragment already in the container instead of
        // stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.cl_container, WebFragment.newInstance(wangguan)).commit();
    }
}
