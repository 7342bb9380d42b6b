/*
 * Asks the module over BluetoothChannel to browse its files or delete named files, and reports
 * results through a static callback. Replies pass from BluetoothChannel through FileForwarder into
 * a NetTestProtocol, whose events FileEventHandler turns into callback calls. A browse result also
 * releases the channel.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.GigaMFileOperationApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class SuperFileOperateManager implements FileOperationControl{
    public static GigaMFileOperationApi.FileOperateCallBack fileCallback;
    private DataChannel2 protocol = null;
    public static final String TAG = "SuperFileOperateManager";


    @Override
    public void init() {
        BluetoothChannel.setDataListener(new FileForwarder());
        protocol = new NetTestProtocol(new FileEventHandler());
    }

    @Override
    public void operateFile(int deleteType, GigaMFileOperationApi.FileOperateCallBack resulCallback) {
        fileCallback = resulCallback;
        // deleteType is sent as one byte, so only its low eight bits survive, e.g. 257 becomes 1.
        // Browse results return as event -14 (0xF2).
        byte[] command = CommandCode.BrowseFilesOrder.buildWithPayload(new byte[]{(byte) deleteType});
        try {
            BluetoothChannel.writeWithTimeout(command, 5000);
        } catch (IOException e) {
            e.printStackTrace();
            // e.getMessage() can be null and is then passed on as the message.
            resulCallback.resultRve(0xE1, e.getMessage());
        } catch (TimeoutException e) {
            e.printStackTrace();
            resulCallback.resultRve(0xE1, "模块超时未响应");
        }
    }

    @Override
    public void operateFile(JSONObject fileName, GigaMFileOperationApi.FileOperateCallBack resultCallBack) {

        fileCallback = resultCallBack;
        // The JSON text is sent unchanged; a null fileName throws NullPointerException here, after
        // fileCallback has already been replaced.
        byte[] command = CommandCode.DeletFilesOrder.buildWithArgs(fileName.toString());
        try {
            BluetoothChannel.writeWithTimeout(command, 5000);
        } catch (IOException e) {
            e.printStackTrace();
            resultCallBack.resultRve(0xE1, e.getMessage());
        } catch (TimeoutException e) {
            e.printStackTrace();
            resultCallBack.resultRve(0xE1, "模块超时未响应");
        }

    }

    public static class FileEventHandler extends EventListener2 {
        @Override
        public void onEvent(int event, int argi1, int argi2, Object argo) {

            // Signed-byte codes: -13 is 0xF3 and -14 is 0xF2. No case checks fileCallback for
            // null.
            switch ((byte) event) {

                case -31:
                    fileCallback.resultRve(0xE1, "模块超时未响应");
                    break;
                case -13:
                    fileCallback.resultRve(argi1, null);
                    break;
                case -14:
                    fileCallback.browsetRve(argi1, argi2, (JSONObject) argo);
                    BluetoothChannel.release();
                    break;
            }
        }
    }

    public class FileForwarder implements EventListener {

        @Override
        public void onEvent(int event, int argi1, int argi2, Object argo) {
            protocol.onEvent(event, argi1, argi2, argo);
        }
    }


}
