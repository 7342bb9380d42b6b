package com.dalrevex.sdk.util;

import com.dalrevex.sdk.operation.DoSwitchModeOperation;
import com.dalrevex.sdk.pojo.onutest.WanConfigInfo;
import com.dalrevex.sdk.pojo.socket.RetObject;

import java.util.List;

/**
 * Reply parsing shared by the WAN and LOID replies. The parsers themselves stand in
 * DoSwitchModeOperation; this is the name the replies use for them.
 */
public class SocketUtil {

    /**
     * Only delegates, so behaviour, including null handling, is that of DoSwitchModeOperation.
     */
    public static RetObject parseLine(String line) {
        return DoSwitchModeOperation.parseLine(line);
    }

    public static List<WanConfigInfo> parseToWanConfigInfo(String data) {
        return DoSwitchModeOperation.parseToWanConfigInfo(data);
    }
}
