/*
 * Switches the super module's power over BluetoothChannel whatever process it was built with.
 * powerOn and powerOff delegate to awaitPowerOn and awaitPowerOff, which send the command, wait
 * for a reply and accept it only when the byte at index 9 is 0x10 or 0x20 respectively.
 * sendPowerOn and sendPowerOff are static versions that write without waiting for any reply.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SuperModuleConst;

import java.io.IOException;

public class Power114Control
  implements PowerControl
{
    private static String TAG = "PowerImpl114";
    SuperModuleConst.ProcessEnum process = null;
    private OnuSessionState connection;
    public   Power114Control(SuperModuleConst.ProcessEnum process){
        this.process=process;
        connection = OnuSessionState.getInstance();
    }
    @Override
    public boolean powerOn()
            throws InterruptedException {
        return awaitPowerOn();
    }

    @Override
    public boolean powerOff()
            throws InterruptedException {
        return awaitPowerOff();
    }

    public static boolean sendPowerOn(){
        byte[] send = CommandCode.SuperModulPowerOn.build();
        try {
            // No reply is awaited; an IOException is only printed, so true comes back even when
            // the write failed.
            BluetoothChannel.writeOnly(send);
        } catch (IOException e) {
            e.printStackTrace();
        }


          return true;

    }
    public static boolean  sendPowerOff(){

        byte[] send = CommandCode.SuperModulPowerOff.build();
        try {
            BluetoothChannel.writeOnly(send);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean awaitPowerOn() throws InterruptedException {
        boolean result=false;
        byte[] send = CommandCode.SuperModulPowerOn.build();
        byte[]reply=null;
        try {
            // Timeout argument 1000 here, against 5000 for power-off.
            reply= BluetoothChannel.writeSync(send,1000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Only 0x10 at index 9 counts as powered on; any other value returns false.
        if(reply[9]==0x10){
            result=true;
        }
        return result;

    }
    public boolean awaitPowerOff() throws InterruptedException {
        boolean result=false;
        byte[] send = CommandCode.SuperModulPowerOff.build();
        byte[]reply=null;
        try {
            reply=BluetoothChannel. writeSync(send,5000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Only 0x20 at index 9 counts as powered off.
        if(reply[9]==0x20){
            result=true;
        }
        return result;

    }

}
