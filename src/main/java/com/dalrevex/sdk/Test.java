/*
 * syso prints one fixed message to standard output.
 */
package com.dalrevex.sdk;

public class Test {

    /**
     * 参数都没有
     */
    public static void syso(){
        System.out.println("jar中输出的");
    }
}
