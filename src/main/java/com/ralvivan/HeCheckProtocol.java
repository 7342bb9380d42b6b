/*
 * Interprets device frames in which byte 7 carries the command code and byte 9 a status or mode.
 * decodeBytes turns a 0xB5 reply into true or false. onEvent forwards 0xB5, 0xB6 and 0xE1 results
 * to the listener given at construction, and unpacks a 0xB7 frame into a list of HeCheckInfoBean
 * records. setListener does nothing, so the constructor sets the only listener this class uses.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;
import com.ralvivan.support.openapi.HeCheckApi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class HeCheckProtocol implements DataChannel2 {

    EventListener2 callback;

    public static String logTag = "ProtocolHeCheck";

    /**
     * Status values compared with byte 9: 0x10 and 0x20 mean success, 0x11 and 0x21 mean failure.
     */
    final int replyOk=0x10,replyFail=0x11,replyOkAlt = 0x20, replyFailAlt = 0x21;

    public HeCheckProtocol(EventListener2 callback){
        this.callback=callback;
    }

    @Override
    public void setListener(EventListener2 callback) {

    }

    @Override
    public Object decodeBytes(byte[] rawData) {
        // Indexes 7 and 9 are read without a length check, so rawData must hold at least ten
        // bytes. Any other command, or a 0xB5 status outside the four reply values, is logged and
        // yields false.
        switch (rawData[7]) {
            case (byte) 0xB5:
                if (rawData[9] == replyOk || rawData[9] == replyOkAlt) {
                    return true;
                } else if (rawData[9] == replyFail || rawData[9] == replyFailAlt) {
                    return false;
                }
                break;
            default:
                break;
        }
        LogUtil2.error(logTag, "protocol err");
        return false;
    }

    @Override
    public void onEvent(int code, int msgLength, int seq, Object msg) {
        byte[] m = new byte[msgLength];
        // msg must be a byte array; the cast replaces the array allocated above, and any other
        // type throws ClassCastException.
        m = (byte[]) msg;
        switch ((byte) code) {
            case (byte) 0xB5:
                callback.onEvent(code, msgLength, seq, m[9]);
                break;
            case (byte) 0xB6:
                //to startResult true,false
                if (m[9] == replyOk) {
                    callback.onEvent(code, msgLength, seq, true);

                } else {
                    callback.onEvent(code, msgLength, seq, false);
                }
                break;
            case (byte) 0xB7:
                if (m.length < 10) {
                    LogUtil2.error(logTag, "protocol err");
                    break;
                }
                // Byte 8 is the record count, and each record is 56 bytes (sn 8, pwd1 10, loid 24,
                // pwd2 12, opm1 2) after a ten-byte header. A count above 127 reads as negative
                // and is rejected. For example, a count of 2 needs 112 record bytes, so m must be
                // at least 122 bytes long.
                byte size = m[8];
                int recordLen = 56 * size;
                if (size < 0 || recordLen > m.length - 10) {
                    LogUtil2.error(logTag, "protocol err");
                    break;
                }
                byte records[] = new byte[recordLen];
                System.arraycopy(m, 10, records, 0, recordLen);
                String pon;
                if (m[9] == 0) {
                    pon = "EPON";
                } else if (m[9] == 1) {
                    pon = "GPON";
                } else {
                    pon = "";
                }
                int start = 0;
                List<HeCheckApi.HeCheckInfoBean> data = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    HeCheckApi.HeCheckInfoBean mData = new HeCheckApi.HeCheckInfoBean();
                    mData.pon = pon;
                    try {
                        // In each field, a leading 0xff byte marks the field as absent and gives
                        // an empty string. start still advances by the field's full width, so the
                        // later fields stay aligned.
                        if (records[start] == (byte) 0xff) {
                            mData.sn = "";
                        } else {
                            String st = new String(records, start, 4, "iso8859-1");
                            byte[] hexStr = new byte[4];
                            System.arraycopy(records, start + 4, hexStr, 0, 4);
                            st += toHex(hexStr);
                            mData.sn = st;
                        }
                        start += 8;
                        if (records[start] == (byte) 0xff) {
                            mData.pwd1 = "";
                        } else {
                            String st = new String(records, start, 10, "iso8859-1");
                            mData.pwd1 = st;
                        }

                        start += 10;
                        if (records[start] == (byte) 0xff) {
                            mData.loid = "";
                        } else {
                            String loid = new String(records, start, 24, "iso8859-1");
                            mData.loid = loid;
                        }
                        start += 24;
                        if (records[start] == (byte) 0xff) {
                            mData.pwd2 = "";
                        } else {
                            String st = new String(records, start, 12, "iso8859-1");
                            mData.pwd2 = st;
                        }
                        start += 12;
                        if (records[start] == (byte) 0xff) {
                            mData.opm1 = "";
                        } else {
                            byte[] hexStr = new byte[2];
                            System.arraycopy(records, start, hexStr, 0, 2);
                            // The two bytes hold a sign bit and a 15-bit magnitude in hundredths.
                            // For example, 0x81 0x2C gives sign - and value (1 << 8) | 0x2C = 300,
                            // so opm1 becomes -3.0.
                            if ((hexStr[0] & 0x80) == 0x80) {
                                mData.opm1 = "-";
                            } else {
                                mData.opm1 = "+";
                            }
                            int value = (((hexStr[0] & 127) << 8) | (hexStr[1] & 0xff));
                            mData.opm1 += String.valueOf(((double) value) / 100);
                        }
                        start += 2;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    data.add(mData);
                }
                callback.onEvent(code, msgLength, seq, data);
                break;
            case (byte) 0xE1:
                callback.onEvent(code, msgLength, seq, msg);
                break;
            default:
                break;
        }
    }
    //定义一个字节数组转换为字符串的方法
    public String toHex(byte... vs) {
        // toHex writes each byte as two uppercase hex digits, high nibble first. Masking after the
        // shift drops sign extension, so {0x1A, (byte) 0xFF} becomes 1AFF. A null array gives the
        // text NULL.
        if (vs == null)
            return "NULL";
        char[] cs = new char[]{"0".charAt(0),"1".charAt(0),"2".charAt(0),"3".charAt(0),"4".charAt(0),
                "5".charAt(0),"6".charAt(0),"7".charAt(0),"8".charAt(0),"9".charAt(0),
                "A".charAt(0),"B".charAt(0),"C".charAt(0),"D".charAt(0),"E".charAt(0),"F".charAt(0),};
        StringBuilder sb = new StringBuilder(vs.length * 4);
        for (byte b : vs) {
            sb.append(cs[b >> 4 & 0xf]).append(cs[b & 0xf]);
        }
        return sb.toString().trim();
    }
}
