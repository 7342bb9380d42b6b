/*
 * Reads and writes small text files by path. Both methods throw IllegalArgumentException for a
 * null or empty argument, but treat a missing or inaccessible file quietly. readFile returns "" in
 * that case, otherwise the whole content with CR and LF removed. writeFile replaces the file's
 * content, does nothing when the file is missing or not writable, and ignores write errors.
 */
package com.ralvivan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SysFileUtil {

    public static String readFile(final String path) {
        if (android.text.TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path can't be null or blank");
        }
        final File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        if (!file.canRead()) {
            return "";
        }

        // Reads in 128-byte chunks until end of stream, so longer files are still read in full.
        final byte[] content = new byte[128];
        ByteArrayOutputStream stringBuilder = new ByteArrayOutputStream();

        try {
            try (final FileInputStream stream = new FileInputStream(path)) {
                while (true) {
                    int len = stream.read(content);
                    if (len < 0) break;
                    // Only the len bytes actually read are kept; all of them are decoded together.
                    stringBuilder.write(content, 0, len);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Bytes are decoded with the platform default charset, and every CR and LF is removed, not
        // only trailing ones. For example, "1\n" becomes "1" and "a\nb" becomes "ab". After an I/O
        // error, whatever was read up to that point is returned.
        String result = stringBuilder.toString().replaceAll("[\r\n]", "");

        return result;
    }

    public static void writeFile(final String value, final String path) {
        if (android.text.TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("value can't be null or blank");
        }
        if (android.text.TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path can't be null or blank");
        }
        final File file = new File(path);

        // The file is never created; only an existing, writable file is written.
        if (!file.exists()) {
            return;
        }
        if (!file.canWrite()) {
            return;
        }

        try {

            // Opening the stream truncates the file, so the value replaces the old content rather
            // than being appended.
            try (final FileOutputStream stream = new FileOutputStream(path)) {
                stream.write(value.getBytes());
                stream.flush();
            }

        } catch (Exception e) {
            // 写入失败时忽略
        }
    }

}
