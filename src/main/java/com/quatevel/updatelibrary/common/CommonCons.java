/*
 * Constants naming where a downloaded APK is saved and the preferences used for its id.
 */
package com.quatevel.updatelibrary.common;

import java.io.File;

public class CommonCons {
    public static final String SAVE_APP_LOCATION = "/download";//根目录开始
    public static final String SAVE_APP_NAME = "download.apk";
    /**
     * With a slash separator this joins to /sdcard/download/download.apk.
     */
    public static final String APP_FILE_NAME = "/sdcard" + SAVE_APP_LOCATION + File.separator + SAVE_APP_NAME;

    //下载apkid的prefs
    public static final String DOWNLOAD_APK_ID_PREFS = "download_apk_id_prefs";
}
