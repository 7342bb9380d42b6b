/*
 * Drives a line-based request/reply control protocol with a speed-test server over one TCP socket,
 * and reports each outcome asynchronously through an ISpeedTestClientHandler. Each public request
 * method checks mState, moves it to a busy state and hands off a task. The task writes one
 * "REQ=<command>&KEY=value..." line ending in CRLF, reads one reply line, parses its "&"-separated
 * key=value pairs into a map and calls the matching handler method. mState decides which calls are
 * accepted: connectServer needs the disconnected state, most requests need the connected state,
 * and the result queries need a test in progress. The tasks share mSocket, its reader and the
 * parameter fields; most run on one single-thread executor, while getServerIp, queryNetworkSetup
 * and setupNetwork start their own threads.
 */
package com.valvovo.sdk.speed.pda_speedtest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedTestClient {

	/**
	 * Port constant offered to callers; connectServer takes its port as an argument and does not
	 * read this value.
	 */
	public static final int SPEEDTEST_SERVER_PORT = 13194;

	// 状态
	private final int STATE_SERVER_NOT_CONNECTED = 0;
	private final int STATE_CONNECTING_SERVER = 1;
	private final int STATE_SERVER_CONNECTED = 2;
	private final int STATE_GETTING_SERVERIP = 3;
	private final int STATE_SERVER_READY = 4;
	private final int STATE_QUERYING_SERVER_STATE = 5;
	private final int STATE_TESTING_DOWNLOAD = 6;
	private final int STATE_TESTING_UPLOAD = 7;
	private final int STATE_QUERYING_NETWORK_SETUP = 8;
	private final int STATE_SETTING_NETWORK = 9;

	
	/**
	 * RET value the server sends for success; every request task starts from RESULT_FAILED, so a
	 * reply that lacks RET is reported as a failure.
	 */
	public static final int RESULT_SUCCESS = 0;
	private final int RESULT_FAILED = 1;


	// 服务器状态
	private final int SERVER_STATE_NOT_READY = 0;
	private final int SERVER_STATE_READY = 1;
	private final int SERVER_STATE_TESTING_DOWNLOAD = 2;
	private final int SERVER_STATE_DOWNLOAD_TEST_DONE = 3;
	private final int SERVER_STATE_TESTING_UPLOAD = 4;
	private final int SERVER_STATE_UPLOAD_TEST_DONE = 5;
	private final int SERVER_STATE_QUERYING_SERVER_IP = 6;
	private final int SERVER_STATE_QUERYING_NETWORK_SETUP = 7;
	private final int SERVER_STATE_SETING_NETWORK = 8;
	
	/**
	 * Wire names of the server states; parseGetServerStateResp maps each to the SERVER_STATE_ code
	 * of the same name, so "TESTING_UPLOAD" becomes 4.
	 */
	private final String STR_SERVER_STATE_NOT_READY = "NOT_READY";
	private final String STR_SERVER_STATE_READY = "READY";
	private final String STR_SERVER_STATE_TESTING_DOWNLOAD = "TESTING_DOWNLOAD";
	private final String STR_SERVER_STATE_DOWNLOAD_TEST_DONE = "DOWNLOAD_TEST_DONE";
	private final String STR_SERVER_STATE_TESTING_UPLOAD = "TESTING_UPLOAD";
	private final String STR_SERVER_STATE_UPLOAD_TEST_DONE = "UPLOAD_TEST_DONE";
	private final String STR_SERVER_STATE_QUERYING_SERVER_IP = "QUERYING_SERVER_IP";
	private final String STR_SERVER_STATE_QUERYING_NETWORK_SETUP = "QUERYING_NETWORK_SETUP";
	private final String STR_SERVER_STATE_SETING_NETWORK = "SETING_NETWORK";

	/**
	 * Command names sent after "REQ="; the parsers also accept the echoed command name as a string
	 * key, though no task reads it back.
	 */
	private final String STR_CMD_QUERY_STATE = "QUERY_STATE";
	/**
	 * Not final: startDownloadWebIP replaces it with the _SCCM command, and nothing restores it,
	 * so every later download start on this instance sends the replacement.
	 */
	private String STR_CMD_START_DOWNLOAD_TEST = "START_DOWNLOAD_TEST";
	private final String STR_CMD_START_DOWNLOAD_TEST_SCCM = "START_DOWNLOAD_TEST_SCCM";
	private final String STR_CMD_QUERY_DOWNLOAD_RES = "QUERY_DOWNLOAD_RES";
	/**
	 * Not final: startUploadWebIP and startUploadPost overwrite it with the _SCCM or _YNCM
	 * command, and the last value written is sent by every later upload start, including
	 * startUploadIP and startUploadURL.
	 */
	private String STR_CMD_START_UPLOAD_TEST = "START_UPLOAD_TEST";
	private final String STR_CMD_START_UPLOAD_TEST_SCCM = "START_UPLOAD_TEST_SCCM";
	private final String STR_CMD_START_UPLOAD_TEST_YNCM = "START_UPLOAD_TEST_YNCM";
	private final String STR_CMD_QUERY_UPLOAD_RES = "QUERY_UPLOAD_RES";
	private final String STR_CMD_QUERY_SERVER_IP = "QUERY_SERVER_IP";
    private final String STR_CMD_QUERY_NETWORK_SETUP = "QUERY_NETWORK_SETUP";
    private final String STR_CMD_SETUP_NETWORK = "SETUP_NETWORK";
    

	/**
	 * Single shared instance handed out by createSpeedTestClient.
	 */
	private static SpeedTestClient mInstance = null;

	/**
	 * Receives every result callback on the worker thread that ran the request; each task checks
	 * it for null, so without a handler the state still changes but nothing is reported.
	 */
	private ISpeedTestClientHandler mClientHandler = null;
	/**
	 * Protocol state: public methods read it to accept or refuse a call, and worker threads write
	 * it back when a reply or an error arrives. Most requests demand STATE_SERVER_CONNECTED and
	 * leave it until their reply, so only one of them is outstanding at a time.
	 */
	private int mState = STATE_SERVER_NOT_CONNECTED;
	/**
	 * Null before the first request and again after disconnectServer; initExecutorService creates
	 * it on demand.
	 */
	private ExecutorService mExecutorService;
	
	// parameters
	private String mSpeedTestServerIp;
	private int mSpeedTestServerPort;
	private int mThreadNumPerServer; // for download/upload test
	private int mDownloadBufferSize;  // for download test
	
	private String mAccount;
	private double mBandwidthDown;
	private double mBandwidthUp;
	private String mCity;
	private String mLocalIp;
	/**
	 * Target list shared by several paths: getServerIp fills it from SERVER_IP, every
	 * startDownloadTest and startUploadTest call overwrites it, and the overloads without a list
	 * send whatever it holds.
	 */
	private String[] mServerIpDown = null;
	
	/**
	 * Replaced on each connect; the reader wraps this socket's input stream, so every reply line
	 * of every request comes from that one buffered reader.
	 */
	private Socket mSocket = null;
	private BufferedReader mSocketBufferedReader = null;
	
	private SpeedTestClient() {
	}

	/**
	 * Returns the one instance, creating it on the first call, and replaces its handler on every
	 * call, so the latest caller receives the callbacks.
	 */
	public static SpeedTestClient createSpeedTestClient(ISpeedTestClientHandler handler) {
		if (mInstance == null) {
			mInstance = new SpeedTestClient();
		}
		mInstance.mClientHandler = handler;

		return mInstance;
	}
	
	public void setSpeedTestClientHandler(ISpeedTestClientHandler handler) {
		mClientHandler = handler;
	}

	/**
	 * shutdownNow stops queued tasks and interrupts the running one, and closing the socket makes
	 * a blocked readLine fail with an IOException. Because mState is set to disconnected here, the
	 * catch blocks that restore the connected state only while mState still equals their own busy
	 * state leave it disconnected.
	 */
	public void disconnectServer() {
		if (mExecutorService != null) {
			mExecutorService.shutdownNow();
			mExecutorService = null;
		}
		
		closeSocket();
		mState = STATE_SERVER_NOT_CONNECTED;
	}
	
	private void initExecutorService() {
		if (mExecutorService == null) {
			// The pool has one thread, so each request and its reply line are handled in turn.
			// It is created again on first use after disconnectServer
			// has shut down and cleared the previous one.
			mExecutorService = Executors.newSingleThreadExecutor();
		}
	}
	
	/**
	 * Returns true when the connect was queued, not when it succeeded; the outcome arrives through
	 * onConnectServerResult. In any other state it returns false and leaves the socket alone.
	 */
	public synchronized boolean connectServer(final String speedtestServerIp, final int speedtestServerPort) {
		if (mState == STATE_SERVER_NOT_CONNECTED) {
			// A socket can remain from an earlier session while the state is already disconnected;
			// it is closed here before a new one is opened.
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				finally {
					mSocket = null;
					mState = STATE_SERVER_NOT_CONNECTED;
				}
			}
			mSpeedTestServerIp = speedtestServerIp;
			mSpeedTestServerPort = speedtestServerPort;
			// Set before queuing, so a second connectServer call made before the task runs is
			// refused.
			mState = STATE_CONNECTING_SERVER;
			
			initExecutorService();
			mExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					try {
						mSocket = new Socket();
						// Blocks the executor thread for up to 5000 ms; running out of time
						// arrives as SocketTimeoutException.
						mSocket.connect(new InetSocketAddress(mSpeedTestServerIp, mSpeedTestServerPort), 5000);
						// Created once per connection and reused by every later request, so bytes
						// it has already buffered stay available to the next readLine.
						mSocketBufferedReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "utf8"));
						mState = STATE_SERVER_CONNECTED;
						if (mClientHandler != null) {
							mClientHandler.onConnectServerResult(RESULT_SUCCESS, "Connect " + mSpeedTestServerIp + ":" + mSpeedTestServerPort + " success!");
						}
					} catch (UnknownHostException e) {
						mState = STATE_SERVER_NOT_CONNECTED;
						e.printStackTrace();
						if (mClientHandler != null) {
							mClientHandler.onConnectServerResult(RESULT_FAILED, e.getLocalizedMessage());
						}
					} catch (SocketTimeoutException e) {
						mState = STATE_SERVER_NOT_CONNECTED;
						e.printStackTrace();
						if (mClientHandler != null) {
							mClientHandler.onConnectServerResult(RESULT_FAILED, e.getLocalizedMessage());
						}
					} catch (IOException e) {
						mState = STATE_SERVER_NOT_CONNECTED;
						e.printStackTrace();
						if (mClientHandler != null) {
							mClientHandler.onConnectServerResult(RESULT_FAILED, e.getLocalizedMessage());
						}
					}
				}
			});
		}
		else {
			return false;
		}
		
		
		return true;
	}
	
	/**
	 * Closes and drops the socket; the reader still refers to the closed stream until the next
	 * connect replaces it.
	 */
	private void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocket = null;
		}
	}
	
	/**
	 * Asks the server for test targets, account, city and bandwidths. It starts a fresh thread
	 * instead of using the executor, and the switch to STATE_GETTING_SERVERIP is what refuses
	 * overlapping calls.
	 */
	public boolean getServerIp() {
		if (mState == STATE_SERVER_CONNECTED) {
			mState = STATE_GETTING_SERVERIP;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mSocket.getOutputStream().write((new StringBuilder().append("REQ").append("=").append(STR_CMD_QUERY_SERVER_IP).append("\r\n").toString().getBytes()));
						// The reply is taken as the next line from the shared reader, so it
						// belongs to this request only while no other request's line is in flight
						// on the socket.
						String response = mSocketBufferedReader.readLine();
						
						if (response != null) {
							// Missing keys fall back to defaults: RET to RESULT_FAILED, bandwidths
							// to 0, text fields to empty and the server list to null. REASON is
							// read but not passed to the handler.
							HashMap<String, Object> retValues = parseQueryServerIpResp(response);
							Integer retValue = RESULT_FAILED;
							String reason = "";
							String serverIps;
							if (retValues.containsKey("RET")) {
								retValue = (Integer)retValues.get("RET");
							}
							if (retValues.containsKey("REASON")) {
								reason = (String)retValues.get("REASON");
							}
							if (retValues.containsKey("BANDWIDTH_DOWN")) {
								// The parser stores bandwidths as Float; they are unboxed and
								// widened to double here.
								mBandwidthDown = (Float)retValues.get("BANDWIDTH_DOWN");
							}
							else {
								mBandwidthDown = 0;
							}
							if (retValues.containsKey("BANDWIDTH_UP")) {
								mBandwidthUp = (Float)retValues.get("BANDWIDTH_UP");
							}
							else {
								mBandwidthUp = 0;
							}
							if (retValues.containsKey("ACCOUNT")) {
								mAccount = (String)retValues.get("ACCOUNT");
							}
							else {
								mAccount = "";
							}
							if (retValues.containsKey("CITY")) {
								mCity = (String)retValues.get("CITY");
							}
							else {
								mCity = "";
							}
							if (retValues.containsKey("LOCAL_IP")) {
								mLocalIp = (String)retValues.get("LOCAL_IP");
							}
							else {
								mLocalIp = "";
							}
							if (retValues.containsKey("SERVER_IP")) {
								serverIps = (String)retValues.get("SERVER_IP");
								// A reply with SERVER_IP=a,b,c gives {"a","b","c"}, and
								// startDownloadTest(int,int) and startUploadTest(int) later send
								// this array.
								mServerIpDown = serverIps.split(",");
							}
							else {
								mServerIpDown = null;
							}
							
							// Returns to connected before the callback, so the handler can issue
							// its next request from inside it.
							mState = STATE_SERVER_CONNECTED;
							if (mClientHandler != null) {
								mClientHandler.onGetServerIpResult(retValue, mAccount, mCity, mBandwidthDown, mBandwidthUp, mServerIpDown);
							}
						}
						else {
							// End of stream reports RESULT_FAILED with null data and leaves the
							// stored account, city, bandwidth and server fields as they were.
							mState = STATE_SERVER_CONNECTED;
							if (mClientHandler != null) {
								mClientHandler.onGetServerIpResult(RESULT_FAILED, null, null, 0, 0, null);
							}
						}
					} catch (IOException e) {
						// Restores the connected state only if no disconnect has changed mState in
						// the meantime.
						if (mState == STATE_GETTING_SERVERIP) {
							mState = STATE_SERVER_CONNECTED;
						}
						if (mClientHandler != null) {
							mClientHandler.onGetServerIpResult(RESULT_FAILED, null, null, 0, 0, null);
						}
					}
				}
			}).start();
		}
		else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Splits on "&" and then "="; a pair is kept only if it has exactly one "=" and a non-empty
	 * value, since "KEY=" splits to one element and "A=B=C" to three. For example,
	 * "RET=0&ACCOUNT=x&BANDWIDTH_DOWN=100.5" gives RET as Integer 0, ACCOUNT as "x" and
	 * BANDWIDTH_DOWN as 100.5f. Unknown keys are dropped. A non-numeric RET or bandwidth throws
	 * NumberFormatException, which the task's IOException handler does not catch.
	 */
	private HashMap<String, Object> parseQueryServerIpResp(String input) {
		HashMap<String, Object> retValues = new HashMap<String, Object>();
		String[] kvs = input.split("&");
		for (int i = 0; i < kvs.length; i ++) {
			String[] kv = kvs[i].split("=");
			if (kv.length == 2) {
				// String
				if ((kv[0].compareTo(STR_CMD_QUERY_SERVER_IP) == 0) ||
					(kv[0].compareTo("REASON") == 0) ||
					(kv[0].compareTo("ACCOUNT") == 0) ||
					(kv[0].compareTo("CITY") == 0) ||
					(kv[0].compareTo("LOCAL_IP") == 0) ||
					(kv[0].compareTo("SERVER_IP") == 0)) {
					retValues.put(kv[0], kv[1]);
				}
				// int
				else if (kv[0].compareTo("RET") == 0) {
					retValues.put(kv[0], Integer.parseInt(kv[1]));
				}
				// float
				else if ((kv[0].compareTo("BANDWIDTH_DOWN") == 0) ||
						 (kv[0].compareTo("BANDWIDTH_UP") == 0)) {
					retValues.put(kv[0], Float.parseFloat(kv[1]));
				}
			}
		}
		return retValues;
	}
	
	/**
	 * Accepted only while connected; on a reply or on end of stream the task returns mState to
	 * connected, so the server's state is reported without changing the client's.
	 */
	public synchronized boolean queryServerState() {
		if (mState == STATE_SERVER_CONNECTED) {
			mState = STATE_QUERYING_SERVER_STATE;
			
			initExecutorService();
			mExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					try {
						mSocket.getOutputStream().write((new StringBuilder().append("REQ").append("=").append(STR_CMD_QUERY_STATE).append("\r\n").toString().getBytes()));
						String response = mSocketBufferedReader.readLine();
						// readLine returns null once the server has closed the connection, and
						// this is reported as "No response" with SERVER_STATE_NOT_READY.
						if (response != null) {
							HashMap<String, Object> retValues = parseGetServerStateResp(response);
							Integer retValue = RESULT_FAILED;
							String reason = "";
							Integer state = SERVER_STATE_NOT_READY;
							if (retValues.containsKey("RET")) {
								retValue = (Integer)retValues.get("RET");
							}
							if (retValues.containsKey("REASON")) {
								reason = (String)retValues.get("REASON");
							}
							if (retValues.containsKey("STATE")) {
								state = (Integer)retValues.get("STATE");
							}
							
							mState = STATE_SERVER_CONNECTED;
							if (mClientHandler != null) {
								mClientHandler.onQueryServerStateResp(retValue, reason, state);
							}
						}
						else {
							mState = STATE_SERVER_CONNECTED;
							if (mClientHandler != null) {
								mClientHandler.onQueryServerStateResp(RESULT_FAILED, "No response", SERVER_STATE_NOT_READY);
							}
						}
					} catch (IOException e) {
						if (mState == STATE_QUERYING_SERVER_STATE) {
							mState = STATE_SERVER_CONNECTED;
						}
						e.printStackTrace();
						if (mClientHandler != null) {
							mClientHandler.onQueryServerStateResp(RESULT_FAILED, "No response", SERVER_STATE_NOT_READY);
						}
					}
				}
			});
		}
		else {
			return false;
		}
		return true;
	}
	
	/**
	 * Turns the STATE text into its SERVER_STATE_ code, so "STATE=DOWNLOAD_TEST_DONE" gives 3. An
	 * unknown state text keeps the code of an earlier STATE pair in the same line, or 0
	 * (SERVER_STATE_NOT_READY) if there was none.
	 */
	private HashMap<String, Object> parseGetServerStateResp(String input) {
		HashMap<String, Object> retValues = new HashMap<String, Object>();
		String[] kvs = input.split("&");
		Integer state = 0;
		for (int i = 0; i < kvs.length; i ++) {
			String[] kv = kvs[i].split("=");
			if (kv.length == 2) {
				// String
				if ((kv[0].compareTo(STR_CMD_QUERY_STATE) == 0) ||
						(kv[0].compareTo("REASON") == 0)) {
					retValues.put(kv[0], kv[1]);
				}
				// int
				else if (kv[0].compareTo("RET") == 0) {
					retValues.put(kv[0], Integer.parseInt(kv[1]));
				}
				else if (kv[0].compareTo("STATE") == 0) {
					if (kv[1].compareTo(STR_SERVER_STATE_NOT_READY) == 0) {
						state = SERVER_STATE_NOT_READY;
					}
					else if (kv[1].compareTo(STR_SERVER_STATE_READY) == 0) {
						state = SERVER_STATE_READY;
					}
					else if (kv[1].compareTo(STR_SERVER_STATE_TESTING_DOWNLOAD) == 0) {
						state = SERVER_STATE_TESTING_DOWNLOAD;
					}
					else if (kv[1].compareTo(STR_SERVER_STATE_DOWNLOAD_TEST_DONE) == 0) {
						state = SERVER_STATE_DOWNLOAD_TEST_DONE;
					}
					else if (kv[1].compareTo(STR_SERVER_STATE_TESTING_UPLOAD) == 0) {
						state = SERVER_STATE_TESTING_UPLOAD;
					}
					else if (kv[1].compareTo(STR_SERVER_STATE_UPLOAD_TEST_DONE) == 0) {
						state = SERVER_STATE_UPLOAD_TEST_DONE;
					}
					else if (kv[1].compareTo(STR_SERVER_STATE_QUERYING_SERVER_IP) == 0) {
						state = SERVER_STATE_QUERYING_SERVER_IP;
					}
					else if (kv[1].compareTo(STR_SERVER_STATE_QUERYING_NETWORK_SETUP) == 0) {
						state = SERVER_STATE_QUERYING_NETWORK_SETUP;
					}
					else if (kv[1].compareTo(STR_SERVER_STATE_SETING_NETWORK) == 0) {
						state = SERVER_STATE_SETING_NETWORK;
					}
		            retValues.put(kv[0], state);
				}
			}
		}
		return retValues;
	}
	
	
	/////////////////////////////////// download test
	public boolean  startDownloadWebIP(String[] serverIps, int threadNumPerServer, int downloadBufferSize) {
		// After this call, startDownloadIP, startDownloadURL and both startDownloadTest overloads
		// also send the _SCCM command.
		STR_CMD_START_DOWNLOAD_TEST = STR_CMD_START_DOWNLOAD_TEST_SCCM;
		return startDownloadTest(serverIps, "SERVER_IP", threadNumPerServer, downloadBufferSize);
	}
	
	public boolean  startDownloadIP(String[] serverIps, int threadNumPerServer, int downloadBufferSize) {
		return startDownloadTest(serverIps, "SERVER_IP", threadNumPerServer, downloadBufferSize);
	}
	/**
	 * Sends the list under the URL key instead of SERVER_IP; the rest of the request is the same.
	 */
	public boolean  startDownloadURL(String[] urls, int threadNumPerServer, int downloadBufferSize) {
		return startDownloadTest(urls, "URL", threadNumPerServer, downloadBufferSize);
	}
	/**
	 * Sends mServerIpDown as left by getServerIp or the last test start; if it is null or empty,
	 * the request has no address key.
	 */
	public boolean startDownloadTest(int threadNumPerServer, int downloadBufferSize) {
		return startDownloadTest(mServerIpDown, "SERVER_IP", threadNumPerServer, downloadBufferSize);
	}
	/**
	 * Stores the parameters in shared fields before the state check, so even a refused call
	 * replaces mServerIpDown. With servers {"s1","s2"}, 4 threads and a 65536-byte buffer, the
	 * line sent is "REQ=START_DOWNLOAD_TEST&SERVER_IP=s1,s2&THREAD_PER_SERVER=4&BUFFER_SIZE=65536"
	 * plus CRLF.
	 */
	public synchronized boolean startDownloadTest(final String[] serversIpDown, final String serverKey, final int threadNumPerServer, final int downloadBufferSize) {
		mThreadNumPerServer = threadNumPerServer;
		mDownloadBufferSize = downloadBufferSize;
		mServerIpDown = serversIpDown;

		if (mState == STATE_SERVER_CONNECTED) {
			mState = STATE_TESTING_DOWNLOAD;
			
			initExecutorService();
			mExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					try {
						OutputStream outputStream = mSocket.getOutputStream();
						String cmd = "REQ" + "=" + STR_CMD_START_DOWNLOAD_TEST;
						// server addresses
						if ((mServerIpDown != null) &&
							(mServerIpDown.length > 0)) {
							cmd = cmd + "&" + serverKey + "=";
							for (int i = 0; i < mServerIpDown.length; i ++) {
								if (i > 0) {
									cmd = cmd + ",";
								}
								cmd = cmd + mServerIpDown[i];
							}
						}
						// threads per server
						cmd += "&THREAD_PER_SERVER=" + mThreadNumPerServer;
						// buffer size
						cmd += "&BUFFER_SIZE=" + mDownloadBufferSize;
						cmd += "\r\n";
						// getBytes uses the platform default charset, while replies are decoded as
						// UTF-8.
						outputStream.write(cmd.getBytes());

						// read response from server
						String response = mSocketBufferedReader.readLine();
						if (response != null) {
							// On a reply the state stays STATE_TESTING_DOWNLOAD even if RET
							// reports failure. It returns to connected only through
							// queryDownloadTestResult with FINISH=1, a null reply here or an I/O
							// error here, so a caller has to poll until the test finishes before
							// other requests are accepted.
							HashMap<String, Object> retValues = parseStartDownloadTestResp(response);
							Integer retValue = RESULT_FAILED;
							String reason = "";
							if (retValues.containsKey("RET")) {
								retValue = (Integer)retValues.get("RET");
							}
							if (retValues.containsKey("REASON")) {
								reason = (String)retValues.get("REASON");
							}

							if (mClientHandler != null) {
								mClientHandler.onStartDownloadTestResp(retValue, reason);
							}
						}
						else {
							mState = STATE_SERVER_CONNECTED;
							if (mClientHandler != null) {
								mClientHandler.onStartDownloadTestResp(RESULT_FAILED, "No response");
							}
						}
					} catch (IOException e) {
						if (mState == STATE_TESTING_DOWNLOAD) {
							mState = STATE_SERVER_CONNECTED;
						}
						e.printStackTrace();
						if (mClientHandler != null) {
							mClientHandler.onStartDownloadTestResp(RESULT_FAILED, "No response");
						}
					}
				}
			});
		}
		else {
			return false;
		}
		return true;
	}
	
	/**
	 * Compares against the current STR_CMD_START_DOWNLOAD_TEST, so the echoed key matches
	 * whichever command variant was sent.
	 */
	private HashMap<String, Object> parseStartDownloadTestResp(String input) {
		HashMap<String, Object> retValues = new HashMap<String, Object>();
		String[] kvs = input.split("&");
		for (int i = 0; i < kvs.length; i ++) {
			String[] kv = kvs[i].split("=");
			if (kv.length == 2) {
				// String
				if ((kv[0].compareTo(STR_CMD_START_DOWNLOAD_TEST) == 0) ||
						(kv[0].compareTo("REASON") == 0)) {
					retValues.put(kv[0], kv[1]);
				}
				// int
				else if (kv[0].compareTo("RET") == 0) {
					retValues.put(kv[0], Integer.parseInt(kv[1]));
				}
			}
		}
		return retValues;
	}

	/**
	 * Polls progress while a download test runs; it changes mState only when the reply carries
	 * FINISH=1.
	 */
	public synchronized boolean queryDownloadTestResult() {
		if (mState == STATE_TESTING_DOWNLOAD) {
			initExecutorService();
			mExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					try {
						OutputStream outputStream = mSocket.getOutputStream();
						String cmd = "REQ" + "=" + STR_CMD_QUERY_DOWNLOAD_RES + "\r\n";
						outputStream.write(cmd.getBytes());

						// read response from server
						String response = mSocketBufferedReader.readLine();
						if (response != null) {
							HashMap<String, Object> retValues = parseQueryDownloadTestResultResp(response);
							Integer retValue = RESULT_FAILED;
							if (retValues.containsKey("RET")) {
								retValue = (Integer)retValues.get("RET");
							}
							String reason = "";
							if (retValues.containsKey("REASON")) {
								reason = (String)retValues.get("REASON");
							}
							Float[] speeds = null;
							if (retValues.containsKey("SPEED")) {
								speeds = (Float[])retValues.get("SPEED");
							}
							Integer speedNum = 0;
							if (retValues.containsKey("SPEED_NUM")) {
								speedNum = (Integer)retValues.get("SPEED_NUM");
							}
							Integer finish = 0;
							if (retValues.containsKey("FINISH")) {
								finish = (Integer)retValues.get("FINISH");
							}
							if (finish == 1) {
								mState = STATE_SERVER_CONNECTED;
							}

							if (mClientHandler != null) {
								// FINISH is passed on as a boolean: 0 or absent is false and any
								// other value is true, but only exactly 1 resets mState.
								mClientHandler.onQueryDownloadTestResultResp(retValue, reason, (finish == 0 ? false:true), speeds, speedNum);
							}
						}
						else {
							// A null reply or an I/O error is reported as finished with no speeds,
							// yet mState stays STATE_TESTING_DOWNLOAD, so the next
							// queryDownloadTestResult is still accepted.
							if (mClientHandler != null) {
								mClientHandler.onQueryDownloadTestResultResp(RESULT_FAILED, "No response", true, null, 0);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (mClientHandler != null) {
							mClientHandler.onQueryDownloadTestResultResp(RESULT_FAILED, "No response", true, null, 0);
						}
					}
				}
			});
		}
		else {
			return false;
		}
		return true;
	}
	
	private HashMap<String, Object> parseQueryDownloadTestResultResp(String input) {
		HashMap<String, Object> retValues = new HashMap<String, Object>();
		String[] kvs = input.split("&");
		for (int i = 0; i < kvs.length; i ++) {
			String[] kv = kvs[i].split("=");
			if (kv.length == 2) {
				// String
				if ((kv[0].compareTo(STR_CMD_QUERY_DOWNLOAD_RES) == 0) ||
					(kv[0].compareTo("REASON") == 0)) {
					retValues.put(kv[0], kv[1]);
				}
				// Integer
				else if (kv[0].compareTo("RET") == 0) {
					retValues.put(kv[0], Integer.parseInt(kv[1]));
				}
				else if (kv[0].compareTo("SPEED") == 0) {
					String[] speed = kv[1].split(",");
					// The array has at least 15 slots: with "SPEED=1.5,2.0" it holds 1.5 and 2.0
					// followed by 13 nulls, and SPEED_NUM=2 tells the handler how many slots are
					// filled.
					Float[] speedValues = new Float[Math.max(15, speed.length)];
					for (int j = 0; j < speed.length; j ++) {
						speedValues[j] = Float.parseFloat(speed[j]);
					}
					retValues.put(kv[0], speedValues);
					retValues.put("SPEED_NUM", speed.length);
				}
				else if (kv[0].compareTo("FINISH") == 0) {
					retValues.put(kv[0], Integer.parseInt(kv[1]));
				}
			}
		}
		return retValues;
	}
	
	/////////////////////////////////// upload test
	public boolean  startUploadWebIP(String[] serverIps, int threadNumPerServer) {
		// The upload command becomes the _SCCM variant for this and every later upload start,
		// until startUploadPost sets _YNCM.
		STR_CMD_START_UPLOAD_TEST = STR_CMD_START_UPLOAD_TEST_SCCM;
		return startUploadTest(serverIps, "SERVER_IP", threadNumPerServer);
	}
	public boolean  startUploadIP(String[] serverIps, int threadNumPerServer) {
		return startUploadTest(serverIps, "SERVER_IP", threadNumPerServer);
	}
	public boolean  startUploadURL(String[] urls, int threadNumPerServer) {
		return startUploadTest(urls, "URL", threadNumPerServer);
	}
	/**
	 * Sends whatever mServerIpDown holds, which may be the download targets from the last download
	 * start or the list from getServerIp.
	 */
	public boolean startUploadTest(int threadNumPerServer) {
		return startUploadTest(mServerIpDown, "SERVER_IP", threadNumPerServer);
	}
	public boolean  startUploadPost(String[] urls, int threadNumPerServer) {
		// Switches to the _YNCM upload command; like startUploadWebIP, the change stays in effect
		// for later upload starts.
		STR_CMD_START_UPLOAD_TEST = STR_CMD_START_UPLOAD_TEST_YNCM;
		return startUploadTest(urls, "URL", threadNumPerServer);
	}
	/**
	 * Follows the same flow as startDownloadTest but without BUFFER_SIZE, and stores the list in
	 * mServerIpDown, the field the download path also uses. With the default command, urls {"u1"}
	 * and 2 threads, the line sent is "REQ=START_UPLOAD_TEST&URL=u1&THREAD_PER_SERVER=2" plus
	 * CRLF.
	 */
	public synchronized boolean startUploadTest(final String[] serversIpUp, final String serverKey, final int threadNumPerServer) {
		mThreadNumPerServer = threadNumPerServer;
		mServerIpDown = serversIpUp;

		if (mState == STATE_SERVER_CONNECTED) {
			mState = STATE_TESTING_UPLOAD;

			initExecutorService();
			mExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					try {
						OutputStream outputStream = mSocket.getOutputStream();
						String cmd = "REQ" + "=" + STR_CMD_START_UPLOAD_TEST;
						// server addresses
						if ((mServerIpDown != null) &&
							(mServerIpDown.length > 0)) {
							cmd = cmd + "&" + serverKey + "=";
							for (int i = 0; i < mServerIpDown.length; i ++) {
								if (i > 0) {
									cmd = cmd + ",";
								}
								cmd = cmd + mServerIpDown[i];
							}
						}
						// threads per server
						cmd += "&THREAD_PER_SERVER=" + mThreadNumPerServer;
						cmd += "\r\n";
						outputStream.write(cmd.getBytes());

						// read response from server
						String response = mSocketBufferedReader.readLine();
						// As with the download start, a reply keeps STATE_TESTING_UPLOAD whatever
						// RET says; queryUploadTestResult ends that state.
						if (response != null) {
							HashMap<String, Object> retValues = parseStartUploadTestResp(response);
							Integer retValue = RESULT_FAILED;
							String reason = "";
							if (retValues.containsKey("RET")) {
								retValue = (Integer)retValues.get("RET");
							}
							if (retValues.containsKey("REASON")) {
								reason = (String)retValues.get("REASON");
							}

							if (mClientHandler != null) {
								mClientHandler.onStartUploadTestResp(retValue, reason);
							}
						}
						else {
							mState = STATE_SERVER_CONNECTED;
							if (mClientHandler != null) {
								mClientHandler.onStartUploadTestResp(RESULT_FAILED, "No response");
							}
						}
					} catch (IOException e) {
						if (mState == STATE_TESTING_UPLOAD) {
							mState = STATE_SERVER_CONNECTED;
						}
						e.printStackTrace();
						if (mClientHandler != null) {
							mClientHandler.onStartUploadTestResp(RESULT_FAILED, "No response");
						}
					}
				}
			});
		}
		else {
			return false;
		}
		return true;
	}
	
	/**
	 * Compares against the current STR_CMD_START_UPLOAD_TEST, so the echoed key follows the _SCCM
	 * or _YNCM variant when one was sent.
	 */
	private HashMap<String, Object> parseStartUploadTestResp(String input) {
		HashMap<String, Object> retValues = new HashMap<String, Object>();
		String[] kvs = input.split("&");
		for (int i = 0; i < kvs.length; i ++) {
			String[] kv = kvs[i].split("=");
			if (kv.length == 2) {
				// String
				if ((kv[0].compareTo(STR_CMD_START_UPLOAD_TEST) == 0) ||
					(kv[0].compareTo("REASON") == 0)) {
					retValues.put(kv[0], kv[1]);
				}
				// int
				else if (kv[0].compareTo("RET") == 0) {
					retValues.put(kv[0], Integer.parseInt(kv[1]));
				}
			}
		}
		return retValues;
	}
	/**
	 * Polls upload progress; besides FINISH=1, a null reply or an I/O error also returns mState to
	 * connected here.
	 */
	public synchronized boolean queryUploadTestResult() {
		if (mState == STATE_TESTING_UPLOAD) {
			initExecutorService();
			mExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					try {
						OutputStream outputStream = mSocket.getOutputStream();
						String cmd = "REQ" + "=" + STR_CMD_QUERY_UPLOAD_RES + "\r\n";
						outputStream.write(cmd.getBytes());
						// read response from server
						String response = mSocketBufferedReader.readLine();
						if (response != null) {
							HashMap<String, Object> retValues = parseQueryUploadTestResultResp(response);
							Integer retValue = RESULT_FAILED;
							if (retValues.containsKey("RET")) {
								retValue = (Integer)retValues.get("RET");
							}
							String reason = "";
							if (retValues.containsKey("REASON")) {
								reason = (String)retValues.get("REASON");
							}
							Float[] speeds = null;
							if (retValues.containsKey("SPEED")) {
								speeds = (Float[])retValues.get("SPEED");
							}
							Integer speedNum = 0;
							if (retValues.containsKey("SPEED_NUM")) {
								speedNum = (Integer)retValues.get("SPEED_NUM");
							}
							Integer finish = 0;
							if (retValues.containsKey("FINISH")) {
								finish = (Integer)retValues.get("FINISH");
							}
							if (finish == 1) {
								mState = STATE_SERVER_CONNECTED;
							}
							
							if (mClientHandler != null) {
								mClientHandler.onQueryUploadTestResultResp(retValue, reason, (finish == 0 ? false:true), speeds, speedNum);
							}
						}
						else {
							mState = STATE_SERVER_CONNECTED;
							if (mClientHandler != null) {
								mClientHandler.onQueryUploadTestResultResp(RESULT_FAILED, "No response", true, null, 0);
							}
						}
					} catch (IOException e) {
						if (mState == STATE_TESTING_UPLOAD) {
							mState = STATE_SERVER_CONNECTED;
						}
						e.printStackTrace();
						if (mClientHandler != null) {
							mClientHandler.onQueryUploadTestResultResp(RESULT_FAILED, "No response", true, null, 0);
						}
					}
				}
			});
		}
		else {
			return false;
		}
		return true;
	}
	
	private HashMap<String, Object> parseQueryUploadTestResultResp(String input) {
		HashMap<String, Object> retValues = new HashMap<String, Object>();
		String[] kvs = input.split("&");
		for (int i = 0; i < kvs.length; i ++) {
			String[] kv = kvs[i].split("=");
			if (kv.length == 2) {
				// String
				if ((kv[0].compareTo(STR_CMD_QUERY_UPLOAD_RES) == 0) ||
					(kv[0].compareTo("REASON") == 0)) {
					retValues.put(kv[0], kv[1]);
				}
				// Integer 
				else if (kv[0].compareTo("RET") == 0) {
					retValues.put(kv[0], Integer.parseInt(kv[1]));
				}
				else if (kv[0].compareTo("SPEED") == 0) {
					String[] speed = kv[1].split(",");
					// Same layout as the download result: at least 15 slots, with the unused ones
					// null and SPEED_NUM the filled count; twenty values give a 20-slot array.
					Float[] speedValues = new Float[Math.max(15, speed.length)];
					for (int j = 0; j < speed.length; j ++) {
						speedValues[j] = Float.parseFloat(speed[j]);
					}
					retValues.put(kv[0], speedValues);
					retValues.put("SPEED_NUM", speed.length);
				}
				else if (kv[0].compareTo("FINISH") == 0) {
					retValues.put(kv[0], Integer.parseInt(kv[1]));
				}
			}
		}
		return retValues;
	}
	
	/**
	 * Reads the server's gateway and DNS settings on a new thread outside the executor; GATEWAY
	 * and DNS default to empty strings when the reply lacks them.
	 */
	public boolean queryNetworkSetup() {
        if (mState == STATE_SERVER_CONNECTED) {
            mState = STATE_QUERYING_NETWORK_SETUP;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mSocket.getOutputStream().write((new StringBuilder().append("REQ").append("=").append(STR_CMD_QUERY_NETWORK_SETUP).append("\r\n").toString().getBytes()));
                        String response = mSocketBufferedReader.readLine();
                        
                        if (response != null) {
                            HashMap<String, Object> retValues = parseQueryNetworkSetupResp(response);
                            Integer retValue = RESULT_FAILED;
                            String reason = "";
                            String gateway = "";
                            String dns = "";
                            if (retValues.containsKey("RET")) {
                                retValue = (Integer)retValues.get("RET");
                            }
                            if (retValues.containsKey("REASON")) {
                                reason = (String)retValues.get("REASON");
                            }
                            if (retValues.containsKey("GATEWAY")) {
                                gateway = (String)retValues.get("GATEWAY");
                            }
                            if (retValues.containsKey("DNS")) {
                                dns = (String)retValues.get("DNS");
                            }
                            
                            mState = STATE_SERVER_CONNECTED;
                            if (mClientHandler != null) {
                                mClientHandler.onQueryNetworkSetupResp(retValue, reason, gateway, dns);
                            }
                        }
                        else {
                            mState = STATE_SERVER_CONNECTED;
                            if (mClientHandler != null) {
                                mClientHandler.onQueryNetworkSetupResp(RESULT_FAILED, "No response", "", "");
                            }
                        }
                    } catch (IOException e) {
                        if (mState == STATE_QUERYING_NETWORK_SETUP) {
                            mState = STATE_SERVER_CONNECTED;
                        }
                        e.printStackTrace();
                        if (mClientHandler != null) {
                            // The error text here is the exception's toString rather than the "No
                            // response" used by the executor-based requests.
                            mClientHandler.onQueryNetworkSetupResp(RESULT_FAILED, e.toString(), "", "");
                        }
                    }
                }
            }).start();
        }
        else {
            return false;
        }
        return true;
    }
	
    /**
     * REASON, GATEWAY and DNS stay strings; a value that itself contains "=" is dropped by the
     * one-"=" rule.
     */
    private HashMap<String, Object> parseQueryNetworkSetupResp(String input) {
        HashMap<String, Object> retValues = new HashMap<String, Object>();
        String[] kvs = input.split("&");
        for (int i = 0; i < kvs.length; i ++) {
            String[] kv = kvs[i].split("=");
            if (kv.length == 2) {
                // String
                if ((kv[0].compareTo(STR_CMD_QUERY_NETWORK_SETUP) == 0) ||
                    (kv[0].compareTo("REASON") == 0) ||
                    (kv[0].compareTo("GATEWAY") == 0) ||
                    (kv[0].compareTo("DNS") == 0)) {
                    retValues.put(kv[0], kv[1]);
                }
                // int
                else if (kv[0].compareTo("RET") == 0) {
                    retValues.put(kv[0], Integer.parseInt(kv[1]));
                }
            }
        }
        return retValues;
    }
    
    /**
     * Inserts gateway and dns into the request line as given, without encoding, giving for example
     * "REQ=SETUP_NETWORK&GATEWAY=g&DNS=d" plus CRLF.
     */
    public boolean setupNetwork(final String gateway, final String dns) {
        if (mState == STATE_SERVER_CONNECTED) {
            mState = STATE_SETTING_NETWORK;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mSocket.getOutputStream().write((new StringBuilder().append("REQ").append("=").append(STR_CMD_SETUP_NETWORK).
                                append("&").append("GATEWAY").append("=").append(gateway).
                                append("&").append("DNS").append("=").append(dns).
                                append("\r\n").toString().getBytes()));
                        String response = mSocketBufferedReader.readLine();
                        
                        if (response != null) {
                            HashMap<String, Object> retValues = parseSetupNetworkResp(response);
                            Integer retValue = RESULT_FAILED;
                            String reason = "";
                            if (retValues.containsKey("RET")) {
                                retValue = (Integer)retValues.get("RET");
                            }
                            if (retValues.containsKey("REASON")) {
                                reason = (String)retValues.get("REASON");
                            }
                            
                            // Returns to connected before the callback, so the handler can send
                            // the next request.
                            mState = STATE_SERVER_CONNECTED;
                            if (mClientHandler != null) {
                                mClientHandler.onSetupNetworkResp(retValue, reason);
                            }
                        }
                        else {
                            mState = STATE_SERVER_CONNECTED;
                            if (mClientHandler != null) {
                                mClientHandler.onSetupNetworkResp(RESULT_FAILED, "No response");
                            }
                        }
                    } catch (IOException e) {
                        if (mState == STATE_SETTING_NETWORK) {
                            mState = STATE_SERVER_CONNECTED;
                        }
                        e.printStackTrace();
                        if (mClientHandler != null) {
                            mClientHandler.onSetupNetworkResp(RESULT_FAILED, e.toString());
                        }
                    }
                }
            }).start();
        }
        else {
            return false;
        }
        return true;
    }
    
    /**
     * Keeps only RET as an integer and REASON plus the echoed SETUP_NETWORK key as strings; every
     * other pair is ignored.
     */
    private HashMap<String, Object> parseSetupNetworkResp(String input) {
        HashMap<String, Object> retValues = new HashMap<String, Object>();
        String[] kvs = input.split("&");
        for (String kv1 : kvs) {
			String[] kv = kv1.split("=");
			if (kv.length == 2) {
                // String
                if ((kv[0].compareTo(STR_CMD_SETUP_NETWORK) == 0) ||
                    (kv[0].compareTo("REASON") == 0)) {
                    retValues.put(kv[0], kv[1]);
                }
                // int
                else if (kv[0].compareTo("RET") == 0) {
                    retValues.put(kv[0], Integer.parseInt(kv[1]));
                }
            }
		}
        return retValues;
    }
}
