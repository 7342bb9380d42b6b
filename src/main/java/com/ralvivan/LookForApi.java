package com.ralvivan;

/**
 * 寻迹-控制器接口<br>
 */
public interface LookForApi extends Lifecycle2 {
    /**
     * 寻迹-上电<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    public boolean powerOn() throws InterruptedException;

    /**
     * 寻迹-断电<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    public boolean powerOff() throws InterruptedException;
}
