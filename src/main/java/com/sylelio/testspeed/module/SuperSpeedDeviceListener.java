/*
 * Turns the device SDK's DeviceListener callbacks into UI updates on the SuperSpeedFragment it
 * holds. Each callback logs, then posts its UI work through fragment.runOnUiThread. A discovered
 * name starting with "NT201" starts a connection, and a successful connection opens the parameter
 * dialog. onResult drives the test through download, then upload, then reporting, using the
 * fragment's isStartDownload, isDownloaded and isUploaded flags. Failed results retry while
 * tryIndex stays below tryCount.
 */
package com.sylelio.testspeed.module;

import android.text.SpannableStringBuilder;
import android.util.Log;

import com.sylelio.testspeed.App;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.pelmerio.nt201.clientsdk.DeviceListener;

/**
 * @description: 设备返回监听  UI更新
 */
class SuperSpeedDeviceListener implements DeviceListener {
    /**
     * The fragment owns all shared state: test flags, speed fields, text views, retry counters and
     * the device control.
     */
    final SuperSpeedFragment fragment;

    SuperSpeedDeviceListener(SuperSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFindNewDevice(final String s) {
        Log.i("Device-onFindNewDevice", s);
        // Other names are only logged; every matching discovery calls startConnect again.
        if (s.startsWith("NT201")) {//以"NT201"开头的蓝牙名称
            Log.i("Device-onFindNewDevice", "连接");
            fragment.deviceControl.startConnect(s);
        }
    }

    @Override
    public void onDiscoveryFinished() {
        Log.i("Device-onFinished", "");
    }

    @Override
    public void onConnectSuccess() {
        Log.i("Device-onConnectSuccess", "");
        // The dialog is built inside runOnUiThread so it is created on the UI thread.
        fragment.runOnUiThread(() -> showParamSetDialog());
    }

    void showParamSetDialog() {
        //网络参数设置弹窗
        new PopSetDialog(fragment.mContext, false, fragment.deviceControl, new PopSetDialog.ParamSetListener() {
            @Override
            public void onClickParamSetCallback(String netType, int carriage, int threadCount, String setDetailMsg, int selectPoisition) {
                // Only a progress dialog is shown here; showResultError stops it when the next
                // onResult arrives.
                ProgressDialogUtil.createProgressDialog(fragment.mContext, "正在网络设置", fragment.myProgressDialogBackBtLisenter);
            }
        });
    }

    @Override
    public void onConnectLoss() {
        Log.i("Device-onConnectLoss", "");
        // Clearing this flag marks the test as not succeeded after a lost link.
        fragment.isLanyaTestSuccess = false;
        fragment.runOnUiThread(() -> showConnectLossToast());
    }

    void showConnectLossToast() {
        fragment.toast("连接错误");
    }

    @Override
    public void onConnectError(final String error) {
        Log.i("Device-onConnectError", error);
        fragment.isLanyaTestSuccess = false;
        fragment.runOnUiThread(() -> showConnectErrorToast(error));
    }

    void showConnectErrorToast(String error) {
        fragment.toast("连接错误:" + error);
    }

    @Override
    public void onTestingProgress(String s) {

    }

    @Override
    public void onDownloadProgress(float v) {
        Log.i("Device-onDProgress", String.valueOf(v));
        fragment.runOnUiThread(() -> showDownloadProgress(v));
    }

    void showDownloadProgress(float v) {
        // The cast truncates the reading, so 1234.9 is formatted as 1234. Passing true here is the
        // live-reading form; the completion handlers pass false.
        SpannableStringBuilder marquee = FileSizeUtil.getPix((long) v, true);
        fragment.tvSpeed.setText(marquee);
    }

    @Override
    public void onDownloadComplete(final float length, final float maxD, final float resultD) {
        Log.i("Device-onDComplete", length + " " + maxD + " " + resultD);
        fragment.runOnUiThread(() -> showDownloadComplete(length, maxD, resultD));
    }


    void showDownloadComplete(float length, float maxD, float resultD) {
        fragment.downMaxSpeed = maxD;
        // The length argument is stored as the minimum download speed.
        fragment.downMinSpeed = length;
        fragment.downAvgSpeed = resultD;
        SpannableStringBuilder avger = FileSizeUtil.getPix((long) fragment.downAvgSpeed, false);
        SpannableStringBuilder marquee = FileSizeUtil.getPix((long) fragment.downMaxSpeed, false);
        fragment.tvAverDownloadSpeed.setText(avger);
        fragment.tvMaxDownloadSpeed.setText(marquee);
        // onResult checks this flag before it starts the upload, so it must be set only after the
        // download results are stored.
        fragment.isDownloaded = true;
    }

    @Override
    public void onUploadProgress(float v) {
        Log.i("Device-onUploadProgress", "" + v);
        fragment.runOnUiThread(() -> showUploadProgress(v));
    }

    void showUploadProgress(float v) {
        SpannableStringBuilder marquee = FileSizeUtil.getPix((long) v, true);
        fragment.tvSpeed.setText(marquee);
    }

    @Override
    public void onUploadComplete(final float length, final float maxD, final float resultD) {
        Log.i("Device-onUploadComplete", length + " " + maxD + " " + resultD);
        fragment.runOnUiThread(() -> showUploadComplete(length, maxD, resultD));
    }

    void showUploadComplete(float length, float maxD, float resultD) {
        fragment.upMaxSpeed = maxD;
        // As with download, length is kept as the minimum upload speed.
        fragment.upMinSpeeed = length;
        fragment.upAvgSpeed = resultD;
        SpannableStringBuilder avger = FileSizeUtil.getPix((long) fragment.upAvgSpeed, false);
        SpannableStringBuilder marquee = FileSizeUtil.getPix((long) fragment.upMaxSpeed, false);
        fragment.tvAverUploadSpeed.setText(avger);
        fragment.tvMaxUploadSpeed.setText(marquee);
        // With isDownloaded also set, the next successful onResult calls lanyaUploadData.
        fragment.isUploaded = true;
    }

    @Override
    public void onTestComplete() {

    }

    @Override
    public void onResult(final boolean result, final String data) {
        Log.i("Device-onResult", result + "   " + data);
        // Every result, success or failure, shows data as a toast and stops any progress dialog.
        fragment.runOnUiThread(() -> showResultError(data));
        fragment.runOnUiThread(() -> {
            // Trace for successive successful results: the first starts the download because
            // isStartDownload is false. A later one, after isDownloaded is set, starts the upload.
            // One after isUploaded is set reports the data.
            if (result && !fragment.isStartDownload) {
                fragment.startLanyaDownload();
            }

            // Upload starts only after the download completion handler has set isDownloaded. That flag
            // is set on the UI thread, so these checks also run there, after any completion runnable
            // already posted.
            if (result && fragment.isStartDownload && fragment.isDownloaded && !fragment.isUploaded) {
                fragment.deviceControl.startHttpUpload(App.getConfig().uploadUrls());
            }

            // This block is already on the UI thread; the extra post runs lanyaUploadData after
            // the current runnable finishes.
            if (result && fragment.isDownloaded && fragment.isUploaded) {
                fragment.runOnUiThread(() -> {
                    fragment.lanyaUploadData();
                });
            }
        });

        // The retry check runs on the callback's thread, so tryIndex is incremented outside the UI
        // thread.
        if (!result) {
            Log.i("Device-try", "重新链接");
            tryReConnection(data);
        }
    }

    void showResultError(String data) {
        fragment.toast(data);
        ProgressDialogUtil.stopProgressDialog();
    }

    private void tryReConnection(String data) {
        fragment.tryIndex++;
        // With tryCount 3 and tryIndex starting at 0, the first two failures retry and the third
        // stops.
        if (fragment.tryIndex < fragment.tryCount) {
            fragment.runOnUiThread(() -> retryConnection(data));
        }
    }

    void retryConnection(String data) {
        // The retry restarts the test by calling liangziTest, then tells the user which error
        // caused it.
        fragment.liangziTest();
        fragment.toast("连接失败:" + data + " 重试中..");
    }
}
