/*
 * Names the NCD error row and the "NCD Up"/"NCD Down" keys it reads.
 */
package com.ralvivan;

class NcdInfo extends PhyInfo {
    public NcdInfo() {
        phyName = "NameVl_NCD";
        upSource = "NCD Up";
        downSource = "NCD Down";
    }

}
