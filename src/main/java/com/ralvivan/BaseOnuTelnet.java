/*
 * Runs a telnet session to a device at a shared static host and port, on top of the inherited
 * StreamTransport streams. login builds and configures a TelnetClient once, connects, wraps its
 * streams in the inherited reader and writer, starts an idle-watch thread and then calls
 * super.connect(). sendCommand writes one CRLF-terminated line, and readUntilPrompt collects
 * chunks from the inherited queue until a prompt appears or the timeout passes with no data. Both
 * refresh lastActivityTime, which the heartbeat thread reads to fire onSessionIdle. Subclasses
 * supply openStream and isConnected, and sendCommand checks isConnected before it writes.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.util.LogUtil2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.InvalidTelnetOptionException;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;
import org.apache.commons.net.telnet.WindowSizeOptionHandler;

abstract class BaseOnuTelnet extends StreamTransport implements OnuChannel {
    private static final String LOG_TAG = "BaseOnuTelnet";

    /**
     * These are static, so every instance connects to the same address, and a change applies to
     * the next login of any channel.
     */
    public static String host = "192.168.2.1";
    public static int port = 23;
    /**
     * Set through setVerbose. The heartbeat loop reads it on each pass, so turning it off also
     * ends a running thread at its next check.
     */
    private boolean heartbeatEnabled = true;
    private HeartbeatThread heartbeat;
    /**
     * The idle limit in milliseconds, 20 s by default; setTimeout ignores anything shorter, so it
     * never drops below this value.
     */
    private long idleTimeoutMs = 20 * 1000;
    private long lastActivityTime = 0;
    private TelnetClient telnetClient;

    @Override
    public final boolean isLoggedIn() {
        return telnetClient != null && telnetClient.isConnected() && telnetClient.isAvailable();
    }

    @Override
    public final void login() throws SocketException, IOException {
        // The client is created once and reused by later logins, so onSessionCreated runs only for
        // the first login of an instance.
        if (telnetClient == null) {
            telnetClient = createTelnetClient();
            onSessionCreated();
        }
        telnetClient.connect(host, port);
        // A value of 0 turns off the socket read timeout, so waiting for responses is bounded by
        // collectResponse's polling instead.
        telnetClient.setSoTimeout(0);
        input = telnetClient.getInputStream();
        reader = new BufferedReader(new InputStreamReader(input));
        output = telnetClient.getOutputStream();
        writer = new BufferedWriter(new OutputStreamWriter(output));
        Log.e(LOG_TAG, "心跳标示-->" + heartbeatEnabled);
        // Without this reset, before the heartbeat starts, the heartbeat would compare the clock
        // with 0 and report idle on its first check.
        lastActivityTime = System.currentTimeMillis();
        // At most one heartbeat is started per login cycle; logout clears the field so that the
        // next login starts a fresh thread.
        if (heartbeatEnabled && heartbeat == null) {
            heartbeat = new HeartbeatThread();
            heartbeat.start();
        }
        super.connect();
        // Runs only if every step above finished without throwing.
        onSessionOpened();
    }

    @Override
    public final synchronized void logout() {
        // The stop flag and the interrupt together end the thread even while it is inside its 2 s
        // sleep.
        if (heartbeatEnabled && heartbeat != null) {
            heartbeat.stopHeartbeat();
            heartbeat.interrupt();
            heartbeat = null;
        }
        super.disconnect();
        // Any IOException from sending "exit" or from disconnecting is only printed, so logout
        // itself never throws.
        if (telnetClient != null && telnetClient.isConnected()) {
            try {
                sendCommand("exit");
                telnetClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void sendCommand(String command) throws IOException {
        // clearCache runs before the connection check, so it happens even when the send then fails
        // with "no connection".
        clearCache();
        if (!isConnected()) {
            throw new IOException("no connection");
        }
        LogUtil2.info(LOG_TAG, String.format(Locale.CHINESE, "发送命令[%d]-->%s", command.length(), command));
        writer.write(command);
        writer.write("\r\n");
        writer.flush();
        // Counts as activity, so the heartbeat's idle report is pushed back by a full
        // idleTimeoutMs.
        lastActivityTime = System.currentTimeMillis();
        onMessageSent(command);
    }

    @Override
    public final String readUntilPrompt(long timeout, final String... prompts) throws IOException, InterruptedException {
        if (connected) {
            throw new IOException();
        }
        // A timeout is not an error: whatever arrived is returned, which can be an empty string.
        StringBuilder responseBuilder = new StringBuilder();
        collectResponse(responseBuilder, timeout, prompts);
        lastActivityTime = System.currentTimeMillis();
        String response = responseBuilder.toString();
        LogUtil2.info(LOG_TAG, "收到命令长度-->" + response.length());
        return response;
    }

    // Gives up on the timeout only while no data arrives; stops as soon as a prompt shows up.
    private void collectResponse(StringBuilder receiveBuffer, long timeout, final String... prompts) throws InterruptedException {
        byte[] chunk;
        // The timeout counts from the start, not from the last chunk, and it is only checked after
        // a 500 ms poll comes back empty. For example, with a timeout of 1000 and a silent device,
        // the polls end at about 500 and 1000 ms and the method returns. With data arriving every
        // 400 ms and no prompt, it keeps reading past 1000 ms.
        long startTime = System.currentTimeMillis();
        while (true) {
            chunk = queue.poll(500, TimeUnit.MILLISECONDS);
            if (chunk != null) {
                // Each chunk is decoded on its own with the platform default charset.
                receiveBuffer.append(new String(chunk));
                String current = receiveBuffer.toString();
                // The whole buffer is searched after every chunk, so a prompt split across two
                // chunks is still found.
                for (String prompt : prompts) {
                    if (current.contains(prompt)) {
                        return;
                    }
                }
                continue;
            }
            if (System.currentTimeMillis() - startTime >= timeout) {
                return;
            }
        }
    }

    private TelnetClient createTelnetClient() throws SocketException {
        Log.d(LOG_TAG, "createTelnetClient: 创建telnet client");
        // 创建TelnetClient准备连接
        TelnetClient client = new TelnetClient();
        client.setConnectTimeout(5000);

        // 创建选项处理对象,这些对象message the TelnetClient on how certain telnet options
        // 应该被处理.
        TerminalTypeOptionHandler ttopt = new TerminalTypeOptionHandler("VT100", false, false, true, false);
        WindowSizeOptionHandler wsopt = new WindowSizeOptionHandler(256, 1024, false, false, true, false);
        EchoOptionHandler echoopt = new EchoOptionHandler(true, true, true, false);
        SuppressGAOptionHandler gaopt = new SuppressGAOptionHandler(true, true, true, true);

        // Sizes set before connect are applied when the client opens its socket.
        client.setReceiveBufferSize(128 * 1024);
        client.setSendBufferSize(64 * 1024);
        try {
            // 添加选项处理对象
            client.addOptionHandler(ttopt);
            client.addOptionHandler(wsopt);
            client.addOptionHandler(echoopt);
            client.addOptionHandler(gaopt);
        } catch (InvalidTelnetOptionException | IOException e) {
            LogUtil2.debug(LOG_TAG, "建立链接失败", e);
            onExceptionCaught(e);
            // The failure is reported through onExceptionCaught, and the caller gets null instead
            // of a client.
            return null;
        }
        return client;
    }

    @Override
    public void setTimeout(TimeUnit unit, long timeout) {
        long timeoutMs = unit.toMillis(timeout);
        // Example: (SECONDS, 10) gives 10000 < 20000 and is ignored, while (MINUTES, 1) gives
        // 60000, which is stored.
        if (timeoutMs < 20 * 1000) {
            return;
        }
        idleTimeoutMs = timeoutMs;
    }

    @Override
    public void setVerbose(boolean verbose) {
        // Despite its name, this only controls the idle heartbeat, which is started at the next
        // login when the flag is true.
        this.heartbeatEnabled = verbose;
    }

    /**
     * Empty hook; both shown subclasses call it before or after their own network setup.
     */
    @Override
    public void openStream() throws IOException {}

    // Reports the session as idle once nothing was sent or received for idleTimeoutMs.
    private class HeartbeatThread extends Thread {

        /**
         * Cleared by stopHeartbeat and checked at the top of every loop pass.
         */
        boolean running = true;

        @Override
        public void interrupt() {
            super.interrupt();
        }

        public void stopHeartbeat() {
            this.running = false;
        }

        @Override
        public void run() {
            long now;
            LogUtil2.warn(LOG_TAG, "开始检查空闲状态");
            while (heartbeatEnabled && !isInterrupted() && running) {
                now = System.currentTimeMillis();
                // Checked every 2 s with a strict greater-than. With the 20000 default and
                // activity at t=0, t=20000 is not yet idle, so the report comes at about t=22000.
                // Setting lastActivityTime to now means the next report needs another full idle
                // period without traffic.
                if (now - lastActivityTime > idleTimeoutMs) {
                    onSessionIdle();
                    lastActivityTime = now;
                }
                try {
                    sleep(2 * 1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            LogUtil2.warn(LOG_TAG, "结束检查空闲状态");
        }
    }
}
