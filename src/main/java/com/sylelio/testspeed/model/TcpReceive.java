/*
 * Public-field record of a reply: sequence id, numeric ID, result code and returned parameter
 * string.
 */
package com.sylelio.testspeed.model;

public class TcpReceive
{
	public String SequenceId ;
	public int ID;// 服务ID
	public int Result;// 命令执行结果
	public String return_Parameter;
}
