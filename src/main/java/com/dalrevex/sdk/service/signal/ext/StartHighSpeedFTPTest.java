/*
 * Builds the text commands sent to a test board for the high-speed network card: FTP and HTTP
 * transfer tests, interface up and ifconfig queries, static address and gateway setup, and DHCP.
 * Each constructor or static factory fixes one command string in cmd, which begins with a comma.
 * getSignal then adds the "EXT:" prefix and the board-command code in front of it and a CRLF after
 * it.
 */
package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.constant.ExtCmdMessage;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

import java.util.ArrayList;
import java.util.List;

public class StartHighSpeedFTPTest extends BaseSignal {

	private String ipaddress;

	private String port;

	private String user;

	private String passwd;

	private String file;

	private String bufferSize;
	private String cmd;

	public StartHighSpeedFTPTest(String ipaddress, String port, String user, String passwd, String file, String bufferSize) {
		this.ipaddress = ipaddress;
		this.port = port;
		this.user = user;
		this.passwd = passwd;
		this.file = file;
		this.bufferSize = bufferSize;
		// Yields ",ftp-pppoe ip port 'user' 'passwd' 'file' size " with a trailing space. Only
		// user, password and file name are quoted.
		cmd = new StringBuffer().append(",ftp-pppoe ").append(this.ipaddress + " ").append(this.port + " ").append(shellQuote(this.user) + " ").append(shellQuote(this.passwd) + " ").append(shellQuote(this.file) + " ").append(this.bufferSize + " ").toString();
	}

	/**
	 * Wraps the value in single quotes and turns each inner quote into '\'' (for example, it's
	 * becomes 'it'\''s'). A null value becomes 'null'.
	 */
	private static String shellQuote(String s) {
		return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
	}
	
	public StartHighSpeedFTPTest(String cmd){
		this.cmd=cmd;
	}
	/**
	 * Joins the two parts with no separator, so cmd2 must bring its own leading space.
	 */
	public StartHighSpeedFTPTest(String cmd1,String cmd2){
		cmd=cmd1;
		cmd=cmd+cmd2;
	}
	
	@Override
	public String getSignal() {
		// Only cmd is read here, so the separate fields never change the output.
		return "EXT:" + ExtCmdMessage.EXT_TEST_BOARD_CMD.getValue() + cmd+"\r\n";
	}

	public static StartHighSpeedFTPTest isHighSpeedCardOpen(){
		return new StartHighSpeedFTPTest(",");
	}
	
	public static StartHighSpeedFTPTest startHighSpeedNetworkCard(){
		return new StartHighSpeedFTPTest(",ifconfig eth0 up");
	}
	
	public static StartHighSpeedFTPTest startHighSpeedIfconfig(){
		return new StartHighSpeedFTPTest(",ifconfig");
	}
	public static StartHighSpeedFTPTest setHighSpeedStaticIpaddress(String ipaddress,String mask){
		return new StartHighSpeedFTPTest(",ifconfig eth0 "+ipaddress," netmask "+mask);
	}

	public static StartHighSpeedFTPTest startHighSpeedHTTPTest(String ipaddress,String bufferSize){
		return new StartHighSpeedFTPTest(",/udisk/http-bin.dat "+bufferSize+" "+ipaddress);
	}
	
	public static StartHighSpeedFTPTest startHighSpeedHTTPUpTest(String ipaddress,String bufferSize){
		return new StartHighSpeedFTPTest(",/udisk/http-up.dat "+bufferSize+" "+ipaddress);
	}
	public static List<StartHighSpeedFTPTest> setHighSpeedStaticIpaddress(String ipaddress,String mask,String gateway){
		List<StartHighSpeedFTPTest> list=new ArrayList<StartHighSpeedFTPTest>();
		// The address command is placed in the list before the default-route command.
		list.add(new StartHighSpeedFTPTest(",ifconfig eth0 "+ipaddress+" netmask "+mask));
		list.add(new StartHighSpeedFTPTest(",route add default gw "+gateway));
		return list;
	}
	
	public static StartHighSpeedFTPTest setHighSpeedDhcpSignal(){
		return new StartHighSpeedFTPTest(",udhcpc -i eth0");
	}
}
