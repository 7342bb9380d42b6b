/*
 * Rates line quality in the upstream column from the downstream SNR margin and attenuation, while
 * the downstream column is "-". Through collect, LineInfoBase.format strips dashes, so a "-"
 * result becomes an empty string there; buildDefaultRow keeps "-".
 */
package com.ralvivan;

import java.util.HashMap;

class QosInfo extends LineInfoBase {

    public String dashValue="-";

    public QosInfo() {
        displayName = "NameVl_YWZL";
        upSourceKey = "phy_up";
        downSourceKey = "phy_down";
        unit = "";
    }


    /**
     * Rates the line quality from the downstream SNR margin and attenuation.
     * Returns "-" when a value is missing or the line is not in Showtime.
     */
    public Object getUpValue() {

        String strQos="-";
        float DbValue;
        // A missing key reads as "0", not null, so a missing SNR counts as 0 dB; text that is not
        // a number makes new Float throw out of collect.
        Float snr = getSnrDown();

        if(snr==null)
        {
            return "-";
        }

        // Outside Showtime, including when Oper_Status is missing, the result stays "-".
        if(isShowtime()){

            // In Showtime with SNR 8.1 and attenuation 40.2, the SNR passes the 6 dB floor and
            // 40.2 falls between 35.5 and 48.5, giving Good.
            if(snr<6)
            {
                strQos = "keyUpStream_Qos_Bad";
            }
            else
            {
                Float attn = getAttnDown();
                if (attn==null) {
                    return "-";
                }
                DbValue= attn;
                if(DbValue<35.5){
                    strQos="keyUpStream_Qos_Perfect";
                }
                else if(DbValue<48.5){
                    strQos="keyUpStream_Qos_Good";
                }
                else if(DbValue<62.5){
                    strQos="keyUpStream_Qos_Normal";
                }
                else{
                    strQos="keyUpStream_Qos_Bad";
                }

            }

        }

        return strQos;
    }

    public Object getDownValue() {
        return "-";
    }

    public HashMap<String, Object> buildDefaultRow() {


        HashMap<String,Object> map = new HashMap<String,Object>();

        map.put(keyName, displayName);
        map.put(keyUp, dashValue);
        map.put(keyDown, "-");

        return map;
    }



}
