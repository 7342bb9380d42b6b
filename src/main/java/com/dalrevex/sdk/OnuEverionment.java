/*
 * Shared mutable state in static fields that any class can read or reset.
 */
package com.dalrevex.sdk;

public class OnuEverionment {
    public static boolean firstTimeIn = true; //是否第一次进入
    public static int ponType = -1; //选择的Pon类型
}
