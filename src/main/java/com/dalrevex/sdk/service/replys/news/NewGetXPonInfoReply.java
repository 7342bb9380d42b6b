/*
 * Parses a CMD:9 key/value reply into an XPonInfo. Numeric codes become display labels, and units
 * are appended to the optical and electrical readings. initData treats the reply as full data only
 * when it has CMD:9 and a non-empty RECEIVEDBM. In that case every field is read through
 * CommonUtil.getValue and isSuccess is set. A CMD:9 reply with INFO:0 but no RECEIVEDBM also
 * counts as success, yet builds no XPonInfo. Callers read the result through getxPonInfo after
 * initData.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.OnuDict;
import com.dalrevex.sdk.OnuEverionment;
import com.dalrevex.sdk.pojo.onutest.XPonInfo;
import com.dalrevex.sdk.util.CommonUtil;

public class NewGetXPonInfoReply extends NewReplyBase {
    /**
     * Null until a reply carrying RECEIVEDBM is parsed; each such parse builds a new object.
     */
    private XPonInfo xPonInfo;

    @Override
    public void initData(String data) {
        super.initData(data);
        // Overrides the base default of 1000 for this command.
        timeOut = 2000;
        data = data.trim();
        if (data.contains("CMD:9") && !TextUtils.isEmpty(CommonUtil.getValue("RECEIVEDBM", data))) {
            xPonInfo = new XPonInfo();
            xPonInfo.setConnectType(CommonUtil.getValue("CONNECTTYPE", data));
            // With ponType 2 the raw connect code is mapped to fixed labels here; any other
            // ponType uses OnuDict for both the connect and LOID labels.
            if (2 == OnuEverionment.ponType) {
                try {
                    int status = Integer.parseInt(xPonInfo.getConnectType().trim());
                    // Codes 0, 1, 2 and 8 give the unauthenticated LOID label, but only 0, 1 and 8
                    // give the unregistered label below, so code 2 yields "未认证" together with
                    // "已注册".
                    if (status == 0 || status == 1 || status == 2 || status == 8) {
                        xPonInfo.setLoidStatus("未认证");
                    } else {
                        xPonInfo.setLoidStatus("认证成功");
                    }
                    if (status == 0 || status == 1 || status == 8) {
                        xPonInfo.setConnectType("未注册");
                    } else {
                        xPonInfo.setConnectType("已注册");
                    }
                } catch (Exception e) {
                    xPonInfo.setConnectType("未注册");
                    xPonInfo.setLoidStatus("未认证");
                }
            } else {
                // holds the connect status first, then the parsed LOID status
                int status = 0;
                try {
                    status = Integer.parseInt(xPonInfo.getConnectType().trim());
                    // If parsing fails, status stays 0 and the raw CONNECTTYPE text is kept as the
                    // label.
                    xPonInfo.setConnectType(OnuDict.getPonStatus(status));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                xPonInfo.setLoidStatus(CommonUtil.getValue("LOIDSTATUS", data));
                // A connect code of 5 forces the LOID label for code 1 and leaves status at 5, so
                // the check after this block cannot match.
                if(status == 5){
                    xPonInfo.setLoidStatus(OnuDict.getLoIdStatus(1));
                }else {
                    // Otherwise status is reused for the LOID code; a parse failure leaves it at 0
                    // and keeps the raw LOIDSTATUS text.
                    status = 0;
                    try {
                        status = Integer.parseInt(xPonInfo.getLoidStatus().trim());
                        xPonInfo.setLoidStatus(OnuDict.getLoIdStatus(status));
                    } catch (Exception e) {
                    }
                }
                // Example: a connect label other than "操作状态" with LOIDSTATUS "1" replaces the
                // OnuDict label with "初始状态".
                if (!"操作状态".equals(xPonInfo.getConnectType()) && status == 1) {
                    xPonInfo.setLoidStatus("初始状态");
                }
            }
            xPonInfo.setUpFecEnable(CommonUtil.getValue("UPFECENABLE", data));
            xPonInfo.setDownFecEnable(CommonUtil.getValue("DOWNFECENABLE", data));
            xPonInfo.setEncryptEnable(CommonUtil.getValue("ENCRYPTENABLE", data));
            xPonInfo.setAlarmInfo(CommonUtil.getValue("ALARMINFO", data));
            // A non-numeric ALARMINFO is kept as received.
            try {
                int status = Integer.parseInt(xPonInfo.getAlarmInfo().trim());
                xPonInfo.setAlarmInfo(OnuDict.getAlarmInfo(status));
            } catch (Exception e) {
            }
            xPonInfo.setMacAddress(CommonUtil.getValue("MACADDRESS", data));
            xPonInfo.setFecMode(CommonUtil.getValue("FECMODE", data));
            xPonInfo.setFecAbility(CommonUtil.getValue("FECABILITY", data));
            xPonInfo.setByteReceived(CommonUtil.getValue("BYTERECEIVED", data));
            xPonInfo.setPacketsReceived(CommonUtil.getValue("PACKETSRECEIVED", data));
            xPonInfo.setByteDropped(CommonUtil.getValue("BYTERECEIVEDROPPED", data));
            xPonInfo.setPacketsDropped(CommonUtil.getValue("PACKETSRECEIVEDROPPED", data));
            xPonInfo.setByteSend(CommonUtil.getValue("BYTESEND", data));
            xPonInfo.setPacketSend(CommonUtil.getValue("PACKETSEND", data));
            xPonInfo.setByteSendDropped(CommonUtil.getValue("BYTESENDDROPPED", data));
            xPonInfo.setPacketSendDropped(CommonUtil.getValue("PACKETSENDDROPPED", data));
            xPonInfo.setFcsErrors(CommonUtil.getValue("FCSERRORS", data));
            xPonInfo.setCrcErrors(CommonUtil.getValue("CRCERRORS", data));
            // Units are appended to whatever getValue returns, e.g. "45" becomes "45℃" and a
            // RECEIVEDBM of "-20" becomes "-20dBm".
            String temperature = CommonUtil.getValue("TEMPERATURE", data) + "\u2103";
            xPonInfo.setTemperature(temperature);
            String elev = CommonUtil.getValue("ELEV", data) + "V";
            xPonInfo.setEleV(elev);
            String elea = CommonUtil.getValue("ELEA", data) + "uA";
            xPonInfo.setEleA(elea);

            String senddbm = CommonUtil.getValue("SENDDBM", data) + "dBm";
            xPonInfo.setSenddBm(senddbm);
            String receivedbm = CommonUtil.getValue("RECEIVEDBM", data) + "dBm";
            xPonInfo.setReceiveDbm(receivedbm);
            isSuccess = true;
        } else if (data.contains("CMD:9") && data.contains("INFO:0")) {
            isSuccess = true;
        }

    }

    public XPonInfo getxPonInfo() {
        return xPonInfo;
    }
}
