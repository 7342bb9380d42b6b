/*
 * Declares the speed-test operations an implementation provides: start or stop a full test, run
 * the upload or download test alone, and read the SpeedResult.
 */
package com.sylelio.testspeed.helper;

import com.sylelio.testspeed.model.SpeedResult;

public interface TestSpeedInterface {

    /**
     * 结束测速
     */
    public void stopTest();

    /***
     * 开始测速
     */
    public void startTest();

    /**
     * 开始上传测试
     */
    public void startUploadTest();

    /**
     * 开始下载测试
     */
    public void startDownloadTest();

    /**
     * 获取测试结果
     * @return
     */
    public SpeedResult getResult();

}
