package com.sylelio.testspeed.common;

/**
 * 地区枚举
 */
public class AreaType {

    /**
     * 北京
     */
    public static final String Bei_Jing = "beijing";

    /**
     * 甘肃
     */
    public static final String Gan_Su = "gansu";

    /**
     * 河北
     */
    public static final String He_Bei = "hebei";

    /**
     * 黑龙江
     */
    public static final String Hei_long_jiang = "heilongjiang";


    /**
     * 湖南
     */
    public static final String Hu_Nan = "hunan";


    /**
     * 湖北
     */
    public static final String Hu_Bei = "hubei";

    /**
     * 江苏
     */
    public static final String Jiang_Su = "jiangsu";

    /**
     * 江西
     */
    public static final String Jiang_Xi = "jiangxi";

    /**
     * 云南
     */
    public static final String Yun_Nan = "yunnan";

}
