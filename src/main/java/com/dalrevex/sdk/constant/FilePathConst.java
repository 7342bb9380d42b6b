/*
 * Absolute file and directory paths for logs, images and per-test configuration and history. Most
 * test paths are built by appending a subfolder and file name to PARENTPATH. Each nested class
 * groups the paths of one test. As compile-time constants they are read statically, for example
 * FilePathConst.PingTest.CONFIGFILE, without any instance of the nested class.
 */
package com.dalrevex.sdk.constant;

import android.annotation.SuppressLint;

public class FilePathConst {
	
	/**
	 * Log and image paths sit outside PARENTPATH, directly under /sdcard.
	 */
	public static final String LOGFILE = "/sdcard/zznew/log2.txt";
	public static final String LOGFILE3 = "/sdcard/zznew/log3.txt";
	/**
	 * The annotation silences Android lint's hard-coded sdcard path warning for this field only.
	 */
	@SuppressLint("SdCardPath")
	public static final String PARENTPATH = "/sdcard/zznew/config/";
	public static final String IMAGE_PATH = "/sdcard/ponversion/";
	
	//光衰测试
	public class FibreTest{
		//调整值保存路径
		public static final String FILEPATH_ADJUST = PARENTPATH+"fibretest/adjust.txt";
		//历史值保存路径
		public static final String FILEPATH_HISTORY = PARENTPATH+"fibretest/history.txt";
	}
	
	
	/**
	 * FILEPATH ends with a slash, so it names a directory and callers append a file name to it.
	 */
	public class DeviceMode{
		public static final String FILEPATH = PARENTPATH+"devicemode/";
	}
	
	public class FtpTest{
		public static final String CONFIGFILE = PARENTPATH+"ftptest/config.txt";
	}
	
	//高速拨号测试
	public class HighSpeedPppoeDialer{
		//宽带账号实时保存路径
		public static final String CONFIGFILE = PARENTPATH+"highspeedpppoedialer/config.txt";
		//宽带密码实时保存路径
		public static final String FILEPATH_PASSWORD = PARENTPATH+"highspeedpppoedialer/password.txt";
	}
	
	//广域网拨号测试
	public class WanPppoeDialer{
		//宽带账号实时保存路径
		public static final String CONFIGFILE = PARENTPATH+"wanpppoedialer/config.txt";
		//宽带密码实时保存路径
		public static final String FILEPATH_PASSWORD = PARENTPATH+"wanpppoedialer/password.txt";
	}
	
	//拨号测试
	public class PppoeDialer{
		//宽带账号实时保存路径
		public static final String CONFIGFILE = PARENTPATH+"pppoedialer/config.txt";
		//宽带密码实时保存路径
		public static final String FILEPATH_PASSWORD = PARENTPATH+"pppoedialer/password.txt";
	}
	
	/**
	 * DATA_FILE_PATH is a file named data without an extension, while DATA_FILE_PREPATH is its
	 * parent directory without a trailing slash.
	 */
	public class AdslTest{
		public static final String DATA_FILE_PATH = PARENTPATH+"adsltest/data";
		public static final String DATA_FILE_PREPATH = PARENTPATH+"adsltest";
	}
	
	
	public class IptvTest{
		/**
		 * DESTFILE has no extension, unlike the history file beside it.
		 */
		public static final String DESTFILE =PARENTPATH+"iptvtest/iptvtest";
		public static final String HISTORYFILE =PARENTPATH+"iptvtest/history.txt";
	}
	
	/**
	 * Here the annotation is on the nested class rather than on a field.
	 */
	@SuppressLint("SdCardPath")
	public class WirteSnCode{
		public static final String CONFIGFILE =PARENTPATH+"writesncode/newUrlConfig.txt";
	}
	
	//痕迹路由测试
	public class TraceRoute{
		/**
		 * The one test path not built from PARENTPATH.
		 */
		public static final String DATAFILE = "/sdcard/traceroutedata.txt";
	}
	
	public class HighSpeedTest{
		public static final String HTTP_CONFIGFILE =PARENTPATH+"highspeed/httpconfig.txt";
		public static final String FTP_CONFIGFILE =PARENTPATH+"highspeed/ftpconfig.txt";
	}
	
	public class SpeedTest{
		public static final String HTTP_CONFIGFILE =PARENTPATH+"speed/httpconfig.txt";
		public static final String FTP_CONFIGFILE =PARENTPATH+"speed/ftpconfig.txt";
	}
	
	public class OpenExplorerTest{
		public static final String CONFIGFILE =PARENTPATH+"openiexplorertest/config.txt";
		public static final String LAST_FILE = PARENTPATH+"openiexplorertest/last.txt";
	}
	
	public class PingTest{
		public static final String CONFIGFILE = PARENTPATH+"pingtest/config.txt";
	}
	
	public class TraceRouteTest{
		public static final String CONFIGFILE = PARENTPATH+"traceroutetest/config.txt";
	}
	
	public class ReverseSearch{
		public static final String CONFIGFILE = PARENTPATH+"reversesearch/config.txt";
	}
	
	//应用中心监控参数保存路径
	public class AppMonitor{
		public static final String CONFIGFILE = PARENTPATH+"appmonitor/config.txt";
		/**
		 * HISTORY_PATH carries no extension, unlike CONFIGFILE.
		 */
		public static final String HISTORY_PATH = PARENTPATH+"appmonitor/history";
	}
	
	public class OnuConfigTest{
		public static final String CONFIGFILE = PARENTPATH+"onuconfig/config.txt";
	}
	
}
