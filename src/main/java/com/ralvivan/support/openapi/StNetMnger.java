/*
 * A static facade for network-card operations: setting a static IP, running DHCP, dialling and
 * stopping PPPoE, bringing the card up, and reading addresses, the MAC, dial state and traffic
 * counters. Each method forwards to NetCardOperUtil, NCardManager or the DeviceProfile singleton.
 * Raw results such as arrays or null are turned into small immutable value types or empty strings.
 * The private constructor leaves the class usable only through its static methods.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.DeviceProfile;
import com.ralvivan.NCardManager;
import com.ralvivan.NetCardInfoReader;
import com.ralvivan.NetCardOperUtil;
import com.ralvivan.NCardException;

public final class StNetMnger {
    private StNetMnger() {
    }

    /**
     * The constant names must match NetCardInfoReader.InterfaceType names exactly, because
     * getNetworkNodeCurrentTraffic converts by name with valueOf, and a name missing there throws
     * IllegalArgumentException.
     */
    public enum NetworkNode {
        eth0, ppp0
    }

    public static final class NetworkNodeTraffic {
        private final long tx;// byte
        private final long rx;// byte

        /**
         * Parameters come in rx, tx order even though the fields are declared tx first; callers
         * pass traffic[0] as rx and traffic[1] as tx.
         */
        private NetworkNodeTraffic(long rx, long tx) {
            this.rx = rx;
            this.tx = tx;
        }

        public long getRxByByte() {
            return rx;
        }

        public long getTxByByte() {
            return tx;
        }

        @Override
        public String toString() {
            return "NetworkNodeTraffic{" +
                    "rx=" + rx +
                    ", tx=" + tx +
                    '}';
        }
    }

    /**
     * PPPoE的临时帐号密码类对象
     */
    public static final class PPPoEAccount {
        private final String userName;
        private final String password;

        /**
         * The constructor is private, so instances come only from getPPPoELatestAccount.
         */
        private PPPoEAccount(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassWord() {
            return password;
        }
    }

    /**
     * 设置静态IP
     *
     * @param nci 网络接口信息对象
     * @param n   通知对象
     */
    public static void setStaticIP(StNetCfgInfo nci,
                                   IHandlerLikeNotify n) {
        // Returns at once; the outcome of the static-IP setup is reported later through n.
        NetCardOperUtil.setStaticIpAsync(nci, n);
    }

    /**
     * 启动DHCP
     *
     * @param n 通知对象
     */
    public static boolean startDHCP(IHandlerLikeNotify n) {
        return NetCardOperUtil.runDhcp(n);
    }

    public static void enableNcard() {
        // A failure from ensureReady is only printed, so the caller gets no signal; getNCardState
        // can be checked afterwards.
        try {
            NCardManager.ensureReady();
        } catch (NCardException e1) {
            e1.printStackTrace();
        }
    }

    public static void disableNcard() {
        NCardManager.startInitThread();
    }

    public static boolean getNCardState() {
        return DeviceProfile.getInstance().isReady();
    }

    public static void startPPPoEDial(String userName, String userPassword, IHandlerLikeNotify callback) {
        NetCardOperUtil.dialPppoe(userName, userPassword, callback);
    }

    public static boolean stopPPPoEDial() {
        // Ends the dial by running initNetCard and passes on its boolean result.
        return NetCardOperUtil.initNetCard();
    }

    /**
     * 返回IP地址,子网掩码,网关,DNS01,DNS02等信息,取得失败时各项为空字符串
     */
    public static StNetCfgInfo getNCardProp() {
        StNetCfgInfo nci = new StNetCfgInfo();
        // When the lookup fails, all five address fields are overwritten with "", so values that
        // were only partly filled are dropped and callers always get a non-null object.
        if (!NetCardOperUtil.getCurrentNetInfo(nci)) {
            nci.setIP("");
            nci.setNetmask("");
            nci.setGateway("");
            nci.setDNS1("");
            nci.setDNS2("");
        }
        return nci;
    }

    /**
     * 返回PPPoE信息
     */
    public static StNetCfgInfo getPPPoEProp() {

        return NetCardOperUtil.getLocalNetInfo();

    }

    public static String getNetcardMAC() {

        String myMAC = null;
        myMAC = NetCardOperUtil.getConfigSource();

        // A null MAC is turned into "", so this method never returns null.
        if (myMAC == null) {
            return "";
        } else {
            return myMAC;
        }

    }

    public static int getPPPoEState() {
        return DeviceProfile.getInstance().getDialStateCode();
    }

    /**
     * 获取配置PPPoE拨号的帐号密码<br/>
     * <b>如果您不明白它的作用あ。<br/>
     * 建议您不要调用。</>
     *
     * @return 当前PPPoE拨号的帐号密码
     */
    public static PPPoEAccount getPPPoELatestAccount() {
        String[] account = DeviceProfile.getInstance().getSupportedItems();
        // A null array gives a null account; otherwise element 0 is taken as the user name and
        // element 1 as the password, so the array must hold at least two entries.
        return account != null ? new PPPoEAccount(account[0], account[1]) : null;
    }

    /**
     * 获取当前PPPoE一次访问连接的流量数据<br/>
     *
     * @return 当前PPPoE一次访问连接的流量数据
     * @see com.ralvivan.support.openapi.StNetMnger#getNetworkNodeCurrentTraffic(com.ralvivan.support.openapi.StNetMnger.NetworkNode)
     * PPPoE(Point-to-Point Protocol over
     * Ethernet)是为了在以太网上承载PPP而设计的二层（第二层）隧道协议，既保持了 Ethernet 的简单、 灵活，又提供了
     * PPP 既可扩展，又可管理 的特点。PPPoE 作为 ADSL 宽带接入系统中的一项接入标准
     */
    @Deprecated
    public static PPPoETraffic getPPPoECurrentTraffic() {
        long[] traffic = DeviceProfile.getInstance().getPppTraffic();
        // As with node traffic, traffic[0] becomes rx and traffic[1] becomes tx; a null array
        // gives null.
        return traffic != null ? new PPPoETraffic(traffic[0], traffic[1]) : null;
    }

    /**
     * 获取节点的当前流量
     *
     * @param networkNode NetworkNode中的值
     * @return 该次接口返回的节点流量数据
     */
    public static NetworkNodeTraffic getNetworkNodeCurrentTraffic(NetworkNode networkNode) {
        // For example, NetworkNode.ppp0 gives the name "ppp0", which is looked up as
        // InterfaceType.valueOf("ppp0") before the counters are read.
        long[] traffic = DeviceProfile.getInstance().getInterfaceTraffic(NetCardInfoReader.InterfaceType.valueOf(networkNode.name()));
        return traffic != null ? new NetworkNodeTraffic(traffic[0], traffic[1]) : null;
    }

    @Deprecated
    /**
     * 此流量数据不具有再持续性等特征，仅用于记录PPPoE一次访问登入时的接发数据量
     */
    public static final class PPPoETraffic {
        private final long tx;// byte
        private final long rx;// byte

        /**
         * Same rx-then-tx parameter order as NetworkNodeTraffic.
         */
        private PPPoETraffic(long rx, long tx) {
            this.rx = rx;
            this.tx = tx;
        }

        public long getRxByByte() {
            return rx;
        }

        public long getTxByByte() {
            return tx;
        }
    }
}
