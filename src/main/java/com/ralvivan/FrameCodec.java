/*
 * Holds the frame markers and turns a full frame's payload into objects. The 8-byte header and
 * 4-byte trailer are cut off, and the rest is read as UTF-8 JSON and passed to JsonUtils.
 */
package com.ralvivan;

import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.JsonUtils;
import com.ralvivan.support.util.LogUtil2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理数据帧的编解码
 */
public final class FrameCodec {

    public static final byte HEAD_BYTE = (byte) 0xdd;
    public static final byte TAIL_BYTE_1 = (byte) 0xee;
    public static final byte TAIL_BYTE_2 = (byte) 0xff;
    /**
     * A frame runs from its 0xDD head through the 0xEE 0xFF tail, both included in the bytes
     * FrameParser hands out.
     */
    public static byte[] HEAD = new byte[]{HEAD_BYTE};
    public static byte[] TAIL = new byte[]{TAIL_BYTE_1, TAIL_BYTE_2};

    /**
     * 去掉数据帧前面的8个字节和末尾的4个字节
     *
     * @param frame 完整数据帧
     * @return 去除头尾后的数据帧
     */
    public static byte[] unwrapPayload(byte[] frame) {
        // A null frame gives an empty payload. The last 4 bytes are the checksum high and low
        // bytes followed by the two tail bytes.
        if (frame == null) {
            return new byte[]{};
        }
        return ByteUtils.copyOfRange(frame, 8, frame.length - 4);
    }

    /**
     * 将有效数据帧中的JSON解码为对象
     *
     * @param frame     有效数据帧
     * @param tObjClass 对象Class
     */
    public static <T> T decodeJson(byte[] frame, Class<T> tObjClass) {
        String jsonString = null;
        try {
            jsonString = new String(FrameCodec.unwrapPayload(frame), "UTF-8");
            LogUtil2.debug("mine", "jsonString-->" + jsonString);
        } catch (UnsupportedEncodingException ignored) {
        }
        return JsonUtils.fromJson2(jsonString, tObjClass);
    }

    /**
     * 将有效数据帧中的JSON解码为列表
     *
     * @param frame     有效数据帧
     * @param tObjClass 对象Class
     */
    public static <T> List<T> decodeJsonList(byte[] frame, Class<T[]> tObjClass) {
        String jsonString = null;
        try {
            jsonString = new String(FrameCodec.unwrapPayload(frame), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return JsonUtils.fromJsonArray(jsonString, tObjClass);
    }

    /**
     * 将有效数据帧中的JSON解码为列表
     *
     * @param frame     有效数据帧
     * @param tObjClass 对象Class
     */
    public static <T> ArrayList<T> decodeJsonArrayList(byte[] frame, Class<T> tObjClass) {
        String jsonString = null;
        try {
            jsonString = new String(FrameCodec.unwrapPayload(frame), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return JsonUtils.fromJsonToList(jsonString, tObjClass);
    }
}
