/*
 * Builds provisioning data for an ONU from an operator and area code: WAN settings, the TR-069
 * management server config, GPON and ITMS identities, and a serial rewritten from the Wi-Fi MAC.
 * Each factory is static and independent and creates new objects on every call. The WAN and TR-069
 * factories start from a default, then use nested switches on operator and then area to override
 * it. The identity factories build their values from the device ID or from a serial passed in.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.util.DeviceIdentity;

public final class OnuConfigs {
    public static final String CT_PREFIX = "X_CT-COM_";
    public static final String CMCC_PREFIX = "X_CMCC_";
    public static final String CU_PREFIX = "X_CU_";

    /**
     * Starts from VLAN 46, tagged, TR069 service, DHCP, and the switch only overrides this. CTCC
     * YunNan and CMCC YunNan switch to PPPoE with credentials; CMCC SiChuan uses VLAN 104 and
     * other CMCC areas VLAN 38; every CUCC area uses VLAN 50. Other CTCC areas and any other
     * operator keep the defaults.
     */
    public static Wan buildWan(AreaCodeInfo areaCodeInfo) {
        final AreaCodeInfo.AreaCode areaCode = areaCodeInfo.getAreaCode();
        final AreaCodeInfo.Operator operator = areaCodeInfo.getOperator();

        //缺省使用dhcp
        Wan wan = new Wan();
        wan.setMulticastVlanID(1);
        wan.setVlanID(46);
        wan.setVlanModel(Wan.VlanModel.TAG);
        wan.setServiceModel(Wan.ServiceModel.TR069);
        wan.setNetModel(Wan.NetModel.DHCP);

        // Switching on a null enum throws NullPointerException, so areaCodeInfo must supply both
        // operator and area code.
        switch (operator) {
            case CTCC:
                switch (areaCode) {
                    case YunNan:
                        //云南电信
                        wan.setMulticastVlanID(1);
                        wan.setVlanID(46);
                        wan.setVlanModel(Wan.VlanModel.TAG);
                        wan.setServiceModel(Wan.ServiceModel.TR069);
                        wan.setNetModel(Wan.NetModel.PPPOE);
                        Wan.PPPoE ctpppoe0 = new Wan.PPPoE();
                        ctpppoe0.setUser("PPPOE_USER_PLACEHOLDER");
                        ctpppoe0.setPassword("PPPOE_PASSWORD_PLACEHOLDER");
                        // pppoe is assigned only in the two PPPoE branches; DHCP results leave it
                        // as the Wan constructor set it.
                        wan.pppoe = ctpppoe0;
                        break;
                }
                break;
            case CUCC:
                switch (areaCode) {
                    default:
                        //联通
                        wan.setVlanID(50);
                        break;
                }
                break;
            case CMCC:
                switch (areaCode) {
                    case SiChuan:
                        //四川移动
                        wan.setMulticastVlanID(1);
                        wan.setVlanID(104);
                        wan.setVlanModel(Wan.VlanModel.TAG);
                        wan.setServiceModel(Wan.ServiceModel.TR069);
                        break;
                    case YunNan:
                        //云南移动
                        wan.setMulticastVlanID(1);
                        wan.setVlanID(46);
                        wan.setVlanModel(Wan.VlanModel.TAG);
                        wan.setServiceModel(Wan.ServiceModel.TR069);
                        wan.setNetModel(Wan.NetModel.PPPOE);
                        Wan.PPPoE cmpppoe0 = new Wan.PPPoE();
                        cmpppoe0.setUser("PPPOE_USER_PLACEHOLDER");
                        cmpppoe0.setPassword("PPPOE_PASSWORD_PLACEHOLDER");
                        wan.pppoe = cmpppoe0;
                        break;
                    default:
                        // 移动缺省网络配置
                        wan.setMulticastVlanID(1);
                        wan.setVlanID(38);
                        wan.setVlanModel(Wan.VlanModel.TAG);
                        wan.setServiceModel(Wan.ServiceModel.TR069);
                        break;
                }
                break;
        }
        return wan;
    }

    /**
     * All eight candidate configs are built on each call, and the switch picks one. CTCC YunNan
     * and unlisted CTCC areas share ctConfig; CMCC has three area-specific servers plus cmConfig
     * for the rest; any CUCC area gets cuConfig; any other operator gets ctConfig.
     */
    public static Tr069Config buildTr069Config(AreaCodeInfo areaCodeInfo) {
        final AreaCodeInfo.AreaCode areaCode = areaCodeInfo.getAreaCode();
        final AreaCodeInfo.Operator operator = areaCodeInfo.getOperator();

        //分类server不同
        final Tr069Config ctConfig = new Tr069Config("http://cwmp1.example:9090/ACS-server/ACS", "hgw",
                "hgw", "itms", "itms");
        final Tr069Config hbConfig = new Tr069Config("http://cwmp2.example:9090/ACS-server/ACS", "hgw",
                "hgw", "itms", "itms");
        final Tr069Config jlConfig = new Tr069Config("http://cwmp3.example:9090/ACS-server/ACS", "hgw",
                "hgw", "itms", "itms");
        final Tr069Config cuConfig = new Tr069Config("http://cwmp4.example:9090/RMS-server/RMS", "cpe",
                "cpe", "rms", "rms");
        final Tr069Config cmConfig = new Tr069Config("http://cwmp5.example:5481/RMS-server/RMS", "cpe",
                "cpe", "RMS", "RMS");
        final Tr069Config hnConfig = new Tr069Config("http://cwmp6.example:5481", "cpe",
                "cpe", "RMS", "RMS");
        final Tr069Config scConfig = new Tr069Config("http://cwmp7.example:9090/ACS-server/ACS", "cpe",
                "cpe", "RMS", "RMS");
        final Tr069Config ynConfig = new Tr069Config("http://cwmp8.example:5481/RMS-server/RMS", "cpe",
                "cpe", "RMS", "RMS");

        Tr069Config tr069Config = new Tr069Config("unknown", "unknown", "unknown", "unknown", "unknown");
        switch (operator) {
            case CTCC:
                switch (areaCode) {
                    case YunNan:
                        //缺省
                        tr069Config = ctConfig;
                        break;
                    case HeBei:
                        //河北电信
                        tr069Config = hbConfig;
                        break;
                    case JiLin:
                        //吉林电信上报地址
                        tr069Config = jlConfig;
                        break;
                    default:
                        //缺省
                        tr069Config = ctConfig;
                        break;
                }
                break;
            case CUCC:
                switch (areaCode) {
                    default:
                        //联通设置TR069连接地址
                        tr069Config = cuConfig;
                        break;
                }
                break;
            case CMCC:
                switch (areaCode) {
                    case SiChuan:
                        //四川移动的
                        tr069Config = scConfig;
                        break;
                    case YunNan:
                        //云南移动RMS
                        tr069Config = ynConfig;
                        break;
                    case HuNan:
                        tr069Config = hnConfig;
                        break;
                    default:
                        //缺省
                        tr069Config = cmConfig;
                        break;
                }
                break;
            default:
                tr069Config = ctConfig;
                break;
        }

        return tr069Config;
    }

    public static GponAuthInfo gponAuthByDevice(Context context) {
        //取设备ID前8位，前面加"SENT"作为SN，密码固定为"0000000000"
        final String deviceId = DeviceIdentity.createDeviceId(context).toUpperCase();
        return new GponAuthInfo(
                "SENT" + deviceId.substring(0, 8),
                "0000000000");
    }

    public static GponAuthInfo gponAuthBySerial(String serial) {
        // Upper-casing after substring gives the same result as gponAuthByDevice for the same ID;
        // the serial needs at least 8 characters.
        return new GponAuthInfo(
                "SENT" + serial.substring(0, 8).toUpperCase(),
                "0000000000");
    }

    public static String rewriteSerial(Context context) {
        final String wifiMacAddr = DeviceIdentity.getWifiMacAddress(context);
        // Overwrites positions 0, 1, 3, 4, 6 and 7 and leaves 2 and 5 alone. For a colon-separated
        // address such as "12:34:56:78:9a:bc" the result is "00:1A:06:78:9a:bc". A string shorter
        // than 8 characters makes the array write throw.
        char[] fsn = wifiMacAddr.toCharArray();
        fsn[0] = '0';
        fsn[1] = '0';
        fsn[3] = '1';
        fsn[4] = 'A';
        fsn[6] = '0';
        fsn[7] = '6';
        return new String(fsn);
    }

    public static ItmsAuthInfo itmsAuthByDevice(Context context) {
        //序列号由固定前缀、OUI和设备ID前6位组成
        final String deviceId = DeviceIdentity.createDeviceId(context).toUpperCase();
        ItmsAuthInfo itmsAuth = new ItmsAuthInfo();
        itmsAuth.manufacturerOUI = "534547";
        // The result is 5 + 6 + 6 = 17 characters: for an ID starting "ab12cd" it is
        // "53656534547AB12CD". The ID needs at least 6 characters.
        itmsAuth.serialNumber = "53656" + itmsAuth.manufacturerOUI + deviceId.substring(0, 6);
        return itmsAuth;
    }

    public static ItmsAuthInfo itmsAuthBySerial(String serial) {
        ItmsAuthInfo itmsAuth = new ItmsAuthInfo();
        itmsAuth.manufacturerOUI = "534547";
        // Same layout as itmsAuthByDevice, with the first 6 characters of the serial upper-cased.
        itmsAuth.serialNumber = "53656" + itmsAuth.manufacturerOUI + serial.substring(0, 6).toUpperCase();
        return itmsAuth;
    }

    /**
     * SYS_DIR is absolute and ends in a slash, and the other two are relative, so plain
     * concatenation such as SYS_DIR + UPGRADE_FILE gives a full path.
     */
    public static class UpgradePaths {
        public static final String SYS_DIR = "/data2/onu_sys/";
        public static final String BACKUP_DIR = "sys_back/";
        public static final String UPGRADE_FILE = "upgrade.bin";
    }
}
