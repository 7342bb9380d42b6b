/*
 * Eagerly created singleton with a private constructor, holding no state and offering nothing
 * beyond its one instance.
 */
package com.valvovo.iboxsdkdemo;

public class HISingle {

    private static final HISingle ourInstance = new HISingle();

    public static HISingle getInstance() {
        return ourInstance;
    }

    private HISingle() {
    }
}
