/*
 * Declares file operations chosen by a numeric type or by a JSON parameter object, with results
 * reported through a callback.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.GigaMFileOperationApi;

import org.json.JSONObject;

public interface FileOperationControl extends Lifecycle2 {

    void operateFile(int fileOperateype, GigaMFileOperationApi.FileOperateCallBack callBack);

    void operateFile(JSONObject param, GigaMFileOperationApi.FileOperateCallBack callBack);
}
