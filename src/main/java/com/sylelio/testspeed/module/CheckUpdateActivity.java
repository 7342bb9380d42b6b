/*
 * Activity whose onCreate defers entirely to BaseActivity; it holds exit and finish codes plus
 * public flags for shade, screen state, exiting and network setup.
 */
package com.sylelio.testspeed.module;

import android.os.Bundle;

/**
 * 升级检查等待页面
 *
 */
public class CheckUpdateActivity extends BaseActivity {
	
	private static final int SORT_EXIT = 1;
	private static final int SORT_FINISH = 2;
	public int shadeControlFlag = 0; // 遮罩层控制 0表示展示 1表示开始软件
	public int currentScreenState = 0; // 当前屏幕锁屏状态 0 灭屏 1 亮屏
	public boolean bNowExittingFlag = false; // 现在正在退出中
	public boolean b_netConifgSuccess = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	
}
