/*
 * Decodes speed-test module notifications into a status, a sequence value and a message object for
 * the EventListener2. The low byte of each frame's code decides how it is read: some codes use the
 * payload between an 8-byte header and 4 trailing bytes, others read single raw status bytes. Text
 * and JSON replies are decoded as UTF-8, with fields read under "param" when present. A 0xA5 reply
 * may span several frames, which are joined through the packIndex and content fields kept between
 * calls, so those frames must arrive in order on one instance. setListener can replace the
 * listener at any time, and every branch reports to the current one.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import com.google.gson.JsonObject;
import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.JsonUtils;
import com.ralvivan.support.util.SenterLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SeedTestProtocol implements DataChannel2 {
    public EventListener2 callback;
    public static final String logTag = "ProtocolSeedTest";
    /**
     * The next expected packNo for a multi-frame 0xA5 reply; a packNo 1 frame sets it to 1, and
     * each accepted non-final frame advances it.
     */
    public int packIndex = 0;
    /**
     * Collects 0xA5 content chunks until packNo reaches packTotal; after completion it keeps the
     * last text until the next packNo 1 frame clears it.
     */
    public String content;

    public SeedTestProtocol(EventListener2 callback) {
        this.callback = callback;
    }

    @Override
    public void setListener(EventListener2 callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(int code, int msgLength, int seq, Object msg) {
        byte[] m = (byte[]) msg;
        LogUtil2.debug(logTag, "onNotify---------------->" + ByteUtils.toSpacedHexString(m));

        byte[] msgbuff = null;
        // With msgLength 12 the payload is empty but not null; below 12 it stays null. For
        // msgLength 30, m[8] to m[25] give 18 bytes.
        if (msgLength >= 12) {
            msgbuff = new byte[msgLength - 8 - 4];
            System.arraycopy(m, 8, msgbuff, 0, msgbuff.length);
        }
        // only the close notification is handled without a payload
        if (msgbuff == null && (byte)code != (byte)0xFFFFFFE1) {
            return;
        }
        // Switching on the low byte lets codes match whether they arrive as positive ints or as
        // sign-extended negatives. Most branches forward the original int code, while those that
        // pass a (byte) cast send the negative form, for example -31 for 0xE1.
        switch ((byte) code) {
            case (byte) 0xA1:
                // Status is m[9], the second payload byte, read from the raw frame rather than
                // from msgbuff.
                callback.onEvent(code, m[9], 0, null);
                break;
            case (byte) 0xB1:
                String netSetText = null;
                try {
                    netSetText = new String(msgbuff, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int netSetStatus = 0;
                // When the thirteenth payload byte is the character '0', the status is 1
                // (success); any other value gives 0.
                if (msgbuff[12] == '0') {
                    netSetStatus = 1;
                }
                callback.onEvent((byte) 0xB1, netSetStatus, 0, netSetText);
                break;
            case (byte) 0xA5:
                String jsonString = null;
                try {
                    jsonString = new String(msgbuff, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                SenterLog.logVerbose(logTag, "收到的原始数据：" + jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A reply without a "param" object sends nothing to the listener, and a JSON
                    // error here is only printed.
                    if (JsonTool.hasKey(jsonObject, "param")) {
                        JSONObject jsonObjectParam = jsonObject.getJSONObject("param");
                        if (JsonTool.hasKey(jsonObjectParam, "packTotal") && JsonTool.hasKey(jsonObjectParam, "packNo") && JsonTool.hasKey(jsonObjectParam, "content")) {
                            int packTotal = jsonObjectParam.getInt("packTotal");
                            int packNo = jsonObjectParam.getInt("packNo");
                            // A packNo of 1 always starts a new reply and discards any partial
                            // content, so a sender can start over after an error.
                            if (packNo == 1) {
                                content = "";
                                packIndex = 1;
                            }
                            // Frames out of order or beyond packTotal are reported as code 0xE5
                            // and dropped. With packTotal 3, receiving packNo 1 and then 3 fails,
                            // because 3 differs from the expected 2; the partial text stays until
                            // the next packNo 1.
                            if (packNo > packTotal || packNo != packIndex) {
                                callback.onEvent((byte) 0xE5, 0, 0, null);
                                return;
                            }
                            content += jsonObjectParam.getString("content");
                            // Only the last frame sends the joined text. For packTotal 3, packNo 1
                            // and 2 just append and move packIndex to 2 and then 3, and packNo 3
                            // delivers chunk1+chunk2+chunk3.
                            if (packTotal == packNo) {
                                String re = content;
                                callback.onEvent(code, 0, 0, re);
                            } else {
                                packIndex++;
                            }
                        } else {
                            // Frames missing any of packTotal, packNo or content are not
                            // assembled; they are passed on under the original code as a fixed
                            // marker text followed by the param JSON.
                            String re = "未按要求协议格式组装" + jsonObjectParam.toString();
                            callback.onEvent(code, 0, 0, re);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case (byte) 0xA9:
                String propertyText = null;
                try {
                    propertyText = new String(msgbuff, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                SpeedModuleConfig.ModuleProperty templantProperty = null;
                int regionNo;
                try {

                    JSONObject jsonObject = new JSONObject(propertyText);
                    String regionNoStr;
                    String ver = "";
                    String mac = "";
                    String apSsid = "";
                    String apPassword = "";
                    if (JsonTool.hasKey(jsonObject, "param")) {
                        JSONObject jsonObjectParam = jsonObject.getJSONObject("param");
                        // The param object is parsed again into a fresh JSONObject, so the same
                        // lookups and the ModuleProperty constructor work for both wrapped and
                        // unwrapped replies.
                        jsonObject = new JSONObject(jsonObjectParam.toString());
                    }
                    if (JsonTool.hasKey(jsonObject, "regionNo")) {
                        regionNoStr = jsonObject.getString("regionNo");
                    } else {
                        // A missing regionNo becomes 999999 after parsing, while an empty one
                        // becomes 0 below.
                        regionNoStr = "999999";
                    }
                    if (JsonTool.hasKey(jsonObject, "ver")) {
                        ver = jsonObject.getString("ver");
                    }
                    if (JsonTool.hasKey(jsonObject, "mac")) {
                        mac = jsonObject.getString("mac");
                    }
                    if (JsonTool.hasKey(jsonObject, "apSsid")) {
                        apSsid = jsonObject.getString("apSsid");
                    }
                    if (JsonTool.hasKey(jsonObject, "apPassword")) {
                        apPassword = jsonObject.getString("apPassword");
                    }
                    templantProperty = new SpeedModuleConfig.ModuleProperty(jsonObject);
                    if (regionNoStr != null && !"".equals(regionNoStr)) {
                        regionNo = Integer.parseInt(regionNoStr);
                    } else {
                        regionNo = 0;
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    // Any parse failure reports region 0. templantProperty stays null if the JSON
                    // failed before it was built, but is kept when only the region number was
                    // malformed.
                    regionNo = 0;
                }
                // The status carries the region number and the message carries the parsed
                // ModuleProperty.
                callback.onEvent(code, regionNo, 0, templantProperty);
                break;

            case (byte) 0xB3:
                callback.onEvent(code, m[9], 0, null);
                break;
            case 0x2E:
                callback.onEvent(code, m[8], 0, null);
                break;
            case 0x3E:
                // Here m[8] is reported as the status and m[9] goes in the seq slot.
                callback.onEvent(code, m[8], m[9], null);
                break;
            case (byte) 0xC1:
                // 0xC1 is only a notification; this length check is on the raw array, not on
                // msgLength.
                if (m.length >= 7) {
                    callback.onEvent(code, 0, 0, null);
                }
                break;
            case 0x0C:
                String result = null;
                try {
                    result = new String(msgbuff, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    SpeedTestResultBean testResultBean;
                    JSONObject jsonObject = new JSONObject(result);
                    if (JsonTool.hasKey(jsonObject, "param")) {
                        JSONObject jsonObjectParam = jsonObject.getJSONObject("param");
                        // The bean comes from JsonUtils.fromJson2 and is then replaced by what
                        // translateHistroyDate returns; its getTestState becomes the reported
                        // status.
                        testResultBean = JsonUtils.fromJson2(jsonObjectParam.toString(), SpeedTestResultBean.class);
                        LogUtil2.info(logTag, testResultBean.toString());
                        testResultBean = testResultBean.translateHistroyDate(testResultBean);
                    } else {
                        testResultBean = JsonUtils.fromJson2(jsonObject.toString(), SpeedTestResultBean.class);
                        LogUtil2.info(logTag, testResultBean.toString());
                        testResultBean = testResultBean.translateHistroyDate(testResultBean);
                    }
                    int status = testResultBean.getTestState();

                    callback.onEvent(code, status, 0, testResultBean);
                } catch (JSONException e) {
                    // Status 5, with a fixed failure prefix before the raw text, marks a result
                    // that would not parse, the same error status NetTestVer1Protocol uses.
                    callback.onEvent(code, 5, 0, "测速失败：" + result);
                    e.printStackTrace();
                }
                break;
            case (byte) 0xA8:
                // A stop acknowledgement becomes a bean whose speedTestResult is "stop", so
                // listeners get the same result type as for 0x0C; m[8] becomes the status.
                JsonObject resultStop = new JsonObject();
                resultStop.addProperty("speedTestResult", "stop");
                SpeedTestResultBean testResultBean = JsonUtils.fromJson2(resultStop.toString(), SpeedTestResultBean.class);
                callback.onEvent(code, m[8], 0, testResultBean);
                break;

            case 0x5B:
                String restP = null;
                try {
                    restP = new String(msgbuff, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The payload text is forwarded without JSON parsing, always under the positive
                // code 0x5B.
                callback.onEvent(0x5B, 0, 0, restP);
                break;
            case (byte) 0xA6:
                // The first payload byte is the error code; it is sign-extended when passed on as
                // an int.
                byte errCode = m[8];
                callback.onEvent(code, errCode, 0, null);
                break;
            case (byte) 0xE1:
                callback.onEvent((byte) 0xE1, 0, 0, null);
                break;
            default:
                // Unknown codes still reach the listener, as the sign-extended byte with no data,
                // whereas NetTestVer1Protocol ignores codes it does not handle.
                callback.onEvent((byte) code, 0, 0, null);
                break;
        }
    }

    @Override
    public Object decodeBytes(byte[] bytes) {
        return null;
    }


}
