/*
 * Common surface of the three upload task classes here: start sending bytes to an ip and port,
 * poll speed, cancel.
 */
package com.sylelio.testspeed.model;

public interface UpTaskInterface
{
	public long getSpeed();
	public void cancel();
	public void startLoad(String ip,String port,byte[] bytes);
}
