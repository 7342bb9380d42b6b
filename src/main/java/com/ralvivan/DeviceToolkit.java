/*
 * Static helpers for a device tool: packing binary command frames (2-byte command code and 4-byte
 * length, both low byte first, then a body), converting between ints and bytes, storing string
 * settings in the "YaXin" shared preferences, checking Wi-Fi and mobile connectivity, running
 * shell commands and formatting bytes as hex for logs. checkNetworkAsync reports its result to a
 * Handler with the codes also held in CMD_E and CMD_F. The class also exposes public mutable
 * static fields for samples, a server address and port, and a retry count, which any caller can
 * change.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.ralvivan.support.util.ByteUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DeviceToolkit {

    public static final int CMD_A = 0x7746;
    public static final int CMD_B = 0x7747;
    public static final int CMD_C = 0x7748;
    public static final int CMD_D = 0x7749;
    public static final int CMD_E = 0x7715;
    public static final int CMD_F = 0x7716;
    public static final int CMD_G = 0x8811;
    public static final short PORT_K = 4097;
    public static final short PORT_L = 4098;

    public static long lastSampleTime;
    public static long lastSampleCount;

    public static final int CMD_H = 0x7706;
    public static final int CMD_I = 0x7707;
    public static final int CMD_J = 0x7710;
    public static final int CMD_K = 0x7714;
    public static final int CMD_L = 0x7711;
    public static final int CMD_M = 0x7712;
    public static final int CMD_N = 0x7713;
    public static final int CMD_O = 0x7714;
    public static final int CMD_P = 0x7720;
    public static final int CMD_Q = 0x7721;
    public static final int CMD_R = 0x7722;
    public static final int CMD_S = 0x7723;
    public static final int CMD_T = 0x7724;
    public static final int CMD_U = 0x7740;
    public static final int CMD_V = 0x7741;
    public static final int CMD_W = 0x7742;
    public static final int CMD_X = 0x7743;
    public static final int CMD_Y = 0x7744;
    public static final int CMD_Z = 0x7745;
    private static Context appContext = null;
    public static long[] sampleBuffer = new long[1024];
    public static int sampleIndex = 0;
    public static String serverAddress = "192.168.15.216";
    public static int serverPort = 10002;
    public static int retryCount = 0;
    /**
     * Groups the "Name" and "Value" key strings used for name/value parameter entries.
     */
    public static class ParamKeys {
        public static class NameValueKeys {

            public static final String KEY_NAME = "Name";
            public static final String KEY_VALUE = "Value";
        }
    }
    public static final byte[] frameTemplateA = {0, 16, 65, 0, 0, 0, 0, -86, -86, -86, -106, 105, 0, 3, 32, 1, 34, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static final byte[] frameTemplateB = {1, 16, 65, 0, 0, 0, 0, -86, -86, -86, -106, 105, 0, 3, 32, 2, 33, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static final byte[] frameTemplateC = {1, 16, 65, 0, 0, 0, 0, -86, -86, -86, -106, 105, 0, 3, 48, 1, 50, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Each byte is masked to 0..255 and shifted by (3 - i) * 8, so the array is read most
     * significant byte first: {0x01, 0x02, 0x03, 0x04} gives 0x01020304, and a shorter array is
     * left-aligned, so {0x01, 0x02} gives 0x01020000.
     */
    public static int bytesToIntBigEndian(byte[] bytes) {
        int addr = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            addr = addr + ((bytes[i] & 0xFF)
                    << (3 - i) * 8);
        }
        return addr;
    }

    /**
     * Shifts are (1 - i) * 8, so a 2-byte array is read with its first byte as the high byte:
     * {0x12, 0x34} gives 0x1234.
     */
    public static int bytesToIntLittleEndian(byte[] bytes) {
        int addr = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            addr = addr + ((bytes[i] & 0xFF)
                    << (1 - i) * 8);
        }
        return addr;
    }

    /**
     * 命令格式为2byte 类型+4byte 长度+(N个1byte+64byte内容)（无符号的数据）：
     * 参数列表：
     * cmd:2byte的命令码
     * content:命令的内容
     */

    public static byte[] packFrameBlocks(short cmd, byte[] content, int lanConfigTag) {

        // Splits content into 65-byte blocks of one zero byte plus 64 content bytes. For 100
        // bytes: packCount = 2, conLength = 130, a 136-byte frame; block 0 holds content[0..63] at
        // 7..70, block 1 starts at 71 with content[64..99] then 28 zero bytes. Empty content
        // yields only the 6-byte header with length 0. lanConfigTag is not read.
        byte[] bCmd = intToBytes(cmd, 2);
        // Ceiling division: 64 bytes give one block, 65 give two.
        int packCount = (content.length + 63) / 64;
        int conLength = packCount * 65;
        byte[] frameBuffer = new byte[conLength + 6];
        byte[] bLength = intToBytes(conLength, 4);
        frameBuffer[0] = bCmd[0];
        frameBuffer[1] = bCmd[1];
        frameBuffer[2] = bLength[0];
        frameBuffer[3] = bLength[1];
        frameBuffer[4] = bLength[2];
        frameBuffer[5] = bLength[3];
        for (int i = 0; i < packCount; i++) {
            int base = i * 65;
            frameBuffer[6 + base] = (byte) 0;
            if (i < packCount - 1) {
                for (int k = 0; k < 64; k++) {
                    frameBuffer[7 + base + k] = content[i * 64 + k];
                }
            } else {
                for (int k = 0; k < 64; k++) {
                    // Only the last block can be short; content.length - (packCount - 1) * 64 is
                    // how many real bytes it holds, and the rest are zero.
                    if (k < content.length - (packCount - 1) * 64) {
                        frameBuffer[7 + base + k] = content[i * 64 + k];
                    } else {
                        frameBuffer[7 + base + k] = 0;
                    }
                }
            }
        }
        return frameBuffer;
    }

    /**
     * Builds one frame: 2-byte command and 4-byte cmdSize (both low byte first), a zero byte at 6,
     * a two-byte field at 7..8, then content from byte 9. With 10 content bytes, configStartIndex
     * = 12, fillSize = 52, cmdSize = 65 and sendSize = 71; content fills 9..18 and zeros fill
     * 19..70. With 70 bytes, configStartIndex = 72, so cmdSize = 73 and sendSize = 79.
     */
    public static byte[] packCommand(short cmd, byte[] content, int lanConfigTag) {
        byte[] cmdHeader = intToBytes(cmd, 2);
        short configStartIndex = (short) (content.length + 2);//lanConfigTag为0时的配置索引

        byte[] index = intToBytes(configStartIndex, 2);

        int fillSize, cmdSize;

        fillSize = (64 - configStartIndex);

        // The body is at least 65 bytes: shorter content is padded up to it, and longer content
        // sets the size to configStartIndex + 1.
        if (fillSize > 0) {//填充数据,大小为64+1

            cmdSize = 64 + 1;
        } else {

            cmdSize = configStartIndex + 1;
        }
        //以上填充数据
        int sendSize = cmdSize + 6;//6是头2个字节+cmdSize的所占用的大小4个字节
        byte[] sendBytes = new byte[sendSize];
        byte[] bCmdSize = intToBytes(cmdSize, 4);

        sendBytes[0] = cmdHeader[0];
        sendBytes[1] = cmdHeader[1];
        sendBytes[2] = bCmdSize[0];
        sendBytes[3] = bCmdSize[1];
        sendBytes[4] = bCmdSize[2];
        sendBytes[5] = bCmdSize[3];

        sendBytes[6] = (byte) 0;

        // Tag 1 writes 0x0F 0x00, tag 2 writes 0x04 0x00, and tag 0 writes configStartIndex low
        // byte first; any other value leaves both bytes at their initial zero.
        if (lanConfigTag == 1) {
            sendBytes[7] = 0x0F;
            sendBytes[8] = 0;

        } else if (lanConfigTag == 2) {
            sendBytes[7] = 0x04;
            sendBytes[8] = 0;
        } else if (lanConfigTag == 0) {
            sendBytes[7] = index[0];
            sendBytes[8] = index[1];//两个字节

        }
        int pos = 9;//索引下标
        // The loop ends at configStartIndex + 7 = 9 + content.length, so it copies exactly the
        // content bytes into positions 9 onward.
        for (int i = pos; i < configStartIndex + 7; i++) {
            sendBytes[i] = content[i - pos];

        }
        if (fillSize > 0) {//剩余的填充字节置为00
            for (int i = 0; i < (cmdSize - configStartIndex) - 1; i++) {
                sendBytes[pos + content.length + i] = (byte) 0x00;
            }
        }
        // Builds a log line of every sent byte as unsigned hex without zero padding, so 0x05 shows
        // as "5" and -1 as "ff".
        int[] str = new int[sendSize];
        String sendText = "";
        for (int i = 0; i < sendSize; i++) {
            str[i] = sendBytes[i];
            if (str[i] < 0)   //若字节对256取余为负数，则需要补256
            {
                str[i] = str[i] & 0xFF;
            }
            sendText = sendText + Integer.toHexString(str[i]) + "　";
        }

        LogUtil2.verbose("ConstTool ", "打包后的命令 " + sendText);
        return sendBytes;
    }

    /**
     * Writes n low byte first: intToBytes(0x1234, 2) gives {0x34, 0x12}. Only the lowest
     * byteLength bytes of n are kept, and any byteLength other than 2 or 4 returns null.
     */
    public static byte[] intToBytes(int n, int byteLength) {
        byte[] bytes = null;
        if (byteLength == 4) {
            bytes = new byte[4];
            bytes[0] = (byte) (n & 0xFF); // 低字节
            bytes[1] = (byte) ((n >> 8) & 0xFF);
            bytes[2] = (byte) ((n >> 16) & 0xFF);
            bytes[3] = (byte) ((n >> 24) & 0xFF);
        } else if (byteLength == 2) {
            bytes = new byte[2];
            bytes[0] = (byte) (n & 0xFF);
            bytes[1] = (byte) ((n >> 8) & 0xFF);
        }
        return bytes;
    }


    public static void saveSetting(Context context, String key, String value) {
        // commit writes synchronously on the calling thread; the file name and mode must match
        // loadSetting so the value can be read back.
        SharedPreferences.Editor editor = context.getSharedPreferences("YaXin",
                Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String loadSetting(Context context, String key) {
        SharedPreferences saved = context.getSharedPreferences("YaXin",
                Context.MODE_MULTI_PROCESS);

        // A key never saved reads back as "", the same as a key saved with an empty value.
        String defValue = "";
        return saved.getString(key, defValue);
    }

    /**
     * CONNECTING counts as connected; a null state, as returned for a null context, counts as not
     * connected.
     */
    private static boolean isConnectedState(NetworkInfo.State state) {
        return (NetworkInfo.State.CONNECTED == state)
                || (NetworkInfo.State.CONNECTING == state);
    }

    public static boolean isWifiConnected(Context context) {
        return isConnectedState(DeviceToolkit.getWifiNetworkState(context));
    }

    public static boolean isMobileConnected(Context context) {
        return isConnectedState(DeviceToolkit.getMobileNetworkState(context));
    }

    public static NetworkInfo.State getMobileNetworkState(
            Context pContext) {
        // A null context, or a device with no mobile network info, yields null rather than
        // throwing.
        if (pContext == null)
            return null;
        ConnectivityManager connManager = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return ni == null ? null : ni.getState();
    }

    public static boolean isBlank(String aString) {
        // True for null, empty or whitespace-only strings; "  " counts as blank.
        if ((aString == null) || (aString.trim().length() == 0)
                || ("".equals(aString.trim()))) {
            return true;
        }
        return false;
    }

    /**
     * Reads standard output first; once it ends, every later pass finds stdout at end and reads
     * one stderr line instead, until both streams end. Blank lines are dropped, each kept line
     * ends with "\n", and on an exception the text gathered so far is returned.
     */
    public static String runShellCommand(String aCmd) {
        String[] cmd = {"sh", "-c", aCmd};
        String rtn = "";
        {
            BufferedReader ir = null;
            BufferedReader er = null;

            try {
                Process process = Runtime.getRuntime().exec(cmd);
                ir = new BufferedReader(new InputStreamReader(
                        process.getInputStream()), 7777);
                er = new BufferedReader(new InputStreamReader(
                        process.getErrorStream()), 7777);

                for (; ; ) {
                    String line;
                    line = ir.readLine();
                    if (line == null) {
                        line = er.readLine();
                        if (line == null) {
                            break;
                        }
                    }
                    if (!DeviceToolkit.isBlank(line)) {
                        rtn += line + "\n";
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }

    public static NetworkInfo.State getWifiNetworkState(
            Context pContext) {
        // A null context yields null, which isWifiConnected treats as not connected.
        if (pContext == null)
            return null;
        ConnectivityManager connectManager = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ni.getState();
    }

    public static void checkNetworkAsync(final Context context, final Handler handler) {
        // The checks run on a new thread and report only through handler messages, so handler must
        // be non-null and the caller does not block.
        new Thread() {
            @Override
            public void run() {
                boolean isConnectedWlan, isConnectedMobile;
                isConnectedWlan = DeviceToolkit.isWifiConnected(context);
                isConnectedMobile = DeviceToolkit.isMobileConnected(context);
                if (!isConnectedWlan && !isConnectedMobile) {
                    LogUtil2.debug("ConstTool", "无网络");
                    // 0x7715 and 0x7716 are the values of CMD_E and CMD_F: the first means neither
                    // Wi-Fi nor mobile is connected, the second means at least one is.
                    handler.sendEmptyMessage(0x7715);
                } else {
                    handler.sendEmptyMessage(0x7716);
                    LogUtil2.debug("ConstTool", "WIFI上网");
                }
            }
        }.start();
    }

    /**
     * Only the low 16 bits of n are used, high byte first: 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] shortToBytesBigEndian(int n) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((n >> 8) & 0xFF);
        bytes[1] = (byte) (n & 0xFF);

        return bytes;
    }

    /**
     * 将16进制字节数组，转换成字符串
     */
    public static String bytesToHexString(byte[] src) {
        // Each byte is masked to 0..255 and padded to two hex digits, so {5, -1} gives "05" and
        // "ff", each followed by the separator character.
        int[] str = new int[src.length];
        String sendText = "";
        for (int i = 0; i < src.length; i++) {
            str[i] = src[i];
            if (str[i] < 0)   //若字节对256取余为负数，则需要补256
            {
                str[i] = str[i] & 0xFF;
            }
            if (str[i] < 16) {
                sendText = sendText + "0" + Integer.toHexString(str[i]) + "　";
            } else {
                sendText = sendText + Integer.toHexString(str[i]) + "　";
            }
        }
        return sendText;
    }

    /**
     * 打印16进制字节数组
     * @param logTag 日志标签
     * @param data 数组
     */
    public static void logHex(String logTag, byte[] data) {
        // The logged message begins with the tag text itself, followed by the hex string.
        LogUtil2.debug(logTag, logTag + ByteUtils.toSpacedHexString(data));
    }

    /**
     * 打印16进制字节数组，附带一个前缀文本
     * @param logTag 日志标签
     * @param prefix 前缀文本
     * @param data 数组
     */
    public static void logHexWithPrefix(String logTag, String prefix, byte[] data) {
        LogUtil2.d(logTag, prefix + ByteUtils.toSpacedHexString(data));
    }
}
