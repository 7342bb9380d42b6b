/*
 * Reads an identity card from an NFC Intent and turns the reader's raw string into an IdCardInfo
 * delivered through OnIdCardInfoCallBack. The constructor stores the callback, then builds an
 * IdCardReader only when DeviceChecks.isAvailableAt accepts the configured support location;
 * otherwise it logs the device error and reports it through onStatus. startRead runs a ReadTask,
 * which calls onStart before work begins, extracts the result in the background and parses it in
 * onPostExecute. Reader status messages with what 1000 arrive through ReaderHandler, stored in the
 * static handler each time a helper passes the location check.
 */
package com.valvovo.sdk.nfc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valvovo.sdk.entity.IBoxLocation;
import com.valvovo.sdk.utils.ConfigUtils;
import com.valvovo.sdk.utils.LogUtils;

import unnamed.AppCredentials;
import unnamed.DeviceChecks;
import unnamed.ErrorMessages;
import unnamed.IdCardReader;

/**
 * NFC读卡辅助类
 */
public class NFCReadHelper {
    private Activity activity;
    private IdCardReader reader;
    private OnIdCardInfoCallBack callback;
    static Handler handler = null;

    public NFCReadHelper(Activity activity, OnIdCardInfoCallBack callback) {
        this.activity = activity;
        this.setCallBack(callback);
        // setCallBack must come first, because the device-error branch of initReader reports
        // through callback.
        this.initReader();
    }

    /**
     * 设置支持的机型范围
     */
    public void setSupportLocation(IBoxLocation location) {
        // This helper reads the location only in initReader, during construction, so a change made
        // here affects only helpers built afterwards.
        ConfigUtils.setSupportLocation(location);
    }

    /**
     * 初始化阅读器
     */
    private void initReader() {
        // 先做前置校验：型号限制
        if (DeviceChecks.isAvailableAt(ConfigUtils.getSupportLocation())) {
            handler = new ReaderHandler(this);
            reader = new IdCardReader(activity, handler, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), true);
        } else {
            LogUtils.init(true, true);
            Log.e("IBox", ErrorMessages.getDeviceErrorMessage());
            LogUtils.e(ErrorMessages.getDeviceErrorMessage()); //输出日志
            if (callback != null) callback.onStatus(ErrorMessages.getDeviceErrorMessage());
        }
    }

    /**
     * 开始读取
     */
    public void startRead(Intent intent) {
        readCard(intent);
    }

    /**
     * 读取IC卡
     */
    private void readCard(Intent intent) {
        // When initReader left reader null or the callback was removed, startRead does nothing and
        // no status is reported.
        if (callback != null && reader != null) {
            // A new task is created per call because an AsyncTask instance can be executed only
            // once.
            new ReadTask(intent).execute(new Void[0]);
        }
    }

    class ReadTask extends AsyncTask {
        private Intent intent = null;
        private long startTime;

        public ReadTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return readCardData((Void[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) callback.onStart();

        }

        protected String readCardData(Void... params) {
            // startTime marks the start of extraction and is used later to report the elapsed read
            // time.
            startTime = System.currentTimeMillis();
            return reader.extractResult(intent);
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((String) o);
        }


        protected void onResult(String content) {
            super.onPostExecute(content);
            if (callback != null) {
                // 读卡返回数据长度不足时视为读取失败
                if (content != null && content.length() > 1600) {
                    unnamed.IdCardInfo idCard = reader.parseIdCard(content);
                    Bitmap headImg = IdCardReader.decodePhoto(content);
                    IdCardInfo idCardInfo = new IdCardInfo();
                    idCardInfo.setName(idCard.name);
                    idCardInfo.setSex(idCard.gender);
                    idCardInfo.setNation(idCard.ethnicity);
                    idCardInfo.setBirthday(idCard.birthDate);
                    idCardInfo.setId(idCard.idNumber);
                    idCardInfo.setAddress(idCard.address);
                    // Validity is the start and end values joined by a hyphen, e.g. "A" and "B"
                    // give "A-B".
                    idCardInfo.setTermValidity(idCard.validStart + "-" + idCard.validEnd);
                    idCardInfo.setIssue(idCard.issuingAuthority);
                    // Elapsed milliseconds from extraction start to the end of parsing, e.g. a
                    // start of 1000 and a current time of 1850 give "850".
                    idCardInfo.setTime(String.valueOf(System.currentTimeMillis() - startTime));
                    idCardInfo.setHeadImg(headImg);
                    callback.onSuccess(idCardInfo);
                } else {
                    callback.onStatus("读取数据有误,请放置身份证2001");
                }
            }
        }
    }

    private void setCallBack(OnIdCardInfoCallBack callback) {
        this.callback = callback;
    }

    /**
     * 移除callback
     */
    public void removeIdCardInfoCallBack() {
        this.callback = null;
    }

    /**
     * 读卡回调处理
     */
    class ReaderHandler extends Handler {
        private NFCReadHelper helper;

        ReaderHandler(NFCReadHelper helper) {
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            if (helper != null && helper.callback != null) {
                if (msg.what == 1000) {
                    String data = (String) msg.obj;
                    // The guard checks helper.callback but the call uses the enclosing instance's
                    // callback; because the constructor receives this, both refer to the same
                    // field.
                    callback.onStatus(data);
                }
            }
        }

    }
}
