/*
 * Response wrapper holding a code, a message and a ConfigModel, rebuilt from JSON that SPUtil
 * stored under the key CONFIG_MODEL.
 */
package com.sylelio.testspeed.config.province;

import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.SPUtil;

public class ResultConfigModel {

    public int code;
    public String message;
    public ConfigModel result;

    public static ResultConfigModel get() {
        ResultConfigModel resultConfigModel;
        String json = SPUtil.getString("CONFIG_MODEL");
        // Any parse failure is printed and turned into a null result, so callers must check for
        // null.
        try {
            resultConfigModel = JsonUtil.stringToObj(json, ResultConfigModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            resultConfigModel = null;
        }
        return resultConfigModel;
    }
}
