/*
 * Decodes incoming speed-module frames and forwards them to the inherited listener as a status
 * byte, a result bean or a module property, depending on the command code. onEvent first cuts the
 * payload out of the frame, then switches on the code's signed byte value. Cases that need a
 * payload skip silently when none was cut. JSON replies arrive wrapped in a "param" object, and
 * hasKey guards each lookup and logs any key it does not find.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.util.JsonUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestProtocol extends com.ralvivan.SpeedModuleProtocol {
	public static final String protocolSpeedTestVer1 = "ProtocolSpeedTestVer1_M2p";

	public SpeedTestProtocol(EventListener2 listener) {
		super(listener);
	}

	/**
	 * The payload is copied only when msgLength exceeds 12 and fits in the array; a 14-byte frame
	 * yields 2 bytes from offsets 8 and 9, so whenever data is set, temps[8] is its first byte.
	 */
	@Override
	public void onEvent(int code, int msgLength, int seq, Object bytes) {
		String json = "";

		byte[] temps = new byte[msgLength];
		temps = (byte[]) bytes;
		byte[] data = null;
		// payload sits between the 8-byte header and the 4-byte trailer
		if (msgLength > 12 && msgLength <= temps.length) {
			data = new byte[msgLength - 8 - 4];
			System.arraycopy(temps, 8, data, 0, data.length);
		}
		switch ((byte) code) {
		// -90 is the signed form of 0xa6, the command byte packSetting writes; the first payload
		// byte goes out as the status argument.
		case -90:
			if (data == null) {
				break;
			}
			listener.onEvent(code, temps[8],
					0, null);

			break;

		case 12:
			if (data == null) {
				break;
			}
			try {
				json = new String(data, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
                json = "{\"param\":{\"testState\":0,\"result\":{\"downAvgSpeed\":\"937608\",\"peakSpeed\":\"942808\",\"upAvgSpeed\":\"853944\",\"upPeakSpeed\":\"872400\",\"isCompliance\":\"1\",\"id\":\"192285784\"}}}";
            }
			// fail stays -1 if parsing fails before the bean is read, and the error path then
			// sends it with -1 as the third argument and the raw text.
			int fail = -1;
			try {
				JSONObject rawJson = new JSONObject(json);
				// A reply without "param" returns without notifying the listener.
				if (!hasKey(rawJson,"param")){
					return;
				}
				JSONObject param = (JSONObject)rawJson.get("param");

				SpeedTestResultBean testResultInfo = JsonUtils.fromJson2(
						param.toString(), SpeedTestResultBean.class);
				LogUtil2.logInfo(protocolSpeedTestVer1,
						"收到的param == " + testResultInfo.toString());
					fail = testResultInfo.getTestState();

				listener.onEvent(code, fail,
						0, testResultInfo);
			} catch (JSONException e) {
				listener.onEvent(code, fail,
						-1, "测速失败：" + json);
				e.printStackTrace();
			}
            break;
		case -87:
			int res= 0;
			if (data == null) {
				break;
			}
			try {
				json = new String(data, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				json = null;
			}

			// Missing keys fall back to regionNo "999999", version "Ver1.0" and an empty mac. res
			// carries regionNo as an int and stays 0 when it is not numeric, while the property
			// already built is still sent.
			SpeedModuleConfig.ModuleProperty property = null;

			try {
				JSONObject rawJson = new JSONObject(json);

				if (!hasKey(rawJson,"param")){
					return;
				}
				JSONObject param = rawJson.getJSONObject("param");
				JSONObject adJson = new JSONObject(param.toString());
				String regionNo = "999999";
				if (hasKey(adJson,"regionNo")){
					regionNo = (String) adJson.get("regionNo");
				}
				String version = "Ver1.0";
				if (hasKey(adJson,"ver")){
					version = (String) adJson.get("ver");
				}
				String mac = "";
				if (hasKey(adJson,"mac")){
					mac = (String) adJson.get("mac");
				}
				 property = new SpeedModuleConfig.ModuleProperty(
                        version, regionNo, mac);

				if(regionNo != null && !"".equals(regionNo)){
					res = Integer.parseInt(regionNo);
				}

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
			
			listener.onEvent(code, res, 0, property);

			break;
		case -63:
			listener.onEvent(code, 0, 0, null);
			break;
		case 46:
			if (data == null) {
				break;
			}
			listener.onEvent(code, temps[8], 0, null);
			break;
		case 62:
			if (data == null || data.length < 2) {
				break;
			}
			listener.onEvent(code, temps[8], temps[9], null);
			break;
		case -88:
			if (data == null) {
				break;
			}
			listener.onEvent(code, temps[8], 0, null);
			break;
		case 14:
			listener.onEvent(code, 0, 0, null);
			break;

		default:
			listener.onEvent(code, 0, 0, null);
			break;
		}
	}
	public boolean hasKey(JSONObject adJson,String key){
		if (!adJson.has(key)){
			LogUtil2.logInfo(protocolSpeedTestVer1, "未找到key=" + key);
			return false;
		}

		return true;
	}
}
