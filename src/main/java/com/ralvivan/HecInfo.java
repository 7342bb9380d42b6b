/*
 * Names the HEC error row and the "HEC Up"/"HEC Down" keys it reads.
 */
package com.ralvivan;

class HecInfo extends PhyInfo {
    public HecInfo() {
        phyName = "NameVl_HEC";
        upSource = "HEC Up";
        downSource = "HEC Down";
    }
}
