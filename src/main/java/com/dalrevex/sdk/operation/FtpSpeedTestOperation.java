/*
 * Runs an FTP upload/download speed test through the ServiceEngine. After the start reply arrives,
 * the handler polls for the current speed every 900 ms, and each speed reply schedules the next
 * poll while the test is running. stop() clears the running flag, so the next speed reply sends
 * the stop signal instead of polling again. stop() also queues a STOP message 3000 ms later that
 * sends the stop signal if no speed reply comes first. The stop reply unregisters the handler and
 * reports end to the listener only when exit() was called.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetFtpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StartFtpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StopFtpSpeedTestReply;
import com.dalrevex.sdk.service.signal.cmd.GetFtpSpeedTestSignal;
import com.dalrevex.sdk.service.signal.cmd.StartFtpSpeedTestSignal;
import com.dalrevex.sdk.service.signal.cmd.StopFtpSpeedTestSignal;

/**
 * FTP测试上下行速度
 */
public class FtpSpeedTestOperation extends BaseOperation {
	/**
	 * Must be set before starting, because the handler calls it on every speed reply.
	 */
	private OnResultListener listener;
	/**
	 * Incremented once per speed reply received.
	 */
	private int ignoreTime;
	/**
	 * Set true by the start reply and false by stop(); it decides whether a speed reply leads to
	 * another poll or to the stop signal.
	 */
	private boolean isRunning = false;// 是否正在运行
	private boolean isExit = false;// 是否在界面退出时停止
	private static final int STOP = 111;// 停止
	/**
	 * Delay in milliseconds before the STOP message sends the stop signal as a fallback.
	 */
	private static final int TIME_OUT_STOP = 3000;// 操作超时退出
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof StartFtpSpeedTestReply) {// 启动ftp测速成功
				isRunning = true;
				continuity();
			} else if (msg.obj instanceof GetFtpSpeedTestReply) {// 获取速度返回
				GetFtpSpeedTestReply reply = (GetFtpSpeedTestReply) msg.obj;
				listener.onResult("currentSpeed= " + reply.getCurrentSpeed() + "\n");
				ignoreTime++;
				if (isRunning) {
					continuity();
				} else {
					// Cancels the pending fallback so that this path sends the stop signal.
					handler.removeMessages(STOP);
					listener.onResult("人工停止测速！" + "\n");
					ServiceEngine.getServiceEngine().sendDataToService(new StopFtpSpeedTestSignal());
				}
			} else if (msg.obj instanceof StopFtpSpeedTestReply) {// 发送停止速度返回
				StopFtpSpeedTestReply reply = (StopFtpSpeedTestReply) msg.obj;
				if (isExit) {
					listener.end();
				}
				// After the stop reply, no further replies reach this handler until
				// startFtpSpeedTest registers it again.
				ServiceEngine.getServiceEngine().removeHandler(handler);
			}
			// Checked separately from msg.obj because the STOP message carries no object.
			if (msg.what == STOP) {
				ServiceEngine.getServiceEngine().sendDataToService(new StopFtpSpeedTestSignal());
			}
		}
	};

	// 持续获取网速方法
	private void continuity() {
		// The next speed request goes out 900 ms after the previous reply, so readings arrive at
		// about 900 ms plus one round trip.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ServiceEngine.getServiceEngine().sendDataToService(new GetFtpSpeedTestSignal());
			}
		}, 900);
	}

	@Override
	public void setOnResultListener(OnResultListener listener) {
		super.setOnResultListener(listener);
		this.listener = listener;
	}

	/**
	 * 发送开始ftp测速
	 */
	public void startFtpSpeedTest(String ipAddress, String port, String userName, String password, String filePath, String bufferSize) {
		// Registered before the start signal is sent, so the start reply can reach the handler.
		ServiceEngine.getServiceEngine().addHandler(handler);
		ServiceEngine.getServiceEngine().sendDataToService(new StartFtpSpeedTestSignal(ipAddress, port, userName, password, filePath, bufferSize));
	}

	/**
	 * 手动停止
	 */
	public void stop() {
		isRunning = false;
		// 超时退出
		handler.sendEmptyMessageDelayed(STOP, TIME_OUT_STOP);
	}

	/**
	 * 退出界面的时候调用的方法
	 */
	public void exit() {
		// Set before stop() so that the stop reply later calls listener.end().
		isExit = true;
		stop();
	}
}
