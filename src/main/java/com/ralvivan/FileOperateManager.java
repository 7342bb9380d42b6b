/*
 * Static wrapper that fetches the file-operation control from the shared module proxy, keeps one
 * callback, and forwards file operations either by id or by JSON arguments. initFileOperate must
 * run first, because both run methods reuse the stored control and callback.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.GigaMFileOperationApi;

import org.json.JSONObject;

public class FileOperateManager extends ModuleBase {

    private static GigaMFileOperationApi.FileOperateCallBack fileCallback;

    public static FileOperationControl fileOperator;

    public static void initFileOperate(GigaMFileOperationApi.FileOperateCallBack callback) {

        fileOperator = moduleProxy.getFileOperationControl();
        fileOperator.init();
        fileCallback = callback;
    }

    public static void runFileOperation(int fileId) {
        fileOperator.operateFile(fileId, fileCallback);
    }

    public static void runFileOperationJson(JSONObject args) {
        fileOperator.operateFile(args, fileCallback);
    }


}
