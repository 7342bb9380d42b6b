package com.sylelio.testspeed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.sylelio.testspeed.config.AppConfigInterface;
import com.sylelio.testspeed.config.GpioControlService;
import com.sylelio.testspeed.config.province.ConfigModel;
import com.sylelio.testspeed.config.province.HeeeeeeeeBeiProvince;
import com.sylelio.testspeed.config.province.HeiLongJiangProvince;
import com.sylelio.testspeed.config.province.HuNanProvince;
import com.sylelio.testspeed.config.province.HuuuuuBeiProvince;
import com.sylelio.testspeed.config.province.JiangSuProvince;
import com.sylelio.testspeed.config.province.JiangXiProvince;
import com.sylelio.testspeed.config.province.ResultConfigModel;
import com.sylelio.testspeed.config.province.YunNanProvince;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The application: holds the instance the helpers use as their context, sets up the HTTP client,
 * the database and the logger, and gives out the province configuration.
 */
public class App extends Application {

    private static App instance;
    /**
     * The configuration from the server (SPUtil "CONFIG_MODEL"), kept while that stored JSON is
     * unchanged.
     */
    private static String configJson;
    private static ConfigModel configModel;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first: CommonUtil reads it while its class loads.
        instance = this;
        // The instance is set before super.onCreate so that CommonUtil can already read it.
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter());
        // Connect and read timeouts are each 10 seconds.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build());
        // DBFlow must be initialised before any table is used.
        FlowManager.init(new FlowConfig.Builder(this).build());
        // Runs while the app does: when its task is removed it powers the test hardware down.
        startService(new Intent(this, GpioControlService.class));
    }

    /**
     * The configuration the server sent (stored as "CONFIG_MODEL"), else the one of the APK's
     * channel.
     */
    public static AppConfigInterface getConfig() {
        // A stored server configuration always wins over the channel's built-in one.
        ConfigModel model = getConfigModel();
        if (model != null) {
            return model;
        }
        return getProvince(CommonUtil.getChannel());
    }

    /**
     * The stored server configuration, or null when there is none.
     */
    public static synchronized ConfigModel getConfigModel() {
        String json = SPUtil.getString("CONFIG_MODEL");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The stored JSON is parsed again only when it differs from the last one seen.
        if (!json.equals(configJson)) {
            ResultConfigModel result = ResultConfigModel.get();
            // After a failed read, configModel stays null until the stored JSON changes, and there
            // is no retry.
            configModel = result == null ? null : result.result;
            configJson = json;
        }
        return configModel;
    }

    /**
     * A null or unknown channel gets JiangSu. Each call builds a new instance.
     */
    private static AppConfigInterface getProvince(String channel) {
        if ("hunan".equals(channel)) {
            return new HuNanProvince();
        } else if ("hebei".equals(channel)) {
            return new HeeeeeeeeBeiProvince();
        } else if ("hubei".equals(channel)) {
            return new HuuuuuBeiProvince();
        } else if ("jiangxi".equals(channel)) {
            return new JiangXiProvince();
        } else if ("heilongjiang".equals(channel)) {
            return new HeiLongJiangProvince();
        } else if ("yunnan".equals(channel)) {
            return new YunNanProvince();
        }
        return new JiangSuProvince();
    }

    public static int getAppVersionCode(Context context) {
        try {
            // Returns 0 when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
