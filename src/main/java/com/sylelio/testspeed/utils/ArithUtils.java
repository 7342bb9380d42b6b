package com.sylelio.testspeed.utils;

import java.math.BigDecimal;

/**
 * Exact double arithmetic through BigDecimal (the speed averages and the grading ratios).
 */
public class ArithUtils {
    //默认除法运算精度
    private static final int DEF_DIV_SCALE = 10;

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so mul(0.1, 3) is 0.3, not
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 除法，精确到小数点以后10位，以后的数字四舍五入
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    public static double div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A divisor of 0 throws ArithmeticException. Halves round up: div(2, 3) = 0.6666666667.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
