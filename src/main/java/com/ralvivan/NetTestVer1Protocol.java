/*
 * Decodes network-diagnostic replies (ping, route, traceroute and interface listings) that arrive
 * through onEvent. Each reply's JSON payload becomes a status and a text result, which go to the
 * EventListener2 given at construction. Every frame takes the same path: drop an 8-byte header and
 * 4 trailing bytes, decode the rest as UTF-8, read the fields either under a "param" object or at
 * the top level, then call the listener once. The stored listener is the only state, and onEvent
 * relies on it being non-null.
 */
package com.ralvivan;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetTestVer1Protocol implements DataChannel2 {

    /**
     * Receives every decoded result; only the constructor assigns it, so whatever listener is
     * passed there gets all callbacks.
     */
    EventListener2 callback;

    public static String logTag = "ProtocolNetTestVer1";


    public NetTestVer1Protocol(EventListener2 callback){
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
        // msgLength, not m.length, decides the payload size, so m must hold at least msgLength
        // bytes.
        byte[] m=new byte[msgLength];
        m=(byte[]) msg;
        byte[] msgbuff=new byte[0];
        // The payload sits between an 8-byte header and 4 trailing bytes: for msgLength 20, m[8]
        // to m[15] are copied, 8 bytes in total. Frames of 12 bytes or fewer leave msgbuff empty,
        // so the JSON parse below throws and the listener gets status 5.
        if(msgLength>12){
            msgbuff=new byte[msgLength-8-4];
            System.arraycopy(m,8,msgbuff,0,msgbuff.length);
        }

        // Case labels are sign-extended byte values, for example (byte) 0xD1 is -47, so code must
        // arrive as that negative int and not as 209 for a case to match; codes that match no case
        // produce no callback.
        switch (code) {
            case (byte) 0xD1:
                String s="";
                try {
                    s=new String(msgbuff,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String data="";
                // Ping status is 1 when the reply carries no pingStatus; status 5 is used below
                // only for a payload that is not valid JSON.
                int status=1;
                try {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject=new JSONObject(s);
                    // Fields are read from a "param" object when one exists, and only then;
                    // otherwise they are read from the top level.
                    if(JsonTool.hasKey(jsonObject,"param")){
                        JSONObject jsonObject1=jsonObject.getJSONObject("param");
                        if(JsonTool.hasKey(jsonObject1,"pingStatus")){
                            status=jsonObject1.getInt("pingStatus");
                        }
                        if(JsonTool.hasKey(jsonObject1,"pingData")){
                            data=jsonObject1.getString("pingData");
                        }
                    }else{
                        if(JsonTool.hasKey(jsonObject,"pingStatus")){
                            status=jsonObject.getInt("pingStatus");
                        }
                        if(JsonTool.hasKey(jsonObject,"pingData")){
                            data=jsonObject.getString("pingData");
                        }
                    }
                    callback.onEvent(code, status, 0, data);
                } catch (JSONException e) {
                    // On a parse failure the raw text is returned after the prefix, so the
                    // listener can show what actually arrived.
                    callback.onEvent(code, 5, 0, "json err:"+s);
                    e.printStackTrace();
                }

                break;
            case (byte) 0xD4:
                String s2="";
                try {
                    s2=new String(msgbuff,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String routeData="";
                try {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject=new JSONObject(s2);
                    if(JsonTool.hasKey(jsonObject,"param")){
                        JSONObject jsonObject1=jsonObject.getJSONObject("param");
                        if(JsonTool.hasKey(jsonObject1,"routeData")){
                            routeData=jsonObject1.getString("routeData");
                        }
                    }else{
                        if(JsonTool.hasKey(jsonObject,"routeData")){
                            routeData=jsonObject.getString("routeData");
                        }
                    }
                    // Route replies carry no status of their own, so 0 is reported whenever the
                    // JSON parses, even if routeData is missing and the text is empty.
                    callback.onEvent(code, 0, 0, routeData);
                } catch (JSONException e) {
                    callback.onEvent(code, 5, 0, "json err:"+s2);
                    e.printStackTrace();
                }

                break;

            case (byte) 0xD5:
                String tracerStr="";
                try {
                    tracerStr=new String(msgbuff,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // As with ping, traceroute status is 1 when tracertStatus is absent.
                int traCertStatus=1;
                String traCertData="";
                try {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject=new JSONObject(tracerStr);
                    if(JsonTool.hasKey(jsonObject,"param")){
                        JSONObject jsonObject1=jsonObject.getJSONObject("param");
                        if(JsonTool.hasKey(jsonObject1,"tracertStatus")){
                            traCertStatus=jsonObject1.getInt("tracertStatus");
                        }
                        if(JsonTool.hasKey(jsonObject1,"tracertData")){
                            traCertData=jsonObject1.getString("tracertData");
                        }
                    }else{
                        if(JsonTool.hasKey(jsonObject,"tracertStatus")){
                            traCertStatus=jsonObject.getInt("tracertStatus");
                        }
                        if(JsonTool.hasKey(jsonObject,"tracertData")){
                            traCertData=jsonObject.getString("tracertData");
                        }
                    }
                    callback.onEvent(code, traCertStatus, 0, traCertData);
                } catch (JSONException e) {
                    callback.onEvent(code, 5, 0, "json err:"+tracerStr);
                    e.printStackTrace();
                }
                break;

            case (byte) 0xD3:
                String authStr="";
                try {
                    authStr=new String(msgbuff,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String ifconfigData="";
                try {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject=new JSONObject(authStr);

                    if(JsonTool.hasKey(jsonObject,"param")){
                        JSONObject jsonObject1=jsonObject.getJSONObject("param");
                        if(JsonTool.hasKey(jsonObject1,"ifconfigData")){
                            ifconfigData=jsonObject1.getString("ifconfigData");
                        }
                    }else{
                        if(JsonTool.hasKey(jsonObject,"ifconfigData")){
                            ifconfigData=jsonObject.getString("ifconfigData");
                        }
                    }
                    // Interface data is reported with status 0 on any successful parse; an absent
                    // ifconfigData key gives an empty string.
                    callback.onEvent(code, 0, 0, ifconfigData);
                } catch (JSONException e) {
                    callback.onEvent(code, 5, 0, "json err:"+authStr);
                    e.printStackTrace();
                }
                break;

            case (byte) 0xE1:
                // 0xE1 carries no payload, so the listener gets only the code, again as the
                // sign-extended value -31.
                callback.onEvent((byte) 0xE1, 0, 0, null);
                break;
            default:
                break;
        }

    }
}
