/*
 * Returns a WifiControl for the ST327 family of product models and null for any other model, so
 * callers must check the result before use.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.openapi.StWifiManager;

// 用于创建StWifiManager.IWifiSwitch实例，其中包含WiFi开关状态读取和设置函数
public class WifiSwitchFactory {

    public static StWifiManager.IWifiSwitch create(Context context) {

        WifiControl instance = null;
        DeviceProfile.ProductModel productModel = DeviceProfile.getInstance().getProductModel();

        // getApplicationContext is called on the argument, so a null context throws
        // NullPointerException.
        Context ctx = context.getApplicationContext();

        switch (productModel) {
            case ST327:
            case ST327A:
            case ST327V2:
            case ST327V3:
            case ST327V4:
                // Falls through to default, which only breaks, so the instance is returned
                // unchanged.
                instance = new WifiControl(ctx);
            default:
                break;
        }
        return instance;
    }
}
