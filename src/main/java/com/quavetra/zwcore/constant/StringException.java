/*
 * Holds the error message that tells callers to call ZWSDK.init() first.
 */
package com.quavetra.zwcore.constant;

public class StringException {
    public static final String EXCEPTION_NOT_INIT = "Please call ZWSDK.init() first !";
}
