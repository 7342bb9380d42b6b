/*
 * Switches mobile data by broadcasting CHANGE_DATA_STATE with ENABLE true to open and false to
 * close, leaving the switching to whatever receiver is registered for that action.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StDataConnectionManager;

/**
 * ST327A/ST327V2 的数据连接开关
 */

public class PublicDataStateSwitch implements StDataConnectionManager.IDataConnectionSwitch {

    /**
     * Public and assigned only in the constructor; the factory passes the application context.
     */
    public Context context;

    public PublicDataStateSwitch(Context context) {
        this.context = context;
    }

    @Override
    public void openDataConnectionSwitch() {
        Intent mobileDataIntent = new Intent("senter.system.action.CHANGE_DATA_STATE");
        mobileDataIntent.putExtra("ENABLE", true);
        // FLAG_INCLUDE_STOPPED_PACKAGES also delivers to receivers whose packages are in the
        // stopped state.
        mobileDataIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(mobileDataIntent);
    }

    @Override
    public void closeDataConnectionSwitch() {
        Intent mobileDataIntent = new Intent("senter.system.action.CHANGE_DATA_STATE");
        mobileDataIntent.putExtra("ENABLE", false);
        mobileDataIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(mobileDataIntent);

    }

}
