/*
 * Starts and stops cable pairing. Each call builds a new MatchCableManager, stores it in the
 * public static field and returns its powerOn or powerOff result, so the field holds the manager
 * from the latest call.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.MatchCableManager;

/**
 * 线缆配对openapi
 *
 */

public class CableMatchApi {

    /**
     * The fully qualified type is needed because this class shares the simple name CableMatchApi.
     */
    public static com.ralvivan.CableMatchApi mtchCableOpenApiHelper;

    public static boolean startPair() throws InterruptedException {
        mtchCableOpenApiHelper = new MatchCableManager();
        return mtchCableOpenApiHelper.powerOn();
    }

    public static boolean closPair() throws InterruptedException {
        mtchCableOpenApiHelper = new MatchCableManager();
        return mtchCableOpenApiHelper.powerOff();
    }


}
