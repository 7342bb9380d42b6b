/*
 * Passes Wi-Fi box replies to the listener given at construction. Codes 106 and 107 deliver the
 * payload as UTF-8 text, -31 is sent with no payload, and all other codes are dropped. setListener
 * and decodeBytes do nothing.
 */
package com.ralvivan;

import java.io.UnsupportedEncodingException;

public class WifiBoxProtocol implements DataChannel2 {
	public static String protocolWifi6Box = "ProtocolWifi6BoxForCherry";
	EventListener2 listener;

	public WifiBoxProtocol(EventListener2 listener) {
		this.listener = listener;

	}

	@Override
	public Object decodeBytes(byte[] bytes) {
		return null;
	}

	@Override
	public void onEvent(int eventCode, int frameLength, int arg2, Object bytes) {
		String json = "";

		byte[] temps = new byte[frameLength];
		temps = (byte[]) bytes;
		// data starts empty, so a frame of 12 bytes or fewer yields an empty string rather than
		// null.
		byte[] data = new byte[0];
		// payload sits between the 8-byte header and the 4-byte trailer
		if (frameLength > 12 && frameLength <= temps.length) {
			data = new byte[frameLength - 8 - 4];
			System.arraycopy(temps, 8, data, 0, data.length);
		}
		// The int code is used uncast, so -31 matches only when it is passed negative; 225 is
		// ignored.
		switch (eventCode) {

		case 106:

			try {
				json = new String(data, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			listener.onEvent(106, 0, 0
					, json);

			break;
		case 107:

			try {
				json = new String(data, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			listener.onEvent(107, 0, 0
					, json);

			break;
		case -31:
			listener.onEvent(-31, 0, 0,  null);
			break;
		default:
			break;
		}
	}

	@Override
	public void setListener(EventListener2 listener) {

	}
}
