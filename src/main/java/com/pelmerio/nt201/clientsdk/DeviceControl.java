/*
 * Wraps a DeviceCommunicator obtained from getInstance with a device type and the caller's
 * DeviceListener, and forwards each public call to it unchanged. Results come back through that
 * listener rather than as return values; the connection state is the one exception.
 */
package com.pelmerio.nt201.clientsdk;

import android.content.Context;
import android.support.annotation.NonNull;

/** Used to send the message to the device
 *
 */
public class DeviceControl {

    private Context context;
    private DeviceCommunicator deviceCommunicate;

    /**
     * Fixes the device type to NT201L_V2; use the three-argument constructor for other models.
     */
    public DeviceControl(@NonNull Context context, @NonNull DeviceListener onInterface) {
        this.deviceCommunicate = DeviceCommunicator.getInstance(context, DevicetypeEnum.NT201L_V2, onInterface);
    }

    /**
     * Closes the communicator, but this wrapper keeps its reference, so later calls still go to
     * the closed communicator.
     */
    public void Close() {
        deviceCommunicate.close();
    }

    public DeviceControl(@NonNull Context context, @NonNull DevicetypeEnum deviceType, @NonNull DeviceListener onInterface) {
        this.deviceCommunicate = DeviceCommunicator.getInstance(context, deviceType,onInterface);
    }

    public void startFindDevice() {
        deviceCommunicate.scanDevices();
    }

    /**
     * The address string is passed to connect as given, with no format check here.
     */
    public void startConnect(String strMacOrIp) {
        deviceCommunicate.connect(strMacOrIp);
    }

    public void startHttpDownload(@NonNull String[] urlMorePackages) {
        deviceCommunicate.startHttpDownload(urlMorePackages);
    }

    public void startHttpUpload(@NonNull String[] urlMorePackages) {
        deviceCommunicate.startHttpUpload(urlMorePackages);
    }

    public void startTest_GuangXi_10000(String socketUrl) {
        deviceCommunicate.startGxffTest(socketUrl);
    }

    public void disconnect() {
        deviceCommunicate.disconnect();
    }

    public boolean getConnectState() {
        return deviceCommunicate.isConnected();
    }

    public void setDhcp() {
        deviceCommunicate.setDhcp();
    }

    public void setPPPoe(String username, String pwd) {
        deviceCommunicate.setPPPoe(username, pwd);
    }

    /**
     * Arguments are forwarded in the same order: ip, subnetMask, gateway, dns.
     */
    public void setStatic(String ip, String subnetMask, String gateway, String dns) {
        deviceCommunicate.setStaticIp(ip, subnetMask, gateway, dns);
    }

}
