/*
 * Decodes frames that arrive as events and forwards the parsed result to an EventListener2.
 * onEvent takes obj as the raw frame and arg1 as its length, strips an 8-byte header and a 4-byte
 * tail, and acts only on command 0xA9. For that command it parses the payload as JSON, builds a
 * SpeedModuleConfig.ModuleProperty from its "param" object and notifies the listener. It then
 * hands the whole frame to ResponseParserFactory with the same listener.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralvivan.support.util.ByteUtils;

public class SpeedTestProtocol2 implements DataChannel2 {

    public static final String TAG = "BaseSpeedTestProtocol";

    public EventListener2 listener;

    public SpeedTestProtocol2(EventListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setListener(EventListener2 listener) {
        this.listener = listener;
    }


    /**
     * Empty and not called in this class.
     */
    private void bindProtocol(DataChannel2 protocol) {
    }

    @Override
    public Object decodeBytes(byte[] recved) {
        // Always returns null; decoding happens in onEvent.
        return null;
    }

    @Override
    public void onEvent(int what, int arg1, int arg2, Object obj) {
        byte[] notify = (byte[]) obj;
        LogUtil2.d(TAG,"onNotify---------------->" + ByteUtils.toSpacedHexString(notify));
        //接收到的消息需要进行处理
        //处理后，获得的消息是未被解析参数的报文(注意：而不是完整的)
        byte[] payload = null;
        // The frame must be non-null and arg1 must be between 12 and the array length. For arg1 =
        // 20, payloadLength = 20 - 8 - 4 = 8, so bytes 8 to 15 are copied.
        if (notify != null && arg1 >= 12 && arg1 <= notify.length) {
            // get payload from notify, trunc last 4 bytes
            int payloadLength = arg1 - 8 - 4;
            payload = new byte[payloadLength];
            System.arraycopy(notify, 8, payload, 0, payloadLength);
        }
        if (payload == null) { // invalid packet
            return;
        }

        byte command = (byte) what;
        switch (command) {
            case (byte) 0xA9: {
                String enityString = null;

                try {
                    enityString = new String(payload, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                SpeedModuleConfig.ModuleProperty p = null;
                String regionNo = null;
                int customerId = 0;
                try {
                    org.json.JSONObject timeZoneObj = new org.json.JSONObject(enityString);
                    // Without a "param" key the method returns here, so neither the listener nor
                    // the response parser is called.
                    if (!JsonTool.hasKey(timeZoneObj, "param")) {
                        return;
                    }

                    timeZoneObj = timeZoneObj.getJSONObject("param");

                    JSONObject jsonObject = new JSONObject(timeZoneObj.toString());
                    if (JsonTool.hasKey(jsonObject, "regionNo")) {
                        regionNo = jsonObject.getString("regionNo");
                    }else{
                        // A missing regionNo defaults to "999999", which gives customerId 999999.
                        regionNo = "999999";
                    }

                    p = new SpeedModuleConfig.ModuleProperty(jsonObject);
                    if (regionNo != null && !"".equals(regionNo)) {
                        // If regionNo is not numeric, p is already built when
                        // NumberFormatException is thrown, so the listener gets p with customerId
                        // 0. A JSONException before p is built leaves p null.
                        customerId = Integer.parseInt(regionNo);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // The listener is called even after a caught parse error, with whatever p and
                // customerId were reached.
                listener.onEvent(what, customerId, 0, p);
                ResponseParserFactory.createParser(notify).setListener(listener);
            }
            break;
            default:
                break;
        }
    }
}
