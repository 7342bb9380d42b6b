// Stand-in for the AIDL interface of the vendor service app com.ralvivan.net.proxy (the Ethernet
// proxy that NetCardManager binds). Only the members the SDK calls are declared. The service's
// transaction codes are not known, so asInterface hands back only an in-process implementation and
// gives null for a remote binder; with the service absent, NetCardManager never gets one.
package com.ralvivan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;

public interface EthernetBinder extends IInterface {

    boolean isReady() throws RemoteException;

    boolean setEthernetEnabled(boolean enable) throws RemoteException;

    String[] getInterfaceNames() throws RemoteException;

    boolean exists(String iface) throws RemoteException;

    void refresh(String iface) throws RemoteException;

    boolean isUp(String iface) throws RemoteException;

    String getState(String iface) throws RemoteException;

    String getIpAddress(String iface) throws RemoteException;

    int getDuplex(String iface) throws RemoteException;

    int getSpeed(String iface) throws RemoteException;

    boolean isDhcp(String iface) throws RemoteException;

    int startPppoe(String iface, String user, String password) throws RemoteException;

    boolean isSetting(String iface) throws RemoteException;

    int getSettingState(String iface) throws RemoteException;

    InnerStNetCfgInfo getNetCfgInfo(String iface) throws RemoteException;

    boolean setEnabled(String iface, boolean enable) throws RemoteException;

    boolean setInterfaceEnabled(String iface, boolean enable) throws RemoteException;

    boolean setDhcp(String iface, boolean enable) throws RemoteException;

    boolean setConfig(String iface, InnerStNetCfgInfo config) throws RemoteException;

    InnerStNetCfgInfo getConfig(String iface) throws RemoteException;

    InnerStNetCfgInfo getDetailedConfig(String iface) throws RemoteException;

    void addListener(ConnectStateListener listener) throws RemoteException;

    void removeListener(ConnectStateListener listener) throws RemoteException;

    void addStatusListener(PppoeStateListener listener) throws RemoteException;

    void removeStatusListener(PppoeStateListener listener) throws RemoteException;

    abstract class EthernetBinderStub extends Binder implements EthernetBinder {
        private static final String DESCRIPTOR = "com.ralvivan.net.proxy.EthernetBinder";

        public EthernetBinderStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EthernetBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof EthernetBinder ? (EthernetBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
