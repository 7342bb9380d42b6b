/*
 * Names the INP error row and the "INP Up"/"INP Down" keys it reads.
 */
package com.ralvivan;

class InpInfo extends PhyInfo {
    public InpInfo() {
        phyName = "NameVl_INP";
        upSource = "INP Up";
        downSource = "INP Down";
    }

}
