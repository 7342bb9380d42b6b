/*
 * Each constant carries a fixed Chinese display label, set once by the private constructor and
 * read back through getName. Thirty-one regional constants come before Borrow and Undefined, so
 * Undefined has the highest ordinal.
 */
package com.valvovo.sdk.entity;

public enum IBoxLocation {

    BeiJing("北京"),
    TianJin("天津"),
    HeBei("河北"),
    ShanXi("山西"),
    NeiMengGu("内蒙古"),
    LiaoNing("辽宁"),
    JiLin("吉林"),
    HeiLongJiang("黑龙江"),
    ShangHai("上海"),
    JiangSu("江苏"),
    ZheJiang("浙江"),
    AnHui("安徽"),
    FuJian("福建"),
    JiangXi("江西"),
    ShanDong("山东"),
    HeNan("河南"),
    HuBei("湖北"),
    HuNan("湖南"),
    GuangDong("广东"),
    GuangXi("广西"),
    HaiNan("海南"),
    ChongQing("重庆"),
    SiChuan("四川"),
    GuiZhou("贵州"),
    YunNan("云南"),
    XiZang("西藏"),
    ShaanXi("陕西"),
    GanSu("甘肃"),
    QingHai("青海"),
    NingXia("宁夏"),
    XinJiang("新疆"),
    Borrow("借用"),
    Undefined("非法设备");

    private String name;

    private IBoxLocation(String name) {
        this.name = name;
    }

    /**
     * Returns the Chinese label, not the constant identifier that name() gives.
     */
    public String getName() {
        return name;
    }
}
