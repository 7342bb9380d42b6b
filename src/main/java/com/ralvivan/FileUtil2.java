/*
 * Static helpers read a whole file into bytes or text and write text to a file. Missing parent
 * directories and the file itself are created as needed. Errors are printed and reported as null
 * or false, not thrown. Writing runs writeTextFile, toFile, writeText, ensureFile and
 * ensureDirectory in turn; reading runs readText, readBytes and fileExists.
 */
package com.ralvivan;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FileUtil2 {
    /**
     * 16*32*1024 = 524288 bytes (512 KiB), used both as the BufferedInputStream size and as the
     * chunk size for each read.
     */
    private static int BUFFER_SIZE = 16 * 32 * 1024;

    /**
     * 判断字符串是否是null或空或空白
     */
    private static boolean isBlank(final String s) {
        if (s == null)
            return true;
        // An empty string never enters the loop, so it counts as blank.
        for (int i = 0, l = s.length(); i < l; i++) {
            if (!Character.isWhitespace(s.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * 判断文件(或文件夹)是否存在
     *
     * @param f 文件(或文件夹)
     */
    private static boolean fileExists(File f) {
        if (f == null)
            return false;
        return f.exists();
    }

    /**
     * 读取文本文件
     *
     * @param charset 文件内容所用的编码方式
     * @return 字符串内容, 读取出错时将返回null, 编码不支持时返回空串
     */
    public static String readText(File f, String charset) {
        byte[] bytes = readBytes(f);
        if (bytes == null) {
            return null;
        }
        // A blank charset decodes with the platform default charset.
        if (isBlank(charset))
            return new String(bytes);
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unsupported charset yields "", while a read failure yields null, so callers can
            // tell the two apart.
            return "";
        }
    }

    /**
     * 读取文件
     *
     * @return 字节数组数据, 出错时将返回null
     */
    public static byte[] readBytes(File file) {
        // A missing file or a null argument returns null; a directory exists but makes
        // FileInputStream throw FileNotFoundException, which also returns null.
        if (!fileExists(file))
            return null;
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                // Reads up to BUFFER_SIZE bytes per call until -1; an empty file gives an empty
                // array, not null.
                while ((length = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    baos.write(buffer, 0, length);
                }
                return baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The finally block closes the input even after a return; close errors are only
                // printed.
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (baos != null)
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 写文本文件
     *
     * @param filepath 文件路径
     * @param text     字符串
     * @return 是否成功
     */
    public static boolean writeTextFile(String filepath, String text) {
        return writeText(toFile(filepath), text, false);
    }

    /**
     * 写文本文件
     *
     * @param file   文件
     * @param text   字符串
     * @param append 是否追加内容
     * @return 是否成功
     */
    public static boolean writeText(File file, String text, boolean append) {
        // A null file or text returns false; empty text is allowed and leaves an empty or
        // truncated file.
        if (file == null || text == null)
            return false;
        if (!ensureFile(file))
            return false;
        BufferedWriter writer = null;
        try {
            // With append false the file is truncated first; FileWriter encodes with the platform
            // default charset.
            writer = new BufferedWriter(new FileWriter(file, append));
            writer.write(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    // Closing flushes the buffered text to the file.
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 确保文件夹存在
     *
     * @param dir 文件夹
     * @return 是否成功
     */
    private static boolean ensureDirectory(File dir) {
        if (dir == null)
            return false;
        if (dir.exists()) {
            // If a regular file sits at the path, the result is false.
            return dir.isDirectory();
        }
        // mkdirs also creates any missing ancestor directories.
        return dir.mkdirs();
    }

    /**
     * 确保文件存在
     *
     * @param f 文件
     * @return 文件是否存在且为文件
     */
    private static boolean ensureFile(File f) {
        if (f == null)
            return false;
        if (f.exists()) {
            // An existing path succeeds only if it is a regular file, not a directory.
            return f.isFile();
        }
        // A bare name such as "out.txt" has no parent, so getParentFile() is null, ensureDirectory
        // returns false and nothing is created.
        if (!ensureDirectory(f.getParentFile()))
            return false;
        try {
            return f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 通过文件路径, 获得文件对象
     *
     * @param filepath 文件路径
     * @return 成功返回文件对象, 失败返回null
     */
    private static File toFile(String filepath) {
        // A null, empty or whitespace-only path gives null, which writeText turns into false.
        return isBlank(filepath) ? null : new File(filepath);
    }
}
