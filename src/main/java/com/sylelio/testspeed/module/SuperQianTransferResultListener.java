/*
 * Adapts a HuiChuanHelper result callback to the fragment: create stores the fragment and a
 * content string, and result passes that string, with the boxed Boolean outcome unchanged, to
 * onTransparentTransferResult.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.helper.HuiChuanHelper;

final class SuperQianTransferResultListener implements HuiChuanHelper.CallBackListener {
  private final SuperSpeedQianzhaoFragment fragment;
  private final String content;

  private SuperQianTransferResultListener(SuperSpeedQianzhaoFragment fragment, 
      String content) {
    this.fragment = fragment;
    this.content = content;
  }

  @Override
  public void result(Boolean succeeded) {
    fragment.onTransparentTransferResult(content, succeeded);
  }

  public static HuiChuanHelper.CallBackListener create(SuperSpeedQianzhaoFragment fragment, 
      String content) {
    return new SuperQianTransferResultListener(fragment, content);
  }
}
