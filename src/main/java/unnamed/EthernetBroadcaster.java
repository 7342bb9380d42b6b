package unnamed;

import android.content.Context;
import android.content.Intent;

import com.valvovo.sdk.utils.LogUtils;

/**
 * Sends ethernet configuration broadcasts. Every call with a null context does nothing and sends
 * nothing.
 */
public class EthernetBroadcaster {
    private static String ipAddress;

    public static void setIpAddress(String ipAddress) {
        EthernetBroadcaster.ipAddress = ipAddress;
    }

    /**
     * All five values are read from HardwareConfig when this is called, not cached.
     */
    public static void sendStaticConfig(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.lanke.ethernet");
        intent.putExtra("Ethernet_Type", "static");
        intent.putExtra("ipAdd", HardwareConfig.getDeviceIp());
        intent.putExtra("netMask", HardwareConfig.getSubnetMask());
        intent.putExtra("gw", HardwareConfig.getDefaultGateway());
        intent.putExtra("dns1", HardwareConfig.getPrimaryDns());
        intent.putExtra("dns2", HardwareConfig.getSecondaryDns());
        context.sendBroadcast(intent);
    }

    /**
     * Stores the given IP before sending. Only the address is replaced; mask, gateway and both DNS
     * servers still come from HardwareConfig.
     */
    public static void sendStaticIp(Context context, String str) {
        if (context != null) {
            setIpAddress(str);
            Intent intent = new Intent("com.lanke.ethernet");
            intent.putExtra("Ethernet_Type", "static");
            intent.putExtra("ipAdd", str);
            intent.putExtra("netMask", HardwareConfig.getSubnetMask());
            intent.putExtra("gw", HardwareConfig.getDefaultGateway());
            intent.putExtra("dns1", HardwareConfig.getPrimaryDns());
            intent.putExtra("dns2", HardwareConfig.getSecondaryDns());
            context.sendBroadcast(intent);
            LogUtils.e("open_eth", "SendEthBroadCastUtils --- static");
        }
    }

    /**
     * The arguments are positional: IP, mask, gateway, primary DNS, secondary DNS. Swapping them
     * sends the values under the wrong keys.
     */
    public static void sendCustomStaticConfig(Context context, String str, String str2, String str3, String str4, String str5) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.lanke.ethernet");
        intent.putExtra("Ethernet_Type", "static");
        intent.putExtra("ipAdd", str);
        intent.putExtra("netMask", str2);
        intent.putExtra("gw", str3);
        intent.putExtra("dns1", str4);
        intent.putExtra("dns2", str5);
        context.sendBroadcast(intent);
    }

    /**
     * The broadcast carries only the type extra and no address fields.
     */
    public static void sendDhcp(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.lanke.ethernet");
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
