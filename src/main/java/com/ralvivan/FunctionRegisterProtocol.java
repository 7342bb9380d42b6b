/*
 * Pulls a function code out of a raw reply frame; only decodeBytes does work, and onEvent and
 * setListener are empty, so this type never notifies anyone.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import com.ralvivan.support.util.ByteUtils;

/**
 * 从0xED回复帧中解析8字节的功能码。
 */

public class FunctionRegisterProtocol implements DataChannel2 {

    private static final String TAG = "ProtocolFunctionRegister";

    @Override
    public Object decodeBytes(byte[] nFrame) {
        LogUtil2.debug(TAG, "rve versioncode --->" + ByteUtils.toSpacedHexString(nFrame));
        long nCodeType = 0;
        // Only a 21-byte frame with command 0xED at index 7 is read, taking the code from indices
        // 9 to 16; anything else returns 0 as a Long.
        if((nFrame[7] == (byte)0xED) && (nFrame.length == 21)){
            byte[] byteType = new byte[8];
            System.arraycopy(nFrame, 9, byteType, 0, 8);
            nCodeType = ByteUtils.toLongBoxed(byteType);
        }
        return nCodeType;
    }

    @Override
    public void onEvent(int eventTypeN, int frameLength, int subEventTypeN, Object frame) {

    }

    @Override
    public void setListener(EventListener2 listener) {

    }
}
