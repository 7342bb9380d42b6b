/*
 * Models a config response of code, message and a ConfigModel result, rebuilt from the JSON saved
 * under CONFIG_MODEL.
 */
package com.sylelio.testspeed.province;

import com.sylelio.testspeed.common.JSONUtil;
import com.sylelio.testspeed.common.SPUtil;

public  class ResultConfigModel {
    public  int code ;
    public  String message;
    public ConfigModel result;

    public static ResultConfigModel get(){
        String json= SPUtil.getString("CONFIG_MODEL");
        ResultConfigModel resultConfigModel=null;
        try {
            resultConfigModel= JSONUtil.getData(json, ResultConfigModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultConfigModel;
    }
}
