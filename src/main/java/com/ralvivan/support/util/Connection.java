/*
 * Declares a connection contract: connect and disconnect, send string commands and get bytes back,
 * write raw bytes with a boolean result, and report one of five states.
 */
package com.ralvivan.support.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public interface Connection {

	public enum ConnectionState {
		noConnection, connecting, connected, disconnecting, disconnected
	}

	void connect() throws IOException;

	void disconnect() throws IOException;


	byte[] sendCommand(long s, TimeUnit u, String... strings) throws IOException;

	boolean write(long s, TimeUnit u, final byte[] data) throws IOException;

	ConnectionState getState();
}
