/*
 * Drives a device-based speed test from the SDK's callbacks, with all state kept on the shared
 * SpeedFragment. A discovered NT201 device is connected, a successful connection opens the network
 * setup dialog, and each successful onResult checks the fragment's phase flags to start the
 * download, then an HTTP upload to the configured URLs, then the report. Progress callbacks show
 * the current speed in tvSpeed, and completion callbacks store min, max and average and show the
 * average and max in the result labels. A failed result starts a retry bounded by tryIndex and
 * tryCount, while a lost or failed connection clears isLanyaTestSuccess and shows a toast.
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
 * Receives device SDK callbacks. View updates are posted through runOnUiThread, while flags such
 * as isLanyaTestSuccess, isDownloaded, isUploaded and tryIndex are changed on the calling thread.
 */
class SpeedDeviceListener implements DeviceListener {

    /**
     * The single fragment whose views, flags and deviceControl every callback here reads or
     * writes.
     */
    final SpeedFragment speedFragment;
    SpeedDeviceListener(SpeedFragment speedFragment){
        this.speedFragment = speedFragment;
    }
    @Override
    public void onFindNewDevice(String macAddress) {
        Log.i("Device-onFindNewDevice",macAddress);
        // Connect only to NT201 devices
        if(macAddress.startsWith("NT201")){
            Log.i("Device-onFindNewDevice","连接");
            speedFragment.deviceControl.startConnect(macAddress);
        }
    }

    @Override
    public void onDiscoveryFinished() {
        Log.i("Device-onFinished","");
    }

    @Override
    public void onTestingProgress(String message) {
    }

    @Override
    public void onTestComplete() {
    }

    @Override
    public void onConnectSuccess() {
        Log.i("Device-onConnectSuccess","");
        // The dialog is created on the UI thread, and ParamSetCallback gets this listener so it
        // can reach the fragment's context when settings are applied.
        speedFragment.runOnUiThread(()-> new PopSetDialog(speedFragment.mContext,false,speedFragment.deviceControl,new ParamSetCallback(this)));

    }

    @Override
    public void onConnectLoss() {
        Log.i("Device-onConnectLoss","");
        // Loss and error clear the flag the same way; only the toast text differs, since the error
        // version adds the SDK's message.
        speedFragment.isLanyaTestSuccess = false;
        speedFragment.runOnUiThread(()-> speedFragment.toast("连接错误"));
    }

    @Override
    public void onConnectError(String error) {
        Log.i("Device-onConnectError",error);
        speedFragment.isLanyaTestSuccess = false;
        speedFragment.runOnUiThread(()-> speedFragment.toast("连接错误:"+error));
    }

    @Override
    public void onDownloadProgress(float speed) {
        Log.i("Device-onDProgress",""+speed);
        // The cast to long in the runnable drops any fraction, so a speed of 1536.7 is formatted
        // as 1536.
        float finalSpeed = speed;
        speedFragment.runOnUiThread(() -> {
            SpannableStringBuilder pix =   FileSizeUtil.getPix((long)finalSpeed,true);
            speedFragment.tvSpeed.setText(pix);
        });
    }

    @Override
    public void onDownloadComplete(float minSpeed, float maxSpeed, float averSpeed) {
        Log.i("Device-onDComplete",minSpeed+" "+maxSpeed +" "+averSpeed);
        // isDownloaded is set on this thread, so the onResult that follows on it sees the phase
        // done; the fields and labels are set in the posted runnable, which runs before any
        // runnable onResult posts.
        speedFragment.isDownloaded = true;
        speedFragment.runOnUiThread(() -> {
            speedFragment.downMaxSpeed = maxSpeed;
            speedFragment.downMinSpeed = minSpeed;
            speedFragment.downAvgSpeed = averSpeed;
            // Formatting reads the fields just set, so the labels match the stored values; the
            // minimum is stored but not shown.
            SpannableStringBuilder avgPix  = FileSizeUtil.getPix((long)speedFragment.downAvgSpeed,false);
            SpannableStringBuilder maxPix  = FileSizeUtil.getPix((long)speedFragment.downMaxSpeed,false);
            speedFragment.tvAverDownloadSpeed.setText(avgPix);
            speedFragment.tvMaxDownloadSpeed.setText(maxPix);
        });
    }

    @Override
    public void onUploadProgress(float speed) {
        Log.i("Device-onUploadProgress",""+speed);
        float uploadingSpeed = speed;
        speedFragment.runOnUiThread(() -> {
            SpannableStringBuilder pix = FileSizeUtil.getPix((long)uploadingSpeed,true);
            speedFragment.tvSpeed.setText(pix);
        });
    }

    @Override
    public void onUploadComplete(float minSpeed, float maxSpeed, float averSpeed) {
        Log.i("Device-onUploadComplete",minSpeed+" "+maxSpeed +" "+averSpeed);
        // Set before posting, like isDownloaded, so the onResult that ends the upload finds both
        // flags true and takes the report branch.
        speedFragment.isUploaded = true;
        speedFragment.runOnUiThread(() -> {
            speedFragment.upMaxSpeed = maxSpeed;
            speedFragment.upMinSpeeed = minSpeed;
            speedFragment.upAvgSpeed = averSpeed;
            SpannableStringBuilder avgPix  = FileSizeUtil.getPix((long)speedFragment.upAvgSpeed,false);
            SpannableStringBuilder maxPix  = FileSizeUtil.getPix((long)speedFragment.upMaxSpeed,false);
            speedFragment.tvAverUploadSpeed.setText(avgPix);
            speedFragment.tvMaxUploadSpeed.setText(maxPix);
        });

    }

    @Override
    public void onResult(boolean isSuccess, String errorMessage) {
        Log.i("Device-onResult",String.valueOf(isSuccess)+"   "+errorMessage);
        // Posted for every result, success or failure, so the SDK message is always shown and the
        // progress dialog closed.
        speedFragment.runOnUiThread(() -> {
            speedFragment.toast(errorMessage);
            ProgressDialogUtil.stopProgressDialog();
        });
        // These checks are independent and use the flags, not the phase that reported: the
        // access result starts the download, the download's the upload, the upload's the report.
        if (isSuccess && !speedFragment.isStartDownload) {
            speedFragment.startLanyaDownload();
        }
        // Example: after the download, isStartDownload and isDownloaded are true and isUploaded is
        // false, so this is the only branch taken.
        if (isSuccess && speedFragment.isStartDownload && speedFragment.isDownloaded && !speedFragment.isUploaded) {
            speedFragment.deviceControl.startHttpUpload(App.getConfig().uploadUrls());
        }
        if (isSuccess && speedFragment.isDownloaded && speedFragment.isUploaded) {

            speedFragment.runOnUiThread(() -> {
                speedFragment.lanyaUploadData();
            });
        }
        if(!isSuccess){
            Log.i("Device-try","重新链接");
            tryReConnection(errorMessage);
        }
    }

    // Restarts the test until tryCount attempts have been used
    private void  tryReConnection(String error){
        // Incremented before the check: if tryIndex starts at 0 and tryCount is 3, the first two
        // failures retry, and the third raises it to 3 and retries no more.
        speedFragment.tryIndex++;
        if(speedFragment.tryIndex<speedFragment.tryCount){
            speedFragment.runOnUiThread(()->{
                speedFragment.liangziTest();
                speedFragment.toast("连接失败:"+error+" 重试中..");
            });
        }
    }
}
