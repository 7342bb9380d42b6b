/*
 * Static front end for browsing and deleting files through FileOperateManager. init registers the
 * callback once; browseFiles and deleteFiles only start work, and their outcomes come back through
 * the registered FileOperateCallBack. The integer constants are the deletion state codes, and
 * FileOperationBean is a Serializable record for one file entry.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.FileOperateManager;

import java.io.Serializable;

import org.json.JSONObject;

public class GigaMFileOperationApi {

    /**
     * Deletion outcome codes: 0 means the file was deleted, 1 means an error occurred.
     */
    public static final int state_deletefile_OK = 0;
    public static final int state_deletefile_err = 1;

    public static void init(FileOperateCallBack fileOperateCallBack) {
        FileOperateManager.initFileOperate(fileOperateCallBack);
    }

    public static void browseFiles(int type) {
        FileOperateManager.runFileOperation(type);
    }

    public static void deleteFiles(JSONObject js) {
        // The whole JSONObject is handed to runFileOperationJson without being checked here.
        FileOperateManager.runFileOperationJson(js);
    }


    public abstract static class FileOperateCallBack {
        /**
         * Browse results arrive as a JSONObject together with a feedback code and the operation
         * type.
         */
        public abstract void browsetRve(int feedback, int operateType, JSONObject bean);

        public abstract void resultRve(int operateType, String result);
    }

    public static class FileOperationBean implements Serializable {
        private String fileName;
        private int fileType;
        /**
         * The size is held as text, not as a number.
         */
        private String fileSize;
        private boolean iSelect;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        /**
         * The getter keeps the field's name instead of the usual isX form.
         */
        public boolean iSelect() {
            return iSelect;
        }

        public void setiSelect(boolean iSelect) {
            this.iSelect = iSelect;
        }

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }
    }

}
