/*
 * Key names for stored history, the test result and its id, the city and a configuration model.
 */
package com.sylelio.testspeed.common;

public class SPKey {
    public static final String HISTORY = "HISTORY";

    public static final String TEST_RESULT_ID = "TEST_RESULT_ID";

    public static final String TEST_RESULT = "TEST_RESULT";

    public static final String CITY = "CITY";

    public static final String CONFIG_MODEL = "CONFIG_MODEL";
}
