/*
 * Receives, on the app side, the usage reports that GatherProxy sends. getInstance creates one
 * instance that stores a listener and opens an LcService server under STAT_NAME. Each received
 * byte array is parsed with Report.parse and passed to the current listener. Later getInstance
 * calls only replace the listener, and stopServer closes the server and clears the instance.
 */
package com.ralvivan;

import com.ralvivan.GatherProxy.Report;
import com.ralvivan.support.util.SenterLog;

import java.io.IOException;

/**
 * App 端的统计接收服务，接收 GatherProxy 发来的上报
 */
public class GatherStub {
	private static final String TAG = "GatherStubInApp";// 标签
	final static String STAT_NAME = "FunctionStatistic";// 名称

	private static GatherStub instance;

	public static abstract class ReportListener {
		public abstract void onReport(Report report);
	}

	/**
	 * If the server cannot be opened, the new instance is discarded and null is returned, so a
	 * later call tries again.
	 */
	public final static synchronized GatherStub getInstance(ReportListener listener) {
		if (null == instance) {
			instance = new GatherStub();
			instance.setListener(listener);
			if (instance.startServer()) {
				// 只有启动服务真的成功了之后，才设置instance
			} else {
				// 如果启动服务不成功，那么就不让外部得到这个实例。
				instance = null;
			}
		} else {
			instance.setListener(listener);
		}
		return instance;
	}

	private GatherStub() {
		super();
	}

	private boolean startServer() {
		// Throws IllegalStateException if this object already has a server. The server is assigned
		// before open, so it stays set even when open fails.
		if (null != server) {
			throw new IllegalStateException();
		}

		if (SenterLog.isEnabled()) {
			SenterLog.logError2(TAG, "serverThread in");
		}
		server = LcService.LcServer.create(STAT_NAME, new LocalSocketUtils.LocalServer.ServerListener() {

			@Override
			public void onDataReceived(int arg0, byte[] arg1) {
				// Reads the listener once, so a concurrent setListener cannot swap it between the
				// null check and the call; data that does not parse is dropped.
				ReportListener listener = GatherStub.this.listener;
				if (null != listener) {
					Report r = Report.parse(arg1);
					if (null != r) {
						// 这里才确定解包成功，才开始判断
						listener.onReport(r);
					}
				}

			}

			@Override
			public void onClientConnected(int arg0) {
			}

			@Override
			public void onError(Exception arg0) {
			}

			@Override
			public void onClientDisconnected(int arg0) {
			}

		});
		try {
			server.open();
			if (SenterLog.isEnabled()) {
				SenterLog.logError2(TAG, "start ok");
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			if (SenterLog.isEnabled()) {
				SenterLog.logError2(TAG, "start faile");
			}
			return false;
		}
	}

	LcService.LcServer server;

	ReportListener listener;

	private void setListener(ReportListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears instance, so the next getInstance opens a new server.
	 */
	public void stopServer() {
		server.close();
		synchronized (GatherStub.class) {
			// The identity check stops a call on an older object from clearing a newer instance.
			if (instance == this) {
				instance = null;
			}
		}
	}

}
