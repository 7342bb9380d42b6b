/*
 * Static text helpers shared by the ONU command parsers. They cover hex conversion, regex
 * extraction of the first number, MAC, hex literal or pattern match, splitting of "name: value"
 * lines, and Boolean results returned through an unchecked generic cast. The extract methods
 * return "" or a default instead of throwing when nothing matches.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextParser {

    private static String HEX_DIGITS = "0123456789ABCDEF";

    // 转化字符串为十六进制编码
    public static String toHex(String input) {
        // Encodes each byte of the platform default charset as two uppercase digits, high nibble
        // first; "A" (0x41) gives "41".
        StringBuilder sb = new StringBuilder(input.length() * 2);
        byte[] bytes = input.getBytes();
        for (byte b : bytes) {
            sb.append(HEX_DIGITS.charAt((b & 0xF0) >> 4));
            sb.append(HEX_DIGITS.charAt(b&0x0F));
        }
        return sb.toString();
    }

    // 转化十六进制编码为字符串
    public static String fromHex(String input) {
        // Reads two characters per byte and looks them up in HEX_DIGITS, so the input must have
        // even length and use only uppercase digits; the bytes are decoded with the platform
        // default charset.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(input.length()/2);
        for (int i= 0 ; i < input.length(); i+=2) {
            byteArrayOutputStream.write(HEX_DIGITS.indexOf(input.charAt(i)) << 4  | HEX_DIGITS.indexOf(input.charAt(i+1)));
        }

        return new String(byteArrayOutputStream.toByteArray());
    }

    // 字节转十六进制
    protected static String byteToHex(byte b) {
        char[] buf = new char[2];
        // Uses Character.forDigit, so the digits are lowercase, unlike toHex; (byte) 0xAF gives
        // "af".
        buf[0] = Character.forDigit((b >>> 4) & 0x0F, 16);
        buf[1] = Character.forDigit(b & 0x0F, 16);
        return new String(buf);
    }

    public static boolean isNumeric(String str){
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // Matches the whole string, so only plain digits pass: "-1" and "1.5" both give false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 提取以 prefix + 数字 + , 结尾的字符串，如 prefix1, 但不会提取 prefix 12,
     * */
    public static String extractToken(final String src, final String prefix, boolean ingoreSpace) {
        if (!TextUtils.isEmpty(src)) {
            // prefix is used as regex text and is not quoted. With ingoreSpace the pattern needs
            // at least one whitespace before the single digit, so "port 1," matches but "port1,"
            // does not.
            Matcher matcher = (ingoreSpace ?
                    Pattern.compile(prefix + "\\s+\\d,")
                    : Pattern.compile(prefix + "\\d,"))
                    .matcher(src);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return "";
    }

    public static String extractFirstNumber(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Finds an optional minus sign, digits and an optional fraction; "Temp: -3.5 C" gives
            // "-3.5".
            Matcher matcher = Pattern.compile("\\-?\\d+(\\.\\d+)?").matcher(result);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return "0";
    }

    public static String extractNumberOrDefault(String result, String defaultValue) {
        if (!TextUtils.isEmpty(result)) {
            Matcher matcher = Pattern.compile("\\-?\\d+(\\.\\d+)?").matcher(result);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return defaultValue;
    }

    /**
     * 从一段文本中提取Pon Mac地址
     * @param result 带提取的文本
     * @return Mac 地址
     * */
    public static String extractMac(String result) {
        if (!TextUtils.isEmpty(result)) {
            Matcher matcher = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}").matcher(result);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return "";
    }
    public static String extractHex(String src) {
        if (!TextUtils.isEmpty(src)) {
            // Word boundaries and a 0x or 0X prefix are required; in "val=0x1F" the match is
            // "0x1F".
            Matcher matcher = Pattern.compile("\\b0[xX][0-9a-fA-F]+\\b").matcher(src);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return "";
    }

    /**
     * 以十六进制格式解析出 Long 类型
     * @throws IllegalArgumentException 剥离Hex 串失败
     * */
    public static long parseHexLong(String hexSrc) {
        String hexStr = extractHex(hexSrc);
        if (TextUtils.isEmpty(hexStr)) {
            throw new IllegalArgumentException("参数不合法:hexSrc-->" + hexSrc);
        }
        // Strips the prefix and parses in base 16, so "0x1F" gives 31; values beyond
        // Long.MAX_VALUE throw NumberFormatException.
        return Long.parseLong(hexStr.replaceAll("^0[x|X]", ""), 16);
    }

    public static <V> V trueValue() {
        // The cast is unchecked; a caller that binds V to anything other than Boolean gets a
        // ClassCastException where the result is assigned.
        return (V) Boolean.TRUE;
    }

    public static <V> V falseValue() {
        return (V) Boolean.FALSE;
    }

    /**
     * 判断结果逻辑
     * @param <V>
     * @param src 要解析的字符串
     * @param keyword0 判断的关键字
     * @throws ParseException 
     *
     */
    public static <V> V parseBoolResult(final String src, final String keyword0) throws ParseException{
        if (TextUtils.isEmpty(src)) {
            throw new ParseException("没有返回值",0);
        }
        // keyword0 is tested first, so a reply that holds both it and "FAIL" counts as true.
        if (src.contains(keyword0)) {
            return trueValue();
        }else if (src.contains("FAIL")){
            return falseValue();
        }
        throw new ParseException("解析失败-->"+src,0);
    }


    /**
     * 校验参数数量， 无效是抛出异常， 类型不合法是自动异常
     * @throws RuntimeException
     */
    @SafeVarargs
    public static <T> T[] checkArgs(int count, T... args) {
        // Arguments beyond count are allowed.
        if (args == null || args.length < count) {
            throw new RuntimeException("参数不合法");
        }
        return args;
    }

    public static String extractByPattern(String src, String regex) {
        if (!TextUtils.isEmpty(src)) {
            Matcher matcher = Pattern.compile(regex).matcher(src);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return "";
    }

    public static String splitOrDefault(String src, String regex, String defaultValue) {
        // Only the second piece is returned, trimmed: splitting "a:b:c" on ":" gives "b". A null
        // src throws NullPointerException.
        String[] strings = src.split(regex);
        if (strings.length < 2) {
            return defaultValue;
        }
        return strings[1].trim();
    }

    public static String splitValue(String src, String regex) {
        return splitOrDefault(src, regex, "");
    }

    /**
     * 取 "name: value" 或 "name=value" 行中第一个 ':' 或 '=' 之后的值（去掉首尾空白）；没有分隔符时（如 tcapi get
     * 只打印值）整行即是值
     */
    public static String extractValue(String line) {
        if (TextUtils.isEmpty(line)) {
            return "";
        }
        Matcher matcher = Pattern.compile("[:=]").matcher(line);
        return matcher.find() ? line.substring(matcher.end()).trim() : line.trim();
    }

    public static String extractValueOrDefault(String line, String defaultValue) {
        String value = extractValue(line);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * 行中值的第一个整数，没有数字时为 0
     */
    public static long parseLongValue(String line) {
        // "count = 42 pkts" gives the value "42 pkts", then 42; a number too large for a long
        // throws NumberFormatException.
        String value = extractByPattern(extractValue(line), "-?\\d+");
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }
}
