/*
 * Speed-test controller contract: start, stop, read the result, or run upload or download alone.
 */
package com.sylelio.testspeed.listener;

import com.sylelio.testspeed.model.SpeedResult;

public interface TestSpeedListener {

    //启动测速
    void startTest();

    //停止测速
    void stopTest();

    //获取结果
    SpeedResult getResult();

    void startUploadTest();

    void startDownloadTest();
}
