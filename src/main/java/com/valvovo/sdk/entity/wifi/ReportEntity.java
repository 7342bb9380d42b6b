/*
 * Plain mutable holder of five string fields with pass-through accessors. Nothing is derived,
 * defaulted or checked, so each field reads null until set.
 */
package com.valvovo.sdk.entity.wifi;

/**
 * SpeedGsonEntity keeps two separate instances of this type, report and getdata.
 */
public class ReportEntity {
    private String queryCode;
    private String Value;
    private String evaluate;
    private String bdType;
    private String DESC;

    public String getQueryCode() {
        return queryCode;
    }

    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getBdType() {
        return bdType;
    }

    public void setBdType(String bdType) {
        this.bdType = bdType;
    }

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String DESC) {
        this.DESC = DESC;
    }
}
