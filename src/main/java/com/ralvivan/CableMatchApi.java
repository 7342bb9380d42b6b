/*
 * Powers the cable matcher on and off, reporting success as a boolean.
 */
package com.ralvivan;

/**
 * 线材匹配-控制器接口<br>
 */
public interface CableMatchApi extends Lifecycle2 {
    boolean powerOn() throws InterruptedException;

    boolean powerOff() throws InterruptedException;

}
