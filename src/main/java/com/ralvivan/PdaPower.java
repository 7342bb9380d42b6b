/*
 * Powers the ONU on a PDA by applying a pin mode through DeviceProfile and mirrors the result in
 * the shared OnuSessionState link flag. The chosen pinMode is kept in a field so powerOff removes
 * the same mode that powerOn applied.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.openapi.StModuleManager;
import com.ralvivan.support.util.ShellUtils;

import java.util.List;

/**
 * PDA上电控制
 */
public class PdaPower implements PowerFactory.PowerControl {

  private DeviceProfile.OnuPinMode pinMode=DeviceProfile.OnuPinMode.ONU2Pin;

  private OnuSessionState state=OnuSessionState.getInstance();

  private DeviceProfile module=null;

  private boolean loadModule(){
        module= DeviceProfile.getInstance();
    return module!=null;
  }

  @Override
  public boolean powerOn() {

    if(!loadModule()){
      state.setLinkActive(false);
      return false;
    }

    final StModuleManager.IStModuleManager moduleManager=StModuleManager.getInstance();
    boolean isQ=moduleManager.isHaveModule(StModuleManager.IStModuleManager.STModuleType.Q);

    String onuImagePath;
    final DeviceProfile.ProductModel productModel=DeviceProfile.getInstance().getProductModel();
    // An ST317, or any unit without the Q module, uses the 3-pin mode and also starts a TFTP
    // server on a background thread; powerOn does not wait for that thread.
    if (productModel == DeviceProfile.ProductModel.ST317||!isQ) {
      pinMode=DeviceProfile.OnuPinMode.ONU3Pin;
      onuImagePath=productModel == DeviceProfile.ProductModel.ST317 ? "/data/widevine/" : "/data2/onu_sys/";
      startTftpServer(onuImagePath);
    }else{
      pinMode=DeviceProfile.OnuPinMode.ONU2Pin;
    }

    try {
      module.applyPinMode(pinMode);
    }
    catch (IllegalStateException e) {
        Log.e("OnuPower","powerOn: ",e);
      return false;
    }

    state.setLinkActive(true);
    return true;
  }

  @Override
  public boolean powerOff() {

    // When no profile is available, the flag is left as it is and true is still returned.
    if(loadModule()){
      module.removePinMode(pinMode);
      state.setLinkActive(false);
    }
    return true;

  }

  @Override
  public boolean isPowerOn() {
    // All three must hold: a profile is present, the link flag is set and the module is opened.
    return loadModule() && state.isLinkActive() && module.isOpened();
  }

  @Override
  public boolean powerOnSimulate() {
    throw new UnsupportedOperationException("PDA不支持");
  }

  @Override
  public boolean powerOffSimulate() {
    throw new UnsupportedOperationException("PDA不支持");
  }

  @Override
  public boolean keepAlive() {
    throw new UnsupportedOperationException("PDA不支持");
  }

  /*
  * 启动tftp服务器
  * */
  private void startTftpServer(final String tftpFilePath) {

    // Kills every busybox process, an earlier server included, then serves the given directory
    // over TFTP on UDP port 69, with -c letting clients create files.
    new Thread() {
      public void run() {

        //结束已有的busybox进程
        ShellUtils.runDeviceCommand("busybox killall busybox");

        //启动TFTP服务器
        ShellUtils.runDeviceCommand("busybox udpsvd -vE 0 69 busybox tftpd -c " + tftpFilePath + "&");

        List<String> result = ShellUtils.runDeviceCommand("ps | grep busybox");
        for (String item : result) {
          if (item.contains("busybox")) {
            break;
          }
        }
      }
    }.start();

  }

}
