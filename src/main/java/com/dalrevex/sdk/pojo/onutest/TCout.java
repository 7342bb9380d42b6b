/*
 * Mutable bean pairing a T-CONT number with its Alloc-ID as strings, plus a validity flag.
 */
package com.dalrevex.sdk.pojo.onutest;

public class TCout {

    private String tcont; //Tcont号
    private String allocid; //AllocId
    /**
     * Starts as "YES", so a new instance reads as valid until setValid changes it.
     */
    private String valid = "YES";

    public String getTcont() {
        return tcont;
    }

    public void setTcont(String tcont) {
        this.tcont = tcont;
    }

    public String getAllocid() {
        return allocid;
    }

    public void setAllocid(String allocid) {
        this.allocid = allocid;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }
}
