/*
 * Persists one row pairing an area code with an operator, both stored by ORMLite as enum strings;
 * AreaCode also carries a four-digit code that its toString returns.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.OnuDbBean;

/**
 *地区/运营商相关
 */
@DatabaseTable(tableName = "tb_areaCodeInfo")
public final class AreaCodeInfo extends OnuDbBean {
    /**
     * ENUM_STRING stores the constant's name(), not toString(), so the column holds "Common"
     * rather than "9999"; renaming a constant breaks the match with rows already stored.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    private AreaCode areaCode = AreaCode.Common;//地区号
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    private Operator operator = Operator.CTCC;//运营商

    /**
     * 枚举值 表示地区匹配号
     */
    public enum AreaCode {
        None("0000"),//不存在
        Common("9999"),//通用配置
        YunNan("5300"),
        HeBei("1300"),
        JiLin("2200"),
        SiChuan("5100"),
        HuNan("4300");

        /**
         * The "0000" initializer is always overwritten by the constructor, so each constant
         * returns exactly the code in its own declaration.
         */
        private String areaCode = "0000";


        private AreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        @Override
        public String toString() {
            return areaCode;
        }
    }

    public enum Operator {
        CTCC,
        CUCC,
        CMCC,
    }

    /**
     * 获取地区号
     *
     * @return
     */
    public AreaCode getAreaCode() {
        return areaCode;
    }

    /**
     * 设置地区号
     */
    public void setAreaCode(AreaCode areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * 获取运营商
     *
     * @return
     */
    public Operator getOperator() {
        return operator;
    }

    /**
     * 设置运营商
     */
    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    @Override
    public String toString() {
        // Uses name() explicitly because AreaCode.toString() would print the numeric code; the
        // default object prints areaCode=Common, operator=CTCC.
        return "AreaCodeInfo{" +
                "areaCode=" + areaCode.name() +
                ", operator=" + operator.name() +
                '}';
    }
}
