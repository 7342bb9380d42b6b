/*
 * Switches the super module's power over BluetoothChannel, but only when the process is
 * Banan113BTProgress; for any other process both calls return true without sending anything. Each
 * call sends its command, waits for a reply and judges success by the byte at index 9 of that
 * reply.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SuperModuleConst;

import java.io.IOException;

public class Banan113PowerControl
  implements PowerControl
{
  /**
   * Outcome of the latest powerOn or powerOff; reset to false before each Bluetooth exchange so a
   * failed check leaves it false.
   */
  public boolean result=false;
  SuperModuleConst.ProcessEnum process = null;

  public Banan113PowerControl(SuperModuleConst.ProcessEnum process) {
    this.process = process;
  }

  @Override
  public boolean powerOn()
    throws InterruptedException
  {

      if(process== SuperModuleConst.ProcessEnum.Banan113BTProgress){
          byte[] send = CommandCode.SuperModulPowerOn.build();
          result=false;
          byte[]reply=null;
          try {
              // Timeout argument 1000 here, against 5000 in powerOff.
              reply= BluetoothChannel.writeSync(send,1000);
          } catch (IOException e) {
              e.printStackTrace();
              return false;
          }
          // Only 0x10 at index 9 counts as powered on; any other value returns false.
          if(reply[9]==0x10){
              result=true;
          }
      }else{
          result=true;
      }
    return result;
  }

  @Override
  public boolean powerOff()
          throws InterruptedException {
      if(process== SuperModuleConst.ProcessEnum.Banan113BTProgress){
          byte[] send = CommandCode.SuperModulPowerOff.build();
          result=false;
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
      }else{
          result=true;
      }
      return result;
  }


}
