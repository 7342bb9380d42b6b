/*
 * Keeps one process-wide ONUHelper that wraps an OnuApi built by BaseOnu.create, and forwards
 * power, channel, init, reboot and configuration calls to it. getInstance builds the instance once
 * and then ignores new arguments. A failed powerOn(mode), a closed session, powerOff,
 * destroyChannel, destroy and connection errors clear the static reference, so the next
 * getInstance builds a fresh OnuApi, while an old reference keeps its own helper. init and destroy
 * report through GatherProxy.
 */
package com.ralvivan.support.openapi.onu;

import android.content.Context;
import android.os.SystemClock;

import com.ralvivan.BoxCommand;
import com.ralvivan.BaseOnu;
import com.ralvivan.GatherProxy;
import com.ralvivan.OnuApi;
import com.ralvivan.OnuDevice;
import com.ralvivan.support.newonu.beans.OnuServerInfo;
import com.ralvivan.support.util.DebugMode;
import com.ralvivan.support.util.SenterLog;

public final class ONUHelper {
	private final static String TAG = "OnuHelper";
	private OnuApi helper;
	private Context mContext;
	private static ONUHelper singleton;

	/**
	 * wifi_ip is forwarded as given; the one-argument getInstance passes an empty array.
	 */
	private ONUHelper(Context context, Platform platform, String... wifi_ip) {
		SenterLog.logDebug(TAG, "新创建ONU工具类");
		this.helper = BaseOnu.create(context, platform, wifi_ip);
	}

	//默认在pda上的默认实现方式
	public synchronized static ONUHelper getInstance(Context context) {
		return getInstance(context, Platform.Pda);
	}

	/**
	 * @param platform 运行的平台为盒子还是pda
	 * @param wifi_ip  盒子wifi模式下的wifi ip
	 */
	public synchronized static ONUHelper getInstance(Context context, Platform platform, String... wifi_ip) {
		// The context, platform and wifi_ip of later calls are ignored until something sets
		// singleton back to null.
		if (singleton != null)
			return singleton;
		singleton = new ONUHelper(context, platform, wifi_ip);
		return singleton;
	}

	/**
	 * 以测试模式上电
	 */

	public boolean powerOn() {
		// Unlike powerOn(mode), a false result here leaves singleton in place.
		return helper.setWorkMode(WorkMode.test);
	}

	/**
	 * 可以提前设置工作模式，分别是测试和仿真模式
	 */
	public boolean powerOn(WorkMode mode) {
		boolean a = helper.setWorkMode(mode);
		if (!a) {
			singleton = null;
		}
		return a;
	}

	/**
	 * 对盒子和模块断电
	 */
	public boolean powerOff()
	{
		// Cleared before the call, so the next getInstance builds anew even if isBtReady throws.
		singleton = null;
		return helper.isBtReady();
	}


	/**
	 * 创建盒子通道
	 */
	public boolean createChannel() {
		SenterLog.logDebug(TAG, "createChannel");

		boolean h = helper.isSessionOpen();

		if (!h) {
			singleton = null;
		}
		return h;

	}

	public boolean destroyChannel() {
		SenterLog.logDebug(TAG, "destroyChannel");
		// The result is discarded, so this returns true whenever the call does not throw.
		helper.isTelnetReady();
		singleton = null;
		return true;
	}

	public boolean isChannelConnected() {
		return helper.isWifiReady();
	}

	public OnuConst.ErrorNO init(OnuConst.PonType ponType) {
		return init(ponType, false);
	}

	/**
	 * 依照线路类型初始化ONU
	 */
	public OnuConst.ErrorNO init(OnuConst.PonType ponType, boolean resume) {
		SenterLog.logDebug(TAG, "初始化ONU,是否恢复配置-->" + resume);
		OnuConst.ErrorNO r = helper.setPonType(ponType, resume);
		// Mapping null to FAIL also keeps r.name() in the log below from throwing.
		if (r == null) {
			r = OnuConst.ErrorNO.FAIL;
		}

		// Each step swallows its own exceptions. With a debuggable build and SUCCESS, doDebug
		// sleeps 3000 ms, so init returns at least 3 s later.
		getServiceProvider(r);
		doDebug(r);
		gatherOnuUsage(true);
		SenterLog.logDebug(TAG, "ONU初始化结果-->" + r.name());
		return r;
	}


	/**
	 * 在子线程中关闭ONU，最多等待1s
	 */
	public boolean destroy() {
		// A one-element array lets the anonymous thread hand back its result.
		final boolean[] ret = new boolean[1];
		Thread thread = new Thread() {
			@Override
			public void run() {
				ret[0] = helper.destroy();
				SenterLog.logDebug(TAG, "销毁ONU-->" + ret[0]);

			}
		};
		thread.start();
		try {
			// If helper.destroy has not finished within 1000 ms, ret[0] is still false and the
			// thread keeps running; an exception during join is ignored the same way.
			thread.join(1000);
		} catch (Exception e) {
		}
		singleton = null;
		gatherOnuUsage(false);
		return ret[0];
	}


	/**
	 * 重启ONU
	 */
	public boolean reboot() {
		return helper.isOnline();
	}

	/**
	 * 将模块恢复出厂设置
	 */
	public boolean reset() {
		return helper.reboot();
	}

	//设置ONU上网镜像地址
	public boolean setNetMirror(OnuServerInfo onuServerInfo) {
		return helper.sendCommand(onuServerInfo);
	}

	public IConfigure getConfigure() {
		return helper.getStatus();
	}

	public void setOnuStateListener(OnuStateListener listener) {
		// The wrapper clears singleton on every connection error, and forwards the error only to a
		// non-null listener.
		this.helper.setStateListener(new OnuStateListener() {
			@Override
			public void onConnectionError(Exception e, int ret) {
				if (listener != null) {
					listener.onConnectionError(e, ret);
				}
				singleton = null;
			}
		});
	}


	public enum Platform {
		BoxBt, BoxWifi, Pda
	}

	public enum WorkMode {
		simulate, test
	}

	public interface OnuStateListener {
		void onConnectionError(Exception e, int ret);
	}

	private void getServiceProvider(OnuConst.ErrorNO errorNO) {
		try {
			// The cast assumes the configure object is an OnuDevice; a ClassCastException is
			// swallowed like any other failure.
			if (errorNO == OnuConst.ErrorNO.SUCCESS) {
				((OnuDevice) getConfigure()).reset();
			}
		} catch (Exception e) {
		}
	}

	private void doDebug(OnuConst.ErrorNO errorNO) {
		try {
			if (DebugMode.isDebuggable() && errorNO == OnuConst.ErrorNO.SUCCESS) {
				((OnuDevice) getConfigure()).isTraceOn();
				SystemClock.sleep(3000);
			}
		} catch (Exception e) {
		}
	}

	private void gatherOnuUsage(boolean init) {
		try {
			if (init) {
				GatherProxy.getInstance()
						.reportOnuInit();
			} else {
				GatherProxy.getInstance()
						.reportOnuStop();
			}
		} catch (Exception e) {
		}
	}

	public interface Callback {
		void onBack(BoxCommand.BoxDeviceInfo deviceInfo);
	}

	public void setCallback(Callback callback) {
		this.helper.setCallback(callback);
	}
}
