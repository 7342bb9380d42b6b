/*
 * Runs one Command at a time over a shared OnuSession: the command's handler turns the parameters
 * into request text, the session sends it and waits up to the command's timeout, and the handler
 * parses the reply. Because the method is synchronized, concurrent callers queue on this executor.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.SenterLog;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.ParseException;

public class CommandExecutor {
    private static final String TAG = "gw";
    private final OnuSession transport;

    public CommandExecutor(OnuSession transport) {
        this.transport = transport;
    }


    public synchronized <V> V execute(Command cmd, Object... params)
            throws IOException, InterruptedException {

        if (cmd == null) throw new InvalidParameterException("cmd 不能为空!");
        OnuCommandHandler onuInfo = cmd.onuInfo;
        if (onuInfo == null) {
            throw new IllegalStateException(cmd.deviceName + ":命令解析器或组合器无效");
        }
        final String cmdTx = onuInfo.buildCommand(params);
        if (TextUtils.isEmpty(cmdTx)) {
            throw new IllegalStateException(cmd.deviceName + ":这是个神奇的情况");
        }

        // Declared outside the try so the parse-failure log can show the unparsed reply; it stays
        // null if sendCommand throws.
        String raw = null;
        try {
            raw = transport.sendCommand(cmdTx, cmd.timeoutMs, cmd.fieldNames);
            return onuInfo.parseResponse(raw);
        } catch (InterruptedException e) {
            SenterLog.logError2(TAG, "execute: " + cmd.deviceName + " 命令终止");
            throw e;
        } catch (ParseException e) {
            SenterLog.logErrorWithTrace(TAG, cmd.deviceName + ":解析失败-->" + raw, e);
            // Parse failures reach callers as IOException, like transport errors; the
            // ParseException itself is only logged.
            throw new IOException("解析错误");
        }
    }
}
