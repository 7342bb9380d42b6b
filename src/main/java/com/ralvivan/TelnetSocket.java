/*
 * Extends Socket so that constructing it also connects and wraps the streams: a PrintWriter over
 * the output and a BufferedReader over the input, both using the platform default charset. Writes
 * flush at once. Reads pass a caller-sized CharBuffer to a single read call and turn whatever
 * arrived into a String.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.CharBuffer;

class TelnetSocket extends Socket {

	private OutputStream outputStream;
	private InputStream inputStream;
	private PrintWriter writer;
	private BufferedReader reader;
	private static final String LOG_TAG = "MySocket";

	public TelnetSocket(String host, int port) throws UnknownHostException,
			IOException {
		super(host, port);
		outputStream = getOutputStream();
		inputStream = getInputStream();
		writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
				outputStream)), true);
		reader = new BufferedReader(new InputStreamReader(inputStream));
	}

	/**
	 * Binds to the given local address and port before connecting. An IOException here, such as a
	 * port in use or a refused connection, means no object is created.
	 */
	public TelnetSocket(String host, int port, InetAddress localAddress,
			int localPort) throws IOException {
		super(host, port, localAddress, localPort);
		outputStream = getOutputStream();
		inputStream = getInputStream();
		writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
				outputStream)), true);
		reader = new BufferedReader(new InputStreamReader(inputStream));
	}

	public void write(String s) {
		writer.print(s);
		writer.flush();
		LogUtil2.debug(LOG_TAG, s);
	}

	public void writeLine(String line) {
		writer.println(line);
		writer.flush();
		LogUtil2.debug(LOG_TAG, line);
	}

	public void writeChar(char c) {
		writer.print(c);
		writer.flush();
	}

	public String readChars(int nchars) throws InterruptedException,
			IOException {
		CharBuffer buf = CharBuffer.allocate(nchars);
		if (buf == null)
			return null;
		buf = readBuffer(buf);
		if (buf == null)
			return null;
		else
			// only the characters actually read
			return new String(buf.array(), 0, buf.position());
	}

	public synchronized CharBuffer readBuffer(CharBuffer buf)
			throws InterruptedException, IOException {
		reader.read(buf);
		return buf;
	}

	/**
	 * Closes the reader, writer, streams and socket in that order; the first IOException skips the
	 * rest and is only logged.
	 */
	public void closeAll() {
		try {
			reader.close();
			writer.close();
			outputStream.close();
			inputStream.close();
			this.close();
		} catch (IOException e) {
			LogUtil2.logError2(LOG_TAG, "close socket failed");
		}
	}
}
