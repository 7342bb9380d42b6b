/*
 * Event holder shaped like SampleEvent: an integer code plus a value that defaults to an empty
 * string.
 */
package com.valvovo.iboxsdkdemo;

public class ZBEvent {

    public int type;
    public Object value;

    public ZBEvent(int type) {
        this.type = type;
        this.value = "";
    }

    public ZBEvent(int type, Object obj) {
        this.type = type;
        this.value = obj;
    }
}
