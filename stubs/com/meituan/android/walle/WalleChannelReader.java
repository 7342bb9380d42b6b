// Stand-in for Walle (com.meituan.android.walle.WalleChannelReader), which no registry serves: reads the channel
// that the installed APK carries in its APK Signing Block (the id-value pair 0x71777777 holding JSON with a
// "channel" key). Gives null when the APK has no such block or cannot be read.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final byte[] SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        if (context == null) return null;
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) return null;
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) return null;
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            String json = readBlock(f, CHANNEL_BLOCK_ID);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(RandomAccessFile f, int id) throws Exception {
        long len = f.length();
        if (len < 22) return null;
        // End of central directory: 22 bytes plus a comment of at most 65535 bytes.
        int tail = (int) Math.min(len, 22 + 65535);
        byte[] end = new byte[tail];
        f.seek(len - tail);
        f.readFully(end);
        ByteBuffer eb = ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (eb.getInt(i) == EOCD_SIGNATURE && eb.getShort(i + 20) == tail - 22 - i) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) return null;
        long cdOffset = eb.getInt(eocd + 16) & 0xffffffffL;
        if (cdOffset < 32) return null;
        // The signing block ends right before the central directory: size (8), then the magic (16).
        byte[] footer = new byte[24];
        f.seek(cdOffset - 24);
        f.readFully(footer);
        ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 16; i++) {
            if (footer[8 + i] != SIG_BLOCK_MAGIC[i]) return null;
        }
        long size = fb.getLong(0);
        if (size < 24 || size > cdOffset - 8 || size > Integer.MAX_VALUE) return null;
        byte[] pairs = new byte[(int) (size - 24)];
        f.seek(cdOffset - size);
        f.readFully(pairs);
        ByteBuffer pb = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        while (pb.remaining() >= 12) {
            long pairLen = pb.getLong();
            if (pairLen < 4 || pairLen > pb.remaining()) return null;
            int pairId = pb.getInt();
            int valueLen = (int) (pairLen - 4);
            if (pairId == id) {
                byte[] value = new byte[valueLen];
                pb.get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            pb.position(pb.position() + valueLen);
        }
        return null;
    }
}
