/*
 * Builds a device-information request signal and passes it to the shared ServiceEngine, which
 * forwards it to the background service with message code 0.
 */
package com.dalrevex.sdk.service;

import com.dalrevex.sdk.service.serviceread.IServiceReadMsg;
import com.dalrevex.sdk.service.signal.cmd.GetDeviceInfoSignal;

public class BaseCommand {

        /**
         * 获取Wan口信息
         */
        public void getWanInfo() {
            IServiceReadMsg msg = new GetDeviceInfoSignal();
            ServiceEngine.getServiceEngine().sendDataToService(msg);
        }

}
