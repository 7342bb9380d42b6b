package com.ralvivan;

/**
 * 网口控制器接口<br>
 */
public interface PortControl extends Lifecycle2 {
    /**
     * 网口-上电-配置<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    boolean powerOn() throws InterruptedException;

    /**
     * 网口-断电<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    boolean powerOff() throws InterruptedException;
}
