/*
 * Declares four callback interfaces nested in one stateless holder class, for reporting upload,
 * download and file-deletion progress, so an implementer takes on only the interfaces it needs.
 */
package com.sylelio.testspeed.pass;

import java.io.File;

public class MyDownListener {

    /**
     *   上传
     */
    public interface UploadProgressListener {
        void onUploadProgress(String fileName, long soFarBytes, File file);
    }

    /**
     *    下载
     */
    public interface DownLoadProgressListener {
        void onDownLoadProgress(String fileName, long soFarBytes,File desFile);
    }

    /**
     *    下载  2
     *    String speedInfo  下载总速度：1.43M/s
     */
    public interface DownLoadProgressListener2 {
        void onDownLoadProgress(String speedInfo, long downloadFileCount,long downloadFileTotal,File file);
    }

    /**
     *    清理空间
     */
    public interface DeleteFileProgressListener {
        void onDeleteProgress( String deleteFileInfo);
    }
}
