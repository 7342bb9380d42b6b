package com.ralvivan;

import com.ralvivan.support.openapi.HeCheckApi;

/**
 * 烟雾检测器控制接口<br>
 */
public interface HeCheckControl extends Lifecycle2 {
    /**
     * 烟雾-启动检测<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    public boolean startCheck() throws InterruptedException;

    /**
     * 烟雾-上电-配置<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    public boolean powerOn(HeCheckApi.HeCheckResultCallback callback) throws InterruptedException;

    /**
     * 烟雾-断电<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    boolean powerOff() throws InterruptedException;
}
