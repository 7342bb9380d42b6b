/*
 * Queries and sets device-level functions with BluetoothChannel.writeSync: the hardware function
 * number, the running function, the QingHeCha switch and the clip state. Each method sends a
 * CommandCode frame and reads fixed byte positions of the matched reply. getHardwareFunctionNo
 * decodes its reply through the static FunctionRegisterProtocol that init() creates.
 * checkModuleSupport combines getCurrentFunction, FunctionRegisterApi.askFrontDeskFuction and
 * AuthConfigManager. Unlike the other managers, init() does not replace the channel's data
 * listener.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import com.ralvivan.support.openapi.FunctionRegisterApi;
import com.ralvivan.support.openapi.PonTestOpenApi;
import com.ralvivan.support.util.ByteUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 功能注册项
 */
public class FunctionRegisterManager implements OpticalMeterApi {
    private static DataChannel2 dispatcher;
    private static String TAG = "FunctionRegister";

    public FunctionRegisterManager() {
        init();
    }

    @Override
    public void init() {
        dispatcher = new FunctionRegisterProtocol();
    }


    @Override
    public long getHardwareFunctionNo() throws IOException, InterruptedException {
        byte[] redo = BluetoothChannel.writeSync(CommandCode.GetFunctionRegisterNo.toBytes(), 2000);
        LogUtil2.record(TAG, "询问硬件功能号");
        // The reply is decoded by the protocol rather than read byte by byte, and the result is
        // widened to long.
        long result = ((long) dispatcher.decodeBytes(redo));
        LogUtil2.record(TAG, "硬件功能号 = " + result);

        return result;
    }

    /**
     * 获取当前功能
     */
    @Override
    public int getCurrentFunction() throws IOException, InterruptedException {

        byte[] cmdStr = CommandCode.FunctionAsk.toBytes();
        // Prepending 0x10 0x00 means the frame no longer starts with -35, so writeSync takes the
        // command byte from index 9, which holds the original byte 7.
        byte[] newOrderBuffer = new byte[cmdStr.length + 2];
        newOrderBuffer[0] = ((byte) 0x10);
        newOrderBuffer[1] = ((byte) 0x00);
        System.arraycopy(cmdStr, 0, newOrderBuffer, 2, cmdStr.length);
        byte[] redo = BluetoothChannel.writeSync(newOrderBuffer, 2000);
        LogUtil2.record(TAG, "询问当前运行的功能");
        int result;
        // On a match, byte 9 is the function and byte 4 is stored globally as waveLengthGroupType.
        // Any other reply falls back to 0x1F (31).
        if (redo != null && redo[7] == ((byte) 0xAE) ) {
            result = redo[9];
            PonTestOpenApi.waveLengthGroupType = redo[4];
            LogUtil2.record(TAG, "当前运行的功能  = " + result);
        } else {
            LogUtil2.record(TAG, "未能获取当前功能，当前过来的命令字为："+redo[7]);
            result = 0x1F;
        }
        return result;
    }


    @Override
    public int checkModuleSupport(FunctionRegisterApi.IStModuleManager.STModuleType type) throws IOException, InterruptedException {
        int function = getCurrentFunction();
        // 31 is also the fallback value, so the front-desk function is asked for instead.
        if (function == 31) {
            function = FunctionRegisterApi.askFrontDeskFuction();
        }
        // Returns -1 when the function is 31, or when it is 32 and the type is not N. Otherwise it
        // returns 0 if AuthConfigManager has the module and 1 if not.
        if (!(function == 31 ||
                (type != FunctionRegisterApi.IStModuleManager.STModuleType.N && function == 32))) {
            AuthConfigManager ap = new AuthConfigManager();
            // A functions code of 0 causes one fresh AuthConfigManager before reloading the
            // config.
            if (ap.getFunctionsCode() == 0) {
                LogUtil2.record(TAG, "硬件功能号未能获取成功，再次获取");
                ap = new AuthConfigManager();
            }
            ap.reloadConfig();
            return ap.isHaveModule(type) ? 0 : 1;
        }

        return -1;
    }

    @Override
    public boolean switchQingHeCha(int enable) throws IOException, InterruptedException {
        boolean result = false;
        byte[] order = enable == 0 ? CommandCode.QingHeChaClose.toBytes() :
                CommandCode.QingHeChaOpen.toBytes();
        byte[] redo = null;
        try {
            // Only a timeout is caught here, and it leaves redo null and the result false; other
            // IOExceptions propagate.
            redo = BluetoothChannel.writeSync(order, 2000);
        } catch (SocketTimeoutException e) {
            LogUtil2.record(TAG, "开关清核指令未能及时返回");
        }

        // Success means byte 9 echoes enable. Any nonzero value sends the Open command, but enable
        // 2 would still need byte 9 to equal 2.
        if (redo != null && redo[9] == ((byte) enable)) {
            result = true;
            LogUtil2.record(TAG,"清核查功能开关操作成功  = " + enable);
        } else {
            LogUtil2.record(TAG,"清核查功能开关操作失败");
        }
        return result;
    }

    @Override
    public FunctionRegisterApi.ClipPropertyBean getClipState() {
        FunctionRegisterApi.ClipPropertyBean clipBean = new FunctionRegisterApi.ClipPropertyBean();
        byte[] order = CommandCode.GetClipState.toBytes();
        byte[] result = null;
        try {
            // All exceptions are swallowed, so on failure the caller gets a bean with default
            // fields.
            result = BluetoothChannel.writeSync(order, 2000);
        } catch (SocketTimeoutException e) {
            LogUtil2.record(TAG,"获取单片机状态指令未能及时返回");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (result != null) {
            // clipPower comes from bytes 9 and 10 read as one unsigned value, and version from
            // byte 11.
            clipBean.clipPower = ByteUtils.bytesToUnsignedInt(new byte[]{result[9], result[10]});
            clipBean.version = (result[11]);
        }
        return clipBean;
    }
}
