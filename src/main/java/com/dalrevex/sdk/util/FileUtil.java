package com.dalrevex.sdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * The file's lines, or null when it cannot be read.
     */
    public static List<String> readFileByLines(String path) {
        File file = new File(path);
        // A missing file and a read error both return null. An empty file returns an empty list.
        if (!file.exists()) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            // Read as UTF-8 whatever the platform default.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            // readLine drops the line endings \n, \r and \r\n.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            LogcatUtil.e("读取文件失败：" + e.getMessage());
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return lines;
    }

    /**
     * Replaces the file's content with text, creating its folder first.
     */
    public static void writeFile(String path, String text) {
        File file = new File(path);
        File dir = file.getParentFile();
        // The result of mkdirs is not checked. If it fails, opening the stream below throws and
        // the error is only logged.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer writer = null;
        try {
            // Truncates the file and writes UTF-8. No exception reaches the caller.
            writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
            writer.write(text);
        } catch (IOException e) {
            LogcatUtil.e("写文件失败：" + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
