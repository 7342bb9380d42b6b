/*
 * Builds the text commands for the device shell. Most are fixed strings returned as is, and a few
 * append a caller value to an mdm setpv, loid or addr prefix. parseRegisterState maps a shell
 * response to one of a fixed set of register-state names. Nothing here sends or runs a command.
 */
package unnamed;

import android.text.TextUtils;

// Constants for command formatting
public class DeviceCommands {

    // Province command
    private static final String PROVINCE_COMMAND = "mdm setpv InternetGatewayDevice.DeviceInfo.Province ";

    /**
     * The value is appended verbatim after the prefix's trailing space, with no quoting; a null
     * province becomes the text null.
     */
    public static String provinceCommand(String province) {
        return PROVINCE_COMMAND + province;
    }

    // LOID commands
    private static final String LOID_COMMAND = "loid --loid ";
    private static final String PASSWORD = " --password ";

    /**
     * Example: loidCommand("A1", "") gives "loid --loid A1", and loidCommand("A1", "p") gives
     * "loid --loid A1 --password p". A null or empty password drops the password option, while a
     * null loId becomes the text null.
     */
    public static String loidCommand(String loId, String password) {
        String result = loId;
        if (!TextUtils.isEmpty(password)) {
            result += PASSWORD + password;
        }
        return LOID_COMMAND + result;
    }

    // Manufacturer
    private static final String MANUFACTURER_COMMAND = "mdm setpv InternetGatewayDevice.DeviceInfo.Manufacturer ";

    public static String manufacturerCommand(String manufacturer) {
        return MANUFACTURER_COMMAND + manufacturer;
    }

    // IP address command
    private static final String ADDR_COMMAND = "addr ";

    /**
     * Appends the address after "addr " with no check of its format.
     */
    public static String addrCommand(String address) {
        return ADDR_COMMAND + address;
    }

    /**
     * The checks are substring tests in a fixed order, and longer names come before the shorter
     * names they contain, so the first hit is the most specific. For "state REGISTER_OLT_OK" the
     * first two tests fail and the third returns REGISTER_OLT_OK rather than REGISTER_OLT. Null,
     * empty, or input matching none of the names all give REGISTER_IBOX_NULL.
     */
    public static String parseRegisterState(String input) {
        if (!TextUtils.isEmpty(input)) {
            if (input.contains("REGISTER_OLT_OK_CONNECT_ITMS")) return "REGISTER_OLT_OK_CONNECT_ITMS";
            if (input.contains("REGISTER_OLT_FAIL")) return "REGISTER_OLT_FAIL";
            if (input.contains("REGISTER_OLT_OK")) return "REGISTER_OLT_OK";
            if (input.contains("REGISTER_OLT")) return "REGISTER_OLT";
            if (input.contains("REGISTER_OK_DOWN_BUSINESS")) return "REGISTER_OK_DOWN_BUSINESS";
            if (input.contains("REGISTER_OK")) return "REGISTER_OK";
            if (input.contains("REGISTER_POK_TIMEOUT")) return "REGISTER_POK_TIMEOUT";
            if (input.contains("REGISTER_POK")) return "REGISTER_POK";
            if (input.contains("REGISTER_NOACCOUNT_NOLIMITED")) return "REGISTER_NOACCOUNT_NOLIMITED";
            if (input.contains("REGISTER_NOACCOUNT_LIMITED")) return "REGISTER_NOACCOUNT_LIMITED";
            if (input.contains("REGISTER_NOUSER_NOLIMITED")) return "REGISTER_NOUSER_NOLIMITED";
            if (input.contains("REGISTER_NOUSER_LIMITED")) return "REGISTER_NOUSER_LIMITED";
            if (input.contains("REGISTER_NOMATCH_NOLIMITED")) return "REGISTER_NOMATCH_NOLIMITED";
            if (input.contains("REGISTER_NOMATCH_LIMITED")) return "REGISTER_NOMATCH_LIMITED";
            if (input.contains("REGISTER_TIMEOUT")) return "REGISTER_TIMEOUT";
            if (input.contains("REGISTER_REGISTED")) return "REGISTER_REGISTED";
        }
        return "REGISTER_IBOX_NULL";
    }

    // Command statements
    private static final String CMD_ACTIVE_SHOW = "active show";
    public static String activeShowCommand() {
        return CMD_ACTIVE_SHOW;
    }

    private static final String CMD_ACTIVE_GPON = "active gpon";
    public static String activeGponCommand() {
        return CMD_ACTIVE_GPON;
    }

    private static final String CMD_GET_PROVINCE = "mdm getpv InternetGatewayDevice.DeviceInfo.Province";
    public static String getProvinceCommand() {
        return CMD_GET_PROVINCE;
    }

    private static final String CMD_ACTIVE_EPON = "active epon";
    public static String activeEponCommand() {
        return CMD_ACTIVE_EPON;
    }

    private static final String CMD_LOID_SHOW = "loid show";
    public static String loidShowCommand() {
        return CMD_LOID_SHOW;
    }

    private static final String CMD_GET_REG_STATE = "getregState";
    public static String getRegStateCommand() {
        return CMD_GET_REG_STATE;
    }

    private static final String CMD_CTWAN_STATUS = "ctwan showstatus";
    public static String ctwanStatusCommand() {
        return CMD_CTWAN_STATUS;
    }

    private static final String CMD_RESTORE_DEFAULT = "restoredefault";
    public static String restoreDefaultCommand() {
        return CMD_RESTORE_DEFAULT;
    }

    /**
     * Model name and product class both set the fixed value LK351; neither has a builder that
     * takes a caller value.
     */
    private static final String CMD_MOD_NAME = "mdm setpv InternetGatewayDevice.DeviceInfo.ModelName LK351";
    public static String modelNameCommand() {
        return CMD_MOD_NAME;
    }

    /**
     * iptables -D deletes the INPUT rule that accepts TCP port 23 on br0, and it matches only a
     * rule with exactly these options.
     */
    private static final String CMD_REMOVE_SSH_RULE = "iptables -D INPUT -p tcp -i br0 --dport 23 -j ACCEPT";
    public static String removeSshRuleCommand() {
        return CMD_REMOVE_SSH_RULE;
    }

    private static final String CMD_PRODUCT_CLASS = "mdm setpv InternetGatewayDevice.DeviceInfo.ProductClass LK351";
    public static String productClassCommand() {
        return CMD_PRODUCT_CLASS;
    }

    /**
     * Sets the TR-069 connection with a fixed ACS address and fixed credential arguments built
     * into the string, so changing either means editing this constant.
     */
    private static final String CMD_TR069_CONNECTION = "tr069 setconnection http://acs.example:9090/ACS-server/ACS hgw hgw itms itms";
    public static String tr069ConnectionCommand() {
        return CMD_TR069_CONNECTION;
    }

    private static final String CMD_LASER_POWER_READ = "laser power --rxread";
    public static String laserRxReadCommand() {
        return CMD_LASER_POWER_READ;
    }

    private static final String CMD_LOID_AUTH_STATUS = "loid showauthstatus";
    public static String loidAuthStatusCommand() {
        return CMD_LOID_AUTH_STATUS;
    }

    private static final String CMD_ADDR_SHOW = "addr show";
    public static String addrShowCommand() {
        return CMD_ADDR_SHOW;
    }
}
