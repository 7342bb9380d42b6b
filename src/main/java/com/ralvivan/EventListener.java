/*
 * Callback that receives an event code, two integer arguments and an optional data object.
 */
package com.ralvivan;

public interface EventListener {

    void onEvent(int event_code, int arg1, int arg2, Object data);


}
