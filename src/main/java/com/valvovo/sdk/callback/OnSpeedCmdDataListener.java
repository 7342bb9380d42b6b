/*
 * Subtype of OnSerialPortDataListener that declares no methods of its own.
 */
package com.valvovo.sdk.callback;

import com.valvovo.sdk.serialport.OnSerialPortDataListener;

public interface OnSpeedCmdDataListener extends OnSerialPortDataListener {
}
