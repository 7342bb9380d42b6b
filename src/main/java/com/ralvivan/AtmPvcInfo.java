/*
 * Turns the "wan show" output into one row per ATM interface atm0 to atm6. Each row holds an aal5
 * name and the VPI and VCI read from the dotted value that the base parser stored under that
 * interface key. The rows list passed to the constructor is cleared and refilled on each parse,
 * and parse reports whether any interface was found.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ATM PVCs (VPI/VCI) read from "wan show".
 */
public class AtmPvcInfo extends DslInfoBase {


    public AtmPvcInfo(final List<Map<String, Object>> list) {
        super(list);

    }

    /**
     * Returns "" when the key is absent, and "NULL" when no parse has filled values yet.
     */
    public Object getValue(String key) {

        if (values != null) {
            if (values.containsKey(key)) {
                return values.get(key);
            } else {
                return "";
            }
        } else {
            return "NULL";
        }


    }


    @Override
    public boolean parse(final List<String> list) {
        lines=list;
        values = toMap(list);
        rows.clear();

        for(int nVcNum=0; nVcNum<7; nVcNum++)
        {
            String strPVC = "atm"+nVcNum;
            String strTempPVCValue=(String)getValue(strPVC);
            XdslLog.logVerbose("PVC--------", "strTempPVCValue ["+nVcNum+"]"+strTempPVCValue);
           // A value such as "a.8.35" splits into VPI "8" and VCI "35"; the name is one-based, so
           // atm0 becomes aal5-1.
           if(!"".equals(strTempPVCValue)){
               String[] t = strTempPVCValue.split("\\.");
               final String vpi = t[1].trim();
               final String vci = t[2].trim();
               Map<String,Object> map=new HashMap<String,Object>();
               map.clear();
               final String aal5named="aal5-"+(nVcNum+1);
               map.put("name",aal5named);
               map.put("VPI", vpi);
               map.put("VCI", vci);
               XdslLog.logDebug("PVC----------------",aal5named+vpi+vci);
               rows.add(map);
            }
       }

        if (rows.size() > 0) {
            return true;
        } else {
            return false;
        }

    }
}
