/*
 * Byte helpers for the frame protocol: string encoding, concatenation, unsigned conversion, and
 * the two-byte checksum that FrameParser uses to keep or drop frames.
 */
package com.ralvivan;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 根据报文规则 实现逻辑
 */
public class ByteUtil {

    public static byte[] toUtf8Bytes(final String s) {
        return encode(s, "UTF-8");
    }

    /**
     * A null string yields null, not an empty array.
     */
    public static byte[] encode(final String s, final String charsetName) {
        if (s == null) {
            return null;
        }
        return s.getBytes(Charset.forName(charsetName));
    }

    /**
     * 生成两个字节的校验和, [checkSum high][checkSum low]
     *
     * @return 校验和
     */
    public static byte[] checksum(byte[] bytes) {
        // Sums the bytes as unsigned values, reduces mod 0xFFFF, then takes the 16-bit two's
        // complement. Example: {0x01, 0x02, 0xFF} sums to 0x0102; the XOR gives 0xFEFD, plus one
        // 0xFEFE, returned as {0xFE, 0xFE}. An empty array gives 0x10000, returned as {0x00,
        // 0x00}.
        int sum = 0;
        for (byte b : bytes) {
            sum += toUnsigned(b);
        }
        sum %= 0xFFFF;
        sum = (0xFFFF ^ sum) + 1;
        return new byte[]{(byte) (sum >> 8), (byte) sum};
    }


    public static boolean verifyChecksum(byte[] bytes) {
        // The sum covers all but the last four bytes and is compared with the two bytes before the
        // two-byte tail. Any frame of 8 bytes or fewer fails.
        if (bytes == null || bytes.length <= 8) {
            return false;
        }
        // 计算校验和
        byte[] sum = ByteUtil.checksum(Arrays.copyOf(bytes, bytes.length - 4));
        return sum[0] == bytes[bytes.length - 4] &&  // 高字节
                sum[1] == bytes[bytes.length - 3]; // 低字节
    }

    /**
     * 连接字节数组
     *
     * @param original 第一个字节数组，放在最前面，为null时按空数组处理
     * @param added    剩余的几个字节数组，连接在后面的，不可以包含null
     * @return 连接好的新的字节数组
     */
    public static byte[] concat(byte[] original, byte[]... added) {
        if (original == null) {
            original = new byte[0];
        }
        int totalLen = original.length;
        for (byte[] arr : added) {
            totalLen += arr.length;
        }
        byte[] total = Arrays.copyOf(original, totalLen);

        int len = original.length;
        for (byte[] arr : added) {
            System.arraycopy(arr, 0, total, len, arr.length);
            len += arr.length;
        }
        return total;
    }

    /**
     * 利用 int 底层类型的宽度来实现一个 byte 转无符号。
     *
     * @param b byte
     * @return 无符号 byte
     */
    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }
}
