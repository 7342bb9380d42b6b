/*
 * Holds the current speed and the state as public strings, exactly as received.
 */
package com.sylelio.testspeed.model;

public class SpeedReceive {
    public String CurrentSpeed;   //当前网速
    public String State;    //状态值，false为未在测速，true为正在测速     string
}
