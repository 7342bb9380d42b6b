/*
 * Singleton linking the Netty client to Android handlers. Queued commands go through
 * NewSocketClient, which posts each one back to the private handler here to be written; each
 * received string goes to NewSocketClient.parse and to ResponseManager, and results reach
 * serviceHandler with what 1100 or 0. The heart runnable acts as a watchdog: every send posts it
 * 20 s ahead and every received chunk removes it. setServiceHandler must be called before
 * connecting, since every listener callback posts to serviceHandler.
 */
package com.dalrevex.sdk.netty;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.service.replys.cmd.StringReply;
import com.dalrevex.sdk.service.replys.news.NewReplyBase;
import com.dalrevex.sdk.service.serviceread.ISignal;
import com.dalrevex.sdk.service.servicesend.ConnectSuccessSendMsg;
import com.dalrevex.sdk.service.servicesend.InteruptSocketConnect;
import com.dalrevex.sdk.service.servicesend.SocketConnectFailSendMsg;
import com.dalrevex.sdk.service.servicesend.SocketConnectTimeOutSendMsg;
import com.dalrevex.sdk.service.signal.cmd.FileByteArraySignal;
import com.dalrevex.sdk.util.ActivityUtils;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.ToastUtil;

public class NettyClientManager {

	private static final NettyClientManager ourInstance = new NettyClientManager();
	private NettyClient nettyClient;
	private Handler serviceHandler;
	private Handler newHandler;
	/**
	 * If no data arrives within 20 s of a send, closes the open activities when more than one is
	 * open, reports the interruption, closes the channel and drops queued commands.
	 */
	private Runnable heart = new Runnable() {
		@Override
		public void run() {
			if (ActivityUtils.getActivityUtils().size() > 1) {
				ActivityUtils.getActivityUtils().exit();
				ToastUtil.getInstance().toastShowS("与PMT-200设备断开连接");
			}
			serviceHandler.sendMessage(Message.obtain(null, 0, new InteruptSocketConnect()));
			close();
			NewSocketClient.getInstance().clear();
		}
	};
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * first loads this class.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// NewSocketClient posts both outgoing signals and parsed replies here with what 0; the
			// object's type decides between writing and forwarding.
			if (msg.obj instanceof ISignal){
				sendData((ISignal) msg.obj);
			}else if (msg.obj instanceof NewReplyBase){
				serviceHandler.sendMessage(Message.obtain(null, 1100, msg.obj));
			}
		}
	};
	private NettyClientListener nettyClientListener = new NettyClientListener() {
		@Override
		public void connectSuccess() {
			serviceHandler.sendMessage(Message.obtain(null, 0, new ConnectSuccessSendMsg()));
		}

		@Override
		public synchronized void sendMsg(final String msg) {
			// removeCallbacks drops every pending heart post, so one reply disarms the watchdog
			// for all earlier sends.
			if (handler != null)
				handler.removeCallbacks(heart);
			NewSocketClient.getInstance().parse(msg);
			// Each chunk is reported twice: the ResponseManager result as what 1100 and the raw
			// text as a StringReply with what 0.
			serviceHandler.sendMessage(Message.obtain(null, 1100, responseManager.putData(msg)));
			serviceHandler.sendMessage(Message.obtain(null, 0, new StringReply(msg)));
		}

		@Override
		public void connectFaile(Exception e) {
			serviceHandler.sendMessage(Message.obtain(null, 0, new SocketConnectFailSendMsg(e)));
		}

		@Override
		public void interuptConnect() {
			LogcatUtil.d("断开连接");
			serviceHandler.sendMessage(Message.obtain(null, 0, new InteruptSocketConnect()));
			NewSocketClient.getInstance().clear();
			ActivityUtils.getActivityUtils().exit();
		}

		@Override
		public void connectTimeOut() {
			serviceHandler.sendMessage(Message.obtain(null, 0, new SocketConnectTimeOutSendMsg()));
		}

		@Override
		public void exception() {
			NewSocketClient.getInstance().clear();
		}
	};
	private ResponseManager responseManager;

	public static NettyClientManager getInstance() {
		return ourInstance;
	}

	private NettyClientManager() {
		responseManager = new ResponseManager();
		NewSocketClient.getInstance().setHandler(handler);
	}

	public void setServiceHandler(Handler serviceHandler) {
		this.serviceHandler = serviceHandler;
	}

	public void initCLientManager(final String ip) {
		LogcatUtil.d("将要连接的IP地址：" + ip);
		// A new thread is needed because run blocks until the channel closes; an already active
		// client just reports success again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (nettyClient != null && nettyClient.isActive()) {
					serviceHandler.sendMessage(Message.obtain(null, 0, new ConnectSuccessSendMsg()));
				} else {
					try {
						nettyClient = new NettyClient(nettyClientListener);
						nettyClient.run(ip);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void sendData(ISignal signal) {
		if (nettyClient == null || !nettyClient.isActive()) {
			LogcatUtil.d("与设备断开连接！");
			return;
		}
		if (handler != null)
			handler.postDelayed(heart, 20000);
		if (signal == null)
			return;
		if (nettyClient != null && nettyClient.isActive()){
			// A file signal is written as its raw byte array; any other signal sends getSignal().
			if (signal instanceof FileByteArraySignal) {
				nettyClient.sendData(((FileByteArraySignal) signal).getFile());
			} else {
				nettyClient.sendData(signal.getSignal());
			}
		}
	}

	public void newSendData(ISignal signal) {
		if (nettyClient == null || !nettyClient.isActive()) {
			LogcatUtil.d("连接已断开，需要清除NewSocketClient中的命令");
			return;
		}
		// Queued only while connected; NewSocketClient's thread later posts it back to handler,
		// which calls sendData.
		NewSocketClient.getInstance().addSignal(signal);
	}

	public void close() {
		if (nettyClient != null)
			nettyClient.closeConnection();
	}

	public void setHandler(Handler handler) {
		this.newHandler = handler;
	}

	public boolean isActive() {
		if (nettyClient == null)
			return false;
		return nettyClient.isActive();
	}

	public void interrupt(){
		nettyClient.closeConnection();
	}

	/**
	 * Does nothing until a connect attempt has created a client.
	 */
	public void wait2(){
		if (nettyClient == null)
			return;
		nettyClient.wait2();
	}

	public void read(){
		if (nettyClient == null)
			return;
		nettyClient.read();
	}
}
