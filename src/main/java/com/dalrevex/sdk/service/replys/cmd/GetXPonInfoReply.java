/*
 * Turns a PON reply into an XPonInfo for display. initData removes newlines and chooses setEpon or
 * setGpon by OnuEverionment.ponType to fill the connection and LOID status. It then copies the
 * remaining keyed fields, maps a numeric alarm code through OnuDict, and appends unit suffixes to
 * the optical and electrical readings. xPonInfo stays null until a non-empty reply has been
 * parsed, so getxPonInfo can return null.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.OnuDict;
import com.dalrevex.sdk.OnuEverionment;
import com.dalrevex.sdk.pojo.onutest.XPonInfo;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class GetXPonInfoReply extends CMDReplyBase {
    private XPonInfo xPonInfo;

    public XPonInfo getxPonInfo() {
        return xPonInfo;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        if (!TextUtils.isEmpty(data)) {
            // Newlines are removed so that every lookup below reads the reply as a single line.
            data = data.replace("\n", "");
            xPonInfo = new XPonInfo();
            // A ponType of 2 selects setEpon; any other value goes to setGpon.
            if (OnuEverionment.ponType == 2) {
                setEpon(data);
            } else {
                setGpon(data);
            }
            xPonInfo.setUpFecEnable(CommonUtil.getValue("UPFECENABLE", data));
            xPonInfo.setDownFecEnable(CommonUtil.getValue("DOWNFECENABLE", data));
            xPonInfo.setEncryptEnable(CommonUtil.getValue("ENCRYPTENABLE", data));
            xPonInfo.setAlarmInfo(CommonUtil.getValue("ALARMINFO", data));
            try {
                // A numeric alarm code is replaced by its OnuDict text. A non-numeric or null
                // value makes this step throw, and the value read above is kept.
                int i = Integer.parseInt(xPonInfo.getAlarmInfo().trim());
                xPonInfo.setAlarmInfo(OnuDict.getAlarmInfo(i));
            } catch (Exception e) {
            }
            xPonInfo.setMacAddress(CommonUtil.getValue("MACADDRESS", data));
            xPonInfo.setFecMode(CommonUtil.getValue("FECMODE", data));
            xPonInfo.setFecAbility(CommonUtil.getValue("FECABILITY", data));
            xPonInfo.setByteReceived(CommonUtil.getValue("BYTERECEIVED", data));
            xPonInfo.setPacketsReceived(CommonUtil.getValue("PACKETSRECEIVED",
                    data));
            xPonInfo.setByteDropped(CommonUtil.getValue("BYTERECEIVEDROPPED",
                    data));
            xPonInfo.setPacketsDropped(CommonUtil.getValue(
                    "PACKETSRECEIVEDROPPED", data));
            xPonInfo.setByteSend(CommonUtil.getValue("BYTESEND", data));
            xPonInfo.setPacketSend(CommonUtil.getValue("PACKETSEND", data));
            xPonInfo.setByteSendDropped(CommonUtil.getValue("BYTESENDDROPPED",
                    data));
            xPonInfo.setPacketSendDropped(CommonUtil.getValue(
                    "PACKETSENDDROPPED", data));
            xPonInfo.setFcsErrors(CommonUtil.getValue("FCSERRORS", data));
            xPonInfo.setCrcErrors(CommonUtil.getValue("CRCERRORS", data));
            String temperature = CommonUtil.getValue("TEMPERATURE", data);
            // The units are appended as text, so these fields hold display strings: a reading of
            // 45 becomes "45℃" and a power of -20 becomes "-20dBm".
            temperature += "℃";
            xPonInfo.setTemperature(temperature);
            String elev = CommonUtil.getValue("ELEV", data);
            elev += "V";
            xPonInfo.setEleV(elev);
            String eleA = CommonUtil.getValue("ELEA", data);
            eleA += "uA";
            xPonInfo.setEleA(eleA);
            String sendDbm = CommonUtil.getValue("SENDDBM", data);
            sendDbm += "dBm";
            xPonInfo.setSenddBm(sendDbm);
            String receiveDbm = CommonUtil.getValue("RECEIVEDBM", data);
            receiveDbm += "dBm";
            xPonInfo.setReceiveDbm(receiveDbm);
        }
    }

    /**
     * Derives both statuses from the numeric CONNECTTYPE code. Codes 0, 1, 2 and 8 mean not
     * authenticated, and codes 0, 1 and 8 mean unregistered. So code 2 reads registered but not
     * authenticated, and code 3 reads registered and authenticated. A null or non-numeric code
     * reaches the catch and gets the unregistered and not-authenticated labels.
     */
    private void setEpon(String data) {
        xPonInfo.setConnectType(CommonUtil.getValue("CONNECTTYPE", data));
        try {
            int i = Integer.parseInt(xPonInfo.getConnectType().trim());
            if (i == 0 || i == 1 || i == 2 || i == 8) {

                xPonInfo.setLoidStatus("未认证");
            } else {
                xPonInfo.setLoidStatus("认证成功");
            }
            if (i == 0 || i == 1 || i == 8) {
                xPonInfo.setConnectType("未注册");
            } else {
                xPonInfo.setConnectType("已注册");

            }
        } catch (Exception e) {
            xPonInfo.setConnectType("未注册");
            xPonInfo.setLoidStatus("未认证");
        }
    }

    /**
     * Maps the CONNECTTYPE and LOIDSTATUS codes to OnuDict text and keeps the raw string whenever
     * a code does not parse.
     */
    private void setGpon(String data) {
        xPonInfo.setConnectType(CommonUtil.getValue("CONNECTTYPE", data));
        try {
            int i = Integer.parseInt(xPonInfo.getConnectType().trim());
            xPonInfo.setConnectType(OnuDict.getPonStatus(i));
        } catch (Exception e) {
        }
        xPonInfo.setLoidStatus(CommonUtil.getValue("LOIDSTATUS", data));
        // i is declared outside the try so that the check below can use it. It stays 0 when
        // LOIDSTATUS is not numeric, and then the override below does not apply.
        int i = 0;
        try {
            i = Integer.parseInt(xPonInfo.getLoidStatus().trim());
            xPonInfo.setLoidStatus(OnuDict.getLoIdStatus(i));
        } catch (Exception e) {
        }
        // A LOID code of 1 is shown as the initial-state label unless the mapped connection text
        // is the operation-state label.
        if (!"操作状态".equals(xPonInfo.getConnectType()) && i == 1) {
            xPonInfo.setLoidStatus("初始状态");
        }

    }
}
