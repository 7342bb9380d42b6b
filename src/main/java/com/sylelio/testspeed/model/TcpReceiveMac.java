/*
 * Public-field record of a MAC reply; ROUTER_FLAG starts empty, the other strings start null.
 */
package com.sylelio.testspeed.model;

public class TcpReceiveMac
{
	public String SequenceId ;
	public String CmdType;
	public String BussinessStatus;
	public String MAC;
	public String Status;
	public String ROUTER_FLAG=""; 
}
