/*
 * Callbacks that DeviceControl hands to DeviceCommunicator.getInstance. They report discovery,
 * connection state, test progress and results, and the complete callbacks carry the current,
 * average and peak speeds as floats.
 */
package com.pelmerio.nt201.clientsdk;

/**Device communication callback
 *
 */
public interface DeviceListener {

    void onFindNewDevice(String devName);
    void onDiscoveryFinished();//扫描结束回调
    void onConnectSuccess();
    void onConnectLoss();
    void onConnectError(String errorReason);
    void onTestingProgress(String logInfo);
    void onDownloadComplete(float currentSpeed, float downAvgSpeed, float downPeakSpeed);
    void onUploadComplete(float currentSpeed, float upAvgSpeed, float upPeakSpeed);
    void onTestComplete();//全部测试完成
    void onDownloadProgress(float seconds);
    void onUploadProgress(float seconds);
    void onResult(boolean isSuccess, String errDescription);
}
