/*
 * Reduces the modem condition output to one row holding the operational status and connection
 * standard, which the base parser renames from "Status" and "Mode" lines. parse points info at the
 * freshly parsed map. getValue, getOperStatus and isShowtime all read through info, so they
 * reflect the latest parse.
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModemConditionInfo extends DslInfoBase {
    /**
     * The same map as values after parse; while null, getValue returns "NULL".
     */
    Map<String, Object> info;

    String operStatus;
    String connStandard;


    public ModemConditionInfo(final List<Map<String, Object>> list) {
        super(list);

        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
        }
    }
    public Object getValue(String key) {

        if (info != null) {
            if (info.containsKey(key)) {
                return info.get(key);
            } else {
                return "";
            }
        } else {
            return "NULL";
        }


    }

    /**
     * Oper_Status value, or "" when it is null.
     */
    protected Object getOperStatus(){
        Object o = getValue("Oper_Status");
        if (o != null){
            return o;
        }else {
            return "";
        }

    }




    /**
     * Keeps the modem status and connection standard in a single row.
     * @param datalist
     * @return
     */
    public boolean parse(final List<String> datalist) {

        lines = datalist;
        values = toMap(datalist);
        rows.clear();

        info = values;

        Map<String, Object> map = new HashMap<String, Object>();
        // Missing keys are stored as "", so the row always has both entries.
        map.put("Oper_Status", getValue("Oper_Status"));
        map.put("Conn_Standard",getValue("Conn_Standard"));
        rows.add(map);

        return rows.size()>0;

    }

    /**
     * Whether Oper_Status contains "Showtime".
     */
    public boolean isShowtime(){
        // Before the first parse the status reads "NULL", so this returns false.
        return ((String)getOperStatus()).contains("Showtime");
    }

    public boolean hasStatus(){
        return ((String)getOperStatus())!=null;
    }

}
