/*
 * Converts between byte arrays, Byte lists, integers and hex text. Integer decoding right-aligns
 * up to 4 bytes (toInt32) or 8 bytes (toLongBoxed) into a big-endian value. The little-endian
 * readers reverse their input with reverseBytes and then reuse those decoders, and
 * longToBigEndianBytes reverses the little-endian output of longToBytes. Hex text comes from a
 * 16-digit lookup table or from String.format, and ByteArrayBuilder collects appended bytes into
 * one array.
 */
package com.ralvivan.support.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ByteUtils {

	/**
	 * Rejects null before delegating, so null throws here instead of yielding "NULL".
	 */
	public static String toHexString(final byte... bytes) {
		if (bytes == null) throw new NullPointerException();
		return toSpacedHexString(bytes);
	}

	/**
	 * Applies the format single to each byte between allHeader and allTail, and a null header or
	 * tail is appended as the text "null". With single "%02X," and bytes {0x0A, 0xFF} the body is
	 * "0A,FF,", because Formatter prints a negative Byte as its unsigned value.
	 */
	public static String formatBytes(String allHeader, String single, String allTail, byte[] bytes) {
		if (single == null || bytes == null) throw new NullPointerException();
		StringBuilder sb = new StringBuilder();
		sb.append(allHeader);
		for (byte b : bytes) {
			sb.append(String.format(single, b));
		}
		sb.append(allTail);
		return sb.toString();
	}

	/**
	 * Throws NullPointerException at the first null entry.
	 */
	public static byte[] unboxBytes(final Byte... bytes) {
		byte[] rtn = new byte[bytes.length];
		for (int i = 0; i < rtn.length; i++) {
			if (bytes[i] == null) throw new NullPointerException();
			rtn[i] = bytes[i];
		}
		return rtn;
	}

	/**
	 * Copies list[from, to) after bounds checks that throw IllegalArgumentException. from == to
	 * gives an empty array, and a null element throws NullPointerException.
	 */
	public static byte[] subListToBytes(List<Byte> list, int fromIndexInclude, int toIndexExclude) {
		if (toIndexExclude < fromIndexInclude) throw new IllegalArgumentException();
		if (fromIndexInclude < 0) throw new IllegalArgumentException();
		if (toIndexExclude > list.size()) throw new IllegalArgumentException();

		byte[] rtn = new byte[toIndexExclude - fromIndexInclude];
		for (int i = 0; i < rtn.length; i++) {
			Byte b = list.get(i + fromIndexInclude);
			if (b == null) throw new NullPointerException();
			rtn[i] = b;
		}
		return rtn;
	}

	/**
	 * Uses the same half-open range and checks as subListToBytes: data {1,2,3,4}, from 1, to 3
	 * gives {2,3}.
	 */
	public static byte[] copyOfRange(byte[] data, int fromIndexInclude, int toIndexExclude) {
		if (toIndexExclude < fromIndexInclude) throw new IllegalArgumentException();
		if (fromIndexInclude < 0) throw new IllegalArgumentException();
		if (toIndexExclude > data.length) throw new IllegalArgumentException();

		byte[] rtn = new byte[toIndexExclude - fromIndexInclude];
		for (int i = 0; i < rtn.length; i++) {
			rtn[i] = data[i + fromIndexInclude];
		}
		return rtn;
	}

	/**
	 * 32位bytes转int
	 * 
	 * @param bytes_otherInt
	 *            最多4个
	 * @notice byte 越靠后为低位，int越靠后为低位
	 */
	private static Integer toInt32(byte... bytes_otherInt) {
		// Null gives null and more than 4 bytes throws. Shorter input is copied to the right end
		// of a zeroed 4-byte buffer, so {0x01, 0x02} becomes 00 00 01 02 = 258. Masking with 0xff
		// keeps each byte's sign bit from spreading into higher bits.
		int result = 0;
		if (bytes_otherInt == null) return null;

		byte[] oneIntBytes = new byte[4];
		if (bytes_otherInt.length > oneIntBytes.length) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(bytes_otherInt, 0, oneIntBytes, oneIntBytes.length - bytes_otherInt.length, bytes_otherInt.length);

		result |= (oneIntBytes[0] & 0xff) << 24;
		result |= (oneIntBytes[1] & 0xff) << 16;
		result |= (oneIntBytes[2] & 0xff) << 8;
		result |= (oneIntBytes[3] & 0xff);
		return result;
	}

	public static int bytesToUnsignedInt(byte... bytes) {
		if (bytes == null) throw new IllegalArgumentException();
		if (bytes.length > 4) throw new IllegalArgumentException();

		// A single byte is widened without sign, so 0xFF gives 255. Other lengths go through
		// toInt32, where an empty array gives 0 and 4 bytes with the top bit set give a negative
		// int.
		if (bytes.length == 1) {
			return bytes[0] & 0xff;
		}
		byte[] a = new byte[bytes.length];
		System.arraycopy(bytes, 0, a, 0, a.length);
		return toInt32(a);
	}

	/**
	 * 小头存储
	 */
	public static int toIntLittleEndian(byte... bytes_otherInt) {
		// Reversing makes the first byte the lowest: {0x02, 0x01} becomes {0x01, 0x02}, which
		// decodes as 258.
		if (bytes_otherInt == null) throw new IllegalArgumentException();
		if (bytes_otherInt.length > 4) throw new IllegalArgumentException();
		return toInt32(reverseBytes(bytes_otherInt));
	}

	/**
	 * 
	 * @param wantedByteNum
	 *            指定返回数组长度，只保留（低）右侧字节
	 */
	public static byte[] longToBytes(long l, int wantedByteNum) {
		// A negative length throws and zero returns an empty array.
		if (wantedByteNum < 0) {
			throw new IllegalArgumentException();
		}
		if (wantedByteNum == 0) {
			return new byte[0];
		}
		byte[] bytes = new byte[wantedByteNum];
		// Byte i takes bits 8*i to 8*i+7, so l = 0x1234 with 2 bytes gives {0x34, 0x12}, and
		// higher bytes of l are dropped.
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (l >> (i * 8));
		}
		return bytes;
	}

	/**
	 * 从高到低
	 * 
	 * @notice byte 前字节为高位（下标小）,低(右侧)字节下标大
	 */
	public static byte[] longToBigEndianBytes(long l, int wantedByteNum) {
		// Reversing puts the highest kept byte first, so 0x1234 with 2 bytes gives {0x12, 0x34}.
		return reverseBytes(longToBytes(l, wantedByteNum));
	}

	/**
	 * 倒置
	 */
	public static byte[] reverseBytes(byte... bytes) {
		// Returns a new array and leaves the input untouched.
		byte[] rtn = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			rtn[i] = bytes[bytes.length - 1 - i];
		}
		return rtn;
	}

	/**
	 * Null gives null and odd lengths are rejected. Bytes 2i and 2i+1 go to BitUtils.toShort to
	 * form element i.
	 */
	public static short[] toShortArray(byte... bytes) {
		if (bytes == null) return null;
		if (bytes.length % 2 != 0) throw new IllegalArgumentException();
		short[] r = new short[bytes.length / 2];
		for (int i = 0; i < r.length; i++) {
			r[i] = BitUtils.toShort(bytes[2 * i], bytes[2 * i + 1]);
		}
		return r;
	}

	public static long toLongLittleEndian(byte... bytes_uncompletedLong) {
		if (bytes_uncompletedLong == null) throw new IllegalArgumentException();
		return toLongLittleEndianBoxed(bytes_uncompletedLong);
	}

	/**
	 * Reverses and then decodes big-endian, so {0x02, 0x01} gives 258, and up to 8 bytes are
	 * accepted.
	 */
	public static Long toLongLittleEndianBoxed(byte... bytes_uncompletedLong) {
		return toLongBoxed(reverseBytes(bytes_uncompletedLong));
	}

	/**
	 * Null is checked first because toLongBoxed returns null for it, and unboxing that into the
	 * primitive return would throw NullPointerException.
	 */
	public static long toLong(byte... bytes_uncompletedLong) {
		if (bytes_uncompletedLong == null) throw new IllegalArgumentException();
		return toLongBoxed(bytes_uncompletedLong);
	}

	public static Long toLongBoxed(byte... bytes_uncompletedLong) {
		long result = 0;
		// Null gives null and more than 8 bytes throws. Shorter input is right-aligned in a zeroed
		// 8-byte buffer, so {0x01, 0x00} reads as 256.
		if (bytes_uncompletedLong == null) return null;

		byte[] bytes = new byte[8];
		if (bytes_uncompletedLong.length > bytes.length) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(bytes_uncompletedLong, 0, bytes, bytes.length - bytes_uncompletedLong.length, bytes_uncompletedLong.length);

		// Each byte is widened to long before shifting, because an int shift by 32 or more would
		// wrap its distance, turning 56 into 24.
		result |= (long) (bytes[0] & 0xFF) << 56;
		result |= ((long) (bytes[1] & 0xFF) << 48);
		result |= ((long) (bytes[2] & 0xFF) << 40);
		result |= ((long) (bytes[3] & 0xFF) << 32);
		result |= ((long) (bytes[4] & 0xFF) << 24);
		result |= ((long) (bytes[5] & 0xFF) << 16);
		result |= ((long) (bytes[6] & 0xFF) << 8);
		result |= (bytes[7] & 0xFF);
		return result;

	}

	/**
	 * %X prints the two's-complement bits, so -1 gives 0xFFFFFFFF, and the fixed locale keeps the
	 * digits ASCII.
	 */
	public static String intToHexString(final int i) {
		return String.format(Locale.ENGLISH, "0x%X", i);
	}

	public static String longToHexString(final long l) {
		return String.format(Locale.ENGLISH, "0x%X", l);
	}

	/**
	 * Null returns "NULL". Masking after the shift drops sign bits, so -1 maps to "FF". Bytes are
	 * space-separated and the outer spaces are trimmed: {0x0A, 0xFF} gives "0A FF".
	 */
	public static String toSpacedHexString(final byte... a) {
		if (a == null) return "NULL";

		final char[] sSpelling = new char[] { "0".charAt(0), "1".charAt(0), "2".charAt(0), "3".charAt(0), "4".charAt(0), "5".charAt(0), "6".charAt(0), "7".charAt(0), "8".charAt(0), "9".charAt(0), "A".charAt(0), "B".charAt(0), "C".charAt(0), "D".charAt(0), "E".charAt(0),
				"F".charAt(0) };
		final char space = " ".charAt(0);
		final StringBuilder rtn = new StringBuilder(a.length * 4);
		rtn.append(space);
		for (final byte aa : a) {
			rtn.append(sSpelling[aa >> 4 & 0xf]);
			rtn.append(sSpelling[aa & 0xf]);
			rtn.append(space);
		}
		return rtn.toString().trim();
	}

	/**
	 * Uses the same digit mapping as toSpacedHexString but does not trim, so {0x0A} gives " 0A ".
	 * A null element throws on byteValue.
	 */
	public static String listToHexString(final List<Byte> list) {
		if (list == null) return "NULL";
		final char[] sSpelling = new char[] { "0".charAt(0), "1".charAt(0), "2".charAt(0), "3".charAt(0), "4".charAt(0), "5".charAt(0), "6".charAt(0), "7".charAt(0), "8".charAt(0), "9".charAt(0), "A".charAt(0), "B".charAt(0), "C".charAt(0), "D".charAt(0), "E".charAt(0),
				"F".charAt(0) };
		final char space = " ".charAt(0);
		final StringBuilder rtn = new StringBuilder(list.size() * 4);
		rtn.append(space);
		for (int i = 0; i < list.size(); i++) {
			byte value = list.get(i).byteValue();
			rtn.append(sSpelling[value >> 4 & 0xf]);
			rtn.append(sSpelling[value & 0xf]);
			rtn.append(space);
		}
		return rtn.toString();
	}

	/**
	 * bytesToBytes
	 */
	public static Byte[] boxBytes(byte... bps) {
		Byte[] rtn = new Byte[bps.length];
		for (int i = 0; i < rtn.length; i++) {
			rtn[i] = bps[i];
		}
		return rtn;
	}

	/**
	 * Throws NullPointerException on the first null element.
	 */
	public static byte[] listToBytes(List<Byte> list) {
		byte[] rtn = new byte[list.size()];
		for (int i = 0; i < rtn.length; i++) {
			if (list.get(i) == null) throw new NullPointerException();
			rtn[i] = list.get(i);
		}
		return rtn;
	}

	/**
	 * Takes two hex digits at a time, narrows each pair to a byte and widens it to a char. "4142"
	 * gives "AB", pairs 80 to FF become U+FF80 to U+FFFF by sign extension, and an odd trailing
	 * digit is ignored.
	 */
	public static String hexToString(String hex) {
		String rtn = "";
		for (int i = 0; i < hex.length() / 2; i++) {
			rtn = rtn + (char) Integer.valueOf(hex.substring(i * 2, (i + 1) * 2), 16).byteValue();
		}
		return rtn;
	}

	/**
	 * Returns the first index where subSource occurs, or -1. sourceLengthRemain counts the
	 * positions left, so a start is tried only while the whole pattern fits: {1,2,3,2,3} with
	 * {2,3} gives 1.
	 */
	public static int indexOf(final byte[] source, final byte[] subSource) {
		if (source == null || subSource == null) throw new NullPointerException();
		// An empty pattern is rejected instead of matching at 0.
		if (subSource.length == 0) throw new IllegalArgumentException();
		int index = -1;
		int idx_s = 0;
		int sourceLengthRemain = source.length;
		while (sourceLengthRemain >= subSource.length) {
			if (source[idx_s] == subSource[0]) {
				for (int idx_ss = 0; idx_ss < subSource.length; idx_ss++) {
					if (source[idx_s + idx_ss] != subSource[idx_ss]) {
						break;
					}
					if (idx_ss == subSource.length - 1) {
						index = idx_s;
						break;
					}
				}
				if (index != -1) {
					break;
				}
			}
			idx_s++;
			sourceLengthRemain--;
		}
		return index;
	}

	/**
	 * 转换为列表
	 */
	public static List<Byte> toList(byte... data) {
		List<Byte> rtn = new ArrayList<Byte>();
		for (byte b : data) {
			rtn.add(b);
		}
		return rtn;
	}

	/**
	 * 比较字节组是否相等
	 */
	public static boolean arrayEquals(byte[] a, byte[] b) {
		// Two nulls are equal and one null is not. Otherwise the lengths are compared, then each
		// byte.
		if (a == null && b == null) return true;
		if (a == null || b == null) return false;

		if (a.length != b.length) return false;
		for (int i = 0; i < b.length; i++) {
			if (a[i] != b[i]) return false;
		}
		return true;
	}

	/**
	 * Collects the bytes of successive append calls. Both constructors are private, so instances
	 * come only from newBuilder.
	 */
	public static class ByteArrayBuilder {
		private ByteArrayOutputStream bos;

		private ByteArrayBuilder(int size) {
			bos = new ByteArrayOutputStream(size);
		}

		private ByteArrayBuilder() {
			bos = new ByteArrayOutputStream();
		}

		/**
		 * OutputStream.write(byte[]) declares IOException, so it is caught and printed, and this
		 * builder is still returned for chaining.
		 */
		public ByteArrayBuilder append(byte... data) {
			try {
				bos.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return this;
		}

		public byte[] toByteArray() {
			return bos.toByteArray();
		}
	}

	public static ByteArrayBuilder newBuilder() {
		return new ByteArrayBuilder();
	}

	public static ByteArrayBuilder newBuilder(int size) {
		return new ByteArrayBuilder(size);
	}

	/**
	 * Each byte becomes two uppercase digits plus a space, including after the last byte: {0x0A,
	 * -1} gives "0A FF ".
	 */
	public static String hexDump(byte[] arrayToDump) {
		final StringBuilder dump = new StringBuilder(arrayToDump.length);
		for (byte b : arrayToDump) {
			dump.append(String.format("%02X ", b).toUpperCase());
		}
		return dump.toString();
	}

	/**
	 * Widens without sign, so (byte) -1 gives 255.
	 */
	public static int toUnsignedInt(byte b) {
		return b & 0xFF;
	}
}
