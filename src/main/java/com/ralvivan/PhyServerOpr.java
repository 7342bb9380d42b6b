/*
 * Selects and owns the vendor-specific modem service. testModemAvailable waits for the eth0 card,
 * logs in to the modem host through a TelnetShell and, from the vendor it reports, creates the
 * matching service. It stores the vendor in the MODEM_TYPE system property and prepares the
 * service. handleBundle and fetchBundles forward to that statically held service, so they need a
 * successful test first. release tears down the test thread and the service.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralvivan.support.openapi.StNetMngerPlus;
import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.SystemProps;

import java.util.ArrayList;
import java.util.Date;

public class PhyServerOpr implements ModemListener, Runnable {
	public Handler handler = null;
	public String logTag = "PHYSERVER_OPR";

	/**
	 * Static and reset by the constructor, so the chosen type and service are shared across the
	 * process.
	 */
	public static String modemType = null;
	public static ModemListener activeService = null;
	Thread thread = null;
	public static PhyServerOpr instance;
	public static final long modemTestTimeout = 60000;
	
	/**
	 * Returns the existing instance and ignores the handler after the first call.
	 */
	public static PhyServerOpr getInstance(Handler handler) {
		if (instance == null)
			instance = new PhyServerOpr(handler);
		return instance;
	}

	public PhyServerOpr(Handler handler) {
		modemType = null;
		activeService = null;
		this.handler = handler;
	}

	@Override
	public void prepare() {
		// With a service already chosen this delegates to it. Otherwise it starts the test thread
		// unless one is still alive, so repeated calls do not run two tests.
		if (null != activeService) {
			activeService.prepare();
		} else {
			if (null == thread || !thread.isAlive()){
				thread = new Thread(this, "PhyServerOpr.preInitSocket");
				thread.start();
			}				
		}
	}

	@Override
	public Boolean handleBundle(Bundle bundle) {
		return activeService.handleBundle(bundle);
	}

	@Override
	public ArrayList<Bundle> fetchBundles(DslConstants.DataKind dk) {
		return activeService.fetchBundles(dk);
	}

	@Override
	public void release() {
		// Interrupts and drops the test thread before releasing the service. Clearing
		// activeService makes a later test choose a service again.
		if (null != thread){
			if (!thread.isInterrupted()){
				thread.interrupt();
				thread = null;
			}
			if (null != poller){
				poller.disconnect();
				poller = null;
			}
		}
		if (null != activeService){
			activeService.release();
			Log.v(logTag, "xdsl服务被关掉");
			activeService = null;
		}
	}

	public String getModemType() {

		return modemType;
	}

	@Override
	public void run() {

		try {
			this.testModemAvailable();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Loops for up to modemTestTimeout, 60 s. It polls the card once a second until it is up, then
	 * tries a login and retries after one second on failure. The first successful login decides
	 * the result without further retries: true if the vendor maps to a service, false otherwise.
	 * Example: card up after 3 s and two failed logins, then success with a known vendor, gives
	 * true after about 5 s of polling plus the 5 s pause.
	 */
	boolean testModemAvailable() throws InterruptedException {
		XdslLog.logInfo(logTag, "开始测试猫是否可用");
		Date start = new Date();
		TelnetShell ts = new TelnetShell(DslConstants.MODEM_HOST, String.valueOf(DslConstants.MODEM_PORT), "admin", "admin");
		boolean isLogin = false;
		int count = 0;
		while (new Date().getTime() - start.getTime() < modemTestTimeout) {

			if (!StNetMngerPlus.getNCardState("eth0")) {
				XdslLog.logInfo(logTag, "waitModemAvaluable：网卡检测过程发现网卡暂未可用");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt while waiting for the card ends the test with false instead of
					// propagating. Later sleeps let the InterruptedException escape.
					e.printStackTrace();
					return false;
				}

			} else {
				XdslLog.logInfo(logTag, "waitModemAvaluable：网卡检测过程发现网卡已经可用");

				try {
					XdslLog.logInfo(logTag, "猫连接下一步开始");
					Log.d("XDSL", "尝试连接，查看猫类型");

					// Login exceptions are printed and treated as a failed login.
					isLogin = ts.login();
				} catch (Exception e) {
					e.printStackTrace();

				}

				if (isLogin) {
					Log.d("XDSL", "尝试连接成功，查看到猫类型");
					// Vendor strings must match exactly; an unlisted vendor creates no service.
					modemType = ts.getVendor();
					if (modemType.equals("Broadcom")) {
						activeService = new BroadcomPhyServer(this.handler);
						SystemProps.setSysProp("MODEM_TYPE", "Broadcom");
						XdslLog.logDebug("PhyServerOpr",
								"&&&&&&&&&&&&&&&&&&&BROADCOM");

					} else if (modemType.equals("Conexant")) {
						activeService = new DslSessionAdapter(this.handler);
						SystemProps.setSysProp("MODEM_TYPE", "Conexant");
						activeService.setHandler(handler);
						XdslLog.logDebug("PhyServerOpr",
								"&&&&&&&&&&&&&&&&&&&&\u79d1\u80dc\u8fc5");

					} else if (modemType.equals("Broadcom_VD")) {
						// All three VD variants use the same BroadcomPhyServer2 class and differ
						// only in the MODEM_TYPE value they store.
						activeService = new com.ralvivan.BroadcomPhyServer2(
								this.handler);
						SystemProps.setSysProp("MODEM_TYPE", "Broadcom_VD");
						SenterLog.logDebug("PhyServerOpr",
								"&&&&&&&&&&&&&&&&&&&BROADCOM^^^^^^^^VDVDVDVDVD");

					} else if (modemType.equals("Broadcom_VD_35B")) {
						activeService = new BroadcomPhyServer2(this.handler);
						SystemProps.setSysProp("MODEM_TYPE", "Broadcom_VD_35B");
						SenterLog.logDebug("PhyServerOpr",
								"&&&&&&&&&&&&&&&&&&&BROADCOM^^^^^^^^VDVDVDVDVD35B");

					} else if (modemType.equals("Broadcom_VD_Gfast")) {
						activeService = new BroadcomPhyServer2(this.handler);
						SystemProps.setSysProp("MODEM_TYPE",
								"Broadcom_VD_Gfast");
						SenterLog
								.logDebug("PhyServerOpr",
										"&&&&&&&&&&&&&&&&&&&BROADCOM^^^^^^^^VDVDVDVDVDG...fast");
					}
					Log.d("XDSL", "断开尝试的连接");



					ts.disconnect();
					if (count < 2 && modemType.contains("BCM")) {
						Thread.sleep(5000);
					} else {
						Thread.sleep(5000);

					}

					// prepare and reportXdslInit finish on this thread before true is returned, so
					// the settle wait in ModemManager starts only after them.
					if (activeService != null) {
						activeService.prepare();
						GatherProxy.getInstance().reportXdslInit();
						XdslLog.logVerbose(
								"PhyServerOpr",
								"\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u5f00\u59cb\u7b49\u5f85\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026"
								);
						return true;
					} else {
						XdslLog.logVerbose(
								"PhyServerOpr",
								"\u6b64\u65f6\u7684\u732b\u7684\u7c7b\u578b\u88ab\u5224\u65ad\u4e3a\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026" +

								modemType);
						return false;
					}
				

				} else {
					count++;
					XdslLog.logInfo(logTag, "猫连接暂未可用，准备等待1秒");
					Thread.sleep(1000);
				}
			}

		}
		return false;

	}

	@Override
	public void setHandler(Handler h) {
		// Sets this object's handler; the shared instance is only created if none exists yet.
		handler = h;
		getInstance(h);

	}
	
	private ModemConnection poller;

}
