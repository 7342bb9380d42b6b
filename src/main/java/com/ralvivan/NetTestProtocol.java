/*
 * Decodes network-test frames into listener calls. onEvent takes the body from byte 8 to
 * frameLength - 5, then forwards a bare notification, a status byte or a JSON file listing,
 * depending on the event type. decodeBytes and setListener do no work, so only the constructor's
 * listener is ever used.
 */
package com.ralvivan;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析模块回复的数据帧，并将结果通知监听器。
 */

public class NetTestProtocol implements DataChannel2 {

    public static String TAG = "ProtocolNetTestVer1";
    EventListener2 listener;

    public NetTestProtocol(EventListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(int eventTypeN, int frameLength, int subEventTypeN, Object frame) {

        byte[] frameBuffer = new byte[frameLength];
        byte[] bodyBytes = (byte[]) frame;
        byte[] body = null;
        // Same 8-byte header and 4 trailing bytes as the speed-module frames; frames of 12 or less
        // leave body null.
        if (frameLength > 12 && frameLength - 4 <= bodyBytes.length) {
            body = new byte[frameLength - 8 - 4];
            System.arraycopy(bodyBytes, 8, body, 0, frameLength - 12);
        }

        // With no byte cast here, the case labels are the negative values -31, -13 and -14, so an
        // event type of 0xF2 passed as 242 matches nothing. Types without a case are dropped with
        // no event.
        switch (eventTypeN) {
            case (byte) 0xE1:
                listener.onEvent((byte) 0xE1, 0, 0, null);
                break;
            case (byte) 0xF3:
                listener.onEvent(eventTypeN, bodyBytes[8], 0, null);
                break;
            case (byte) 0xF2:

                String json = null;
                try {
                    // A null body becomes "", which JSONObject rejects, so it ends in the code 5
                    // error event.
                    json = body == null ? "" : new String(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    json = "";
                }
                JSONObject JsonObject = new JSONObject();
                JSONArray JsonArray = new JSONArray();
                try {
                    JsonObject = new JSONObject(json);
                    // Two layouts are accepted: lower-case keys nested under "param", or camelCase
                    // keys at the top level.
                    if (JsonTool.hasKey(JsonObject,"param")) {
                        JSONObject param = JsonObject.getJSONObject("param");

                        int fileType = 0;
                        if (JsonTool.hasKey(param,"filetype")){
                            fileType = param.getInt("filetype");;
                        }
                        int fileNnmber = 0;
                        if (JsonTool.hasKey(param,"filenumber")){
                            fileNnmber = param.getInt("filenumber");
                        }
                        String availableSize = "0";
                        if (JsonTool.hasKey(param,"availablesize")){
                            availableSize = param.getString("availablesize");
                        }

                        if (JsonTool.hasKey(param,"data")){
                            JsonArray = param.getJSONArray("data");
                        }
                        // The file count goes in the value slot and the file type in the sub-event
                        // slot, with the param object itself as the payload.
                        listener.onEvent(eventTypeN, fileNnmber, fileType, param);

                    }else {
                        int fileType = 0;
                        if (JsonTool.hasKey(JsonObject,"fileType")){
                            fileType = JsonObject.getInt("fileType");
                        }
                        int fileNnmber = 0;
                        if (JsonTool.hasKey(JsonObject,"fileNumber")){
                            fileNnmber = JsonObject.getInt("fileNumber");
                        }

                        String availableSize = "0";
                        if (JsonTool.hasKey(JsonObject,"availableSize")){
                            availableSize = JsonObject.getString("availableSize");
                        }

                        if (JsonTool.hasKey(JsonObject,"data")){
                            JsonArray = JsonObject.getJSONArray("data");
                        }
                        // Without "param" the whole top-level object is the payload.
                        listener.onEvent(eventTypeN, fileNnmber, fileType, JsonObject);

                    }
                } catch (JSONException e) {
                    // Also reached when a present filetype or filenumber is not a number, since
                    // getInt throws JSONException.
                    listener.onEvent(eventTypeN, 5, 0, "json err:" + json);
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public Object decodeBytes(byte[] nFrame) {
        // Always null; frames are decoded only through onEvent.
        return null;
    }

    @Override
    public void setListener(EventListener2 listener) {

    }
}
