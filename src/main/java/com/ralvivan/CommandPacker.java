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

	private static byte[] buildFrame(byte cmd, String param) {
		String filterstr = param.replace("\\/", "/");
		int BD3len = filterstr.getBytes().length + 8;

		byte[] BD3L = new byte[BD3len];

		// total frame length including the CRC and the 0xee 0xff trailer
		int frameLen = BD3len + 4;

		BD3L[0] = (byte) 0xdd;
		BD3L[1] = ProtocolConstants.modeD;
		BD3L[2] = (ProtocolConstants.stateA);
		BD3L[3] = (byte) 0x00;
		BD3L[4] = (byte) 0x00;
		BD3L[5] = (byte) ((frameLen) >> 8 & 0xff);
		BD3L[6] = (byte) ((frameLen) & 0xff);
		BD3L[7] = cmd;

		if (!"".equals(filterstr)) {

			byte[] paramArry = filterstr.trim().getBytes();

			System.arraycopy(paramArry, 0, BD3L, 8, paramArry.length);
		}
		byte[] crcArry = ByteUtil.checksum(BD3L);

		byte[] BD3LCrc = new byte[frameLen];

		System.arraycopy(BD3L, 0, BD3LCrc, 0, BD3len);
		BD3LCrc[BD3len] = crcArry[0];
		BD3LCrc[BD3len + 1] = crcArry[1];
		BD3LCrc[BD3len + 2] = (byte) 0xee;
		BD3LCrc[BD3len + 3] = (byte) 0xff;

		return BD3LCrc;
	}

}
