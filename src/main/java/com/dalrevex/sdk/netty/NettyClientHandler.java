/*
 * Netty inbound handler, last in the pipeline, that turns channel activation, closing, each
 * decoded string and any exception into NettyClientListener calls.
 */
package com.dalrevex.sdk.netty;

import com.dalrevex.sdk.util.ActivityUtils;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.ToastUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NettyClientHandler extends ChannelInboundHandlerAdapter {

	private NettyClientListener listener;

	public NettyClientHandler(NettyClientListener listener) {
		this.listener = listener;
	}

	@Override
	public void channelActive(final ChannelHandlerContext ctx) throws Exception {
		LogcatUtil.d("连接成功");
		// A one-thread scheduler made per activation runs connectSuccess 500 ms later; shutdown()
		// still lets this already delayed task run under the executor's default policy.
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
		executor.schedule(new Runnable() {
			@Override
			public void run() {
				listener.connectSuccess();
			}
		}, 500, TimeUnit.MILLISECONDS);
		executor.shutdown();
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		LogcatUtil.d("连接关闭");
		listener.interuptConnect();
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		super.channelRead(ctx, msg);
		// The cast holds because the string decoder runs before this handler.
		String mess = (String) msg;
		LogcatUtil.d(mess);
		listener.sendMsg(mess);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// Closing here also fires channelInactive, so the listener gets interuptConnect as well as
		// exception().
		ctx.close();
		LogcatUtil.d("连接异常：" + cause.getMessage() + "\n" + cause.getStackTrace());
		cause.printStackTrace();
		ToastUtil.getInstance().toastShowS("和PMT-200设备断开连接！");
		ActivityUtils.getActivityUtils().exit();
		listener.exception();
	}
}
