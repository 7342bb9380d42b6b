/*
 * Queries the GPON registration state and maps the text reply into a GponAuthStatus. execute
 * queues a prompt request carrying this handler, buildCommand supplies the fixed gpon status
 * command, and parseResponse scans every line for the O1 to O8 state markers.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

/**
 * 获取GPON注册状态
 */
class GponAuthStatusCommand2 implements OnuCommandHandler {

  @Override
  public void execute(CommandInvoker invoker) {
    if (invoker != null) {
      // 创建并配置Command对象
      Command request = new PromptCommandRequest();
      request.portIndex = CommandId.G_GET_GPON_REG.ordinal();
      request.deviceName = CommandId.G_GET_GPON_REG.toString();
      request.lastErrorCode = 1 << 16;
      request.onuInfo = this;

      // 通过调用者通道发送请求
      invoker.addRequest(request);
    }
  }

  @Override
  public String buildCommand(Object... ctx) {
    // 构建要发送的命令字符串
    return "gpon status";
  }

  @Override
  public <V> V parseResponse(String result)
      throws ParseException {
    if (TextUtils.isEmpty(result)) {
      throw new ParseException("命令没有返回", 0);
    }
    String[] strResults = result.split("\r\n");

    // These defaults hold when no line carries a marker: registration state REG_INIT and the
    // unregistered, unauthenticated auth state.
    GponAuthStatus gponAuthStatus = new GponAuthStatus();
    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
    gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);

    // Every line is scanned without stopping, so the last matching line sets the registration
    // state. For example, lines holding O3 and then O5 end as REG_OPERATION.
    for (String strline : strResults) {
      if (!TextUtils.isEmpty(strline)) {
        if (strline.contains("O1")) {
          gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
        } else if (strline.contains("O2")) {
          gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_STANDBY);
        } else if (strline.contains("O3")) {
          gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_SN);
        } else if (strline.contains("O4")) {
          gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_RANGING);
        } else if (strline.contains("O5")) {
          // Only O5 changes the auth state, to registered and authenticated, and nothing resets
          // it. A later line with another marker changes the registration state but keeps this
          // auth state.
          gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
          gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_OPERATION);
        } else if (strline.contains("O6")) {
          gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_POPUP);
        } else if (strline.contains("O7")) {
          gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_EMERGENCY_STOP);
        } else if (strline.contains("O8")) {
          gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INVALID_STATE);
        }
      }
    }
    return (V) gponAuthStatus;
  }
}
