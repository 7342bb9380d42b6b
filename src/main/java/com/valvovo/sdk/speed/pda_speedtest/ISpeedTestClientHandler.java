package com.valvovo.sdk.speed.pda_speedtest;

/**
 * Speed-test client callbacks. Each result reports errno and errmsg alongside its data.
 */
public interface ISpeedTestClientHandler {

    public void onConnectServerResult(int errno, String errmsg);

    public void onGetServerIpResult(int errno, String errmsg, String ip, double latitude, double longitude, String[] iplist);

    public void onServerDisconnect();

    public void onQueryNetworkSetupResp(int errno, String errmsg, String ip, String netmask);

    public void onSetupNetworkResp(int errno, String errmsg);

    public void onQueryServerStateResp(int errno, String errmsg, int state);

    public void onStartDownloadTestResp(int errno, String errmsg);

    public void onStartUploadTestResp(int errno, String errmsg);

    /**
     * onQueryDownloadTestResultResp
     *
     * @param errno     Error value.
     * @param errmsg    Error message.
     * @param downOk    Whether download test has already been completed.
     * @param result    Current download test result speed.
     * @param delay     Interval delay to next query.
     */
    public void onQueryDownloadTestResultResp(int errno, String errmsg, boolean downOk, Float[] result, int delay);

    /**
     * When finish upload test, it will provide following result.
     * Up speed: Mbps
     * Down speed: Mbps
     */
    public void onQueryUploadTestResultResp(int errno, String errmsg, boolean upOk, Float[] result, int delay);
}
