/*
 * Declares a phone control contract: registering a ring listener, querying connection, readiness
 * and busy state, and enabling the line or waiting for a response, both of which can time out.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StPhone;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public interface PhoneControl {
    public void setRingListener(final StPhone.RingListener ringListener);

    public boolean isConnected() throws IOException;

    public boolean waitForResponse(final int timeOut) throws IOException, TimeoutException;

    public boolean setEnabled(final boolean enabled) throws IOException, TimeoutException;

    public boolean isReady() throws IOException;

    public boolean isBusy();
}
