/*
 * Names the FEC error row and the "FEC Up"/"FEC Down" keys it reads.
 */
package com.ralvivan;

class FecInfo extends PhyInfo {
    public FecInfo() {
        phyName = "NameVl_FEC";
        upSource = "FEC Up";
        downSource = "FEC Down";
    }
}
