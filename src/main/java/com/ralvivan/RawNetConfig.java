/*
 * Network configuration subclass that must render itself both as bytes and as JSON text.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

public abstract class RawNetConfig extends SpeedTestOpenApi.Netconfigurate {
    public abstract byte[] toBytes();

    public abstract String toJsonString();
}
