package unnamed;

import com.valvovo.sdk.utils.LogUtils;

/**
 * Wraps a single LogUtils.init call with both flags set to true.
 */
public class LogHelper {
	public void showLogAndSave(){
	    // 开启日志输出并保存
	    LogUtils.init(true,true);
	}
}
