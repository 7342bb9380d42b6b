package com.dalrevex.sdk.telnet;

import com.dalrevex.sdk.util.LogcatUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.nio.charset.Charset;

/**
 * Telnet session to the high-speed board. The board's output reaches the listener one line at a
 * time through TelnetClientHandler; commands go out as text.
 */
public class TelnetClient {

    private final TelentClientListener listener;
    private final String host;
    private final int port;
    private Channel channel;
    private EventLoopGroup group;

    public TelnetClient(TelentClientListener listener, String host, int port) {
        this.listener = listener;
        this.host = host;
        this.port = port;
    }

    /**
     * Connects and blocks the calling thread until the session closes. A failed connect is
     * reported to the listener as a time-out.
     */
    public void run() throws Exception {
        // One event-loop thread serves the single channel. A new group is made on each run and
        // shut down in finally whatever the outcome.
        group = new NioEventLoopGroup(1);
        try {
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(group)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            // Frames end at \n or \r\n, and the delimiter is stripped. A prompt
                            // with no line ending stays buffered until the next newline. A line
                            // over 8192 bytes fails in the pipeline.
                            ch.pipeline().addLast(new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()));
                            // Inbound order matters: bytes are framed first, then decoded, so the
                            // handler receives one String per line.
                            ch.pipeline().addLast(new StringDecoder(Charset.forName("UTF-8")));
                            ch.pipeline().addLast(new StringEncoder(Charset.forName("UTF-8")));
                            ch.pipeline().addLast(new TelnetClientHandler(listener));
                        }
                    });
            try {
                // sync() rethrows any connect failure, whether a refusal or the 3000 ms limit.
                // Every such failure is reported as connectTimeOut.
                channel = bootstrap.connect(host, port).sync().channel();
            } catch (Exception e) {
                LogcatUtil.e("telnet连接失败：" + e.getMessage());
                if (listener != null) {
                    listener.connectTimeOut();
                }
                return;
            }
            // Blocks until the channel closes, either through close() or from the board's side.
            channel.closeFuture().sync();
        } finally {
            group.shutdownGracefully();
        }
    }

    public void channelSend(String msg) {
        // Before the connection is up or after it closes, messages are dropped without notice.
        if (isActive()) {
            channel.writeAndFlush(msg);
        }
    }

    public boolean isActive() {
        return channel != null && channel.isActive();
    }

    public void close() {
        if (channel != null) {
            channel.close();
        }
    }
}
