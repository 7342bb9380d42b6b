/*
 * Abstract receiver for request events that carry an id, a type, an error code and a payload.
 */
package com.ralvivan;

public abstract class EventListener2 {

    public EventListener2(){
    }
    public abstract void onEvent(int requestId, int requestType, int errorCode, Object object);
}
