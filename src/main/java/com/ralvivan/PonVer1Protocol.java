/*
 * Turns device messages into listener events. A 0x08 frame is decoded into a PonValueBean holding
 * a wavelength label, a power reading and a unit. 0x07, 0x09, 0x0B and 0xE1 are forwarded with
 * byte 9 or fixed values in the length position, and other codes produce no callback. decodeBytes
 * returns null and setListener does nothing, so only the constructor's listener is used.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.openapi.PonTestOpenApi;
import com.ralvivan.support.util.ByteUtils;

import java.util.HashMap;

public class PonVer1Protocol implements DataChannel2 {

    EventListener2 callback;

    public static String logTag = "ProtocolPonVer1";


    public PonVer1Protocol(EventListener2 callback){
        this.callback=callback;
    }

    @Override
    public void setListener(EventListener2 callback) {

    }

    @Override
    public Object decodeBytes(byte[] rawData) {
        return null;
    }

    @Override
    public void onEvent(int code, int msgLength, int seq, Object msg) {
        byte[] m=new byte[msgLength];
        // msg must be a byte array; a 0x08 frame needs at least 18 bytes, since byte 17 is read.
        // The cast replaces the freshly allocated array.
        m=(byte[]) msg;
        PonTestOpenApi.PonValueBean ponValueBean=new PonTestOpenApi.PonValueBean();

        switch ((byte) code) {
            case (byte) 0x08:
                String ponType;
                // Byte 9 indexes the wavelength label; any value outside 0 to 7 gives 0.
                switch (m[9]) {
                    case 0:
                        ponType = "850";
                        break;
                    case 1:
                        ponType = "1300";
                        break;
                    case 2:
                        ponType = "1310";
                        break;
                    case 3:
                        ponType = "1490";
                        break;
                    case 4:
                        ponType = "1550";
                        break;
                    case 5:
                        ponType = "1577";
                        break;
                    case 6:
                        ponType = "1625";
                        break;
                    case 7:
                        ponType = "1270";
                        break;
                    default:
                        ponType = "0";
                        break;
                }
                ponValueBean.wavelength=ponType;
                String fw;
                int len = 4;
                byte[] v = new byte[len];
                v[0] = 0x00;
                v[1] = 0x00;
                v[2] = m[11];
                v[3] = m[12];
                String sign;
                // Byte 10 sets the sign: 0x01 gives -, only 0x02 gives +, and every other value
                // gives no sign.
                if (m[10] == 0x01) {
                    sign = "-";
                } else if (m[10] == 0x00 || m[10] != 0x02) {
                    sign = "";
                } else {
                    sign = "+";
                }
                // The reading is in hundredths, so a raw value of 1234 with sign - becomes -12.34.
                fw = sign + new Double(Math.round(ByteUtils.bytesToUnsignedInt(v) * 100 / 100) / 100.0);
                // A + sign replaces the dBm text, the second reading and its unit with LOW, LOW
                // and an empty unit.
                if("+".equals(sign)){
                    ponValueBean.dbmValue="LOW";
                }else{
                    ponValueBean.dbmValue=fw;
                }

                String testUnit;
                byte[] a;
                // A 22-byte frame carries the second reading in bytes 13 to 16. Other lengths use
                // bytes 13 and 14 with two zero bytes in front. Either way the value is scaled to
                // hundredths.
                if (m.length != 22) {
                    a = new byte[]{0x00, 0x00, m[13], m[14]};
                } else {
                    a = new byte[]{m[13], m[14], m[15], m[16]};
                }
                double b = (double) Math.round(ByteUtils.bytesToUnsignedInt(a) * 100 / 100) / 100.0;
                new HashMap<>();
                if("+".equals(sign)){
                    ponValueBean.fwValue = "LOW";
                }else{
                    ponValueBean.fwValue = b + "";
                }

                // Byte 17 selects the unit: 1 is nW, 2 is uW, and any other value, including 3, is
                // mW.
                if (m[17] == 0x01) {
                    testUnit = "nW";
                } else if (m[17] == 2) {
                    testUnit = "uW";
                } else if (m[17] == 3) {
                    testUnit = "mW";
                } else {
                    testUnit = "mW";
                }

                if("+".equals(sign)){
                    ponValueBean.fwUnit = "";
                }else{
                    ponValueBean.fwUnit = testUnit ;
                }
                Log.e(logTag,"波长"+ponType+"功率"+ fw  + ";" + b +testUnit);
                callback.onEvent(code, msgLength, seq, ponValueBean);
                break;
            case (byte) 0x07:
                // The length argument is replaced by byte 9, sign-extended, and the raw message is
                // passed on unchanged.
                callback.onEvent(code, m[9], seq, msg);
                break;
            case (byte) 0x09:
                callback.onEvent(code, m[9], seq, msg);
                break;

            case (byte) 0x0B:
                // Sends byte 9 with sequence 0 and no payload.
                callback.onEvent(0x0B, m[9], 0, null);
                break;
            case (byte) 0xE1:
                // (byte) 0xE1 widens to -31, so the listener receives that negative code.
                callback.onEvent((byte) 0xE1, 0, 0, null);
                break;
        }

    }

}
