/*
 * Names the SFErr error row and the "SFErr Up"/"SFErr Down" keys it reads.
 */
package com.ralvivan;

class SferrInfo extends PhyInfo{
    public SferrInfo() {
        phyName = "NameVl_SFERR";
        upSource = "SFErr Up";
        downSource = "SFErr Down";
    }




}
