/*
 * Turns bar-code reader frames into listener events and into return values. onEvent cuts a body
 * out of the frame, then, by event type, forwards a status byte, a bare notification or the body
 * decoded as UTF-8 text to the listener set in the constructor. decodeBytes reads the same layout
 * from a raw frame, taking the command from index 7 and the length from index 6. It returns a
 * Boolean or a String instead of calling anyone.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;
import java.io.UnsupportedEncodingException;

public class BarCodeProtocol implements DataChannel2 {

    public static String TAG = "ProtocolBarCode";

    /**
     * Receives every event onEvent forwards; only the constructor sets it, since setListener
     * ignores its argument.
     */
    EventListener2 listener;

    public BarCodeProtocol(EventListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(int eventTypeN, int frameLength, int subEventTypeN, Object frame) {
        byte[] body = null;
        byte[] nFrame = (byte[]) frame;
        // The body is the frameLength - 13 bytes starting at index 9, leaving out the first nine
        // bytes and the last four; for frameLength 20 that is indices 9 to 15. Frames of 14 or
        // less, or arrays shorter than frameLength - 4, leave body null.
        if (frameLength > 14 && frameLength - 4 <= nFrame.length) {
            body = new byte[frameLength - 8 - 4 - 1];
            System.arraycopy(nFrame, 9, body, 0, frameLength - 13);
        }
        // Casting to byte lets 0xEB match whether it arrives as 235 or as -21.
        switch ((byte) eventTypeN) {
            case (byte) 0xEB:
                listener.onEvent(eventTypeN, nFrame[9], 0, null);
                break;
            case (byte) 0xE1:
                // The type passed on is the byte constant, so the listener sees -31 rather than
                // 225.
                listener.onEvent((byte) 0xE1, 0, 0, null);
                break;
            case (byte) 0xEC:
                String barCodeString = "";
                if (body != null)
                    try {
                        barCodeString = new String(body, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                listener.onEvent(eventTypeN, 0, 0, barCodeString);
                break;
            default:
                // Unknown types are only logged and the listener gets no call.
                LogUtil2.info(TAG, "protocol err");
        }
    }

    @Override
    public Object decodeBytes(byte[] nFrame) {
        switch (nFrame[7]) {
            case (byte) 0xEB:
                // Status 0x10 or 0x20 gives Boolean true and 0x11 or 0x21 gives false; any other
                // status falls through and the frame is read as bar-code text.
                if ((nFrame[9] == (byte) 0x10) || (nFrame[9] == (byte) 0x20)) {
                    return true;
                }

                if ((nFrame[9] == (byte) 0x11) || (nFrame[9] == (byte) 0x21)) {
                    return false;
                }
                // 其他状态按条码内容解析
            case (byte) 0xEC:
                String barcodeString = "";
                byte[] body = null;

                // The length is read from byte 6 alone as a signed byte, so values of 0x80 or more
                // fail this check. This body starts at index 9, as in onEvent.
                if (nFrame[6] >= 13 && nFrame[6] - 4 <= nFrame.length) {
                    // The threshold here is 13, not 14 as in onEvent, so a length of 13 yields an
                    // empty body and an empty string.
                    body = new byte[nFrame[6] - 8 - 4 - 1];
                    System.arraycopy(nFrame, 9, body, 0, nFrame[6] - 13);
                }
                if (body != null)
                    try {
                        barcodeString = new String(body, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                return barcodeString;
            default:
                LogUtil2.info(TAG, "protocol err");
        }

        // Unknown commands return the empty string, not null.
        return "";
    }

    @Override
    public void setListener(EventListener2 listener) {

    }
}
