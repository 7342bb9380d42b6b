/*
 * Plain holder of public string fields for a return code, a flag, two identifiers and contact
 * details, with no logic.
 */
package com.sylelio.testspeed.model;

public class JiangXiInfo {

    /**
     * ReturnCode : 0
     * processflag : 投诉成功
     * accMaint : 1000
     */

    public String ReturnCode;
    public String mainSn;
    public String processflag;
    public String accMaint;
    public String Contactor;
    public String ContactPhone;

}
