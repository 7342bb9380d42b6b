/*
 * Handles the same frames as M2pBoxGuizhouProtocol but reports results and errors to the listener
 * differently. onEvent takes the body from byte 8 to frameLength - 5, then by event type forwards
 * status bytes, a SpeedTestResultBean parsed from UTF-8 JSON, or a module property parsed from
 * GB2312 JSON. isDigits guards the region-number parse, and hasKey logs each missing key as an
 * error.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.util.Log;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.util.JsonUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析模块回复的数据帧，并将结果通知监听器。
 */

public class M2pBoxLegacyProtocol extends SpeedModuleProtocol {

    public static final String TAG = "ProtocoM2pBox";

    public M2pBoxLegacyProtocol(EventListener2 listener) {
        super(listener);
    }

    @Override
    public void onEvent(int eventTypeN, int frameLength, int subEventTypeN, Object frame) {
        byte[] frameBuffer = new byte[frameLength];
        byte[] bodyBytes = (byte[]) frame;
        byte[] body = null;
        if (frameLength > 12 && frameLength - 4 <= bodyBytes.length) {
            body = new byte[frameLength - 8 - 4];
            System.arraycopy(bodyBytes, 8, body, 0, frameLength - 12);
        }
        switch ((byte) eventTypeN) {
            case (byte) 0xA6:
                listener.onEvent(eventTypeN, bodyBytes[8], 0, null);

                break;
            case (byte) 0x0C:
                if (body == null) {
                    break;
                }
                // This starting value of -1 is what the failure event below carries unless a test
                // state was already read.
                int ret = -1;
                SpeedTestResultBean speedTestResultBean = null;
                String json = null;
                try {
                    json = new String(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject JsonObject = new JSONObject(json);

                    if (hasKey(JsonObject, "param")) {
                        JSONObject param = (JSONObject) JsonObject.get("param");

                        speedTestResultBean = JsonUtils.fromJson2(param.toString(), SpeedTestResultBean.class);
                        LogUtil2.info(TAG, "收到的param == " + speedTestResultBean.toString());

                        ret = speedTestResultBean.getTestState();
                        SpeedTestResultBean speedTestResult = speedTestResultBean;

                        // The bean is forwarded whatever its speedTestResult holds; there is no
                        // empty-result check here.
                        listener.onEvent(eventTypeN, ret, 0, speedTestResult);
                    }
                } catch (JSONException e) {
                    // Failure is marked by sub-event -1 and a message made of a failure note plus
                    // the raw JSON.
                    listener.onEvent(eventTypeN, ret, -1, "测速失败：" + json);
                    e.printStackTrace();
                }


                break;
            case (byte) 0xA8:
                listener.onEvent(eventTypeN, bodyBytes[8], 0, null);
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

            case (byte) 0x0B:
                // 0x0B has its own case but sends the same zeros as the default case.
                listener.onEvent(eventTypeN, 0, 0, null);
                break;
            case (byte) 0xA7:
                if (body == null) {
                    break;
                }
                String json1 = null;
                try {
                    json1 = new String(body, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                SpeedModuleConfig.ModuleProperty moduleProperty = null;
                int regoinNo = 0;
                try {
                    JSONObject JsonObject = new JSONObject(json1);

                    // A missing "param" returns without an event; missing inner keys fall back to
                    // 999999, Ver1.0 and an empty MAC.
                    if (!hasKey(JsonObject, "param")) {
                        return;
                    }
                    JSONObject param = (JSONObject) JsonObject.get("param");
                    JSONObject JsonObjectRegoinNo = new JSONObject(param.toString());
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
                    moduleProperty = new SpeedModuleConfig.ModuleProperty(version, regoinNumber, macAddr);
                    // isDigits keeps letters away from parseInt, so "A12" gives region 0 while the
                    // property is still sent; only JSONException is caught below.
                    if (regoinNumber != null && !"".equals(regoinNumber) && isDigits(regoinNumber)) {
                        regoinNo = Integer.parseInt(regoinNumber);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onEvent(eventTypeN, regoinNo, 0, moduleProperty);
                break;

            default:
                listener.onEvent(eventTypeN, 0, 0, null);
                break;
        }
    }

    /**
     * Walks the string from its last character to its first and fails on the first non-digit. An
     * empty string returns true, but the caller has already excluded it; Character.isDigit also
     * accepts non-ASCII digits.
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
     * The same check as the other decoders, but a miss is logged at error level.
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
