/*
 * Heartbeat lifecycle whose setRunning switches the periodic heartbeat on or off.
 */
package com.ralvivan;

/**
 * 心跳检测<br>
 */
public interface HeartBeatApi extends Lifecycle2 {
    void setRunning(boolean b);
}
