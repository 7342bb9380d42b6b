/*
 * A PowerControl that only stores its process; powerOn and powerOff both return false without
 * sending anything.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SuperModuleConst;

public class StubPowerControl
  implements PowerControl
{
  SuperModuleConst.ProcessEnum process = null;

  public StubPowerControl(SuperModuleConst.ProcessEnum process) {
    this.process = process;
  }

  @Override
  public boolean powerOn() {
    return false;
  }

  @Override
  public boolean powerOff() {
    return false;
  }
}
