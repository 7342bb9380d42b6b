/*
 * Runs network setup for PPPoE, DHCP and static IP, and reads back the current addressing. The
 * three setup methods each start a new thread and return at once. The outcome arrives later
 * through IHandlerLikeNotify.onNotify(event, status, detail, null), with event 162 for PPPoE, 163
 * for DHCP and 164 for static IP. A status of 0 means success; -1 comes with a numeric detail
 * code. The read methods fill an StNetCfgInfo from one of three sources, picked by product model
 * or dial state: NCardManager's eth0Config, NCardManager's pppConfig, or DeviceProfile.
 */
package com.ralvivan;

import com.ralvivan.NCardManager.DialResult;
import com.ralvivan.NCardManager.IpConfigResult;
import com.ralvivan.NCardManager.PppoeExitCode;
import com.ralvivan.DeviceProfile.ProductModel;
import com.ralvivan.support.netmanage.localsocketlib.LocalSocketClient;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateBean;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateType;
import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.util.LogUtil2;

import java.io.IOException;

public class NetCardOperUtil {
   public static boolean initNetCard() {
      // Only disconnects PPPoE and reports true whatever happens; any exception from disconnect
      // propagates.
      PppoeConnector.disconnect();
      return true;
   }

   public static boolean dialPppoe(final String account, final String password, final IHandlerLikeNotify callback) {
      int dialState = DeviceProfile.getInstance().getDialStateCode();
      // For dial states 1 and 2 no thread is started and success (162, 0, 0) is reported at once
      // on the caller's thread.
      if (dialState != 2 && dialState != 1) {
         class PppoeDialThread extends Thread {
            @Override
            public void run() {
               try {
                  PppoeExitCode exitCode = PppoeConnector.dialPppoe(account, password);
                  // With a null callback the dial still runs to completion and its result is
                  // dropped.
                  if (callback == null) {
                     return;
                  }

                  if (exitCode == PppoeExitCode.EXIT_OK) {
                     callback.onNotify(162, 0, 0, null);
                  } else {
                     LogUtil2.logError("NCOperUtil", "PPPoE拨号失败发出通知" + exitCode.ordinal());
                     // The detail is exitCode.ordinal(), so reordering PppoeExitCode constants
                     // changes the codes callers receive.
                     callback.onNotify(162, -1, exitCode.ordinal(), null);
                  }
               } catch (InterruptedException e) {
                  e.printStackTrace();
               } catch (NCardException e) {
                  e.printStackTrace();
                  if (callback != null) {
                     // Detail 512 marks an NCardException, the same code runDhcp and
                     // setStaticIpAsync use.
                     callback.onNotify(162, -1, 512, null);
                  }
               }
            }
         }

         new PppoeDialThread().start();
         return true;
      } else {
         if (callback != null) {
            callback.onNotify(162, 0, 0, null);
         }

         return true;
      }
   }

   public static boolean runDhcp(final IHandlerLikeNotify callback) {
      class DhcpThread extends Thread {
         @Override
         public void run() {
            try {
               DialResult dialResult = DhcpClient.runDhcp();
               if (callback == null) {
                  return;
               }

               if (dialResult == DialResult.Success) {
                  callback.onNotify(163, 0, 0, null);
               } else {
                  // Every non-Success DialResult collapses to detail 272; the specific result is
                  // not passed on.
                  callback.onNotify(163, -1, 272, null);
               }
            } catch (InterruptedException e) {
               e.printStackTrace();
            } catch (NCardException e) {
               e.printStackTrace();
               if (callback != null) {
                  callback.onNotify(163, -1, 512, null);
               }
            }
         }
      }

      new DhcpThread().start();
      return true;
   }

   public static boolean setStaticIpAsync(final StNetCfgInfo info, final IHandlerLikeNotify callback) {
      class StaticIpThread extends Thread {
         @Override
         public void run() {
            // The fields are read on the worker thread, so changes a caller makes to info after
            // this call may be seen.
            String ip = info.getIP();
            String netmask = info.getNetmask();
            String gateway = info.getGateway();
            String dns1 = info.getDNS1();
            String dns2 = info.getDNS2();
            // 256 is both the empty-IP code and the fallback for any IpConfigResult the switch
            // below does not list.
            int errorCode = 256;

            // A null or empty IP skips configureEth0 entirely and reports (164, -1, 256).
            if (ip != null && !ip.isEmpty()) {
               // A null or empty netmask becomes 255.255.255.0.
               if (netmask == null || netmask.isEmpty()) {
                  netmask = "255.255.255.0";
               }

               try {
                  IpConfigResult configResult = NCardManager.configureEth0(ip, netmask, gateway, dns1, dns2);
                  if (callback == null) {
                     return;
                  }

                  if (configResult == IpConfigResult.Success) {
                     callback.onNotify(164, 0, 0, null);
                  } else {
                     // Example: Error_Process_GatewayCannotSet gives 258, while
                     // Error_Process_Eth0IPAndOrNetmaskCannotSet hits default and keeps 256.
                     switch (configResult) {
                        case Error_ParameterCheck_InvalidIp:
                        default:
                           break;
                        case Error_ParameterCheck_InvalidNetmask:
                           errorCode = 257;
                           break;
                        case Error_ParameterCheck_InvalidGateway:
                        case Error_Process_GatewayCannotSet:
                           errorCode = 258;
                           break;
                        case Error_ParameterCheck_InvalidDns1:
                        case Error_Process_Dns1CannotSet:
                           errorCode = 259;
                           break;
                        case Error_ParameterCheck_InvalidDns2:
                        case Error_Process_Dns2CannotSet:
                           errorCode = 260;
                     }

                     callback.onNotify(164, -1, errorCode, null);
                  }
               } catch (NCardException e) {
                  e.printStackTrace();
                  if (callback != null) {
                     callback.onNotify(164, -1, 512, null);
                  }
               }
            } else {
               if (callback != null) {
                  callback.onNotify(164, -1, 256, null);
               }
            }
         }
      }

      new StaticIpThread().start();
      // Returns false even though the thread has started; the only real result is the event-164
      // callback.
      return false;
   }

   public static boolean getCurrentNetInfo(StNetCfgInfo info) {
      // All five fields are cleared first, so a false return leaves info fully nulled rather than
      // holding stale values.
      info.setIP(null);
      info.setNetmask(null);
      info.setGateway(null);
      info.setDNS1(null);
      info.setDNS2(null);
      if (!DeviceProfile.getInstance().isReady()) {
         // Until DeviceProfile reports ready, nothing is read and info stays nulled.
         return false;
      } else {
         ProductModel productModel = DeviceProfile.getInstance().getProductModel();
         // The four in-process models read eth0Config directly. All others ask DeviceProfile,
         // where null means no data.
         if (productModel != ProductModel.ST306B && productModel != ProductModel.ST307 && productModel != ProductModel.ST317 && productModel != ProductModel.ST327) {
            StNetCfgInfo netCfg = DeviceProfile.getInstance().getNetConfig();
            if (netCfg == null) {
               return false;
            } else {
               info.setIP(netCfg.getIP());
               info.setNetmask(netCfg.getNetmask());
               info.setGateway(netCfg.getGateway());
               info.setDNS1(netCfg.getDNS1());
               info.setDNS2(netCfg.getDNS2());
               return true;
            }
         } else {
            info.setIP(NCardManager.eth0Config.getIp());
            info.setNetmask(NCardManager.eth0Config.getNetmask());
            info.setGateway(NCardManager.eth0Config.getGateway());
            info.setDNS1(NCardManager.eth0Config.getDns1());
            info.setDNS2(NCardManager.eth0Config.getDns2());
            return true;
         }
      }
   }

   public static String getConfigSource() {
      return NCardManager.eth0Config.getMac();
   }

   public static StNetCfgInfo getLocalNetInfo() {
      StNetCfgInfo result = new StNetCfgInfo();
      // Only dial state 1 fills the result; otherwise the freshly constructed StNetCfgInfo is
      // returned as is.
      if (DeviceProfile.getInstance().getDialStateCode() == 1) {
         result.setIP(NCardManager.pppConfig.getIp());
         result.setGateway(NCardManager.pppConfig.getGateway());
         result.setDNS1(NCardManager.pppConfig.getDns1());
         result.setDNS2(NCardManager.pppConfig.getDns2());
         // The netmask is fixed rather than taken from pppConfig.
         result.setNetmask("255.255.255.0");
      }

      return result;
   }

   private static StNetCfgInfo getNetInfoFromDevice() {
      try {
         OperateBean operateBean = new OperateBean();
         operateBean.setType(OperateType.getNetInfo);
         // A null reply, meaning no answer within the 10000 timeout passed to sendAndReceive,
         // yields null.
         OperateBean resultBean = LocalSocketClient.sendAndReceive(operateBean, OperateBean.class, 10000);
         if (resultBean == null) {
            return null;
         } else {
            try {
               StNetCfgInfo tempNetInfo = new StNetCfgInfo(
                  resultBean.getNetCfgInfo().getIp(),
                  resultBean.getNetCfgInfo().getNetmask(),
                  resultBean.getNetCfgInfo().getGateway(),
                  resultBean.getNetCfgInfo().getDns1(),
                  resultBean.getNetCfgInfo().getDns2()
               );
               return tempNetInfo;
            } catch (Exception ex) {
               return null;
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }

   private static StNetCfgInfo getEmptyNetInfo() {
      return null;
   }
}
