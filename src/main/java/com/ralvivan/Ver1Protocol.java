/*
 * Decodes incoming frames for one module protocol variant and forwards each to the inherited
 * listener. onEvent cuts the payload out of the frame, switches on the command code's signed byte
 * value and turns the payload into a status byte, a reply string, a translated result bean or a
 * module property. Cases that read payload bytes stop quietly when the frame carried none. A JSON
 * reply lacking "param" ends the call without any listener callback.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.support.util.JsonUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Ver1Protocol extends com.ralvivan.SpeedModuleProtocol {
	
	public static final String protocolVer1 = "ProtocolVer1_M2p";

	public Ver1Protocol(EventListener2 listener) {
		super(listener);
	}

	@Override
	public void onEvent(int eventCode, int frameLength, int arg2, Object bytes) {
		String json = "";
		byte[] data = null;
		byte[] temps = new byte[frameLength];
		temps = (byte[]) bytes;
		// payload sits between the 8-byte header and the 4-byte trailer
		if (frameLength > 12 && frameLength <= temps.length) {
			data = new byte[frameLength - 8 - 4];
			System.arraycopy(temps, 8, data, 0, data.length);
		}
		switch ((byte) eventCode) {
		// -91 is the signed form of 0xa5. The listener gets the param.reply string, or an empty
		// string when either key is missing or the text is not JSON.
		case -91:
			if (data == null) {
				break;
			}
			String text;
			try {
				text = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				text = null;
			}
			Log.v(protocolVer1, text);
			try {
				JSONObject rawJson = new JSONObject(text);
				if (JsonTool.hasKey(rawJson, "param")) {
					JSONObject param = rawJson.getJSONObject("param");
					if (JsonTool.hasKey(param, "reply")) {
						json = param.getString("reply");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.onEvent(eventCode, 0, 0, json);
			break;

		case -90:
			if (data == null) {
				break;
			}

			listener.onEvent(eventCode, temps[8],
					0, null);
			
			break;
			
		// The bean passes through translateHistroyDate before delivery; a JSON error in this case
		// reports nothing to the listener.
		case 12:
			if (data == null) {
				break;
			}
			try {
				json = new String(data, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				json = null;
			}
			try {
				JSONObject rawJson = new JSONObject(json);
				if (!JsonTool.hasKey(rawJson,"param")){
					return;
				}
				JSONObject param = rawJson.getJSONObject("param");

				SpeedTestResultBean testResultInfo = JsonUtils.fromJson2(
						param.toString(), SpeedTestResultBean.class);
				testResultInfo = testResultInfo.translateHistroyDate(testResultInfo);
				int fail = testResultInfo.getTestState();
			
				listener.onEvent(eventCode, fail,
						0, testResultInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		// The payload is decoded as GB2312 rather than UTF-8. Defaults are regionNo "999999",
		// version "Ver1.0" and an empty mac, and a non-numeric regionNo still sends the property,
		// with res 0.
		case -87:
			if (data == null) {
				break;
			}
			int res= 0;
			try {
				json = new String(data, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				json = null;
			}

			SpeedModuleConfig.ModuleProperty property = null;

			try {
				JSONObject rawJson = new JSONObject(json);

				if (!JsonTool.hasKey(rawJson,"param")){
					return;
				}
				JSONObject param = rawJson.getJSONObject("param");
				JSONObject adJson = new JSONObject(param.toString());
				String regionNo = "999999";
				if (JsonTool.hasKey(adJson,"regionNo")){
					regionNo = adJson.getString("regionNo");
				}
				String version = "Ver1.0";
				if (JsonTool.hasKey(adJson,"ver")){
					version = adJson.getString("ver");
				}
				String mac = "";
				if (JsonTool.hasKey(adJson,"mac")){
					mac = adJson.getString("mac");
				}
				 property = new SpeedModuleConfig.ModuleProperty(
                        version, regionNo, mac);

				if(regionNo != null && !"".equals(regionNo)){
					res = Integer.parseInt(regionNo);
				}

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
			
			listener.onEvent(eventCode, res, 0, property);

			break;
		// -63, 14 and unknown codes pass through with zero arguments and no payload check.
		case -63:
			listener.onEvent(eventCode, 0, 0, null);
			break;
		case 46:
			if (data == null) {
				break;
			}
			listener.onEvent(eventCode, temps[8], 0, null);
			break;
		// Case 62 needs two payload bytes, so temps[8] and temps[9] both lie inside the payload
		// and are sent as the two int arguments.
		case 62:
			if (data == null || data.length < 2) {
				break;
			}
			listener.onEvent(eventCode, temps[8], temps[9], null);
			break;
		// -88, the signed form of 0xa8, is answered with a bean built from a fixed stop marker
		// instead of the payload, together with the first payload byte.
		case -88:
			if (data == null) {
				break;
			}
			SpeedTestResultBean speedTestResultInfo = JsonUtils.fromJson2("{\"speedTestResult\":\"stop\"}", SpeedTestResultBean.class);
			listener.onEvent(eventCode, temps[8], 0, speedTestResultInfo);
			break;
		case 14:
			listener.onEvent(eventCode, 0, 0, null);
			break;

		default:
			listener.onEvent(eventCode, 0, 0, null);
			break;
		}
	}


}
