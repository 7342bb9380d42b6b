/*
 * Turns speed-module reply frames into listener calls through the listener kept by
 * SpeedModuleProtocol. onEvent first cuts the body between the 8-byte header and the last four
 * bytes, then switches on the event type. Status types forward one or two raw bytes, the 0x0C
 * result frame is parsed from JSON into a SpeedTestResultBean, and the 0xA7 frame becomes a module
 * property with a numeric region. Every JSON branch checks keys through hasKey, which logs each
 * miss.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.annotation.SuppressLint;
import android.util.Log;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.util.JsonUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析模块回复的数据帧，并将结果通知监听器。
 */

public class M2pBoxGuizhouProtocol extends SpeedModuleProtocol {

    public static final String TAG = "ProtocolM2pBox_FFGuizhou";

    public M2pBoxGuizhouProtocol(EventListener2 listener) {
        super(listener);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onEvent(int eventTypeN, int frameLength, int subEventTypeN, Object frame) {
        byte[] frameBuffer = new byte[frameLength];
        byte[] bodyBytes = (byte[]) frame;
        byte[] body = null;
        // Body length is frameLength - 12, copied from index 8, the layout PacketEncoder builds;
        // for frameLength 30 that is indices 8 to 25. Shorter frames leave body null, which the
        // JSON branches treat as nothing to report.
        if (frameLength > 12 && frameLength - 4 <= bodyBytes.length) {
            body = new byte[frameLength - 8 - 4];
            System.arraycopy(bodyBytes, 8, body, 0, frameLength - 12);
        }
        switch ((byte) eventTypeN) {
            case (byte) 0xA6:
                // Status branches read bodyBytes[8] straight from the frame rather than from body,
                // so they do not depend on the length check above.
                listener.onEvent(eventTypeN, bodyBytes[8], 0, null);

                break;
            case (byte) 0x0C:
                if (body == null) {
                    break;
                }
                int ret = 0;
                SpeedTestResultBean speedTestResultBean = null;

                // Decoded with the platform default charset, unlike the 0xA7 branch, which names
                // GB2312.
                String json = new String(body);
                try {
                    JSONObject JsonObject = new JSONObject(json);
                    if (hasKey(JsonObject,"param")){
                        JSONObject param = JsonObject.getJSONObject("param");
                        LogUtil2.info(TAG,"temp == "+param.toString());
                        speedTestResultBean = JsonUtils.fromJson2(param.toString(), SpeedTestResultBean.class);
                        LogUtil2.info(TAG,"收到的param == "+speedTestResultBean.toString());

                        ret = speedTestResultBean.getTestState();
                        SpeedTestResultBean speedTestResult = speedTestResultBean;
                        // A null speedTestResult also passes this test, so only an empty string
                        // turns into code 5 with the raw JSON as the message. Without "param" no
                        // event is sent at all.
                        if (!"".equals(speedTestResultBean.getSpeedTestResult())){
                            listener.onEvent(eventTypeN, ret, 0, speedTestResult);
                        }else{
                            Log.i(TAG,"rev err json data--》"+json);
                            listener.onEvent(eventTypeN, 5, 0, "json err:"+json);
                        }

                    }
                } catch (JSONException e) {
                    // Malformed JSON reports the same code 5 and message as an empty result.
                    listener.onEvent(eventTypeN, 5, 0, "json err:"+json);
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

            case (byte) 0xA7:
                if (body == null) {
                    break;
                }
                String json1 = null;
                try {
                    json1 = new String(body,"GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                SpeedModuleConfig.ModuleProperty moduleProperty = null;
                int regoinNo = 0;
                try {
                    JSONObject JsonObject = new JSONObject(json1);

                    // Without "param" the method returns with no event; the defaults below cover
                    // each missing inner key, so an absent regionNo becomes 999999.
                    if (!hasKey(JsonObject,"param")) {
                        return;
                    }
                    JSONObject param = JsonObject.getJSONObject("param");
                    JSONObject JsonObjectRegoinNo = new JSONObject(param.toString());
                    String regoinNumber = "999999";
                    if (hasKey(JsonObjectRegoinNo,"regionNo")){
                        regoinNumber = JsonObjectRegoinNo.getString("regionNo");
                    }
                    String version = "Ver1.0";
                    if (hasKey(JsonObjectRegoinNo,"ver")){
                        version = JsonObjectRegoinNo.getString("ver");
                    }
                    String macAddr = "";
                    if (hasKey(JsonObjectRegoinNo,"mac")){
                        macAddr = JsonObjectRegoinNo.getString("mac");
                    }
                    moduleProperty = new SpeedModuleConfig.ModuleProperty(version,regoinNumber,macAddr);
                    // A non-numeric regionNo throws after moduleProperty is built, so the catch
                    // still lets the listener get the property with region 0; a JSON error before
                    // that point sends a null property.
                    if (regoinNumber !=null && !"".equals(regoinNumber)) {
                        regoinNo = Integer.parseInt(regoinNumber);
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                listener.onEvent(eventTypeN, regoinNo, 0, moduleProperty);
                break;

            default:
                // Unlisted types, like 0x0E and 0xC1 above, send only the type with zeros.
                listener.onEvent(eventTypeN, 0, 0, null);
                break;
        }
    }
    @SuppressLint("LongLogTag")
    public boolean hasKey(JSONObject json,String name){
        if (json.has(name)){
            return true;
        }else{
            LogUtil2.debug(TAG,"未找到key="+name);
            return false;
        }
    }
}
