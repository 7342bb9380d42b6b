/*
 * Opens one TCP connection with Netty to the address and port in Const, decoding inbound bytes as
 * UTF-8 strings and encoding outbound byte arrays, with a NettyClientHandler that receives the
 * listener. run blocks its caller until the channel closes and sets channel only after the connect
 * succeeds, so the send, read, close and disconnect methods must be called from other threads
 * while run waits. sendData returns silently when the channel is not active.
 */
package com.dalrevex.sdk.netty;

import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.util.ActivityUtils;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.SpeedLogUtil;
import com.dalrevex.sdk.util.ToastUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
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

public class SendFileClient {

    private NettyClientHandler nettyClientHandler;
    private ChannelFuture channelFuture;
    private Channel channel;
    private NettyClientListener listener;

    public SendFileClient(NettyClientListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks twice: connect(...).sync() waits until the connect succeeds or fails, then
     * closeFuture().sync() waits until the channel closes; the finally block shuts the group down,
     * so reconnecting means calling run again, which builds a fresh group and handler.
     */
    public void run() throws Exception{
        //负责配置客户端 NIO线程组
        final EventLoopGroup group=new NioEventLoopGroup();
        nettyClientHandler=new NettyClientHandler(listener);

        try{
            //辅助类
            final Bootstrap b=new Bootstrap();
            b.group(group);
            //设置通道类型
            b.channel(NioSocketChannel.class);
            //通道参数配置
            b.option(ChannelOption.SO_KEEPALIVE, true);
            b.option(ChannelOption.TCP_NODELAY, true);
            // A connect attempt gives up after 3000 ms; Netty reports this as a ConnectException
            // subclass, handled in the catch below.
            b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000);
            //设置管道初始化
            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    // Inbound bytes reach the handler as UTF-8 strings; outbound byte arrays pass
                    // through ByteArrayEncoder, which is why both sendData methods write byte[].
                    socketChannel.pipeline().addLast("decoder",new StringDecoder(Charset.forName("UTF-8")));
                    //byteEncoder
                    socketChannel.pipeline().addLast("encoder",new ByteArrayEncoder());
                    socketChannel.pipeline().addLast(nettyClientHandler);
                }
            });
            channelFuture=b.connect(Const.SERVERADDRESS, Const.SERVERPORT).sync();
            channel=channelFuture.channel();
            channel.closeFuture().sync();

        }catch (Exception e){
            LogcatUtil.d(e.getMessage());
            // Any failure, refused or timed-out connects included, logs the message, shows a toast
            // and calls exit on ActivityUtils; only a ConnectException also notifies the listener.
            ToastUtil.getInstance().toastShowS("无法连接到PMT-200设备");
            ActivityUtils.getActivityUtils().exit();
            if(e instanceof ConnectException){//判断异常为连接超时
                if(listener!=null){
                    listener.connectTimeOut();
                }
            }
        }finally {
            group.shutdownGracefully();
        }
    }



    public void closeConnection(){
        if(channel!=null&&channel.isOpen()){
            // Nulling the field makes isActive report false afterwards; disConnect below keeps the
            // reference.
            channel.close();
            channel=null;
        }
    }

    public void disConnect(){
        if(channel!=null
                &&channel.isActive()){
            LogcatUtil.d("主动断开");
            channel.disconnect();
        }
    }

    public boolean isActive(){
        if(channel!=null&&channel.isActive()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 发送字符串的数据
     * */
    public void sendData(String data) {
        if(!isActive()){
            return;
        }
        //将数据发送给服务器
        LogcatUtil.d(data);
        SpeedLogUtil.getSpeedLogUtil().write("发送的数据："+data);
        // getBytes uses the platform default charset, while inbound text is decoded as UTF-8.
        channel.writeAndFlush(data.getBytes());
    }

    public void sendData(byte[] data){
        if(!isActive()){
            return;
        }
        Unpooled.copiedBuffer(data);
        channel.writeAndFlush(data);
    }

    public void wait2(){
        // Needs a prior successful connect in run, since channelFuture is null until then.
        channelFuture.awaitUninterruptibly();
    }

    public void read(){
        // Needs channel to be set by run and not cleared by closeConnection.
        channel.read();
    }

}
