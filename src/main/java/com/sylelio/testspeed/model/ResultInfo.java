/*
 * Holds a string return code and a message as public fields.
 */
package com.sylelio.testspeed.model;

public class ResultInfo {

    /**
     * ReturnCode : 0
     * Message : 系统异常
     */

    public String ReturnCode;
    public String Message;

}
