/*
 * Seven constants, each holding a fixed integer read through getLen; for example, LEN1310.getLen()
 * returns 1310.
 */
package com.valvovo.sdk.entity;

public enum OpticalType {
    LEN850(850),
    LEN1300(1300),
    LEN1310(1310),
    LEN1490(1490),
    LEN1550(1550),
    LEN1577(1577),
    LEN1625(1625);

    private int len;
    OpticalType(int len) {
        this.len = len;
    }

    public int getLen() {
        return len;
    }
}
