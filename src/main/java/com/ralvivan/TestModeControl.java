/*
 * Declares stop operations for the speed, ONU, LAN, FSM and xDSL tests.
 */
package com.ralvivan;

public interface TestModeControl {

    void stopSpeedTest();

    void stopOnuTest();

    void stopLanTest();

    void stopFsmTest();

    void stopXdslTest();
}
