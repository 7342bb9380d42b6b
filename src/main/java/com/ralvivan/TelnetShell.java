/*
 * Logs into a telnet server with a user name and password, then runs one command at a time and
 * returns the text printed up to the shell prompt. login reads the banner up to the login text,
 * picks the vendor and prompt from chip names in it, sends the credentials and waits for the
 * prompt. execute then sends a line and reads up to that same prompt. prompt is static, so every
 * instance shares the value detected last.
 */
package com.ralvivan;

import android.util.Log;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetShell {

	private TelnetClient client = new TelnetClient();
	private InputStream input;
	private PrintStream output;
	
	private String user;
	private String host;
	private String password;
	private String port;
	private String vendor=null;

	public   final static String DEFAULT_INTERFACE = "eht0";
	private  final static int    CONNECT_TIMEOUT_MS = 5000;
	private  final static int    TELNET_PORT = 23;
	private  final static String LOG_TAG = "CONNECTOR";
	
	private  final static String PROMPT_GT = ">";
	private  final static String PROMPT_DOLLAR = "$";
	private static String prompt;

	/**
	 * One buffer is reused for every read made by this instance.
	 */
	private final int bufferSize=1024;
	private byte[] buffer=new byte[bufferSize];

	public TelnetShell(String host, String user, String password) {
		this.host = host;
		this.port = String.valueOf(TELNET_PORT);
		this.user = user;
		this.password = password;
	}


	public TelnetShell(String host, String port, String user, String password){
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;

	}

	public boolean login() {
		client.setConnectTimeout(CONNECT_TIMEOUT_MS);
		// After connect, the default timeout becomes the socket read timeout, so a read that waits
		// 5 s without data throws. readUntil catches this and returns null.
		client.setDefaultTimeout(CONNECT_TIMEOUT_MS);
		try {
			client.connect(host, Integer.parseInt(port));
		    input = client.getInputStream();
			output = new PrintStream(client.getOutputStream());
			// Matching "ogin:" covers both "Login:" and "login:".
			String loginMsg= readUntil("ogin:");
			detectVendor(loginMsg);
			sendLine(user);
			readUntil("assword:");
			// written without sendLine so the password stays out of the log
			output.println(password);
			output.flush();
			// A refused login never reaches the prompt: readUntil gives null at the end of the stream or the read timeout.
			return readUntil(prompt) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The checks run in order and the first match wins. For example, "BCM963381" also contains
	 * "BCM96338", but it is caught by the first branch as Broadcom_VD. A banner that matches
	 * nothing leaves vendor and prompt unchanged.
	 */
	private String detectVendor(String login_msg){
		if (login_msg.contains("BCM963268") || login_msg.contains("BCM963381")) {
			vendor = "Broadcom_VD";
			prompt = PROMPT_GT;
		}
		else if (login_msg.contains("BCM963136")) {
			vendor = "Broadcom_VD_35B";
			prompt = PROMPT_GT;
		}
		else if (login_msg.contains("BCM963138")) {
			vendor = "Broadcom_VD_Gfast";
			prompt = PROMPT_GT;
		}
		else if (login_msg.contains("Conexant")) {
			vendor = "Conexant";
			prompt = PROMPT_DOLLAR;
		}
		else if (login_msg.contains("BCM96338")) {
			vendor = "Broadcom";
			prompt = PROMPT_GT;
		}
		return vendor;
	}

	public String getVendor(){
		return vendor;
	}

	private String readUntil(String prompt) {
		StringBuffer sb = new StringBuffer();
		try {
			int bytes = -1;
			while ((bytes = input.read(buffer)) > 0) {
				// Trims the chunk to the bytes actually read and decodes it with the default
				// charset. The whole accumulated text is searched, so a prompt split across reads
				// is still found.
				String line = new String(Arrays.copyOf(buffer, bytes));
				sb.append(line);
				Log.i(LOG_TAG, "readUntil: " + line);
				if (sb.toString().contains(prompt)) {
					break;
				}
			}

			// bytes is positive here only after a break on the prompt. End of stream ends the loop
			// with -1, and the partial text is dropped.
			if (bytes <= 0) {
				return null;
			}

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void sendLine(String value) {
		try {
			output.println(value);
			output.flush();
			XdslLog.logDebug(LOG_TAG, "Write:"+value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


	public String execute(String cmd) {
		try {
			sendLine(cmd);
			// Returns the text through the chunk that contains the prompt, or null on timeout, end
			// of stream or error.
			return readUntil(prompt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isAvailable() {
		return client.isAvailable();
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	public void disconnect() {
		try {
			client.disconnect();
			XdslLog.logDebug(LOG_TAG, "Disconnect---finish");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
