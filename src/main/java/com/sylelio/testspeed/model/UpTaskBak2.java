/*
 * Sends one byte array to a TCP endpoint over and over through OkSocket and counts the bytes
 * written. startLoad opens a connection manager and copies its options with a 15-second connect
 * timeout. It registers an action adapter, applies the options, then connects. The adapter sends a
 * length-prefixed SendData on connect and again after each write response while mFinish is false.
 * Each framed write length goes into mDownloaed, which getSpeed polls.
 */
package com.sylelio.testspeed.model;

import android.util.Log;

import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketClientSendingDelegate;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UpTaskBak2 implements UpTaskInterface
{
	public static final String TAG = "DownloadTask";
	// 任务是否被取消
	private boolean mFinish;
	/**
	 * Framed bytes written, counting each 4-byte header and any pulse packets.
	 */
	private long mDownloaed;
	private long mPreDownload;
	/**
	 * Only ever set to 0 in this class, so getSpeed effectively reads mDownloaed alone.
	 */
	private long mLuan;
	private SocketClient socketClient;
	private SocketClientDelegate socketClientDelegate;
	private SocketClientSendingDelegate socketClientSendingDelegate;
	private IConnectionManager manager;
	private SocketActionAdapter socketActionAdapter;

	@Override
	public long getSpeed()
	{
		long nowlod = mDownloaed + mLuan;
		long speed = nowlod - mPreDownload;
		mPreDownload = nowlod;
		return speed > 0 ? speed : 0;
	}

	@Override
	public void cancel()
	{
		mFinish = true;
		if (manager != null) {
			manager.disconnect();
			manager.unRegisterReceiver(socketActionAdapter);
			mLuan = 0;
			mDownloaed = 0;
			mPreDownload = 0;

		}

	}

	@Override
	public void startLoad(final String ip, final String port, final byte[] bytes)
	{
		// A non-numeric port makes parseInt throw NumberFormatException before any connection is
		// opened.
		this.manager=OkSocket.open(new ConnectionInfo(ip, Integer.parseInt(port)));

		OkSocketOptions option=this.manager.getOption();
		// The builder starts from the manager's current options, so only the timeout changes. The
		// result takes effect when applied just before connect.
		OkSocketOptions.Builder builder=new OkSocketOptions.Builder(option);
		builder.setConnectTimeoutSecond(15);
		socketActionAdapter = new SocketActionAdapter(){

			@Override
			public void onSocketConnectionSuccess(ConnectionInfo info, String action)
			{
				Log.e("socket onConnected===", "IP====="+ip+"======port======"+port);
				manager.send(new SendData(bytes));
			}

				@Override
				public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data)
				{
					// parse() returns the framed array, so each write adds bytes.length + 4, header
					// included.
					mDownloaed += data.parse().length;
					Log.e("上传的数据长度===", "length====="+data.parse().length);
					if (!mFinish) {
						manager.send(new SendData(bytes));
					}
				}

				@Override
				public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e)
				{
					Log.e("socket onDisconnected==", "IP====="+ip+"======port======"+port);
				}

				@Override
				public void onPulseSend(ConnectionInfo info, IPulseSendable data)
				{
					Log.e("PulseSend的数据长度===", "length====="+data.parse().length);
					// Pulse bytes count toward the total, and another data packet is queued
					// without checking mFinish.
					mLuan = 0;
					mDownloaed += data.parse().length;
					manager.send(new SendData(bytes));
				}
		};
		manager.registerReceiver(socketActionAdapter);
		manager.option(builder.build());
		manager.connect();
	}

	// 以4字节大端长度为头的数据包
	class SendData implements ISendable {

		/**
		 * The caller's array, framed on every parse call.
		 */
		private byte[] bytes;

		public SendData(byte[] bytes) {
			this.bytes = bytes;
		}

		@Override
		public byte[] parse() {
			ByteBuffer bb = ByteBuffer.allocate(bytes.length + 4);
			bb.order(ByteOrder.BIG_ENDIAN);
			bb.putInt(bytes.length);
			bb.put(bytes);
			return bb.array();
		}
	}

}
