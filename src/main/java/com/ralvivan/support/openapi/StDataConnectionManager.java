/*
 * Static helpers that turn the mobile data connection on or off through the switch object that
 * DataConnectionSwitchFactory builds for the given context.
 */
package com.ralvivan.support.openapi;

import android.content.Context;

import com.ralvivan.DataConnectionSwitchFactory;

public class StDataConnectionManager {
    /**
     * 打开数据连接
     * @param context 必须不为null
     */
    public static void openDataConnection(Context context) {
        // Each call builds a new switch from the factory rather than reusing one.
        DataConnectionSwitchFactory.create(context).openDataConnectionSwitch();
    }

    /**
     * 关闭数据连接
     * @param context
     */
    public static void closeDataConnection(Context context) {
        DataConnectionSwitchFactory.create(context).closeDataConnectionSwitch();
    }

    public interface IDataConnectionSwitch {
        public void openDataConnectionSwitch();

        public void closeDataConnectionSwitch();
    }
}
