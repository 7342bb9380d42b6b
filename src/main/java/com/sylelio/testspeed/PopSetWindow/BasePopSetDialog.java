/*
 * Keeps a static, replaceable dialog instance and a listener type through which chosen parameters
 * come back as a JSONObject. PopSetSelect reads the stored region, defaulting to 999999, and
 * registers it with RegionControl before building a new PopNetSetDialog. That order lets the
 * dialog see the current region when it is created.
 */
package com.sylelio.testspeed.PopSetWindow;

import android.content.Context;
import android.util.Log;

import com.sylelio.testspeed.xintong.RegionDisplayLogic.RegionControl;
import com.sylelio.testspeed.utils.UnitTool;

import org.json.JSONObject;

public class BasePopSetDialog {
    /**
     * Starts as a plain base instance, whose closeSetDialog does nothing, until PopSetSelect
     * replaces it.
     */
    public static BasePopSetDialog mBasePopSet = new BasePopSetDialog();

    public abstract static class ParamSetListener {
        public abstract void onClickParamSetCallback(JSONObject Obj);
    }

    public static String TAG = "BasePopSetDialog";


    /**
     * 按当前地区弹出参数设置界面
     *
     * @param context         上下文
     * @param PopDISPlayLevel 界面选择等级
     * @param pset            回调函数
     */
    public static void PopSetSelect(Context context, int PopDISPlayLevel, final ParamSetListener pset) {
        String region = UnitTool.getConfig(context, "region", "999999");
        RegionControl.setCurrentRegionNo(context, region);
        mBasePopSet = new PopNetSetDialog(context, PopDISPlayLevel, pset);
        Log.v(TAG, "弹出了湖南置界面");

    }


    public void closeSetDialog() {

    }
}
