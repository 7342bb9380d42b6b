/*
 * Packs and unpacks named bit fields in a long, and offers static helpers for single bits, bit
 * ranges, masks, binary text and range-checked narrowing. A caller gets a Builder from newBuilder,
 * gives each enum constant an inclusive bit range, and calls build() to get a BitsMapper whose
 * value is read and written per field through getField and putField; getShort, getInt and
 * getBoolean add width checks on top of getField. The static byte and int helpers use half-open
 * [start,end) ranges counted from bit 0, with bitMask and intBitMask supplying the masks that
 * getBits and setBits apply.
 */
package com.ralvivan.support.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 本类set或get二进制位时符合人们的习惯, 由0开始.<br>
 * eg setBits(byte b,0,1),setBits(byte b,7,8),都合符人们对bit0与bit7的直觉,且set8位可以通过setBits(byte b,0,8)<br>
 * 由于JAVA无无符号整型, 加之二进制位描述为: 例, bit3至bit9被填1, bit3至bit8及bit9被填1等, 如果不以恰当的方式实现, 操作该类东西的时候很痛苦
 */
class BitUtils {

	/**
	 * One long value plus a layout from enum constants to inclusive bit ranges; rangeMap serves
	 * lookups and rangeList keeps the order fields were added for toString. Every accessor throws
	 * IllegalArgumentException for a field that was never added.
	 */
	private static class BitsMapper<TOfMapper extends Enum<TOfMapper>> implements Cloneable {
		private HashMap<TOfMapper, BitRange<TOfMapper>> rangeMap = new HashMap<TOfMapper, BitRange<TOfMapper>>();
		private ArrayList<BitRange<TOfMapper>> rangeList = new ArrayList<BitRange<TOfMapper>>();

		private long value = 0;

		BitsMapper<TOfMapper> setValue(long value) {
			this.value = value;
			return this;
		}

		/**
		 * Builds a mask over bits start..end, keeps those bits of value and shifts them down with
		 * the unsigned >>>, so the field comes back non-negative even when it includes bit 63.
		 * Example: range 4..7 with value 0xAB gives mask 0xF0, then 0xA0, then 0xA.
		 */
		long getField(TOfMapper field) {
			BitRange<TOfMapper> range = rangeMap.get(field);
			if (range == null) {
				throw new IllegalArgumentException();
			}
			if (range.end - range.start + 1 > Long.SIZE) {
				throw new IllegalArgumentException();
			}
			long maskFrom0 = 0;
			for (int i = range.start; i <= range.end; i++) {
				maskFrom0 |= (long) 0x01 << i;
			}
			return ((maskFrom0 & value) >>> range.start);
		}

		/**
		 * Rejects fields wider than 16 bits before narrowing; a 16-bit field holding 0x8000 comes
		 * back as -32768.
		 */
		short getShort(TOfMapper field) {
			BitRange<TOfMapper> range = rangeMap.get(field);
			if (range == null) {
				throw new IllegalArgumentException();
			}
			if (range.end - range.start + 1 > Short.SIZE) {
				throw new IllegalArgumentException();
			}
			return (short) getField(field);
		}

		int getInt(TOfMapper field) {
			BitRange<TOfMapper> range = rangeMap.get(field);
			if (range == null) {
				throw new IllegalArgumentException();
			}
			if (range.end - range.start + 1 > Integer.SIZE) {
				throw new IllegalArgumentException();
			}
			return (int) getField(field);
		}

		/**
		 * Only single-bit ranges are accepted; getField has already moved that bit to position 0,
		 * so comparing with 1 tests it.
		 */
		boolean getBoolean(TOfMapper field) {
			BitRange<TOfMapper> range = rangeMap.get(field);
			if (range == null) {
				throw new IllegalArgumentException();
			}
			if (range.start != range.end) {
				throw new IllegalArgumentException();
			}
			return getField(field) == 0x01;
		}

		/**
		 * Writes putValueOrg into the field's bits without touching the others and returns this
		 * for chaining. The value must fit the field's width: for range 4..7 the mask is 0xF, so
		 * 0x5 is accepted and 0x10 throws.
		 */
		BitsMapper<TOfMapper> putField(TOfMapper field, long putValueOrg) {
			BitRange<TOfMapper> range = rangeMap.get(field);
			if (range == null) {
				throw new IllegalArgumentException();
			}
			long bitCount = range.end - range.start + 1;

			long maskFrom0 = 0;
			for (int i = 0; i < bitCount; i++) {
				maskFrom0 |= (long) 0x01 << i;
			}
			// A negative value has high bits set, so it is rejected unless the field is 64 bits
			// wide.
			if ((putValueOrg & (~maskFrom0)) != 0) {
				throw new IllegalArgumentException("TOfMapper:" + field + " putValueOrg:" + Long.toHexString(putValueOrg)
						+ " maskFrom0:" + Long.toHexString(maskFrom0) + " (putValueOrg&(~maskFrom0)):"
						+ Long.toHexString(putValueOrg & (~maskFrom0)));
			}

			// Clearing first is needed because OR alone cannot turn old 1 bits into 0: writing 0x5
			// into range 4..7 of 0xAB gives 0x0B here, then 0x5B.
			value &= ~(maskFrom0 << range.start);
			value |= (putValueOrg & maskFrom0) << range.start;
			return this;
		}

		long getValue() {
			return value;
		}

		int getInt() {
			return (int) value;
		}

		/**
		 * The copy has the same layout but its value starts at 0; clone returns it.
		 */
		protected BitsMapper<TOfMapper> copy() {
			return new BitsMapper<TOfMapper>(rangeList, rangeMap);
		}

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return copy();
		}

		/**
		 * Copies both collections into this mapper's own lists, so later Builder calls do not
		 * change a mapper that was already built.
		 */
		private BitsMapper(ArrayList<BitRange<TOfMapper>> rangeList, Map<TOfMapper, BitRange<TOfMapper>> rangeMap) {
			this.rangeList.addAll(rangeList);
			this.rangeMap.putAll(rangeMap);
		}

		/**
		 * The constructor enforces 0 <= start <= end <= 63, so a field is 1 to 64 bits wide.
		 */
		private static class BitRange<TOfMap extends Enum<TOfMap>> {
			/** {@link #start}与{@link #end}描述之内的位与{@link #field}对应 */
			TOfMap field;
			int start;
			int end;

			BitRange(TOfMap field, int start, int end) {
				if (field == null) {
					throw new IllegalArgumentException();
				}
				if (start < 0) {
					throw new IllegalArgumentException();
				}
				if (start > end) {
					throw new IllegalArgumentException();
				}
				if (end >= Long.SIZE) {
					throw new IllegalArgumentException();
				}

				this.field = field;
				this.start = start;
				this.end = end;
			}
		}

		@Override
		public String toString() {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("BitsMapper:");
			stringBuilder.append(ByteUtils.longToHexString(getValue()));
			stringBuilder.append("[");
			for (int i = 0; i < rangeList.size(); i++) {
				BitRange<TOfMapper> range = rangeList.get(i);
				stringBuilder.append(range.field.name());
				stringBuilder.append("[");
				stringBuilder.append(range.start);
				stringBuilder.append(",");
				stringBuilder.append(range.end);
				stringBuilder.append("]:");
				stringBuilder.append(ByteUtils.longToHexString(getField(range.field)));
				stringBuilder.append("  ");
			}
			stringBuilder.append("]");
			return stringBuilder.toString();
		}

		/**
		 * Adding the same field again replaces its lookup entry but leaves the earlier range in
		 * the ordered list too.
		 */
		static class Builder<TOfBuilder extends Enum<TOfBuilder>> {
			private HashMap<TOfBuilder, BitRange<TOfBuilder>> rangeMap = new HashMap<TOfBuilder, BitRange<TOfBuilder>>();
			private ArrayList<BitRange<TOfBuilder>> rangeList = new ArrayList<BitRange<TOfBuilder>>();

			private Builder() {
			}

			Builder<TOfBuilder> addField(TOfBuilder field, int start, int end) {
				BitRange<TOfBuilder> range = new BitRange<TOfBuilder>(field, start, end);
				rangeMap.put(field, range);
				rangeList.add(range);
				return this;
			}

			/**
			 * Positions count from 1, so addFieldOneBased(f, 1, 8) covers bits 0..7; a start of 0
			 * becomes -1 and fails BitRange's check.
			 */
			Builder<TOfBuilder> addFieldOneBased(TOfBuilder field, int start, int end) {
				BitRange<TOfBuilder> range = new BitRange<TOfBuilder>(field, start - 1, end - 1);
				rangeMap.put(field, range);
				rangeList.add(range);
				return this;

			}

			/**
			 * Each call returns a new mapper with value 0, so one builder can produce several.
			 */
			BitsMapper<TOfBuilder> build() {
				return new BitsMapper<TOfBuilder>(rangeList, rangeMap);
			}
		}

	}

	static <T extends Enum<T>> BitsMapper.Builder<T> newBuilder() {
		return new BitsMapper.Builder<T>();
	}

	/**
	 * @param value
	 *            要被格式化的byte数组
	 * @param prefix
	 *            前缀
	 * @param separator
	 *            bit间隔符
	 * @param suffix
	 *            后缀
	 * @return 例, formatBinary(ByteUtils.hexStringToBytes("01AA"),null,"
	 *         ",null)返回"00000001 10101010"; formatBinary(ByteUtils.hexStringToBytes("AACC"
	 *         ),null," ",null)返回"10101010 11001100"
	 */
	static String formatBinary(byte[] value, String prefix, String separator, String suffix) {
		StringBuilder stringBuilder = new StringBuilder();
		if (prefix != null) {
			stringBuilder.append(prefix);
		}

		for (int i = 0; i < value.length; i++) {
			// Masking with 0xff stops a negative byte from giving 32 digits; toBinaryString drops
			// leading zeros, so 0x05 gives "101" and the loop pads it to "00000101".
			String valueStringBinary = Integer.toBinaryString(value[i] & 0xff);
			for (int j = 0, len = 8 - valueStringBinary.length(); j < len; j++) {
				stringBuilder.append("0");
			}
			stringBuilder.append(valueStringBinary);
			// The separator goes only between bytes; a null prefix, separator or suffix is
			// skipped.
			if (!(i == value.length - 1) && separator != null) {
				stringBuilder.append(separator);
			}
		}

		if (suffix != null) {
			stringBuilder.append(suffix);
		}

		return stringBuilder.toString();
	}

	/**
	 * 计算{@link #getBit(int, int)}
	 * 
	 * @param organizeValue
	 * @param bitOrder
	 *            Range:0到64,LSB为0
	 * @return
	 */
	static boolean getBit(long organizeValue, int bitOrder) {
		if (bitOrder < 0 || bitOrder > 64) {
			throw new IllegalArgumentException();
		}
		// The shift is arithmetic, but masking with 1 keeps only the requested bit; getBit(0x8L,
		// 3) shifts to 1 and returns true.
		return (((organizeValue >> bitOrder) & 0x01l) == 0x01);
	}

	/**
	 * 计算{@link #getBit(long, int)}
	 * 
	 * @param organizeValue
	 * @param bitOrder
	 *            取值范围:0到32,LSB为0
	 * @return
	 */
	static boolean getBit(int organizeValue, int bitOrder) {
		if (bitOrder < 0 || bitOrder > 32) {
			throw new IllegalArgumentException();
		}

		return ((organizeValue >> bitOrder) & 0x01) == 0x01;
	}

	/**
	 * 获取[start,end)的bit组,由LSB到MSB.
	 * 
	 * @param organizeValue
	 * @param start
	 *            取值范围为0到7
	 * @param end
	 *            取值范围为0到8,
	 * @return 由指定的bit组成的byte
	 */
	static byte getBits(final byte organizeValue, final int start, final int end) {
		if (start < 0 || start > 7) {
			throw new IllegalArgumentException();
		}
		if (end < 0 || end > 8) {
			throw new IllegalArgumentException();
		}
		if (start > end) {
			throw new IllegalArgumentException();
		}

		// Moves the range down to bit 0 and keeps end - start bits: 0xB4 (1011 0100) with start 2
		// and end 6 gives 0x0D. The mask removes the sign extension from promoting the byte; start
		// == end returns 0.
		return (byte) ((organizeValue >> start) & bitMask(0, end - start));
	}

	/**
	 * 获取[start,end)的bit组,由LSB到MSB.
	 * 
	 * @param organizeValue
	 * @param start
	 *            取值范围为0到31
	 * @param end
	 *            取值范围为0到32
	 * @return 由指定的bit组成的int
	 */
	static int getBits(final int organizeValue, final int start, final int end) {
		if (start < 0 || start > 31) {
			throw new IllegalArgumentException();
		}
		if (end < 0 || end > 32) {
			throw new IllegalArgumentException();
		}
		if (start > end) {
			throw new IllegalArgumentException();
		}

		// For start 0 and end 32 the mask is -1 and the value comes back unchanged.
		return ((organizeValue >> start) & intBitMask(0, end - start));
	}

	/**
	 * 设置[start,end)的bit组,由LSB到MSB.
	 * 
	 * @param start
	 *            取值范围为0到7
	 * @param end
	 *            取值范围为0到8,
	 * @param organizeValueAfter
	 *            true则置1, false则清0
	 * @return 操作完的值
	 */
	static byte setBits(byte organizeValue, final int start, final int end, boolean organizeValueAfter) {
		if (start < 0 || start > 7) {
			throw new IllegalArgumentException();
		}
		if (end < 0 || end > 8) {
			throw new IllegalArgumentException();
		}
		if (start > end) {
			throw new IllegalArgumentException();
		}

		// The mask for 2..6 is 0x3C, so setBits(0x0F, 2, 6, true) gives 0x3F and with false gives
		// 0x03.
		byte mask = bitMask(start, end);

		return (byte) (organizeValueAfter ? (organizeValue | mask) : (organizeValue & ~mask));
	}

	/**
	 * 返回[start,end)各位为1的掩码
	 * 
	 * @param start
	 *            取值范围为0到7, 起始位
	 * @param end
	 *            取值范围为0到8, 此位及以上将被忽略
	 * @return 例, bitMask(0,4)返回0000 1111;bitMask(6,8)返回1100 0000
	 */
	static byte bitMask(final int start, final int end) {
		if (start < 0 || start > 7) {
			throw new IllegalArgumentException();
		}
		if (end < 0 || end > 8) {
			throw new IllegalArgumentException();
		}
		if (start > end) {
			throw new IllegalArgumentException();
		}
		// The compound |= narrows each shift to byte, so bit 7 makes the result negative:
		// bitMask(0, 8) is -1, and start == end gives 0.
		byte result = 0;
		for (int i = start; i < end; i++) {
			result |= (1 << i);
		}
		return result;
	}

	/**
	 * 返回[start,end)各位为1的掩码
	 * 
	 * @param start
	 *            取值范围为0到31, 起始位
	 * @param end
	 *            取值范围为0到32, 此位及以上将被忽略
	 * @return 例, intBitMask(0,4)返回0x0000000F
	 */
	static int intBitMask(final int start, final int end) {
		if (start < 0 || start > 31) {
			throw new IllegalArgumentException();
		}
		if (end < 0 || end > 32) {
			throw new IllegalArgumentException();
		}
		if (start > end) {
			throw new IllegalArgumentException();
		}
		// start == end gives 0, and (0, 32) gives -1.
		int result = 0;
		// Example: intBitMask(28, 32) = 0xF0000000, which is a negative int.
		for (int i = start; i < end; i++) {
			result |= (1 << i);
		}
		return result;
	}

	/* 类型转换 */

	static byte toByte(byte b) {
		if (!isByte(b)) {
			throw new IllegalArgumentException();
		}
		return b;
	}

	static byte toByte(short s) {
		if (!isByte(s)) {
			throw new IllegalArgumentException();
		}
		return (byte) s;
	}

	static byte toByte(char c) {
		if (!isByte(c)) {
			throw new IllegalArgumentException();
		}
		return (byte) c;
	}

	/**
	 * Accepts only 0..255, so negative ints throw; 128..255 wrap into negative bytes, e.g.
	 * toByte(200) returns -56.
	 */
	static byte toByte(int i) {
		if (!isByte(i)) {
			throw new IllegalArgumentException();
		}
		return (byte) i;
	}

	static byte toByte(long l) {
		if (!isByte(l)) {
			throw new IllegalArgumentException();
		}
		return (byte) l;
	}

	/**
	 * isShort(byte) is always true; masking maps -1 to 255, so results stay in 0..255.
	 */
	static short toUnsignedShort(byte b) {
		if (!isShort(b)) {
			throw new IllegalArgumentException();
		}
		return (short) (b & 0xff);
	}

	/**
	 * Masking keeps every bit of a char, so 0xFFFF comes back as the short -1.
	 */
	static short toUnsignedShort(char c) {
		if (!isShort(c)) {
			throw new IllegalArgumentException();
		}
		return (short) (c & 0xffff);
	}

	static short toUnsignedShort(short s) {
		if (!isShort(s)) {
			throw new IllegalArgumentException();
		}
		return (short) (s & 0xffff);
	}

	/**
	 * Accepts 0..65535 and keeps the 16 bits, so 40000 returns -25536.
	 */
	static short toUnsignedShort(int i) {
		if (!isShort(i)) {
			throw new IllegalArgumentException();
		}
		return (short) (i);
	}

	static short toUnsignedShort(long l) {
		if (!isShort(l)) {
			throw new IllegalArgumentException();
		}
		return (short) (l);
	}

	/**
	 * Masking each byte stops a negative low byte from filling the high byte with ones: 0x12 and
	 * 0xAB give 0x12AB, and a high byte of 0x80 gives -32768.
	 */
	static short toShort(byte high, byte low) {
		return (short) (((high & 0x00ff) << 8) | (low & 0x00ff));
	}

	/* 边界测试 */

	static boolean isByte(int i) {
		return (i & ~0xff) == 0;
	}

	static boolean isByte(long l) {
		return (l & ~0xffl) == 0;
	}

	static boolean isByte(short s) {
		// The short is sign-extended when promoted, so negative shorts fail.
		return (s & ~0xff) == 0;
	}

	static boolean isByte(char c) {
		// A char promotes without sign extension, so 0..255 passes.
		return (c & ~0xff) == 0;
	}

	static boolean isByte(byte b) {
		return true;
	}

	static boolean isShort(int i) {
		return (i & ~0xffff) == 0;
	}

	static boolean isShort(long l) {
		return (l & ~0xffffl) == 0;
	}


	static boolean isShort(short s) {
		return true;
	}

	static boolean isShort(char c) {
		return true;
	}

	static boolean isShort(byte b) {
		return true;
	}
}
