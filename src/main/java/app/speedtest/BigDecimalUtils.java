/*
 * Static decimal helpers for the speed test. divideRounded divides two doubles and rounds half-up
 * to a whole number, which the progress handlers use to turn byte totals into kilobytes. The
 * string-based multiply and divide round to a scale the caller chooses.
 */
package app.speedtest;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {

    /**
     * 除法运算 保留0位小数 并四舍五入
     */
    public static double divideRounded(double a, double b) {
        // Going through Double.toString keeps the short decimal form, so 0.1 stays exactly 0.1
        // instead of its binary expansion. For example, 2560 / 1024 = 2.5 rounds half-up to 3.0,
        // and a zero divisor throws ArithmeticException.
        BigDecimal dividend = new BigDecimal(Double.toString(a));
        BigDecimal divisor = new BigDecimal(Double.toString(b));
        //除法另一个重载版本
        return dividend.divide(divisor, 0, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /*
     *乘法
     */
    public static String multiplyScaled(String a, String b, int scale) {
        // Unlike divideRounded, this uses the exact binary value of each double. Non-numeric strings
        // throw NumberFormatException.
        BigDecimal multiplicand = new BigDecimal(Double.valueOf(a));
        BigDecimal multiplier = new BigDecimal(Double.valueOf(b));
        return multiplicand.multiply(multiplier).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }


    public static String divideScaled(String a, String b, int scale) throws IllegalAccessException {
        RoundingMode roundingMode = RoundingMode.HALF_UP;
        // A negative scale is rejected before any parsing. Both strings then pass through
        // Double.valueOf, so the exact binary values of the doubles are divided.
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }
        Double result;
        BigDecimal dividend = new BigDecimal(Double.valueOf(a));
        BigDecimal divisor = new BigDecimal(Double.valueOf(b));
        if (roundingMode != null) {
            result = new Double(dividend.divide(divisor, scale, roundingMode).doubleValue());
        } else {
            result = new Double(dividend.divide(divisor).doubleValue());
        }
        return result.toString();
    }


}
