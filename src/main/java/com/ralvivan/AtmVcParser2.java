/*
 * Collects ATM virtual circuits from fixed-column text: a LowIf line gives VPI and VCI, and the
 * next VC IfName line supplies the name that completes one row.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtmVcParser2 extends AbstractParser {

  public AtmVcParser2(List<Map<String, Object>> data)
  {
    super(data);
  }

  @Override
  public boolean
  parse(List<String> input)
  {
    rows.clear();
    int n=input.size();
    String name;
    String VPI = "";
    String VCI="";
    String word;
    for(int i=0; i<n; ++i) {
      word = input.get(i);
      // Lines under 47 characters are skipped; the input list itself must be non-null.
      if(word.length()<0x2f)continue;
      // 找VPI，VCI
      if(word.startsWith("LowIf           : atm-0"))
      {
        word.replace("\r\n", "");
        if(word.length() > 47)
          VPI = word.substring(41,47).trim();// VPI
        if(word.length()>0x3f)
        VCI = word.substring(0x3f).trim(); // VCI
      }
      //  VC IfName       : vc9d1f32b6    ,
      else if(word.startsWith("VC IfName       :") && word.length()>0x1f) {
        name = word.substring(18, 30).trim();  // its VC Name, like "vc9d1f3130"

        if(VPI.length()<=0 || VCI.length()<=0 || name.length()<=0)continue;
        Map<String, Object>vc=new HashMap<>();
        vc.clear();
        vc.put("name", name.trim());
        vc.put("VPI", VPI.trim());
        vc.put("VCI", VCI.trim());
        rows.add(vc);
        // Resetting ties each VPI/VCI pair to one name only.
        VPI = "";
        VCI = "";
      }
    }

    // Success needs at least six circuits.
    if(rows.size() >= 6)
      return true;
    return false;
  }
}
