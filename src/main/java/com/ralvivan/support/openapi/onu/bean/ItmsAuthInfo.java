/*
 * Persists five identity strings (manufacturer OUI, serial number, model name, hardware and
 * software version) as one row of tb_itmsInfo, through public fields with no accessors.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.OnuDbBean;

@DatabaseTable(tableName = "tb_itmsInfo")
public final class ItmsAuthInfo extends OnuDbBean {

    /**
     * Every column is NOT NULL and no constructor is declared, so all five public fields must be
     * assigned before the row is inserted.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String manufacturerOUI;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String serialNumber;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String modelName;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String hardwareVersion;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String softwareVersion;


    @Override
    public String toString() {
        // Writes each field in declaration order and prints an unset field as 'null'.
        return "ItmsAuthInfo{" +
                "manufacturerOUI='" + manufacturerOUI + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", modelName='" + modelName + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                '}';
    }
}
