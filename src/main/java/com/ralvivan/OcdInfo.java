/*
 * Names the OCD error row and the "OCD Up"/"OCD Down" keys it reads.
 */
package com.ralvivan;

class OcdInfo extends PhyInfo {
    public OcdInfo() {
        phyName = "NameVl_OCD";
        upSource = "OCD Up";
        downSource = "OCD Down";
    }

}
