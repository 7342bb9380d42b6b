package com.sylelio.testspeed.common;

/**
 * Js返回的bean
 *
 */
public class CallJSOnResult {
	/**
	 * Bean exchanged with the page script; most numeric values are held as strings.
	 */
	public int sys_ver;// 系统版本
	// 公共信息
	public String account;// 用户账号
	public String test_point;// 测试地点
	public String signal_strength;// 信号强度
	public String mobile_imei;// 手机IMEI码
	/**
	 * This is the only field besides sys_ver that holds a number as an int.
	 */
	public int equipment_sharenum; // 设备同享数量
	public String netcard_speed;// 网卡速率
	public String band_width;// 固定带宽
	public String city_code;
	//下行速率测试结果
	public String down_status ;//下行测试状态
	public String down_maxval ;//下行最大值Mb
	public String down_lowval ;//下行最小值Mb
	public String down_average ;//下行平均值Mb
	// 上行速率测试结果
	public String up_width ;
	public String up_status ;//上行状态
	public String up_maxval ;//上行最大值Mb
	public String up_lowval ;//上行最小值Mb
	public String up_average ;//上行平均值Mb
}
