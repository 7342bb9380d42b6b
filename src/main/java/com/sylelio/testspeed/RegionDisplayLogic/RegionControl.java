/*
 * Holds a process-wide region implementation in the static mRegionControl and forwards each
 * display call to it. setCurrentRegionNo parses a region number and rebuilds that implementation.
 * It, or RegionControl, must run before any instance method here, which otherwise throws
 * NullPointerException. Subclasses override the four display methods and share the static fields,
 * such as defaultTesttime.
 */
package com.sylelio.testspeed.RegionDisplayLogic;

import android.content.Context;
import android.util.Log;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class RegionControl {
	/**
	 * Null until RegionControl(...) runs; replaced by a new instance on each call.
	 */
	public static RegionControl mRegionControl = null;
	public static final int Region_China = 999999;
	public static final int Region_HuNanTelecom = 430000;
	private static final String TAG = "RegionControl";
	/**
	 * Subclass constructors may overwrite this; RegionHuNanTelecom sets it to 30.
	 */
	public static int defaultTesttime = 15;//默认测速时长 秒
	public static int currentRegionNo = Region_China;
	/**
	 * Builds the Hunan implementation for Region_HuNanTelecom and the default region's
	 * implementation for any other region number.
	 */
	public static void RegionControl(Context ct,int regionNo) {
		//创建运营商业务接口类
		if (regionNo == Region_HuNanTelecom) {
			mRegionControl = new RegionHuNanTelecom(ct);
		} else {
			mRegionControl = new RegionChina(ct);
		}
	}
	public static void setCurrentRegionNo(Context ct,String rgionNo) {
		try {
            // On a bad string such as "abc" the previous currentRegionNo stays, so the
            // implementation is rebuilt for the old region; "430000" selects RegionHuNanTelecom.
            currentRegionNo = Integer.parseInt(rgionNo);
		}
		catch (Exception e) {
			Log.e(TAG, "rgionNo is err");
		}
        //初始化或重新初始化运营商业务逻辑控制接口
		RegionControl(ct,currentRegionNo);
	}

    /**
     *
     * 描述：左区域显示信息
     *
     * @param speedTestState
     * @param speedTestResult
     */
	public  String displayLeftRg(int speedTestState,SpeedTestOpenApi.SpeedTestResult speedTestResult) {
		// Gives an explicit exception when no region was set, before delegating to the chosen
		// implementation.
		if (mRegionControl == null) {
			throw new NullPointerException();// 抛出空指针异常
		}
		return mRegionControl.displayLeftRg(speedTestState, speedTestResult);
	}

	 /**
     *
     * 描述：右区域显示信息
     *
     * @param speedTestState
     * @param speedTestResult
     */
	public  String displayRightRg(int speedTestState,SpeedTestOpenApi.SpeedTestResult speedTestResult) {
		if (mRegionControl == null) {
			throw new NullPointerException();// 抛出空指针异常
		}
		return mRegionControl.displayRightRg(speedTestState, speedTestResult);
	}

	 /**
     *
     * 描述：测速返回结果转换
     *
     * @param speedTestResult
     */
	  public  SpeedTestOpenApi.SpeedTestResult testResultRegroup(SpeedTestOpenApi.SpeedTestResult speedTestResult) {
			if (mRegionControl == null) {
				throw new NullPointerException();// 抛出空指针异常
			}
			return mRegionControl.testResultRegroup(speedTestResult);
		}

	  /**
	     *
	     * 描述：获取测速结果显示信息
	     *
	     * @param speedTestResult
	     */
		public  String  GetResultReportMessage(int speedTestState ,SpeedTestOpenApi.SpeedTestResult speedTestResult,String unit){
			if (mRegionControl == null) {
				throw new NullPointerException();// 抛出空指针异常
			}
			return mRegionControl.GetResultReportMessage(speedTestState, speedTestResult, unit);
		}
}
