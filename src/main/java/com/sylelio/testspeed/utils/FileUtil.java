package com.sylelio.testspeed.utils;

import android.os.Environment;

import com.sylelio.testspeed.App;

import java.io.File;

/**
 * Where the app keeps its files (the upload test file): a folder on the external storage, or
 * the app's own files folder when there is none. The path ends with a separator.
 */
public class FileUtil {
    private static final String ROOT_DIR = "testspeed";

    public static String getRootFilePath() {
        File dir;
        // The external folder is used only while storage is mounted; otherwise the app's own files
        // folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR);
        } else {
            dir = new File(App.getInstance().getFilesDir(), ROOT_DIR);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
