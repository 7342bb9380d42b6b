/*
 * Public-field record of an update: integer version and type, text and a download URL.
 */
package com.sylelio.testspeed.model;

public class UpdateModel
{
	public int version;
	public int updatetype;
	public String updatecontext;
	public String downurl;
}
