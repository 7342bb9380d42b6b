package com.ralvivan.support.openapi;

public interface INetCardCallback {

	/**
	 * WHAT_PPPOE and WHAT_NET_WIFI share the value 3, so a what of 3 alone cannot tell them apart.
	 */
	public static final int WHAT_DHCP = 1;
	public static final int WHAT_NET_STATIC = 2;
	public static final int WHAT_PPPOE = 3;
	public static final int WHAT_NET_WIFI = 3;
	public static final int WHAT_NET_UNRECOGNITION = 9;

	/**
	 * 上报探测状态信息
	 * 
	 * @param what
	 *            上报的状态消息
	 * @param state
	 *            初始探测状态
	 * @param info
	 *            以字符串的形式描述辅助信息
	 * @param subWhat
	 *            模块事先约定的extra字段
	 * @param extra
	 *            额外参量
	 */
	public void onNotify(int what, int state, String info, int subWhat, Object extra);

}
