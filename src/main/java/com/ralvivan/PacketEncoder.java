/*
 * Builds outgoing command frames. Each public method only fixes a command byte and hands its text
 * to buildPacket. buildPacket lays out the header, copies the text, appends a two-byte checksum
 * from ByteUtil.checksum and ends with 0xEE 0xFF. The mode byte in the header depends on the
 * shared ProtocolConstants.defaultMode at call time.
 */
package com.ralvivan;

/**
 * 命令组包工具类。
 */
public class PacketEncoder {

    public static byte[] encodeCommandA6(String payload) {
        return buildPacket((byte) 0xA6, payload);
    }

    public static byte[] encodeCommand0C(String payload) {
        return buildPacket((byte) 0x0C, payload);
    }


    public static byte[] encodeCommandA8() {
        return buildPacket((byte) 0xA8, "");
    }

    public static byte[] encodeCommand0B() {
        return buildPacket((byte) 0x0B, "");
    }

    public static byte[] encodeCommand1E() {
        return buildPacket((byte) 0x1E, "");
    }

    /**
     * Produces exactly the same bytes as encodeCommand1E.
     */
    public static byte[] encodeCommandEmpty1E() {
        return buildPacket((byte) 0x1E, "");
    }


    public static byte[] encodeCommandC1(String pstnNumber) {
        return buildPacket(((byte) 0xC1), pstnNumber);
    }

    public static byte[] encodeCommand2E(String pstnNumber) {
        return buildPacket(((byte) 0x2E), pstnNumber);
    }


    public static byte[] encodeCommand0E(String payload) {
        return buildPacket((byte) 0x0E, payload);
    }

    public static byte[] encodeCommand2B(String payload) {
        return buildPacket((byte) 0x2B, payload);
    }

    /**
     * 命令组包核心：8字节头部、内容、2字节校验位和结尾0xEE 0xFF。
     */
    private static byte[] buildPacket(byte cmd, String payload) {
        // The regex removes every single backslash; payload must not be null, or replaceAll
        // throws.
        payload = payload.replaceAll("\\\\", "");

        // getBytes uses the platform default charset, so the length counts encoded bytes rather
        // than characters.
        int totalLength = 8 + payload.getBytes().length; // 头部和内容的长度，不含校验位和结尾
        byte[] packet = new byte[totalLength];

        // Header
        packet[0] = (byte) 0xDD;
        packet[1] = ProtocolConstants.modeD;
        packet[2] = ProtocolConstants.stateC;

        if (ProtocolConstants.defaultMode == ProtocolConstants.modeB) {
            packet[3] = 0x04;
        } else if (ProtocolConstants.defaultMode == ProtocolConstants.modeC) {
            packet[3] = 0x06;
        } else {
            packet[3] = 0x03;
        }

        // Data Length（整包长度）
        packet[4] = 0;
        int packetLength = totalLength + 4;
        // Big-endian length over bytes 5 and 6 covering the whole frame: payload "abc" gives
        // totalLength 11 and packetLength 15, so bytes 5 and 6 are 0x00 and 0x0F.
        packet[5] = (byte)(packetLength >> 8 & 0xFF);
        packet[6] = (byte)(packetLength & 0xFF);
        // Command
        packet[7] = cmd;

        // copy payload
        if (!"".equals(payload)) {
            byte[] payloadBytes = payload.trim().getBytes();
            System.arraycopy(payloadBytes, 0, packet, 8, payloadBytes.length);
        }

        // checksum
        byte[] checksum = ByteUtil.checksum(packet);
        // The checksum above covers header and payload only; this larger copy leaves the last four
        // slots for the checksum and the end marker.
        byte[] end = new byte[packetLength];
        System.arraycopy(packet, 0, end, 0, totalLength);
        end[end.length - 4] = checksum[0];
        end[end.length - 3] = checksum[1];
        end[end.length - 2] = (byte) 0xEE;
        end[end.length - 1] = (byte) 0xFF;

        return end;
    }
}
