/*
 * Channel that takes objects or raw bytes and can be flushed.
 */
package com.ralvivan;

import java.io.IOException;

// 数据通道
public interface DataChannel {
    void flush() throws IOException;

    void write(Object data);

    boolean writeBytes(byte[] data);
}
