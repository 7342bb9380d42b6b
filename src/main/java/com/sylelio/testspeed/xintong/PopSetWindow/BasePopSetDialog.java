/*
 * Sets the current region from the stored region config, using a fixed default when none is saved,
 * then builds a PopNetSetDialog with the caller's display code and listener and keeps it in one
 * shared static field.
 */
package com.sylelio.testspeed.xintong.PopSetWindow;

import android.content.Context;
import android.util.Log;

import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.sylelio.testspeed.xintong.RegionDisplayLogic.RegionControl;

import org.json.JSONObject;

/**
 * @属性：工厂模式
 * @功能：设置当前地区并弹出网络参数设置弹窗
 */
public class BasePopSetDialog  {
    public static BasePopSetDialog mBasePopSet  = new BasePopSetDialog();

    public static String TAG = "BasePopSetDialog";
    public static void PopSetSelect(Context context,int bDisplayControl,AbstractParamSetListener setListener ) {
        //设置当前地区
        RegionControl.setCurrentRegionNo(context,com.sylelio.testspeed.utils.UnitTool.getConfig(context,"region","999999"));
        // Each call replaces the shared static instance; PopNetSetDialog has to extend this class
        // for the assignment to compile.
        mBasePopSet =  new PopNetSetDialog(context,bDisplayControl,setListener);
        Log.v(TAG,"弹出了湖南置界面");
    }

    /**
     * 关闭设置弹窗
     */
    public void closeSetDialog() {

    }

    /**
     *             发送命令的回调
     */
    public static abstract class AbstractParamSetListener {
        //网络参数的回调
        public abstract void onClickParamSetCallback(JSONObject testSpeedParam, SuperModuleNetSetOpenApi.BaseNetconfigurate netconfigurate);
        //取消弹窗的回调事件
        public abstract void onClickCancelCallback();
    }
}
