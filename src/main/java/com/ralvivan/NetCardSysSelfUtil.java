/*
 * Per-interface Ethernet control for API 28 and above, keyed by a device serial that is passed on
 * as the interface name. Each call goes to NetCardManager and its service binder, or to
 * StaticIpLogic, DhcpClient and PppoeConnector. One lazily created instance exists at a time:
 * building it connects NetCardManager with the given context, and release disconnects and clears
 * it, so the next getInstance reconnects. Several query methods catch every exception and return a
 * fallback (-1, "down", false or the list built so far); the others let exceptions reach the
 * caller.
 */
package com.ralvivan;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;
import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.StNetCfgInfo;

import java.util.ArrayList;

@RequiresApi(
   api = 28
)
public class NetCardSysSelfUtil {
   private static final String TAG = "NCOperUtilSysSelf";
   /**
    * Held until release; the context given on the first getInstance is the one connected.
    */
   private static NetCardSysSelfUtil instance;

   private NetCardSysSelfUtil(Context context) {
      NetCardManager.connect(context);
   }

   public void release(Context context) {
      NetCardManager.disconnect(context);
      instance = null;
   }

   public static NetCardSysSelfUtil getInstance(Context context) {
      // While an instance exists the context argument is ignored.
      if (instance == null) {
         instance = new NetCardSysSelfUtil(context);
      }

      return instance;
   }

   public boolean setStaticIp(String devSerial, StNetCfgInfo info, INetCardCallback pNotify) throws Exception {
      String ip = info.getIP();
      String netmask = info.getNetmask();
      String gateway = info.getGateway();
      String dns1 = info.getDNS1();
      String dns2 = info.getDNS2();
      // A missing IP is reported as (2, -1, devSerial, 256) through pNotify, or only logged when
      // pNotify is null; either way the result is false.
      if (ip != null && !ip.isEmpty()) {
         if (netmask == null || netmask.isEmpty()) {
            // A null or empty netmask is defaulted before StaticIpLogic sees it, so that path
            // never receives an empty mask.
            netmask = "255.255.255.0";
         }

         return StaticIpLogic.setStaticIpWithCallback(devSerial, pNotify, ip, netmask, gateway, dns1, dns2);
      } else {
         if (pNotify != null) {
            pNotify.onNotify(2, -1, devSerial, 256, null);
         } else {
            Log.e("NCOperUtilSysSelf", "setStaticIP: staticIP param err");
         }

         return false;
      }
   }

   public boolean startDhcp(String devSerial, @NonNull INetCardCallback pNotify) throws Exception {
      return DhcpClient.startDhcp(devSerial, pNotify);
   }

   public boolean enableInterface(String devSerial) {
      return NetCardManager.enable(devSerial);
   }

   public boolean disableInterface(String devSerial) {
      return NetCardManager.disable(devSerial);
   }

   public ArrayList<String> getEthList() {
      // Filled step by step, so an exception part-way through returns the names collected before
      // it.
      ArrayList<String> returnList = new ArrayList();

      try {
         String[] devList = NetCardManager.getService().getInterfaceNames();
         if (devList != null && devList.length != 0) {
            for(int i = 0; i < devList.length; ++i) {
               // An interface is kept only when the service's getDuplex value is positive; zero or
               // negative drops it.
               if (NetCardManager.getService().getDuplex(devList[i]) > 0) {
                  returnList.add(devList[i]);
               }
            }

            return returnList;
         } else {
            return returnList;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return returnList;
      }
   }

   public long getTrafficCount(String devSerial) {
      // Stays -1 when the service call throws; otherwise it is the getDuplex value widened to
      // long.
      long returnData = -1L;

      try {
         returnData = NetCardManager.getService().getDuplex(devSerial);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return returnData;
   }

   public int getEthEnableState(String devSerial) {
      try {
         // The raw getSpeed value is returned; showResult only labels 0, 1 and 2 for the debug
         // log.
         int state = NetCardManager.getService().getSpeed(devSerial);
         Log.d("NCOperUtilSysSelf", "getEthEnableState: " + this.showResult(state));
         return state;
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
   }

   public String getEthState(String devSerial) {
      try {
         String state = NetCardManager.getService().getIpAddress(devSerial);
         Log.d("NCOperUtilSysSelf", "getEthEnableState: " + state);
         return state;
      } catch (Exception e) {
         e.printStackTrace();
         // "down" on failure is the same string setStaticIpSt113Serials treats as having no usable
         // address.
         return "down";
      }
   }

   public boolean isConnected(String devSerial) {
      try {
         return NetCardManager.getService().isUp(devSerial);
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   public boolean isEthEnabled(String devSerial) throws Exception {
      // Unlike the neighbouring queries, exceptions from isDhcp are not caught here.
      return NetCardManager.getService().isDhcp(devSerial);
   }

   public boolean getStaticIp(String devSerial, StNetCfgInfo returnIp) {
      InnerStNetCfgInfo netCfg = null;

      // Cleared first so a false return never leaves an earlier configuration in returnIp.
      returnIp.setIP(null);
      returnIp.setNetmask(null);
      returnIp.setGateway(null);
      returnIp.setDNS1(null);
      returnIp.setDNS2(null);

      try {
         // An exception is treated like a null result and the method returns false.
         netCfg = NetCardManager.queryCfg(devSerial);
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (netCfg == null) {
         return false;
      } else {
         returnIp.setIP(netCfg.getIp());
         returnIp.setNetmask(netCfg.getNetmask());
         returnIp.setGateway(netCfg.getGateway());
         returnIp.setDNS1(netCfg.getDns1());
         returnIp.setDNS2(netCfg.getDns2());
         return true;
      }
   }

   public static boolean setHardwareSwitch(boolean isOpen) {
      return NetCardManager.setEnabled(isOpen);
   }

   public static boolean isHardwareOn() throws RemoteException {
      return NetCardManager.isEnabled();
   }

   public String getConnectionStateText(String devSerial) {
      return NCardManager.interfaceInfo.getMac(devSerial);
   }

   public static boolean enablePppoe(String devSerial) throws Exception {
      return PppoeConnector.isSetting(devSerial);
   }

   public static int startPppoe(String devSerial, String user, String password, INetCardCallback notify) throws Exception {
      return PppoeConnector.dialSt113(devSerial, user, password, notify);
   }

   public static StNetCfgInfo getNetCfg(String devSerial) throws Exception {
      return PppoeConnector.getNetCfg(devSerial);
   }

   public static int queryPppoeState(String devSerial) throws Exception {
      return PppoeConnector.getSettingState(devSerial);
   }

   /**
    * Used only to make the getEthEnableState log line readable.
    */
   private String showResult(int state) {
      switch(state) {
      case 0:
         return "EthernetManager.ETHER_STATE_DISCONNECTED";
      case 1:
         return "EthernetManager.ETHER_STATE_CONNECTING";
      case 2:
         return "EthernetManager.ETHER_STATE_CONNECTED";
      default:
         return "不认识的连接状态";
      }
   }
}
