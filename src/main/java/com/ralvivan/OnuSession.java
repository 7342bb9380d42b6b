package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.io.IOException;

/**
 * ONU会话控制器
 */
public interface OnuSession {

  /**
   * Ends in "/", so appending the names below gives "/data2/onu_sys/upgrade.bin" and
   * "/data2/onu_sys/sys_back/". PdaPower serves this same folder over TFTP on non-ST317 units.
   */
  public final static String	STETTOP_PATH	= "/data2/onu_sys/";
  /**
   * 升级映像文件名
   */
  static final String	FILE_NAME_ONUIMAGE	= "upgrade.bin";

  /**
   * 预置映像备份文件夹
   */
  public final static String	FOLDER_NAME_PREINSTALLED_ONU_IMAGE="sys_back/";

  /**
   * 初始化ONU
   * <strong>阻塞函数</strong>
   *
   * @return 初始化操作的错误编号或通过标识
   */
  OnuConst.ErrorNO initialize();

  CommandInvoker getState();

  /**
   * 终止
   */
  void stop();

  /**
   * 关闭Session
   */
  OnuConst.ErrorNO close();

  boolean isReady();

  String sendCommand(String command, int timeout, String... expects)
          throws InterruptedException, IOException;

  /**
   * 读取结果
   *
   * @param timeout 本次读取的超时
   * @param termination 终结符
   * @throws IOException 如果读取出错
   * @throws InterruptedException 如果该函数被中断
   */
  String readReply(long timeout, String... termination) throws IOException, InterruptedException;


}
