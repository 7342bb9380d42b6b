/*
 * Names the CRC error row and the "CRC Up"/"CRC Down" keys it reads.
 */
package com.ralvivan;

class CrcInfo extends PhyInfo {
    public CrcInfo() {
        phyName = "NameVl_CRC";
        upSource = "CRC Up";
        downSource = "CRC Down";
    }

}
