/*
 * Builds outgoing command frames: each public pack method picks a fixed command byte and hands it,
 * with a parameter string, to buildFrame. The frame is an 8-byte header starting with 0xdd, the
 * parameter bytes, a two-byte checksum from ByteUtil.checksum over header plus parameter, and a
 * fixed 0xee 0xff trailer.
 */
package com.ralvivan;

public class CommandPacker {

	public static byte[] packSetting(String param) {

		return CommandPacker.buildFrame((byte) 0xa6, param);
	}

	public static byte[] packQuery(String param) {
		return CommandPacker.buildFrame((byte) 0x0c, param);
	}

	public static byte[] packEmptyA(){
		return CommandPacker.buildFrame((byte) 0xa8, "");
	}

	public static byte[] packEmptyB(){
		return CommandPacker.buildFrame((byte) 0x1e, "");
	}

	public static byte[] packControl(String param) {
		return CommandPacker.buildFrame((byte) 0xc1, param);
	}

	public static byte[] packStart(String param) {
		return CommandPacker.buildFrame((byte) 0x2e, param);
	}

	public static byte[] packStop(String param) {
		return CommandPacker.buildFrame((byte) 0xa5, param);
	}
	
	public static byte[] packReset(String param) {
		return CommandPacker.buildFrame((byte) 0x0e, param);
	}

	/**
	 * Escaped slashes "\/" become "/" before measuring. The frame length is the parameter byte
	 * count plus 12; for param "ab" the body is 10 bytes and frameLen is 14, so bytes 5 and 6 hold
	 * 0x00 0x0E big-endian.
	 */
	private static byte[] buildFrame(byte cmd, String param) {
		String filterstr = param.replace("\\/", "/");
		int bodyLen = filterstr.getBytes().length + 8;

		byte[] body = new byte[bodyLen];

		// total frame length including the CRC and the 0xee 0xff trailer
		int frameLen = bodyLen + 4;

		body[0] = (byte) 0xdd;
		body[1] = ProtocolConstants.modeD;
		body[2] = (ProtocolConstants.stateA);
		body[3] = (byte) 0x00;
		body[4] = (byte) 0x00;
		body[5] = (byte) ((frameLen) >> 8 & 0xff);
		body[6] = (byte) ((frameLen) & 0xff);
		body[7] = cmd;

		// An empty parameter leaves the body as the 8-byte header only, and the checksum then
		// covers just those bytes.
		if (!"".equals(filterstr)) {

			byte[] paramArry = filterstr.trim().getBytes();

			System.arraycopy(paramArry, 0, body, 8, paramArry.length);
		}
		byte[] crcArry = ByteUtil.checksum(body);

		byte[] frame = new byte[frameLen];

		System.arraycopy(body, 0, frame, 0, bodyLen);
		frame[bodyLen] = crcArry[0];
		frame[bodyLen + 1] = crcArry[1];
		frame[bodyLen + 2] = (byte) 0xee;
		frame[bodyLen + 3] = (byte) 0xff;

		return frame;
	}

}
