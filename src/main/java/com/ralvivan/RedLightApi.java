package com.ralvivan;

/**
 * 红光-控制器接口<br>
 */
public interface RedLightApi extends Lifecycle2 {
    /**
     * 红光-上电<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    boolean powerOn() throws InterruptedException;

    /**
     * 红光-断电<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    boolean powerOff() throws InterruptedException;
}
