/*
 * Encodes the box protocol: each constant holds a command code, a reply parameter and fixed
 * payload bytes, builds a request frame and recognises its reply. A frame is an 8-byte header
 * whose byte 7 is the code and bytes 5 and 6 the total length, then the payload, then a 4-byte
 * tail whose first two bytes take a checksum of header plus payload. BoxDeviceInfo and
 * MessageStamp are Gson-mapped beans, and getWifiCipher turns the reported security text into a
 * WifiCipher.
 */
package com.ralvivan;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.support.util.WifiConnector.WifiCipher;

import java.security.InvalidParameterException;
import java.util.Arrays;

public enum BoxCommand {

	powerOn(0xA2, 0x10, 0x01, 0x01),
	powerOff(0xA2, 0x20, 0x01, 0x02),

	powerOnSimulate(0xEA, 0x10, 0x01, 0x01),
	powerOffSimulate(0xEA, 0x20, 0x01, 0x02),

	/**
	 * 参数为包类型，固定为连接
	 */
	telnetConnect(0xB9, 0x10, 0x01),
	/**
	 * 参数为包类型，固定为断开连接
	 */
	telnetDisconnect(0xB9, 0x20, 0x02),

	cmd(0xC9, 0x00, 0x00),

	apOn((byte) 0xCC, (byte) 0x10, 0x01, 0x01),
	apOff(0xCC, 0x20, 0x01, 0x02),

	initDevice(0xC1, 0x00),

	deviceInfo(0xA9, 0x00),

	keepLive(0xAD, 0x00, 0x01, 0x00),

	update(0xBA, 0x10);

	private final byte	code;
	/**
	 * Each constant owns its own header and tail arrays; the constructor writes the code into
	 * header byte 7, and assemble writes the length and checksum into them.
	 */
	final private byte[]	header=new byte[] { -35, 2, 1, 3, 0, 0, 0, 0 };
	final private byte[]	tail=new byte[] { 0, 0, -18, -1 };
	final private byte		param;

	final private byte[]	payload;

	/**
	 * The param value is never sent; it is only what matchesResponse compares against. Each int is
	 * narrowed to a byte, so 0xA2 is stored as -94, and the extra values become the payload in the
	 * same order.
	 */
	BoxCommand(int code, int param, int... extra) {
		this.code = (byte) code;
		header[7] = (byte) code;
		this.param = (byte) param;

		byte[] payload = new byte[extra.length];
		for (int i = extra.length; i-- > 0;) {
			payload[i] = (byte) extra[i];
		}
		this.payload = payload;
	}

	/**
	 * 构建命令帧
	 */
	public byte[] buildFrame(final String... msg) {
		byte[] payloadDynamic;
		// A null or empty argument list sends the stored payload; one string replaces it with its
		// UTF-8 bytes plus CRLF; more than one string is rejected.
		switch (null == msg ? 0 : msg.length) {
			case 0:
				payloadDynamic = payload;
				break;
			case 1:
				payloadDynamic = ByteUtil.toUtf8Bytes(msg[0] + "\r\n");
				break;
			default:
				throw new InvalidParameterException(Arrays.toString(msg));

		}
		return assemble(header, payloadDynamic, tail);
	}

	/**
	 * 判断回应包是否是自己的
	 */
	public boolean matchesResponse(byte[] response) {
		// Replies shorter than 13 bytes or carrying another code are rejected before any field is
		// read. The case labels are cast to byte because code is signed, so 0xAD would not match
		// as an int. Codes not listed, such as 0xEA, 0xC1 and 0xA9, give false.
		if (response == null || response.length < 13 || response[7] != code) {
			return false;
		}
		switch (code) {
			case (byte) 0xAD:
				return 1 == response[8] && 0 == response[9];
			case (byte) 0xCC:
			case (byte) 0xA2: {
				// For powerOn this expects 0x10 in byte 9, for powerOff 0x20.
				return response[9] == param;
			}
			case (byte) 0xB9:
			case (byte) 0xBA:{
				return response[8] == param;
			}
			case (byte) 0xC9:
				return response[8] != 0;
			default:
				return false;
		}
	}

	public static boolean isKnownResponse(byte[] frame) {
		if (frame == null || frame.length < 8) {
			return false;
		}
		// Only byte 7 is checked, and each on-variant also covers its off partner because both
		// share a code, e.g. powerOff also uses 0xA2; initDevice's 0xC1 is not in the set.
		if (frame[7] == BoxCommand.powerOn.code
				|| frame[7] == BoxCommand.telnetConnect.code || frame[7] == BoxCommand.cmd.code
				|| frame[7] == BoxCommand.powerOnSimulate.code
				|| frame[7] == BoxCommand.deviceInfo.code
				|| frame[7] == BoxCommand.apOn.code
				|| frame[7] == BoxCommand.keepLive.code
				|| frame[7] == BoxCommand.update.code
				) {
			return true;
		} else {
			return false;
		}
	}

	private byte[] assemble(byte[] header, byte[] dynamic, byte[] tail) {
		// 12 counts the 8 header and 4 tail bytes, so the length covers the whole frame:
		// keepLive's 2-byte payload gives 14, stored as byte 5 = 0 and byte 6 = 14.
		int dynamicLength = 0 + 12;
		byte[] frame;
		if (dynamic == null) {
			frame = header;
		} else {
			dynamicLength += dynamic.length;

			frame = ByteUtil.concat(header, dynamic);
		}
		frame[5] = (byte) (dynamicLength >> 8);
		frame[6] = (byte) dynamicLength;

		byte[] crc = ByteUtil.checksum(frame);
		tail[0] = crc[0];
		tail[1] = crc[1];

		return ByteUtil.concat(frame, tail);
	}

	public static class BoxDeviceInfo {
		@SerializedName(value = "regionNo")
		private String								regionNo;
		@SerializedName(value = "ver")
		private String								ver;
		@SerializedName(value = "mac")
		private String								mac;
		@SerializedName(value = "apSsid")
		private String								apSsid;
		@SerializedName(value = "apPassword")
		private String								apPassword;
		@SerializedName(value = "apSecurityPolicy")
		private String								apSecurityPolicy;
		@SerializedName(value = "firmwareSystemVersion")
		private String								firmwareSystemVersion;

		/**
		 * The JSON key firmwareMarker fills boxType, which is read through getFirmwareMarker.
		 */
		@SerializedName(value = "firmwareMarker")
		private String								boxType;

		/**
		 * 行政区域代号
		 */
		public String getRegionNo() {
			return regionNo;
		}

		public void setRegionNo(String regionNo) {
			this.regionNo = regionNo;
		}

		/**
		 * 版本号
		 */
		public String getVer() {
			return ver;
		}

		public void setVer(String ver) {
			this.ver = ver;
		}

		/**
		 * Mac地址
		 */
		public String getMac() {
			return mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		/**
		 * AP热点的SSID
		 */
		public String getApSsid() {
			return apSsid;
		}

		public void setApSsid(String apSsid) {
			this.apSsid = apSsid;
		}

		/**
		 * AP热点密码
		 */
		public String getApPassword() {
			return apPassword;
		}

		public void setApPassword(String apPassword) {
			this.apPassword = apPassword;
		}

		/**
		 * AP热点加密方式
		 */
		public String getApSecurityPolicy() {
			return apSecurityPolicy;
		}

		public void setApSecurityPolicy(String apSecurityPolicy) {
			this.apSecurityPolicy = apSecurityPolicy;
		}

		/**
		 * 固件系统版本
		 */
		public String getFirmwareSystemVersion() {
			return firmwareSystemVersion;
		}

		public void setFirmwareSystemVersion(String firmwareSystemVersion) {
			this.firmwareSystemVersion = firmwareSystemVersion;
		}

		/**
		 * 获取连接WiFi的密码类型
		 */
		public WifiCipher getWifiCipher() {
			WifiCipher cipher;
			// The tests run in order, so text holding both WPA and WEP maps to WPA; null, empty
			// and unrecognised text all give WIFICIPHER_INVALID.
			if (TextUtils.isEmpty(this.apSecurityPolicy)) {
				Log.w("Senter", "can not get wifi cipher type");
				cipher = WifiCipher.WIFICIPHER_INVALID;
			} else if (this.apSecurityPolicy.contains("WPA")) {
				cipher = WifiCipher.WIFICIPHER_WPA;
			} else if (this.apSecurityPolicy.contains("WEP")) {
				cipher = WifiCipher.WIFICIPHER_WEP;
			} else if (this.apSecurityPolicy.contains("NONE")) {
				cipher = WifiCipher.WIFICIPHER_NOPASS;
			} else {
				Log.w("Senter", "unknown wifi cipher type!");
				cipher = WifiCipher.WIFICIPHER_INVALID;
			}
			return cipher;
		}

		/**
		 * 获取固件标记
		 */
		public String getFirmwareMarker() {
			return boxType;
		}

		public void setFirmwareMarker(String boxType) {
			this.boxType = boxType;
		}

		@Override
		public String toString() {
			return "BoxDeviceInfo{" +
					"regionNo='" + regionNo + '\'' +
					", version='" + ver + '\'' +
					", mac='" + mac + '\'' +
					", apSsid='" + apSsid + '\'' +
					", apPassword='" + apPassword + '\'' +
					", apSecurityPolicy='" + apSecurityPolicy + '\'' +
					'}';
		}
	}

	public static class MessageStamp {
		@SerializedName(value = "time")
		private String			time;
		@SerializedName(value = "sender")
		private final String	sender	= "onu";

		public MessageStamp() {
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getSender() {
			return sender;
		}
	}
}
