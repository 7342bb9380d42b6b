/*
 * Callback that delivers an untyped type value plus a string parameter.
 */
package com.sylelio.testspeed.listener;

public interface CallbackParamListener {
    void onCall(Object type, String param);
}
