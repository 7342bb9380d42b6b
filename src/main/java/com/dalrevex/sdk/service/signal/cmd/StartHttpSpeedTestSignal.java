/*
 * Builds the command that starts an HTTP speed test. The address can be repeated once per thread,
 * and a test-mode field is optional. Each constructor fills a different subset of fields, and the
 * ones left unset keep their defaults (null mode, zero threads), which getSignal uses to shape the
 * output.
 */
package com.dalrevex.sdk.service.signal.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.constant.CmdMessage;

public class StartHttpSpeedTestSignal extends BaseSignal{
    private String address;
    private String bufferSize;
    private String mode;

    public StartHttpSpeedTestSignal(String address, String bufferSize) {
        this.address = address;
        this.bufferSize = bufferSize;
    }
    public StartHttpSpeedTestSignal(String address, String bufferSize, String mode) {
        this.address = address;
        this.bufferSize = bufferSize;
        this.mode = mode;
    }

    /**
     * Zero is the default left by the two- and three-string constructors, and it means a single
     * address is sent.
     */
    private int threadNum;
    public StartHttpSpeedTestSignal(String address, String bufferSize, int threadNum) {
        this.address = address;
        this.bufferSize = bufferSize;
        this.threadNum = threadNum;
    }

    @Override
    public String getSignal() {
        StringBuilder builder = new StringBuilder();
        // A negative threadNum matches neither this branch nor the loop, so ADDRESS is left empty.
        if (threadNum==0){
            builder.append(address);
        }

        // one address per thread, separated by '|'
        for (int i=0;i<threadNum;i++){
            // The last copy gets no trailing separator, so threadNum 3 with address a gives a|a|a.
            if (i==threadNum-1) {
                builder.append(address);
                break;
            }
            builder.append(address + "|");
        }


        // TESTMODE is added only when mode is non-empty. The two-argument and thread-count
        // constructors leave mode null, so it is omitted for them.
        if (TextUtils.isEmpty(mode)){
            return "CMD:"+ CmdMessage.MSG_START_HTTP_SPEEDTEST.getValue()+ ","
                    + "ADDRESS:" + builder.toString() + ","
                    + "BUFFERSIZE:" + bufferSize;
        }else{
            return "CMD:"+ CmdMessage.MSG_START_HTTP_SPEEDTEST.getValue()+ ","
                    + "ADDRESS:" + builder.toString() + ","
                    + "BUFFERSIZE:" + bufferSize+","
                    + "TESTMODE:"+mode;
        }
    }
}
