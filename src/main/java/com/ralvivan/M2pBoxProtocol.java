/*
 * Decodes speed-module reply frames into listener calls through the listener held by
 * SpeedModuleProtocol. onEvent logs the whole frame in hex and cuts the body between the 8-byte
 * header and the last four bytes. By event type it then forwards status bytes, a JSON param
 * string, a speed-test bean or a module property. Test results pass through translateHistroyDate
 * before delivery, and the stop event builds its bean from a one-field JSON document. isDigits
 * guards the region parse and hasKey logs missing keys.
 */
package com.ralvivan;

import android.util.Log;

import com.google.gson.JsonObject;
import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.JsonUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析模块回复的数据帧，并将结果通知监听器。
 */

public class M2pBoxProtocol extends SpeedModuleProtocol {

    public static final String TAG = "ProtocoM2pBox";

    public M2pBoxProtocol(EventListener2 listener) {
        super(listener);
    }

    @Override
    public void onEvent(int eventTypeN, int frameLength, int subEventTypeN, Object frame) {
        byte[] frameBuffer = new byte[frameLength];
        byte[] bodyBytes = (byte[]) frame;
        Log.d(TAG, "收到的数据：" + ByteUtils.toSpacedHexString(bodyBytes));
        byte[] body = null;
        // Body is frameLength - 12 bytes from index 8; for frameLength 20 that is indices 8 to 15,
        // and a frame of 12 or less leaves body null.
        if (frameLength > 12 && frameLength - 4 <= bodyBytes.length) {
            body = new byte[frameLength - 8 - 4];
            System.arraycopy(bodyBytes, 8, body, 0, frameLength - 12);
        }
        switch ((byte) eventTypeN) {
            case (byte) 0xB1:
                if (body == null) {
                    break;
                }
                String jsonB1;
                try {
                    jsonB1 = new String(body, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    jsonB1 = null;
                }
                // 内容第13个字节为'0'时状态记为1
                int stateB1 = body.length > 12 && body[12] == '0' ? 1 : 0;
                JSONObject paramB1 = null;
                try {
                    JSONObject JsonObject = new JSONObject(jsonB1);
                    // A frame without "param", or with JSON that fails to parse, returns with no
                    // event.
                    if (!hasKey(JsonObject, "param")) {
                        return;
                    }
                    paramB1 = JsonObject.getJSONObject("param");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The type is sent as the byte constant, -79, and the value is the param object
                // turned back into text.
                listener.onEvent((byte) 0xB1, stateB1, 0, paramB1.toString());
                break;
            case (byte) 0xA6:
                listener.onEvent(eventTypeN, bodyBytes[8], 0, null);

                break;
            case (byte) 0x0C:
                if (body == null) {
                    break;
                }
                String json = null;
                try {
                    json = new String(body, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                SpeedTestResultBean speedTestResultBean = null;
                try {
                    JSONObject JsonObject = new JSONObject(json);

                    if (hasKey(JsonObject, "param")) {
                        JSONObject param = JsonObject.getJSONObject("param");

                        speedTestResultBean = JsonUtils.fromJson2(param.toString(), SpeedTestResultBean.class);
                        // The translated bean, not the parsed one, supplies the state and is what
                        // the listener receives.
                        SpeedTestResultBean speedTestResult = speedTestResultBean.translateHistroyDate(speedTestResultBean);

                        int ret = speedTestResult.getTestState();
                        listener.onEvent(eventTypeN, ret, 0, speedTestResult);
                    }
                } catch (JSONException e) {
                    // A parse failure, like a missing "param", sends nothing for this type, unlike
                    // the 0x0C branches of M2pBoxGuizhouProtocol and M2pBoxLegacyProtocol.
                    e.printStackTrace();
                }

                break;
            case (byte) 0xA8:
                // 构造一个停止状态的测速结果
                JsonObject root = new JsonObject();
                // This is Gson's JsonObject, not the org.json JSONObject of the other branches;
                // its text form {"speedTestResult":"stop"} is mapped to the same bean class that
                // 0x0C delivers.
                root.addProperty("speedTestResult", "stop");

                SpeedTestResultBean speedTestResultBeanA8 =JsonUtils.fromJson2(root.toString(),SpeedTestResultBean.class);
                // bodyBytes[8] comes straight from the frame, whatever the length check decided.
                listener.onEvent(eventTypeN, bodyBytes[8], 0, speedTestResultBeanA8);
                break;
            case (byte) 0xA9: // the announcing frame (SpeedModuleProtocol picks this handler by it) carries the property too
            case (byte) 0xA7:
                if (body == null) {
                    break;
                }
                String json1 = null;
                try {
                    // GB2312 decoding, unlike the UTF-8 used by the other JSON branches.
                    json1 = new String(body, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                SpeedModuleConfig.ModuleProperty moduleProperty1 = null;
                int regoinNo = 0;
                try {
                    JSONObject JsonObject = new JSONObject(json1);

                    if (!hasKey(JsonObject, "param")) {
                        return;
                    }
                    JSONObject param = (JSONObject) JsonObject.get("param");
                    JSONObject JsonObjectRegoinNo = new JSONObject(param.toString());
                    // Absent inner keys keep these defaults, so a frame without regionNo reports
                    // region 999999.
                    String regoinNumber = "999999";
                    if (hasKey(JsonObjectRegoinNo, "regionNo")) {
                        regoinNumber = JsonObjectRegoinNo.getString("regionNo");
                    }
                    String version = "Ver1.0";
                    if (hasKey(JsonObjectRegoinNo, "ver")) {
                        version = JsonObjectRegoinNo.getString("ver");
                    }
                    String macAddr = "";
                    if (hasKey(JsonObjectRegoinNo, "mac")) {
                        macAddr = JsonObjectRegoinNo.getString("mac");
                    }
                    moduleProperty1 = new SpeedModuleConfig.ModuleProperty(version, regoinNumber, macAddr);
                    // Only an all-digit string is parsed, so "A12" keeps region 0 while the
                    // property is still sent.
                    if (regoinNumber != null && !"".equals(regoinNumber) && isDigits(regoinNumber)) {
                        regoinNo = Integer.parseInt(regoinNumber);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.onEvent(eventTypeN, regoinNo, 0, moduleProperty1);

                break;

            case (byte) 0x0E:
                listener.onEvent(eventTypeN, 0, 0, null);
                break;
            case (byte) 0x2E:
                listener.onEvent(eventTypeN, bodyBytes[8], 0, null);
                break;
            case (byte) 0x3E:
                listener.onEvent(eventTypeN, bodyBytes[8], bodyBytes[9], null);
                break;
            case (byte) 0xC1:
                listener.onEvent(eventTypeN, 0, 0, null);
                break;

            case (byte) 0xB3:
                // This status comes from index 9, one byte later than the other status branches.
                listener.onEvent(eventTypeN, bodyBytes[9], 0, null);
                break;
            case (byte) 0x0B:
                listener.onEvent(eventTypeN, 0, 0, null);
                break;
            case (byte) 0x2B:
                listener.onEvent(eventTypeN, bodyBytes[8], 0, null);
                break;
            default:
                // 0x0E, 0xC1, 0x0B and unknown types all send the type with zeros.
                listener.onEvent(eventTypeN, 0, 0, null);
                break;
        }
    }

    /**
     * The same reverse scan as M2pBoxLegacyProtocol.isDigits, so the empty string counts as
     * digits.
     */
    public boolean isDigits(String str) {
        int size = str.length();
        for (int i = size; --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Missing keys are logged at error level before returning false.
     */
    public boolean hasKey(JSONObject json, String name) {
        if (json.has(name)) {
            return true;
        } else {
            Log.e(TAG, "未找到key=" + name);
            return false;
        }
    }
}
