/*
 * Builds a ./hxbox command with no -m option, passing the five stored values after -n, -p, -u, -t
 * and -s; each value is quoted so spaces or apostrophes stay within its argument.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class TelnetShangHaiSignal extends BaseTelnetSignal {
	private String name;

	private String password;

	private String userid;

	private String type;
	
	private String worksheetnum;

	public TelnetShangHaiSignal(String name, String password, String userid, String type,String worksheetnum) {
		this.name = name;
		this.password = password;
		this.userid = userid;
		this.type = type;
		this.worksheetnum = worksheetnum;
	}

	@Override
	public String getSignal() {
		return "./hxbox -n "+quote(name)+" -p "+quote(password)+" -u "+quote(userid)+" -t "+quote(type)+" -s "+quote(worksheetnum);
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

}
