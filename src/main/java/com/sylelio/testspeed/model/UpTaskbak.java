/*
 * Uploads one byte array to a TCP endpoint over and over and counts the bytes sent. startLoad
 * opens a SocketClient whose connection delegate sends the array once connected. Its sending
 * delegate sends the array again after each packet ends, so the upload loops until cancel
 * disconnects. Callback-updated counters are diffed by getSpeed on each poll.
 */
package com.sylelio.testspeed.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketClientAddress;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketClientSendingDelegate;
import com.vilyever.socketclient.helper.SocketPacket;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import java.util.Date;

public class UpTaskbak implements UpTaskInterface
{
	public static final String TAG = "DownloadTask";
	// 任务是否被取消
	private boolean mFinish;
	/**
	 * Bytes of fully sent packets; grows by each finished packet's length.
	 */
	private long mDownloaed;
	/**
	 * Running total seen at the previous getSpeed call.
	 */
	private long mPreDownload;
	/**
	 * Bytes sent so far of the packet in flight. It is reset to 0 at packet end, so those bytes
	 * are counted once, in mDownloaed.
	 */
	private long mLuan;
	private SocketClient socketClient;
	private SocketClientDelegate socketClientDelegate;
	private SocketClientSendingDelegate socketClientSendingDelegate;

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
		if (socketClient != null) {

			socketClient.removeSocketClientSendingDelegate(socketClientSendingDelegate);

			socketClient.removeSocketClientSendingDelegate(socketClientSendingDelegate);

			socketClient.disconnect();
			mLuan = 0;
			mDownloaed = 0;
			mPreDownload = 0;
			socketClient = null;
		}

	}

	@Override
	public void startLoad(final String ip, final String port, final byte[] bytes)
	{
		socketClient = new SocketClient();
		SocketClientAddress address=new SocketClientAddress();
		address.setRemoteIP(ip);
		address.setRemotePort(port);
		address.setConnectionTimeout(15000);
		socketClient.setAddress(address);
		socketClientDelegate = new SocketClientDelegate(){

			@Override
			public void onConnected(SocketClient client)
			{
				Log.e("socket onConnected===", "IP====="+ip+"======port======"+port);
                socketClient.sendData(bytes);

			}

			@Override
			public void onDisconnected(SocketClient client)
			{
				Log.e("socket onDisconnected==", "IP====="+ip+"======port======"+port);
			}

			@Override
			public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket)
			{

			}
		};
		socketClientSendingDelegate = new SocketClientSendingDelegate(){

			@Override
			public void onSendPacketBegin(SocketClient client, SocketPacket packet)
			{

			}

			@Override
			public void onSendingPacketInProgress(SocketClient client, SocketPacket packet, float progress, int sendedLength)
			{
				// Progress within the current packet; it is replaced on each callback, not
				// accumulated.
				mLuan = sendedLength;
				Log.e("onSending", mDownloaed + "==sendedLength===" + sendedLength+"==时间=="+new Date());
			}

			@Override
			public void onSendPacketEnd(SocketClient client, SocketPacket packet)
			{
				mLuan = 0;
				mDownloaed += packet.getData().length;
				Log.e("onSending", mDownloaed + "==packet.getData().length===" + packet.getData().length+"==时间=="+new Date());
				// 发送完成后继续发送，持续上传
				socketClient.sendData(bytes);
			}

			@Override
			public void onSendPacketCancel(SocketClient client, SocketPacket packet)
			{

			}
		};
		socketClient.registerSocketClientDelegate(socketClientDelegate);
		socketClient.registerSocketClientSendingDelegate(socketClientSendingDelegate);

		socketClient.connect();
	}

}
