package com.ralvivan;

import com.ralvivan.support.openapi.QingCheckApi;

/**
 * 清查-控制器接口<br>
 */
public interface QingCheckControl extends Lifecycle2 {
    /**
     * 清查-检测<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    public boolean startCheck(QingCheckApi.QingCheckResultCallback callback) throws InterruptedException;

    /**
     * 清查-断电<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    public boolean powerOff() throws InterruptedException;

    /**
     * 发送开始检测，仅在清查流程中使用<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    boolean sendStartCheck() throws InterruptedException;
}
