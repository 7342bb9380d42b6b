/*
 * Holds the state shared by the DSL output parsers: the caller's row list, which each subclass
 * refills in parse, the raw lines and a key/value map built by toMap. toMap feeds each line to
 * parseLine, which recognises several line shapes and normalises keys such as Oper_Status,
 * Conn_Standard, Channel, the "Max rate" keys and the " Down"/" Up" pairs that the row builders
 * later read by name.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for the parsers of DSL command output.
 */
public abstract class DslInfoBase {
    /**
     * Owned by the caller and filled in place by parse; the no-argument constructor leaves it
     * null.
     */
    protected List<Map<String, Object>> rows;
    protected List<String> lines;


    protected Map<String,Object> values;

    protected DslInfoBase(){

    }

    protected DslInfoBase(final List<Map<String, Object>> list) {
        this.rows= list;
    }




    /**
     * Parses the lines into a key/value map, stopping at the first "Latest" line.
     */
    protected Map<String, Object> toMap(List<String> input) {

        Map<String, Object> map = new HashMap<String, Object>();

        if (input == null) {
            return map;
        }

        int size = input.size();
        for (int i = 0; i < size; i++) {

            String line = input.get(i);
            if(line.contains("Latest")) {
               break;
            }
            parseLine(line, map);
        }
        return map;
    }





   /**
    * Parses the command output into the rows.
    */
   public abstract boolean parse(List<String> datalist) ;

   public List<Map<String, Object>> getRows() {
       if(rows==null)
           return null;
       else
        return rows;
   }


    private void parseLine(String line, Map<String, Object> map){
        if(line!=null && map!=null) {

            // Stores the fourth whitespace-separated field as the key and the first as the value,
            // then still falls through to the rules below.
            if(line.contains("br_0")){
                line=line.replaceAll("\\s+", ":");
                String[] t=line.split(":");
				map.put(t[3].trim(), t[0].trim());
            }

            line = line.replaceAll("\\s*:\\s*|,", ":");

            // "Max: Upstream rate = 1234 Kbps, Downstream rate = 5678 Kbps" ends up as "Upstream
            // Max rate" = "1234 Kbps" and "Downstream Max rate" = "5678 Kbps".
            if (line.contains("Max")) {
                line = line.replaceAll("Max:", " ").replaceAll("rate", "Max rate");
                String[] temp = line.split("=|:");
                map.put(temp[0].trim(), temp[1].trim());
                map.put(temp[2].trim(), temp[3].trim());
            } else if (line.contains("Channel:")) {
                String[] temp = line.split(":|=");
                map.put(temp[0].trim(), temp[1].trim());
                map.put(temp[2].trim(), temp[3].trim());
                map.put(temp[4].trim(), temp[5].trim());
            } else if(line.contains("Channel Type:")) {
                String[] temp = line.replaceAll("Channel Type:", "Channel:").split(":");
                map.put(temp[0].trim(), temp[1].trim());
            } else if(line.contains("Path:")){
                String[] temp = line.split(":|=");
                map.put(temp[0].trim(), temp[1].trim());
                map.put(temp[2].trim(), temp[3].trim());
                map.put(temp[4].trim(), temp[5].trim());
            } else {
                // seven or more spaces separate the columns
                line=line.replaceAll("\\s*:\\s*", ":").replaceAll("\\s{7,}", ":");
                // The rename covers the whole line, not just the key, and produces the names that
                // the statistics and condition parsers look up.
                if(line.contains("Status")){
                    line = line.replaceAll("Status", "Oper_Status");
                } else if(line.contains("Mode")){
                    line = line.replaceAll("Mode", "Conn_Standard");
                }

                // "key:value" or "key:down:up"
                String[] t=line.split(":");
                if(t.length==2){
                    map.put(t[0].trim(), t[1].trim());
                }else if(t.length==3){
                    final String rawKey = t[0].trim();
					map.put(rawKey + " Down", t[1].trim());
                    map.put(rawKey + " Up", t[2].trim());
                }
            }
        }
    }
}
