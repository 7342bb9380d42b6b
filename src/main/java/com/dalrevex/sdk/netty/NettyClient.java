/*
 * Opens one TCP connection with Netty to a given host on the port in Const.SERVERPORT, reading
 * inbound bytes as UTF-8 strings and writing outbound byte arrays. run blocks its thread for the
 * life of the connection and stores the channel that isActive, sendData, closeConnection and
 * disConnect act on, so those calls come from other threads while run waits. Inbound events go to
 * a NettyClientHandler, which reports them to the same listener given here.
 */
package com.dalrevex.sdk.netty;

import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.util.ActivityUtils;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.SpeedLogUtil;
import com.dalrevex.sdk.util.ToastUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.codec.string.StringDecoder;

import java.net.ConnectException;
import java.nio.charset.Charset;

/**
 * 将字节数组发送到服务器
 */
public class NettyClient {

	/**
	 * Set only after a successful connect; closeConnection sets it back to null, so isActive turns
	 * false at once.
	 */
	private Channel channel;
	private ChannelFuture channelFuture;
	private NettyClientHandler nettyClientHandler;
	private NettyClientListener listener;

	public NettyClient(NettyClientListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call builds a new event loop group and handler; connect(...).sync() waits for the
	 * handshake, then closeFuture().sync() waits until the channel closes.
	 */
	public void run(String host) throws Exception {
		EventLoopGroup group = new NioEventLoopGroup();
		nettyClientHandler = new NettyClientHandler(listener);
        try {
    		Bootstrap bootstrap = new Bootstrap();
			bootstrap.group(group);
			bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            // Netty reports a missed 3000 ms connect as ConnectTimeoutException, a
            // ConnectException subclass, so a timeout also reaches connectFaile below.
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000);
			bootstrap.handler(new ChannelInitializer<SocketChannel>() {
				@Override
				protected void initChannel(SocketChannel socketChannel) throws Exception {
					// Inbound bytes pass the UTF-8 decoder before the handler, so the handler gets
					// String messages; outbound writes have to be byte[] to match
					// ByteArrayEncoder.
					socketChannel.pipeline().addLast("decoder", new StringDecoder(Charset.forName("UTF-8")));
					socketChannel.pipeline().addLast("encoder", new ByteArrayEncoder());
					socketChannel.pipeline().addLast(nettyClientHandler);
				}
			});
			channelFuture = bootstrap.connect(host, Const.SERVERPORT).sync();
			channel = channelFuture.channel();
			channel.closeFuture().sync();
		}catch (Exception e){
			LogcatUtil.d(e.getMessage());
			ToastUtil.getInstance().toastShowL("无法连接到PMT-200设备");
			e.printStackTrace();
			ActivityUtils.getActivityUtils().exit();
			// Only connect errors reach the listener; any other failure is logged, shown as a
			// toast and followed by exit().
			if (e instanceof ConnectException){
				if (listener != null)
					listener.connectFaile(e);
			}
		} finally {
			// Runs whether run ends by a normal close or by failure, stopping this call's event
			// loop threads.
			group.shutdownGracefully();
		}
	}

	public void closeConnection(){
		if (channel != null && channel.isOpen()) {
			channel.close();
			channel = null;
		}
	}

	//客户端主动断开
	public void disConnect(){
		if (channel != null && channel.isActive()) {
			LogcatUtil.d("主动断开");
			channel.disconnect();
		}
	}

	public boolean isActive(){
		return channel != null && channel.isActive();
	}

	public void sendData(String data) {
		if (!isActive())
			return;
		LogcatUtil.d(data);
		SpeedLogUtil.getSpeedLogUtil().write("发送的数据：" + data);
		try {
			// getBytes() uses the platform default charset, while replies are decoded as UTF-8.
			channel.writeAndFlush(data.getBytes());
		}catch (Exception e){
			LogcatUtil.d(e.getMessage() + "\n" + data.getClass().getName());
		}
	}

	public void sendData(byte[] data) {
		if (!isActive())
			return;
		ChannelFuture channelFuture = channel.writeAndFlush(data);
		channelFuture.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				channelFuture.isSuccess();
			}
		});
	}

	/**
	 * channelFuture is stored after sync() has returned, so it is already complete once run has
	 * connected.
	 */
	public void wait2(){
		channelFuture.awaitUninterruptibly();
	}

	public void read(){
		channel.read();
	}
}
