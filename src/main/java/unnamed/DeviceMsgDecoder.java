/*
 * Singleton that parses frames received from the device and reports them to one registered
 * listener. decode checks the 0xFF 0x55 header, then routes on the command byte at index 3.
 * Command 80 becomes a PoeStatus passed to onStatus, while 83 and 84 become a MsgResp passed to
 * onResponse; other commands are dropped. Both parsers read everything from index 4 to the end of
 * the buffer as JSON text.
 */
package unnamed;

import com.valvovo.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMsgDecoder {
    private final String tag = getClass().getName();
    private static DeviceMsgDecoder instance = null;

    public interface DecodeListener{
        void onResponse(MsgResp resp);
        void onStatus(PoeStatus status);
    }

    /**
     * Single listener shared by every user of the singleton; setCallback replaces it, and while it
     * is null decoded results are discarded.
     */
    private DecodeListener callback;

    private DeviceMsgDecoder(){
    }

    public static synchronized DeviceMsgDecoder getInstance(){
        if(instance == null){
            instance = new DeviceMsgDecoder();
        }
        return instance;
    }

    public void decode(byte[] buff){
        // Callers must pass at least two bytes, since this check sits outside the try block.
        if(buff[0] == (byte)0xff && buff[1] == (byte)0x55){
            try {
                LogUtils.e(tag,"----- decodeDevice:--->"+buff[3]+","+buff[4]);
                switch (buff[3]){
                    case 80:{
                        decodeStatus(buff);
                        break;
                    }
                    case 83:{
                        LogUtils.e("----- CMD_START_PPOE Resp:--->");
                        decodeResponse(buff);
                        break;
                    }
                    case 84:{
                        LogUtils.e("----- CMD_STOP_PPOE Resp:--->");
                        decodeResponse(buff);
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void decodeStatus(byte[] buff){
        byte[] data = new byte[buff.length-4];
        System.arraycopy(buff,4,data,0, data.length);
        String json = new String(data);
        LogUtils.e(tag,"decodeDeviceStatus:得到的数据--->"+json);
        PoeStatus poeStatus = new PoeStatus();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONObject throws if the "PoeStatus" object is absent; the catch below still lets
            // the empty status reach the listener.
            JSONObject status = jsonObject.getJSONObject("PoeStatus");
            poeStatus.setStatus(status.optString("status"));
            poeStatus.setRcode(status.optString("rcode"));
            poeStatus.setLanIp(status.optString("lanIp"));
            poeStatus.setWanIp(status.optString("wanIp"));
            poeStatus.setGateway(status.optString("gateway"));
            poeStatus.setDns1(status.optString("dns1"));
            poeStatus.setDns2(status.optString("dns2"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(callback != null){
            callback.onStatus(poeStatus);
        }
    }

    private void decodeResponse(byte[] buff){
        byte[] data = new byte[buff.length-4];
        System.arraycopy(buff,4,data,0, data.length);
        String json = new String(data);
        LogUtils.e(tag,"decodeDeviceStatus:得到的数据--->"+json);
        MsgResp msgResp = new MsgResp();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString yields "" for a missing key, so a response without cmd or rcode still
            // reaches onResponse.
            msgResp.setCmd(jsonObject.optString("cmd"));
            msgResp.setRcode(jsonObject.optString("rcode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(callback != null){
            callback.onResponse(msgResp);
        }
    }

    public void setCallback(DecodeListener callback) {
        this.callback = callback;
    }
}
