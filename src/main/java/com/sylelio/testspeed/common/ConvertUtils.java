/*
 * Lenient conversions that turn empty or unparsable input into a default value, 0 or one the
 * caller gives, instead of throwing a parse exception.
 */
package com.sylelio.testspeed.common;

import android.text.TextUtils;

public class ConvertUtils {

	/**
	 * 把对象转化为整数
	 * 
	 * @param object
	 * @param defalutInt
	 * @return
	 */
	public static int parseInteger(Object object, Integer defalutInt) {
		int rst;
		// defalutInt is unboxed on return, so it must be non-null; this overload does not trim, so
		// " 7" yields the default.
		if (object == null)
			return defalutInt;

		String key = object.toString();
		if (TextUtils.isEmpty(key)) {
			return defalutInt;
		}

		try {
			rst = Integer.parseInt(key);
		} catch (Exception e) {
			rst = defalutInt;
		}

		return rst;
	}

	/**
	 * 把字符串转化为整数
	 * 
	 * @param val
	 * @return
	 */
	public static int parseInteger(String val) {
		int rst = 0;

		if (TextUtils.isEmpty(val)) {
			return rst;
		}

		try {
			String s = val;
			// Trimming lets " 42 " parse to 42; "4.2" still fails and gives 0.
			s = s.trim();

			rst = Integer.parseInt(s);

		} catch (Exception e) {
		}

		return rst;
	}

	/**
	 * 把对象转化为整数
	 * 
	 * @param val
	 * @return
	 */
	public static int parseInteger(Object val) {
		int rst = 0;

		if (val == null) {
			return rst;
		}
 
		try {
			// Delegates to the String overload, so an Integer 5 gives 5 while a Double 5.0, whose
			// text is "5.0", gives 0.
			rst = parseInteger(val.toString());

		} catch (Exception e) {
		}

		return rst;
	}

	/**
	 * 把字符串转化为浮点数
	 * 
	 * @param val
	 * @return
	 */
	public static float parseFloat(String val) {
		float rst = 0;

		if (TextUtils.isEmpty(val)) {
			return rst;
		}

		try {
			// Unlike parseDouble, no separators are stripped, so "1,5" gives 0.
			rst = Float.parseFloat(val);
		} catch (Exception e) {
		}

		return rst;
	}
	

	/**
	 * 字符串转化为双精度
	 * 
	 * @param val
	 * @return
	 */
	public static double parseDouble(String val) {
		double rst = 0;

		if (TextUtils.isEmpty(val)) {
			return rst;
		}

		try {
			// Strips ASCII and full-width commas and the 元 suffix first: "1,234.5元" gives 1234.5.
			val = val.replace(",", "").replace("，", "").replace("元", "");
			rst = Double.parseDouble(val);
		} catch (Exception e) {
		}

		return rst;
	}

	/**
	 * 对象转化为字符串
	 * 
	 * @param obj
	 * @return
	 */
	public static String parseString(Object obj,String defaultVal) {
		String rst = defaultVal;
		if (obj != null) {
			try {
				rst = obj.toString();
			} catch (Exception e) {
			}
		}
		 
		return rst;
	}
}
