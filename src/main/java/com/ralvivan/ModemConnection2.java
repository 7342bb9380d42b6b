/*
 * Keeps one Telnet session to the modem in a static socket shared by the single instance, and
 * exchanges line-based commands over it. connect calls establishConnection up to five times. Each
 * try either logs in again on the existing socket or opens a new one from the next local port,
 * sets its options and logs in. After that, sendCommand writes a command one character at a time,
 * waits, and returns what one read yields, split into lines. The socket must exist before
 * sendCommand is called, and disconnect closes and clears it so the next connect builds a fresh
 * one.
 */
package com.ralvivan;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 与猫Socket连接类，管理猫连接
 * 维护socket， 向socket中发送命令等工作
 *
 */
class ModemConnection2 extends ModemConnection {

	/**
	 * 当前本地端口 被初始化为60000，用以创建新的socket
	 */
	static int localPortSeed = 60000;
	
	private static final String LOG_TAG = "ModemSocket";
	
	/**
	 * Static, so it outlives any one call and is shared by every method here. It is null before
	 * the first connect and after a successful disconnect, and sendLine and readLines use it
	 * without a check, so calling sendCommand then throws a NullPointerException.
	 */
	private static TelnetSocket socket; // 单一实例
	private static ModemConnection2 instance = null;
	
	/**
	 * Number of establishConnection tries connect makes before it gives up and returns false.
	 */
	private final int maxRetries = 5;
	
	/**
	 * 设计为单例类， 防止多次创建实例
	 */
	private ModemConnection2() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the
	 * constructor is private, so this is the only way to get one.
	 */
	public static ModemConnection2 getInstance(){
		if(instance == null){
			instance = new ModemConnection2();
		}
		return instance;
	}
	
	/**
	 * 配置SOCKET， 设置最基本的参数。
	 */
	private boolean configureSocket(){
		// Applies the receive buffer size, the traffic class and the read timeout in that order.
		// The first SocketException skips the remaining settings, is logged, and yields false.
		try{
			//1M大小的接收缓存
			socket.setReceiveBufferSize(1<<20);
			
			// IPTOS_LOWDELAY | IPTOS_RELIABILITY
			socket.setTrafficClass(0x14);
			
			// With this timeout, a read that gets no data for 5 s throws SocketTimeoutException,
			// an IOException, so readLines does not block indefinitely on a silent modem.
			socket.setSoTimeout(5000); // 5s timeout
		}catch(SocketException e){
			e.printStackTrace();
			XdslLog.logError( LOG_TAG, "scktSetParams:socket set timeout error");
			return false;
		}
		return true;
	}
	
	/**
	 * 登录，配置猫
	 */
	protected synchronized boolean login() throws InterruptedException, IOException {
		// 登录 username
		sendLine("admin");
		// Fixed 2 s pauses replace waiting for a prompt. Nothing is read here, so the modem's
		// replies to both lines stay in the stream and come back at the start of the next
		// readLines.
		Thread.sleep(2000);
		
		// 登录 password
		sendLine("admin");
		Thread.sleep(2000);
		
		// Returns true in every case. The writes go through a PrintWriter, which does not throw on
		// I/O errors, so login itself cannot tell whether the modem accepted the lines.
		return true;
	}
	
	
	/**
	 * 尝试与猫建立连接
	 */
	protected synchronized boolean establishConnection() throws InterruptedException, UnknownHostException, IOException {
		XdslLog.logWarn(LOG_TAG, "communicationEstablishTryOnce: 准备与猫建立连接");
		// A socket left from an earlier connect is reused by logging in on it again, and a true
		// result ends the try here. An IOException during the reuse is logged and the old socket
		// is dropped, so a new one is opened below. An InterruptedException is not caught and
		// leaves the old socket in place.
		if(socket != null){
			try {
				if (login()) {
					XdslLog.logError(LOG_TAG, "若当前的SOCKET已经被初始化过，则清理之111111111");
					return true;
				}
				socket.close();
				XdslLog.logError(LOG_TAG, "若当前的SOCKET已经被初始化过，则清理之22222222222222");
			} catch (IOException e) {
				XdslLog.logError(LOG_TAG, "communicationEstablishTryOnce: 清理猫先前的连接时 出现异常");
				e.printStackTrace();
			}
			// Cleared even when close threw, so the code below replaces the old socket instead of
			// reusing a half-closed one.
			socket = null;
		}
		// Connects from the wildcard local address, so the system picks the interface that reaches
		// the modem. A bind or connect failure throws an IOException, which connect counts as a
		// failed attempt.
		InetAddress localIP = new InetSocketAddress(0).getAddress();
		XdslLog.logError(LOG_TAG, "communicationEstablishTryOnce: 猫SOCKET 尝试连接准备");
		// Each new socket takes the next local port from the shared seed, which only ever
		// increases. The first socket binds 60000, a retry after a failure binds 60001, and so on
		// for the life of the process. The increment happens before the constructor runs, so a
		// failed bind or connect still uses up its port number.
		socket = new TelnetSocket("192.168.1.1", 23, localIP, localPortSeed++); // Telnet端口
		XdslLog.logError(LOG_TAG, "若当前的SOCKET已经被初始化过，则清理之3333333333333333");
		if(socket == null){
			XdslLog.logError( LOG_TAG, "communicationEstablishTryOnce: 猫SOCKET 重建连接失败:socket is null");
			return false;
		}
		
		// Options are set before login so the read timeout and buffer size already apply to the
		// first exchange. The boolean result is not checked, so login proceeds even if a setting
		// failed.
		configureSocket();
		
		// login and config
		return login();
	}

	@Override
	public synchronized boolean connect() throws InterruptedException {
		for (int i=0; i < maxRetries; i++) {
			try {
				if (establishConnection()) {
					return true;
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				XdslLog.logError(LOG_TAG, "猫SOCKET:连接失败"+e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				XdslLog.logError(LOG_TAG, "猫SOCKET:连接失败" + e.getMessage());
			}
		}
		return false;
	}
	
	@Override
	public synchronized List<String> sendCommand(String cmd,int waitTime) throws InterruptedException, IOException{
		sendLine(cmd);
		if (waitTime > 0) {
			Thread.sleep(waitTime);
		}
		return readLines();
	}
	
	/**
	 * 向猫发送命令
	 */
	private synchronized void sendLine(String cmd) throws InterruptedException{
		// The thread id goes into the send log, so sends from different threads can be told apart
		// there.
		long id = Thread.currentThread().getId();
		
		// Sends one character at a time with a 10 ms pause after each, then CR and LF with the
		// same pause after each. Example: the 14-character "get dsl config" takes 16 writes and
		// about 160 ms of sleeping. A null cmd throws NullPointerException at cmd.length() before
		// anything is written.
		for (int i = 0; i < cmd.length(); i++) {
            char c = cmd.charAt(i);
            socket.writeChar(c);
            Thread.sleep(10);
        }
		socket.writeChar('\r');
        Thread.sleep(10);
		socket.writeChar('\n');
		Thread.sleep(10);
		XdslLog.logInfo(LOG_TAG, "send:" + id +"  " + cmd);
	}
	
	/**
	 * 从SOCKET中读取结果，返回多行字符串
	 */
	private synchronized List<String> readLines() throws InterruptedException, IOException{
		// One read of up to 1<<20 = 1,048,576 chars. It returns what is already available, which
		// can be less than the full reply, and blocks up to the socket timeout when nothing has
		// arrived. A null result is passed on to the caller as null.
		String ret = socket.readChars(1<<20);
		if(ret == null) return null;
		
		List <String> buffer = new ArrayList<String> ();
		// Splits on runs of CR and LF, so blank lines vanish and trailing line breaks leave no
		// empty entry, while a leading break gives an empty first entry. Example:
		// DSL_CONFIG_OUTPUT yields "$get dsl config" first, then each field line, and "$" last.
		String[] codeLines = ret.split("[\r\n]+");
		for (int i = 0; i < codeLines.length; i++) {
			buffer.add(codeLines[i]);
		}
		return buffer;
	}
	
	
	@Override
	public void disconnect() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			XdslLog.logError(LOG_TAG, "destroy： close socket failed");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 模拟数据
	static final String DSL_PARAMS_OUTPUT = "get dsl params\r\n" +
			"\r\n" +
			"Vendor ID            : 0039\r\n" +
			"Revision Number      : E.37.5.22\r\n" +
			"Serial number        : 123456789abcdx\r\n" +
			"Self Test            : Passed              Framing Structure     : Unknown\r\n" +
			"Standard             : ADSL2/2+            Trellis Coding        : -\r\n" +
			"Local Tx. Power(dB)  : 12.4                Remote Tx.Power(dB)   : 20.5\r\n" +
			"Local Line Atten(dB) : 25.5                Remote Line Atten(dB) : 13.5\r\n" +
			"Local SNR Margin(dB) : 34.5                Remote SNR Margin(dB) : 25.5\r\n" +
			"Tx Line Rate(kbps)   : 509                 Rx Line Rate(kbps)    : 4091\r\n" +
			"Up SValue            : -                   Down SValue           : -\r\n" +
			"Up DValue            : 2                   Down DValue           : 6\r\n" +
			"Data Boost           : Enabled             Max Att. DnS LR(kbps) : 20059\r\n" +
			"\r\n" +
			"           UpIntrlvd UpFast DownIntrlvd DownFast\r\n" +
			"AS0(kbps): -         -      -           -\r\n" +
			"AS1(kbps): -         -      -           -\r\n" +
			"LS0(kbps): -         -      -           -\r\n" +
			"LS1(kbps): -         -      -           -\r\n" +
			"RValue   : -         -      -           -\r\n" +
			"\r\n" +
			"Upstream Bits Per Bin:\r\n" +
			"Bin   0 =  0  1  2  3  4  5  6  7  8  9  a  b  c  d  e  f\r\n" +
			"Bin  16 =  A  B  C  D  E  F  8  8  7  7  6  5  5  4  3  2\r\n" +
			"Bin  32 =  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0\r\n" +
			"Bin  48 =  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0\r\n" +
			"Downstream Bits Per Bin:\r\n" +
			"Bin   0 =  f  f  F  F  0  0  0  0  0  0  0  0  0  0  0  0\r\n" +
			"Bin  16 =  0  0  0  1  1  2  1  1  2  2  2  3  3  3  4  4\r\n" +
			"Bin  32 =  4  4  5  4  5  5  5  5  5  5  5  5  5  5  5  5\r\n" +
			"Bin  48 =  5  5  5  5  5  5  5  5  5  5  5  5  5  5  5  5\r\n" +
			"Bin  64 =  5  5  5  5  5  5  5  5  5  5  5  5  2  5  2  5\r\n" +
			"Bin  80 =  5  5  5  5  6  2  5  5  6  5  5  6  5  5  6  5\r\n" +
			"Bin  96 =  5  5  5  5  6  5  5  5  5  5  5  5  5  5  5  5\r\n" +
			"Bin 112 =  5  5  5  5  5  5  5  5  5  5  5  5  5  4  5  5\r\n" +
			"Bin 128 =  5  5  5  5  5  5  5  5  5  4  3  4  5  5  4  5\r\n" +
			"Bin 144 =  5  4  4  4  4  4  3  3  0  1  3  4  4  4  5  5\r\n" +
			"Bin 160 =  4  5  5  4  5  5  4  5  4  4  4  4  4  4  4  4\r\n" +
			"Bin 176 =  4  4  4  4  4  4  4  4  3  2  0  2  3  3  3  4\r\n" +
			"Bin 192 =  4  4  4  4  3  4  4  4  3  4  4  4  4  4  4  4\r\n" +
			"Bin 208 =  4  4  4  4  4  3  4  4  4  4  4  4  4  4  4  4\r\n" +
			"Bin 224 =  4  3  3  2  1  1  2  3  3  4  4  4  4  4  4  4\r\n" +
			"Bin 240 =  0  4  4  4  3  4  4  4  4  4  3  4  3  3  3  4\r\n" +
			"Bin 256 =  3  4  3  4  3  4  3  4  4  0  3  4  4  3  4  4\r\n" +
			"Bin 272 =  3  4  3  4  3  3  3  4  3  3  3  3  3  3  3  3\r\n" +
			"Bin 288 =  3  3  3  3  3  3  3  3  3  4  3  3  3  3  3  3\r\n" +
			"Bin 304 =  2  1  3  3  3  3  3  3  3  3  3  3  3  3  3  2\r\n" +
			"Bin 320 =  3  3  3  2  3  2  2  2  2  2  2  2  2  1  2  1\r\n" +
			"Bin 336 =  1  2  1  1  1  0  0  0  0  1  0  1  1  1  1  1\r\n" +
			"Bin 352 =  1  1  1  1  0  1  1  1  1  1  1  0  1  1  1  1\r\n" +
			"Bin 368 =  1  0  1  0  1  1  1  1  0  0  0  0  0  0  0  0\r\n" +
			"Bin 384 =  0  0  0  0  1  0  1  1  1  0  0  1  1  0  1  1\r\n" +
			"Bin 400 =  0  0  0  1  0  1  1  0  0  0  1  1  1  1  0  0\r\n" +
			"Bin 416 =  0  0  0  0  0  0  1  0  0  1  1  1  1  1  1  0\r\n" +
			"Bin 432 =  0  0  1  0  0  1  0  0  1  1  0  0  0  0  0  0\r\n" +
			"Bin 448 =  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0\r\n" +
			"Bin 464 =  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0\r\n" +
			"Bin 480 =  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0\r\n" +
			"Bin 496 =  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0\r\n" +
			"Rx Line Capability :  20059 kbps        Tx Line Capability :   1280 kbps\r\n" +
			"SNR Margin Per Bin:\r\n" +
			"Bin   0 =    0    0    0    0    0    0    0    0    0    0    0    0    0    0    0    0\r\n" +
			"Bin  16 =    0    0    0   c2   b7   cd   ac   b7   b7   a3   9a   ac   b7   ac   d9   a3\r\n" +
			"Bin  32 =   cd   cd   f4   b7  133  112   e6   d9  112   f4   f4   d9  112   cd   cd   cd\r\n" +
			"Bin  48 =  102   e6   b7   c2   cd   cd   c2   e6   cd   f4   d9   d9   c2   c2   c2   c2\r\n" +
			"Bin  64 =   c2   c2   e6   cd   cd   cd   d9   d9   cd   c2   c2   e6   d9   c2   d9   cd\r\n" +
			"Bin  80 =   c2   c2   c2   cd   e6    0   cd   b7   b7   cd   c2   cd   c2   c2   cd   cd\r\n" +
			"Bin  96 =   c2   cd   c2   c2   cd   b7   c2   cd   c2   c2   c2   cd   cd   d9   cd   c2\r\n" +
			"Bin 112 =   c2   cd   c2   c2   c2   cd   cd   cd   d9   cd   d9   cd   cd   d9   cd   d9\r\n" +
			"Bin 128 =   e6   cd   cd   c2   cd   cd   e6   c2   c2   d9   b7   cd   cd   cd   cd   cd\r\n" +
			"Bin 144 =   cd   cd   cd   cd   cd   cd   cd   ac    0   ac   ac   c2   d9   d9   cd   cd\r\n" +
			"Bin 160 =   cd   cd   c2   c2   c2   c2   cd   cd   d9   cd   cd   d9   d9   cd   d9   cd\r\n" +
			"Bin 176 =   d9   d9   cd   cd   d9   cd   cd   cd   ac   cd    0   cd   ac   ac   a3   cd\r\n" +
			"Bin 192 =   c2   cd   cd   cd   ac   b7   c2   cd   a3   cd   d9   cd   cd   cd   cd   cd\r\n" +
			"Bin 208 =   c2   cd   c2   cd   cd   b7   b7   cd   d9   cd   c2   b7   c2   cd   c2   c2\r\n" +
			"Bin 224 =   cd   c2   d9   d9  102   b7   cd   c2   ac   cd   cd   c2   c2   cd   cd   c2\r\n" +
			"Bin 240 =    0   cd   cd   d9   ac   cd   cd   cd   e6   cd   ac   d9   a3   ac   b7   b7\r\n" +
			"Bin 256 =   91   cd   ac   cd   b7   c2   a3   c2   cd    0   ac   c2   cd   ac   cd   c2\r\n" +
			"Bin 272 =   a3   c2   a3   cd   ac   a3   ac   cd   b7   ac   ac   b7   ac   b7   b7   b7\r\n" +
			"Bin 288 =   ac   b7   ac   ac   b7   b7   ac   a3   a3   cd   ac   9a   a3   c2   b7   b7\r\n" +
			"Bin 304 =  102   b7   b7   b7   c2   c2   ac   ac   b7   ac   ac   a3   cd   a3   b7   c2\r\n" +
			"Bin 320 =   ac   ac   b7   b7   cd   c2   c2   cd   ac   b7   b7   c2   c2   c2   cd   d9\r\n" +
			"Bin 336 =   cd   b7   cd   d9   d9    0    0    0    0   cd    0   f4   d9   cd   d9   cd\r\n" +
			"Bin 352 =   d9   e6   cd   d9    0   cd   c2   cd   d9   f4   d9    0   c2   cd   d9   cd\r\n" +
			"Bin 368 =   d9    0   e6    0   cd   cd   e6   f4    0    0    0    0    0    0    0    0\r\n" +
			"Bin 384 =    0    0    0    0   c2    0   c2   cd   cd    0    0   cd   d9    0   f4   d9\r\n" +
			"Bin 400 =    0    0    0   c2    0   cd   cd    0    0    0   cd   c2   cd   c2    0    0\r\n" +
			"Bin 416 =    0    0    0    0    0    0   e6    0    0   e6   d9   d9   cd   d9   cd    0\r\n" +
			"Bin 432 =    0    0   d9    0    0   cd    0    0   d9   cd    0    0    0    0    0    0\r\n" +
			"Bin 448 =    0    0    0    0    0    0    0    0    0    0    0    0    0    0    0    0\r\n" +
			"Bin 464 =    0    0    0    0    0    0    0    0    0    0    0    0    0    0    0    0\r\n" +
			"Bin 480 =    0    0    0    0    0    0    0    0    0    0    0    0    0    0    0    0\r\n" +
			"Bin 496 =    0    0    0    0    0    0    0    0    0    0    0    0    0    0    0    0\r\n" +
			"$";
	/**
	 * Text shaped like the modem's replies: lines of "Name : value" pairs, often two per line,
	 * ending with the "$" prompt. This one starts with the prompt followed by the echoed command.
	 */
	static final String DSL_CONFIG_OUTPUT = "$get dsl config\r\n" +
			"\r\n" +
			"Whip              : Disable               Annex Type         : ADSL2/2+\r\n" +
			"Standard          : Adsl2PlusAuto         Trellis coding     : Enable\r\n" +
			"Conn Standard     : ADSL2/2+              Max Down Rate      : 0x1ff\r\n" +
			"ExpExchSeq        : Expanded              Framing structure  : Framing-3ET\r\n" +
			"TxAttenuation(dB) : 0                     Coding Gain        : Auto\r\n" +
			"TxBinAdjust       : Enable                RxBinAdjust        : Disable\r\n" +
			"TxStartBin        : 6                     TxEndBin           : 31\r\n" +
			"RxStartBin        : 6                     RxEndBin           : 511\r\n" +
			"Fast Retrain      : Enable                Esc Fast Retrain   : Disable\r\n" +
			"MaxBits/bin On Rx : 15                    Bit Swap           : Enable\r\n" +
			"Dual Latency      : Disable               Pmode              : Enable\r\n" +
			"Pilot Request     : Enable                Last Failed Status : 0x0\r\n" +
			"Oper Status       : Showtime/Data         Startup Progress   : 0x0\r\n" +
			"AC Mode item      : dbm                   AC Ttr R Offset    : 42\r\n" +
			"AC Pilot Request  : Enable                EC Fdm Mode        : EC\r\n" +
			"Auto SRA          : Disable               AutoSRA Sec/CRC    : 1800\r\n" +
			"AutoSRA Sec/FEC   : 60                    AutoSRA UpShftPerd : 3600\r\n" +
			"SRA Pwr Mgmt Mode : L2L3BothAllwd         AutoSRA DnShftPerd : 600\r\n" +
			"Profile           : Mii\r\n" +
			"Adv Capability    : Annex A T1.413 ADSL2\r\n" +
			"                  : ADSL2/2+\r\n" +
			"UpstreamBitswap   : Enable                Memory Mode       : Disabled\r\n" +
			"\r\n" +
			"$";
	/**
	 * Holds the replies to two commands back to back, each introduced by "$" and its echo, so a
	 * single read of text like this carries two sections.
	 */
	static final String DSL_STATS_OUTPUT = "$get dsl stats cntrs\r\n" +
			"\r\n" +
			"Near SEF            : -              Near LOS      : -\r\n" +
			"Far SEF             : -              Far LOS       : -\r\n" +
			"Near FEC Interleave : -              Near FEC Fast : -\r\n" +
			"Far FEC Interleave  : -              Far FEC Fast  : -\r\n" +
			"Near CRC Interleave : -              Near CRC Fast : -\r\n" +
			"Far CRC Interleave  : -              Far CRC Fast  : -\r\n" +
			"Near NCD Interleave : -              Near NCD Fast : -\r\n" +
			"Far NCD Interleave  : -              Far NCD Fast  : -\r\n" +
			"Near HEC Interleave : -              Near HEC Fast : -\r\n" +
			"Far HEC Interleave  : -              Far HEC Fast  : -\r\n" +
			"Near OCD Interleave : -              Near OCD Fast : -\r\n" +
			"Local HEC0          : 0              Rmt HEC0      : 0\r\n" +
			"Local UAV Intvls    : 0              Rmt UAV Intvls: 7751\r\n" +
			"Local LOS Intvls    : 0              Rmt LOS Intvls: 0\r\n" +
			"Local FEC Intvls    : 0              Rmt FEC Intvls: 0\r\n" +
			"Local FEC0          : 0              Rmt FEC0      : 0\r\n" +
			"Local SES           : 0              Rmt SES       : 0\r\n" +
			"Local ES            : 0              Rmt ES        : 0\r\n" +
			"Local CRC0          : 0              Rmt CRC0      : 0\r\n" +
			"Local Bit Error     : 0              Rmt Bit Error : 0\r\n" +
			"Local CP HEC0       : 1330367        Rmt CP HEC0   : 38935\r\n" +
			"Local CP UpLayer    : 0              Rmt CP UpLayer: 8826\r\n" +
			"$get dsl stats flrs\r\n" +
			"\r\n" +
			"Local LOS Fail : 0          Remote LOS Fail : 0\r\n" +
			"Local SEF Fail : 0          Remote SEF Fail : 0\r\n" +
			"Local NCD Fail : 0          Remote NCD Fail : 0\r\n" +
			"Local LCD Fail : 0          Remote LCD Fail : 0\r\n" +
			"$";
	/**
	 * The echoed command and the first field line run together without a line break. Each circuit
	 * is a seven-line block followed by a blank line, which readLines would drop.
	 */
	static final String ATM_VC_OUTPUT = "$get atm vc intfLowIf           : atm-0       VPI      : 0           VCI      : 16\r\n" +
			"VC IfName       : aal5-0      VC Type         : PVC\r\n" +
			"Admin Status    : Up          Oper Status     : Up\r\n" +
			"Aal5 Tx Size    : 9188        Aal5 Rx Size    : 9188\r\n" +
			"AAL Type        : AAL5        AAL5 Encap      : None\r\n" +
			"Max Aal5 Proto  : 0           Trf Descr Index : 1\r\n" +
			"VC Weight       : 10          Creator         : ilmi\r\n" +
			"\r\n" +
			"LowIf           : atm-0       VPI      : 0           VCI      : 32\r\n" +
			"VC IfName       : aal5-4      VC Type         : PVC\r\n" +
			"Admin Status    : Up          Oper Status     : Up\r\n" +
			"Aal5 Tx Size    : 9188        Aal5 Rx Size    : 9188\r\n" +
			"AAL Type        : AAL5        AAL5 Encap      : LLC Mux\r\n" +
			"Max Aal5 Proto  : 2           Trf Descr Index : 0\r\n" +
			"VC Weight       : 10          Creator         : nonilmi\r\n" +
			"\r\n" +
			"LowIf           : atm-0       VPI      : 0           VCI      : 35\r\n" +
			"VC IfName       : aal5-2      VC Type         : PVC\r\n" +
			"Admin Status    : Up          Oper Status     : Up\r\n" +
			"Aal5 Tx Size    : 9188        Aal5 Rx Size    : 9188\r\n" +
			"AAL Type        : AAL5        AAL5 Encap      : LLC Mux\r\n" +
			"Max Aal5 Proto  : 2           Trf Descr Index : 0\r\n" +
			"VC Weight       : 10          Creator         : nonilmi\r\n" +
			"\r\n" +
			"LowIf           : atm-0       VPI      : 0           VCI      : 100\r\n" +
			"VC IfName       : aal5-3      VC Type         : PVC\r\n" +
			"Admin Status    : Up          Oper Status     : Up\r\n" +
			"Aal5 Tx Size    : 9188        Aal5 Rx Size    : 9188\r\n" +
			"AAL Type        : AAL5        AAL5 Encap      : LLC Mux\r\n" +
			"Max Aal5 Proto  : 2           Trf Descr Index : 0\r\n" +
			"VC Weight       : 10          Creator         : nonilmi\r\n" +
			"\r\n" +
			"LowIf           : atm-0       VPI      : 8           VCI      : 32\r\n" +
			"VC IfName       : aal5-6      VC Type         : PVC\r\n" +
			"Admin Status    : Up          Oper Status     : Up\r\n" +
			"Aal5 Tx Size    : 9188        Aal5 Rx Size    : 9188\r\n" +
			"AAL Type        : AAL5        AAL5 Encap      : LLC Mux\r\n" +
			"Max Aal5 Proto  : 2           Trf Descr Index : 0\r\n" +
			"VC Weight       : 10          Creator         : nonilmi\r\n" +
			"\r\n" +
			"LowIf           : atm-0       VPI      : 8           VCI      : 35\r\n" +
			"VC IfName       : aal5-1      VC Type         : PVC\r\n" +
			"Admin Status    : Up          Oper Status     : Up\r\n" +
			"Aal5 Tx Size    : 9188        Aal5 Rx Size    : 9188\r\n" +
			"AAL Type        : AAL5        AAL5 Encap      : LLC Mux\r\n" +
			"Max Aal5 Proto  : 2           Trf Descr Index : 0\r\n" +
			"VC Weight       : 10          Creator         : nonilmi\r\n" +
			"\r\n" +
			"LowIf           : atm-0       VPI      : 8           VCI      : 81\r\n" +
			"VC IfName       : aal5-5      VC Type         : PVC\r\n" +
			"Admin Status    : Up          Oper Status     : Up\r\n" +
			"Aal5 Tx Size    : 9188        Aal5 Rx Size    : 9188\r\n" +
			"AAL Type        : AAL5        AAL5 Encap      : LLC Mux\r\n" +
			"Max Aal5 Proto  : 2           Trf Descr Index : 0\r\n" +
			"VC Weight       : 10          Creator         : nonilmi\r\n" +
			"\r\n" +
			"LowIf           : atm-0       VPI      : 14          VCI      : 24\r\n" +
			"VC IfName       : aal5-7      VC Type         : PVC\r\n" +
			"Admin Status    : Up          Oper Status     : Up\r\n" +
			"Aal5 Tx Size    : 9188        Aal5 Rx Size    : 9188\r\n" +
			"AAL Type        : AAL5        AAL5 Encap      : LLC Mux\r\n" +
			"Max Aal5 Proto  : 2           Trf Descr Index : 0\r\n" +
			"VC Weight       : 10          Creator         : nonilmi\r\n" +
			"$";
}
