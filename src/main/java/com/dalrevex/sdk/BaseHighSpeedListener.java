/*
 * Implements every HighSpeedTestOperation.HighSpeedTestListener callback as an empty method, so a
 * subclass overrides only the events it handles. The callbacks cover IP lookup, speed reports,
 * socket and telnet connection, closing, and network on, off and disconnect events.
 */
package com.dalrevex.sdk;

import com.dalrevex.sdk.operation.HighSpeedTestOperation;

public class BaseHighSpeedListener implements HighSpeedTestOperation.HighSpeedTestListener {

    @Override
    public void getIPAddressSuccess(String strIP, String nic) {

    }

    @Override
    public void getIPAddressFail(int intErrId, String strErrDesc) {

    }

    @Override
    public void showSpeed(String strSpeed) {

    }

    @Override
    public void speedFail() {

    }

    @Override
    public void connectSocketSuccess() {

    }

    @Override
    public void connectSocketFail() {

    }

    @Override
    public void connectTelnetSuccess() {

    }

    @Override
    public void connectTelnetFail() {

    }

    @Override
    public void closeSuccess() {

    }

    @Override
    public void netOn() {

    }

    @Override
    public void netOff() {

    }

    @Override
    public void disconnection() {

    }
}
