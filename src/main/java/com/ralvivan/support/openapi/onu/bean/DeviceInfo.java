/*
 * Holds a device's PON type, hardware and software versions, operator and area code; only the last
 * three fields carry @DatabaseField, so only they become columns of tb_deviceInfo.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.OnuDbBean;

/**
 * 设备信息
 */
@DatabaseTable(tableName = "tb_deviceInfo")
public final class DeviceInfo extends OnuDbBean {
    /**
     * ponType and hardwareVersion have no ORMLite annotation, so objects loaded from the database
     * keep these initializer values, GPON and "V2.0".
     */
    public OnuConst.PonType ponType = OnuConst.PonType.GPON;
    public String hardwareVersion = "V2.0";
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String extendVersion;//软件版本
    /**
     * Operator is a free string here, unlike the Operator enum in AreaCodeInfo, so nothing checks
     * it against CTCC, CUCC or CMCC.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String operator;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    @Deprecated
    public String areaCode;

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "ponType=" + ponType +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", extendVersion='" + extendVersion + '\'' +
                ", operator='" + operator + '\'' +
                ", areaCode='" + areaCode + '\'' +
                '}';
    }
}
