/*
 * Abstract base for readers that drive the shared SerialPortManager singleton and keep a Context,
 * a text buffer and a counter. Subclasses must implement WiFi scanning, connecting, state
 * reporting and disconnecting, while the other callback and service hooks default to doing
 * nothing. openSerialPort must run before serialPort is used, and closeSerialPort leaves it null,
 * so it has to be reopened afterwards.
 */
package unnamed;

import android.content.Context;

import com.valvovo.sdk.callback.OnSetIpStateCallBack;
import com.valvovo.sdk.callback.OnStateCallBack;
import com.valvovo.sdk.callback.OnStringCallBack;
import com.valvovo.sdk.callback.OnWifiListCallBack;
import com.valvovo.sdk.entity.wifi.ApItemEntity;
import com.valvovo.sdk.serialport.SerialPortManager;

public abstract class SerialReaderBase {
	protected Context context;
    /**
     * Starts at 0; nothing in this class changes it.
     */
    protected int readCount = 0;
	protected StringBuffer buffer;
	protected SerialPortManager serialPort;

	/**
	 * Each call discards earlier buffer contents, fetches the singleton and calls
	 * removeSerialPortListener on it before a subclass wires anything new.
	 */
	protected void openSerialPort() {
		buffer = new StringBuffer("");
		serialPort = SerialPortManager.getInstance();
		serialPort.removeSerialPortListener();
	}

	/**
	 * The null check makes a second call harmless; after it, serialPort stays null until
	 * openSerialPort runs again.
	 */
	protected void closeSerialPort() {
		if (serialPort != null) {
			serialPort.closeSerialPort();
			serialPort = null;
		}
	}

	/**
	 * Empty lifecycle hooks that subclasses override when they need to.
	 */
	public void onStop() {}

	public void release() {}

	/** 设置 Context */
	public void setContext(Context context) {
		this.context = context;
	}

	/** 设置 WiFi 列表回调 */
	public abstract void setWifiListCallback(OnWifiListCallBack listener);

	/** 设置状态回调 */
	public abstract void setStateCallback(OnStateCallBack listener);

	public abstract void startScan();

	/** 连接 WiFi */
	public abstract void connectWifi(ApItemEntity wifi, String password, NetworkCallback callback);

	/**
	 * The meaning of the returned int is defined by each subclass.
	 */
	public abstract int getState();

	public abstract void disconnect();

	/** 注册状态回调 */
	public void registerStateCallback(OnStateCallBack listener) {}

	/** 设置字符串结果回调 */
	public void setStringCallback(OnStringCallBack listener) {}

	/** 设置 IP 状态回调 */
	public void setIpStateCallback(OnSetIpStateCallBack listener) {}

	/** 关联 WiFi */
	public void relateWifi() {}

	/** 启动测速服务 */
	public void startSpeedServer() {}
}
