/*
 * Builds one row per DSL tone from the bits output, numbering tones from 0 and stopping at the
 * first index with no parsed value, so a gap ends the table. Each row carries the tone index, the
 * index times 4.3125 and the raw value.
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit allocation per tone; each row holds the tone index, its frequency and its value.
 */
public class BitsInfo extends DslInfoBase {


    public BitsInfo(final List<Map<String, Object>> list) {
        super(list);
        // The base constructor keeps the caller's list, and a null one is replaced so that parse
        // can clear it.
        if(rows==null){
            rows= new ArrayList<Map<String,Object>>();
        }

    }

    public Object getValue(String key) {

        if(values !=null){
            if (values.containsKey(key)) {
                return values.get(key);
            } else {
                return "";
            }
        } else {
            return "NULL";
        }


    }

    public boolean parse(List<String> datalist) {
        values = toMap(datalist);
        rows.clear();


        Map<String, Object> map = new HashMap<String, Object>();

        int i = 0;

        // tones are keyed "0", "1", ... until the first missing one
        for (String temp = i + "";
             !"".equals(getValue(temp));
             i++, temp = i + "") {

            map = new HashMap<String, Object>();
            temp = i + "";
            map.put("name", temp);
            // Tone 10 gives 10 × 4.3125 = 43.125, shown as "43.1" with one decimal.
            float value = i * 4.3125f;


            map.put("Frequnce", String.format("%.1f", value));
            map.put("Value", getValue(temp));
            // Once the loop ends, values holds only the keys that are not tone indexes.
            values.remove(temp);
            rows.add(map);
        }


        if (rows.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
