/*
 * Netty inbound handler for the telnet channel. Each decoded String message is logged and handed
 * to the listener's conncet. Read bursts end with a flush. An exception in the pipeline is logged
 * to Logcat and java.util.logging and then closes the channel, which ends the connection. Being
 * Sharable, one instance may sit in several pipelines.
 */
package com.dalrevex.sdk.telnet;

import com.dalrevex.sdk.util.LogcatUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

// Sharable annotation allows the handler to be added multiple times to the same
// pipeline or to different pipelines.
@ChannelHandler.Sharable
public class TelnetClientHandler extends SimpleChannelInboundHandler<String> {

    private static final Logger logger = Logger.getLogger(
            TelnetClientHandler.class.getName());

    private TelentClientListener listener;

    public TelnetClientHandler(TelentClientListener listener) {
        this.listener = listener;
    }

    /**
     * With a null listener, messages are only logged.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        LogcatUtil.i(msg);
        if (listener != null) {
            listener.conncet(msg);
        }

    }



    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        ctx.flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        LogcatUtil.e("连接异常：" + cause);
        logger.log(
                Level.WARNING,
                "Unexpected exception from downstream.",
                cause);
        ctx.close();
    }
}
