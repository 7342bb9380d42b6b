/*
 * Subtype of OnOpenSerialPortListener that declares no methods of its own.
 */
package com.valvovo.sdk.callback;

import com.valvovo.sdk.serialport.OnOpenSerialPortListener;

public interface OnOpenSpeedCmdListener extends OnOpenSerialPortListener {
}
