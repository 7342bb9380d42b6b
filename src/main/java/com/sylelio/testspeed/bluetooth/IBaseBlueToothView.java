/*
 * Callbacks a view implements to show a numeric connection state with a message, and to react to
 * connect and disconnect.
 */
package com.sylelio.testspeed.bluetooth;

public interface IBaseBlueToothView<T extends IBaseBlueToothPresenter,P extends Enum>{
    void setBlueToothConnectStates(int state,String msg);

    void doBlueToothConnected();

    void doBlueToothDisconnected();
}
