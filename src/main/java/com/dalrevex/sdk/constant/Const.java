/*
 * Central holder of static values shared across the SDK: message codes, mode and PON type
 * identifiers, string markers, file paths, and server addresses and ports. Most fields are final.
 * However, index, TELNET_SERVER_PORT, SERVERADDRESS, HIGH_SPEED_TELNET_ADDRESS and SERVERPORT are
 * plain statics that any caller can overwrite, so readers see whatever value was last assigned.
 */
package com.dalrevex.sdk.constant;

public class Const {

	/**
	 * Mutable static shared by every user of the class; its value lasts as long as the class stays
	 * loaded.
	 */
	public static int index = 0;
	//控制表中是否添加额外限速测速ip(控制表本身可能没有有些ip or 用来替换表中不好用的ip)
	public static final boolean ADD_EXTRA_SPEED_TEST_IP = false;
	/**
	 * The single address that the boolean flags above and below refer to.
	 */
	public static final String EXTRA_SPEED_TEST_IP = "203.0.113.42";
	//当限速测速ip中用同一个额外的ip来 替换 配置文件中以红色显示出来的ip，那么就需要为true
	public static final boolean ADD_FOUR_SAME_EXTRA_SPEED_TEST_IP = false;
	
	
	public static final boolean LOCAL_TEMP_TEST = false;
	
	//高速超时20秒退出
	public static final int HIGH_SPEED_ONE_TEST_MAX_TIME_MILLISECOND = 20000;
	
	/**
	 * Message codes; every value here differs from the others in this block, so one switch can
	 * tell them apart.
	 */
	public static final int SHOW_SOCKETERROR_INFO = 10000;
	public static final int SHOW_SPEC_DATA = 10001;
	public static final int EXIT_HIGH_SPEED = 10002;
	public static final int MANUL_STOP_HIGH_SPEED = 10003;
	public static final int SHOW_HIGH_SPEED_ZHUANGWEI_SOCKET_URL = 10103;
	public static final int SHOW_UPLOAD_SOCKET_SPEED = 10104;
	
	public static final int START_HIGH_SPEED = 23;
	public static final int OPEN_HIGH_SPEED_SUCCESS = 24;
	public static final int OPEN_HIGH_SPEED_FAIL = 25;
	
	public static final int SHOW_INFO = 26;
	public static final int HIGH_SPEED_INFO = 27;
	
	public static final int SPEED_END = 324;
	
	public static final int DO_SWITCH_END = 3973;
	
	/**
	 * PON type codes 1 and 2; ONU_MODE below also uses 1, so a PON type and a mode must not share
	 * one field.
	 */
	public static final int PONTYPE_GPON = 1;
	public static final int PONTYPE_EPON = 2;
	
	//服务器地址
	public static final String LOCAL_SUBMITURL = "http://10.5.5.1:8080/uem/main.in?module=userTestResultByPort&method=save&clientType=android";
	
	/**
	 * Success is the string "0", not a number, so results must be compared with equals against
	 * these strings.
	 */
	public static final String SUCCESS = "0";
	public static final String FAIL = "FAIL";
	
	/**
	 * Absolute path inside an app's private data directory.
	 */
	public static final String CONTROLFILE = "/data/data/com.zz.testengine/lib/libcontrol.so";
	
	public static final String EXIT = "EXIT";
	/**
	 * Head types are three characters, so the exit head is "EXT" while the EXIT marker above is a
	 * separate four-letter value.
	 */
	public static final String HEAD_TYPE_CMD = "CMD";
	public static final String HEAD_TYPE_EXIT = "EXT";
	public static final String KEY_MESSAGE = "MESSAGE";
	public static final String KEY_INFO = "INFO";
	
	/**
	 * Key name whose expected values are the three STARTFROM strings that follow.
	 */
	public static final String STARTFROM = "startFrom";
	public static final String STARTFROM_ADSL = "adsl";
	public static final String STARTFROM_ONU = "onu";
	public static final String STARTFROM_WAN = "wan";
	
	public static final String MODULAR_ACTIVITY = "MODULAR_ACTIVITY";
	public static final String MODULAR_IMG = "IMG";
	public static final String MODULAR_IMG_TEXT = "IMG_TEXT";
	
	//onu现场测试时使用的telnet服务器ip
	public static final String TELNET_SERVER_ADDRESS = "198.168.1.251";
	/**
	 * Not final, unlike the address above; 23 is the standard telnet port.
	 */
	public static int TELNET_SERVER_PORT = 23;
	//设备(PMT-200)的地址与其高速板的telnet地址，可在连接前改写
	public static String SERVERADDRESS = "203.0.113.1";
	public static String HIGH_SPEED_TELNET_ADDRESS = "203.0.113.251";
	/**
	 * SERVERPORT is not final, so it can change at run time, like TELNET_SERVER_PORT.
	 */
	public static int SERVERPORT = 4399;
	/**
	 * Fixed alternative addresses that, unlike SERVERADDRESS, cannot be reassigned.
	 */
	public static final String SERVERADDRESS_192 = "192.168.1.1";
	public static final String SERVERADDRESS_198 = "198.168.1.1";
	
	public static final String NONE = "NONE";
	public static final String WPA = "WPA";
	public static final String EAP = "EAP";

	/**
	 * Mode codes 1 to 4.
	 */
	public static final int ONU_MODE = 1; 
	public static final int WAN_MODE = 2; 
	public static final int ADSL_MODE = 3; 
	public static final int HIGH_SPEED_MODE = 4; 
}
