/*
 * Decodes notification frames from a Wi-Fi box and forwards them to the listener supplied at
 * construction; setListener leaves that listener unchanged and decodeBytes returns null. onEvent
 * logs the whole frame in hex, cuts out the payload, and passes most payloads on as UTF-8 text, or
 * a status byte for the rest.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import com.ralvivan.support.util.ByteUtils;

import java.io.UnsupportedEncodingException;

public class WifiBoxNotifyProtocol implements DataChannel2 {
	public static final String protocolWifiBox = "ProtocolWifiBox";
	public EventListener2 listener = null;

	public WifiBoxNotifyProtocol(EventListener2 listener) {

		this.listener = listener;

	}

	@Override
	public void onEvent(int eventCode, int frameLength, int arg2, Object bytes) {
		byte[] temps = (byte[]) bytes;
		LogUtil2.logDebug(protocolWifiBox,"onNotify---------------->" + ByteUtils.toSpacedHexString(temps));
		byte[] data = null;
		// payload sits between the 8-byte header and the 4-byte trailer
		if (frameLength >= 12 && frameLength <= temps.length) {
			data = new byte[frameLength - 8 - 4];
			System.arraycopy(temps, 8, data, 0, data.length);
		}
		// Here a 12-byte frame already gives an empty, non-null payload. When there is no payload,
		// only code -31 goes on, and it lands in the default branch.
		if (data == null && (byte) eventCode != -31) {
			return;
		}
		String json = "";
		switch ((byte) eventCode) {

		case -90:

			listener.onEvent(eventCode, temps[8], 0,
					null);

			break;

		case 91:

			try {
				json = new String(data, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				json = null;
			}
			listener.onEvent(91, 0, 0, json);

			break;
		case 106:

			try {
				json = new String(data, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				json = null;
			}
			listener.onEvent(106, 0, 0, json);

			break;
		// -77 sends the second payload byte, temps[9], rather than the first.
		case -77:
			listener.onEvent(eventCode, temps[9], 0, null);

			break;

		case -79:

			try {
				json = new String(data, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				json = null;
			}
			int wifi0 = 0;
			// wifi0 is 1 when the thirteenth payload byte is ASCII '0' (0x30) and 0 otherwise, and
			// it is sent with the full text.
			if (data.length > 12 && data[12] == 0x30) {
				wifi0 = 0x01;
			} else {
				wifi0 = 0x00;
			}
			listener.onEvent(-79, wifi0, 0, json);

			break;
		case 107:

			try {
				json = new String(data, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				json = null;
			}
			listener.onEvent(107, 0, 0,
					json);

			break;
		// The code is re-cast to a signed byte, so 0xe1 passed as 225 reaches the listener as -31.
		default:
			listener.onEvent((byte) eventCode, 0, 0, null);
			break;

		}

	}

	@Override
	public Object decodeBytes(byte[] bytes) {
		return null;
	}

	@Override
	public void setListener(EventListener2 listener) {

	}
}
