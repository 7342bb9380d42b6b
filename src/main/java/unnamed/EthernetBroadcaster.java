/*
 * Asks another component to reconfigure Ethernet by sending broadcast intents that share one
 * action string and carry an Ethernet_Type extra of static, dhcp or close. The static variants
 * also carry IP, netmask, gateway and two DNS extras, taken from HardwareConfig, from the caller,
 * or a mix of both. Each sender does nothing when the context is null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.valvovo.sdk.utils.LogUtils;

public class EthernetBroadcaster {
    /**
     * Set only through setIpAddress, which sendStaticIp calls with its ip before broadcasting.
     */
    private static String ipAddress;

    public static void setIpAddress(String ipAddress) {
        EthernetBroadcaster.ipAddress = ipAddress;
    }

    public static void sendStaticConfig(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.lanke.ethernet");
        intent.putExtra("Ethernet_Type", "static");
        // Every address here comes from HardwareConfig, so whatever it holds at call time is what
        // gets sent.
        intent.putExtra("ipAdd", HardwareConfig.getDeviceIp());
        intent.putExtra("netMask", HardwareConfig.getSubnetMask());
        intent.putExtra("gw", HardwareConfig.getDefaultGateway());
        intent.putExtra("dns1", HardwareConfig.getPrimaryDns());
        intent.putExtra("dns2", HardwareConfig.getSecondaryDns());
        context.sendBroadcast(intent);
    }

    /**
     * Works like sendStaticConfig but replaces only the IP with the argument, records it in
     * ipAddress, and logs. A null context skips the store, the broadcast and the log.
     */
    public static void sendStaticIp(Context context, String ip) {
        if (context != null) {
            setIpAddress(ip);
            Intent intent = new Intent("com.lanke.ethernet");
            intent.putExtra("Ethernet_Type", "static");
            intent.putExtra("ipAdd", ip);
            intent.putExtra("netMask", HardwareConfig.getSubnetMask());
            intent.putExtra("gw", HardwareConfig.getDefaultGateway());
            intent.putExtra("dns1", HardwareConfig.getPrimaryDns());
            intent.putExtra("dns2", HardwareConfig.getSecondaryDns());
            context.sendBroadcast(intent);
            LogUtils.e("open_eth", "SendEthBroadCastUtils --- static");
        }
    }

    public static void sendCustomStaticConfig(Context context, String ip, String netMask, String gateway, String dns1, String dns2) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.lanke.ethernet");
        intent.putExtra("Ethernet_Type", "static");
        intent.putExtra("ipAdd", ip);
        intent.putExtra("netMask", netMask);
        intent.putExtra("gw", gateway);
        intent.putExtra("dns1", dns1);
        intent.putExtra("dns2", dns2);
        context.sendBroadcast(intent);
    }

    public static void sendDhcp(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.lanke.ethernet");
        // The DHCP and close intents carry only the type extra and no addresses.
        intent.putExtra("Ethernet_Type", "dhcp");
        context.sendBroadcast(intent);
    }

    public static void sendClose(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.lanke.ethernet");
        intent.putExtra("Ethernet_Type", "close");
        context.sendBroadcast(intent);
    }
}
