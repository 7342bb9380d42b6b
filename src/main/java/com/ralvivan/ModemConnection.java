/*
 * Defines the modem session contract of connect, sendCommand and disconnect. It also provides a
 * process-wide factory that chooses the concrete session class from a modem-type string, and
 * callers connect before sending commands.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.List;

public abstract class ModemConnection {

    private static ModemConnection instance = null;

    protected static final String DEFAULT_HOST = "192.168.1.1";
    protected static final String DEFAULT_USER = "admin";
    protected static final int DEFAULT_PORT = 23;
    protected static final String DEFAULT_PASSWORD = "admin";

    protected final int bufferSize = 1024 * 1024;

    /**
     * The type is read only while instance is null. The first recognised type fixes the subclass
     * for the process and later types are ignored; an unrecognised first type returns null and is
     * tried again on the next call, and a null type throws NullPointerException then.
     */
    public static ModemConnection getInstance(String type)
    {
        if (instance == null)
        {
            if(type.equals(DslConstants.BROADCOM)||type.equals(DslConstants.BROADCOM_VD)||type.equals(DslConstants.BROADCOM_VD_35B)||type.equals(DslConstants.BROADCOM_VD_GFAST)) {
                instance = TelnetModemConnection.getInstance();
            }else if(type.equals(DslConstants.CONEXANT)){
                instance = ConexantModemConnection.getInstance();
            }
        }
        return instance;
    }

    public abstract boolean connect() throws InterruptedException;

    public abstract void disconnect();

    public abstract List<String> sendCommand(String command , int interval) throws InterruptedException, IOException;
}
