/*
 * Models one WAN connection of an ONU as an ORMLite row in tb_wan that can also be passed between
 * Android components as a Parcelable. The Wan row links to one PPPoE row and one NetInfo row
 * through foreign-key columns, and ORMLite refreshes both when a Wan is loaded. The parcel carries
 * the scalar fields first and the two nested objects after them. The three annotated enum fields
 * are stored by constant name in the database but by ordinal in the parcel, with -1 for null. copy
 * pulls settings from another Wan into this one, copying the nested objects field by field where
 * they already exist.
 */
package com.ralvivan.support.openapi.onu.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.OnuDbBean;

@DatabaseTable(tableName = "tb_wan")
public class Wan extends OnuDbBean implements Parcelable {
    public final static String PPPOE_INFO = "PPPOE_INFO";
    public final static String NET_INFO = "NET_INFO";
    public final static String INTERFACE_NAME = "INTERFACE_NAME";
    /**
     * Integer state codes kept beside the WanState enum; the wanState field itself holds a
     * WanState value, not one of these ints.
     */
    public final static int WAN_STATE_DISABLED = 0;
    public final static int WAN_STATE_ENABLED = 1;
    /**
     * Rebuilds a Wan through the protected Parcel constructor, which must read fields in exactly
     * the order writeToParcel wrote them.
     */
    public static final Creator<Wan> CREATOR = new Creator<Wan>() {
        @Override
        public Wan createFromParcel(Parcel in) {
            return new Wan(in);
        }

        @Override
        public Wan[] newArray(int size) {
            return new Wan[size];
        }
    };
    /**
     * ONU WANINDEX，例如“2_INTERNET_R_VID_40"，WAN连接的另一唯一标识，第一位数字表示ONU设备实例索引号，之后为WAN连接的业务类型，最后为VLAN ID。
     */
    public String index;
    /**
     * WAN连接别名
     */
    public String name;
    /**
     * WAN口实例名，例如WAN1、WAN2等。
     */
    @DatabaseField(canBeNull = false, columnName = INTERFACE_NAME)
    public String interfaceName;
    /**
     * WAN口状态
     */
    public WanState wanState;
    /**
     * 网络连接方式
     */
    @DatabaseField(dataType = DataType.ENUM_STRING, canBeNull = false)
    public NetModel netModel;
    /**
     * 业务模式
     */
    @DatabaseField(dataType = DataType.ENUM_STRING, canBeNull = false)
    public ServiceModel serviceModel;
    /**
     * VLAN的模式
     */
    @DatabaseField(dataType = DataType.ENUM_STRING, canBeNull = false)
    public VlanModel vlanModel;
    /**
     * WAN口绑定VLAN的ID
     */
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
    public int vlanID = -1;

    /**
     * 多播VLANID
     */
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
    public int multicastVlanID = 1;

    /**
     * PPPoE用户名和密码
     */
    @DatabaseField(foreign = true, columnName = PPPOE_INFO, canBeNull = true, foreignAutoRefresh = true)
    public PPPoE pppoe = new PPPoE();
    /**
     * WAN连接的IP地址，子网掩码等信息
     */
    @DatabaseField(foreign = true, columnName = NET_INFO, canBeNull = true, foreignAutoRefresh = true)
    public NetInfo netInfo = new NetInfo();
    /**
     * Held only in memory and in the parcel, and stays -1 until setActive is called or a parcel
     * supplies a value.
     */
    private int active = -1;
    /**
     * writeToParcel does not write this flag, so a Wan rebuilt from a parcel has bind false.
     */
    public boolean bind = false;

    /**
     * ORMLite needs this no-argument constructor to build a Wan when reading rows; the field
     * initialisers then give vlanID -1, multicastVlanID 1 and fresh, empty PPPoE and NetInfo
     * objects.
     */
    public Wan() {
    }

    /**
     * Reads the parcel in the same sequence writeToParcel writes it, starting with the id and
     * factoryConfig inherited from OnuDbBean; a change to either side must be mirrored in the
     * other, or every later field is read from the wrong position.
     */
    protected Wan(Parcel in) {
        super.id = in.readInt();
        super.factoryConfig = in.readByte() != 0;
        index = in.readString();
        name = in.readString();
        interfaceName = in.readString();
        // Enums arrive as ordinals with -1 for null; e.g. a stored 3 becomes WanState.values()[3],
        // which is Connected, so reordering the enum constants changes what earlier parcels decode
        // to.
        int tmpWanState = in.readInt();
        wanState = tmpWanState == -1 ? null : WanState.values()[tmpWanState];
        int tmpNetModel = in.readInt();
        netModel = tmpNetModel == -1 ? null : NetModel.values()[tmpNetModel];
        int tmpServiceModel = in.readInt();
        serviceModel = tmpServiceModel == -1 ? null : ServiceModel.values()[tmpServiceModel];
        int tmpVlanModel = in.readInt();
        vlanModel = tmpVlanModel == -1 ? null : VlanModel.values()[tmpVlanModel];
        vlanID = in.readInt();
        multicastVlanID = in.readInt();
        // Each nested object is read with its own class loader; a null that writeParcelable wrote
        // comes back as null here and replaces the default empty instance.
        pppoe = in.readParcelable(PPPoE.class.getClassLoader());
        netInfo = in.readParcelable(NetInfo.class.getClassLoader());
        active = in.readInt();
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WanState getWanState() {
        return wanState;
    }

    public void setWanState(WanState wanState) {
        this.wanState = wanState;
    }

    public NetModel getNetModel() {
        return netModel;
    }

    public void setNetModel(NetModel netModel) {
        this.netModel = netModel;
    }

    public ServiceModel getServiceModel() {
        return serviceModel;
    }

    public void setServiceModel(ServiceModel serviceModel) {
        this.serviceModel = serviceModel;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public VlanModel getVlanModel() {
        return vlanModel;
    }

    public void setVlanModel(VlanModel vlanModel) {
        this.vlanModel = vlanModel;
    }

    public int getVlanID() {
        return vlanID;
    }

    public void setVlanID(int vlanID) {
        this.vlanID = vlanID;
    }

    public int getMulticastVlanID() {
        return multicastVlanID;
    }

    public void setMulticastVlanID(int multicastVlanID) {
        this.multicastVlanID = multicastVlanID;
    }

    public PPPoE getPppoe() {
        return pppoe;
    }

    public void setPppoe(PPPoE pppoe) {
        this.pppoe = pppoe;
    }

    public NetInfo getNetInfo() {
        return netInfo;
    }

    public void setNetInfo(NetInfo netInfo) {
        this.netInfo = netInfo;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    /**
     * Two Wan objects are equal whenever their serviceModel matches, whatever their index, VLAN or
     * addresses; e.g. two INTERNET connections on VLAN 40 and VLAN 41 compare equal, and so do two
     * with a null serviceModel.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Wan) {
            Wan wan = (Wan) obj;
            return serviceModel == wan.serviceModel;
        }

        // Arguments that are not a Wan fall back to the OnuDbBean comparison.
        return super.equals(obj);
    }

    /**
     * Overwrites this Wan's service model, net model, factory flag and both VLAN IDs from the
     * given Wan, then copies the PPPoE and NetInfo contents; index, name, interfaceName, wanState,
     * vlanModel, active, bind and the row id keep their values. A null argument throws
     * IllegalStateException.
     */
    public void copy(Wan wan) {
        if (wan == null) {
            throw new IllegalStateException();
        }

        setServiceModel(wan.getServiceModel());
        setNetModel(wan.getNetModel());
        setFactoryConfig(wan.isFactoryConfig());
        setMulticastVlanID(wan.getMulticastVlanID());
        setVlanID(wan.getVlanID());
        // An existing PPPoE object keeps its identity and row id, and only its user and password
        // change; if wan.pppoe is null here, PPPoE.copy throws IllegalStateException. With no
        // local object, the source's instance is shared by reference rather than duplicated.
        if (pppoe != null)
            pppoe.copy(wan.pppoe);
        else
            pppoe = wan.pppoe;

        // NetInfo follows the same pattern, except that NetInfo.copy accepts a null source and
        // blanks every field to an empty string instead of throwing.
        if (netInfo != null)
            netInfo.copy(wan.netInfo);
        else
            netInfo = wan.netInfo;
    }

    @Override
    public String toString() {
        return "Wan{" +
                "id='" + id + "'" +
                "isFactoryConfig=" + "'IS_FACTORY'" +
                "index='" + index + '\'' +
                ", name='" + name + '\'' +
                ", interfaceName='" + interfaceName + '\'' +
                ", wanState=" + wanState +
                ", netModel=" + netModel +
                ", serviceModel=" + serviceModel +
                ", vlanModel=" + vlanModel +
                ", vlanID=" + vlanID +
                ", multicastVlanID=" + multicastVlanID +
                ", pppoe=" + pppoe +
                ", netInfo=" + netInfo +
                '}';
    }

    /**
     * Writes in the order the Parcel constructor reads: id, factory flag as one byte, three
     * strings, four enum ordinals, the two VLAN IDs, the two nested parcelables, then active.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (factoryConfig ? 1 : 0));
        dest.writeString(index);
        dest.writeString(name);
        dest.writeString(interfaceName);
        // A null enum is written as -1 so the reader can tell it apart from ordinal 0.
        dest.writeInt(wanState == null ? -1 : wanState.ordinal());
        dest.writeInt(netModel == null ? -1 : netModel.ordinal());
        dest.writeInt(serviceModel == null ? -1 : serviceModel.ordinal());
        dest.writeInt(vlanModel == null ? -1 : vlanModel.ordinal());
        dest.writeInt(vlanID);
        dest.writeInt(multicastVlanID);
        // The nested objects write only their data fields, not their OnuDbBean id, so PPPoE and
        // NetInfo rebuilt from a parcel do not carry their database id across.
        dest.writeParcelable(pppoe, flags);
        dest.writeParcelable(netInfo, flags);
        dest.writeInt(active);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Connection states passed through the parcel by ordinal; inserting or reordering constants
     * changes how previously written ordinals decode.
     */
    public enum WanState {
        Disconneting, DisConnected, Connecting, Connected, Nonexistent
    }

    /**
     * 网络连接方式
     */
    public enum NetModel {
        /**
         * Stored in tb_wan by constant name and in parcels by ordinal, so renaming a constant
         * affects saved rows and reordering affects parcels.
         */
        STATIC, DHCP, PPPOE, BRIDGE
    }

    /**
     * 业务模式
     */
    public enum ServiceModel {
        /**
         * The same storage rules as NetModel apply; this is also the only field that Wan.equals
         * compares.
         */
        INTERNET, VOIP, TR069, OTHER, IPTV
    }

    /**
     * VLAN模式
     */
    public enum VlanModel {
        /**
         * The same storage rules as NetModel apply, by name in the table and by ordinal in the
         * parcel.
         */
        TAG, UNTAG, TRANSPARENT
    }

    /* 配置WAN连接结果*/
    public enum ErrorNO {
        /**
         * Outcome codes for configuring a WAN connection; Wan itself neither produces nor stores
         * them.
         */
        SUCCESS, FAIL, FAIL_WAN_NO_EXIST, FAIL_SERVICE_MODE_ALREADY_EXISTED, FAIL_MORE_THAN_THE_MAXIMUM_LIMIT
    }

    /**
     * PPPoE credentials stored in tb_pppoe and referenced from a Wan row through the PPPOE_INFO
     * foreign column.
     */
    @DatabaseTable(tableName = "tb_pppoe")
    public static class PPPoE extends OnuDbBean implements Parcelable {
        /**
         * Column names for the two credential columns, both declared non-nullable below.
         */
        public final static String USER = "user";
        public final static String PASSWORD = "password";
        /**
         * PPPoE用户名
         */
        @DatabaseField(canBeNull = false, columnName = USER, dataType = DataType.STRING)
        public String user;
        /**
         * PPPoE用户密码
         */
        @DatabaseField(canBeNull = false, columnName = PASSWORD, dataType = DataType.STRING)
        public String password;

        /**
         * Used by ORMLite when building rows and by Wan's field initialiser; both credentials
         * start null.
         */
        public PPPoE() {

        }

        public static final Creator<PPPoE> CREATOR = new Creator<PPPoE>() {
            @Override
            public PPPoE createFromParcel(Parcel in) {
                return new PPPoE(in);
            }

            @Override
            public PPPoE[] newArray(int size) {
                return new PPPoE[size];
            }
        };

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * Only user and password travel in the parcel, and the Parcel constructor reads them back
         * in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(user);
            dest.writeString(password);
        }

        protected PPPoE(Parcel source) {
            this.user = source.readString();
            this.password = source.readString();
        }

        /**
         * Copies only the two credential fields, so this object's database id stays the same; a
         * null argument throws IllegalStateException, which Wan.copy does not catch.
         */
        public void copy(PPPoE pppoe) {
            if (pppoe == null) {
                throw new IllegalStateException();
            }

            setUser(pppoe.getUser());
            setPassword(pppoe.getPassword());
        }

        @Override
        public String toString() {
            return "PPPoE{" +
                    "user='" + user + '\'' +
                    ", password='" + password + '\'' +
                    '}';
        }

        /**
         * Matches only when the other object's user and password are both non-empty and equal to
         * this one's; e.g. "a"/"b" equals another "a"/"b", but an argument with a null or empty
         * user or password never matches.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PPPoE) {
                PPPoE pppoe = (PPPoE) obj;
                String u = pppoe.getUser();
                String p = pppoe.getPassword();
                return !TextUtils.isEmpty(u) && !TextUtils.isEmpty(p) && u.equals(user) && p.equals(password);
            }
            // Arguments that are not a PPPoE fall back to OnuDbBean's comparison.
            return super.equals(obj);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Address settings stored in tb_netInfo and referenced from Wan through the NET_INFO foreign
     * column; dns2 is the only column that allows null.
     */
    @DatabaseTable(tableName = "tb_netInfo")
    public static class NetInfo extends OnuDbBean implements Parcelable {
        public final static String IP = "IP";
        public final static String MASK = "MASK";
        public final static String GATEWAY = "GATEWAY";
        public final static String DNS1 = "DNS1";
        public final static String DNS2 = "DNS2";
        /**
         * IP 地址
         */
        @DatabaseField(canBeNull = false, columnName = IP, dataType = DataType.STRING)
        public String ip;
        /**
         * 网关的子网掩码
         */
        @DatabaseField(canBeNull = false, columnName = MASK, dataType = DataType.STRING)
        public String mask;
        /**
         * 网关地址
         */
        @DatabaseField(canBeNull = false, columnName = GATEWAY, dataType = DataType.STRING)
        public String gateway;
        /**
         * 主DNS服务器地址
         */
        @DatabaseField(canBeNull = false, columnName = DNS1, dataType = DataType.STRING)
        public String dns1;
        /**
         * 备用DNS服务器地址
         */
        @DatabaseField(columnName = DNS2, dataType = DataType.STRING)
        public String dns2;

        /**
         * Used by ORMLite and by Wan's field initialiser; every address field starts null.
         */
        public NetInfo() {
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getMask() {
            return mask;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }

        public String getGateway() {
            return gateway;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public String getDns1() {
            return dns1;
        }

        public void setDns1(String dns1) {
            this.dns1 = dns1;
        }

        public String getDns2() {
            return dns2;
        }

        public void setDns2(String dns2) {
            this.dns2 = dns2;
        }

        public static final Creator<NetInfo> CREATOR = new Creator<NetInfo>() {
            @Override
            public NetInfo createFromParcel(Parcel in) {
                return new NetInfo(in);
            }

            @Override
            public NetInfo[] newArray(int size) {
                return new NetInfo[size];
            }
        };

        /**
         * Writes five strings in a fixed order, which the Parcel constructor below reads back in
         * the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ip);
            dest.writeString(mask);
            dest.writeString(gateway);
            dest.writeString(dns1);
            dest.writeString(dns2);
        }

        protected NetInfo(Parcel source) {
            this.ip = source.readString();
            this.mask = source.readString();
            this.gateway = source.readString();
            this.dns1 = source.readString();
            this.dns2 = source.readString();
        }

        /**
         * Copies the address fields from the given NetInfo and turns a null or empty value into ""
         * for the four non-nullable columns, while dns2 is copied unchanged and may stay null,
         * matching its nullable column. A null source sets all five fields to "", dns2 included.
         */
        public void copy(NetInfo netInfo) {
            if (netInfo == null) {
                ip = "";
                mask = "";
                gateway = "";
                dns1 = "";
                dns2 = "";
            } else {
                ip = TextUtils.isEmpty(netInfo.ip) ? "" : netInfo.ip;
                mask = TextUtils.isEmpty(netInfo.mask) ? "" : netInfo.mask;
                gateway = TextUtils.isEmpty(netInfo.gateway) ? "" : netInfo.gateway;
                dns1 = TextUtils.isEmpty(netInfo.dns1) ? "" : netInfo.dns1;
                dns2 = netInfo.dns2;
            }
        }

        @Override
        public String toString() {
            return "NetInfo{" +
                    "ip='" + ip + '\'' +
                    ", mask='" + mask + '\'' +
                    ", gateway='" + gateway + '\'' +
                    ", dns1='" + dns1 + '\'' +
                    ", dns2='" + dns2 + '\'' +
                    '}';
        }

        /**
         * Equal only when the other object's ip, mask, gateway and dns1 are all non-empty and
         * match this one's; dns2 is not compared, so two NetInfo objects that differ only in dns2
         * are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NetInfo) {
                NetInfo info = (NetInfo) obj;
                String ip = info.getIp();
                String mask = info.getMask();
                String gateway = info.getGateway();
                String dns1 = info.getDns1();
                info.getDns2();
                return !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(mask) && !TextUtils.isEmpty(gateway)
                        && !TextUtils.isEmpty(dns1) && ip.equals(this.ip) && mask.equals(this.mask)
                        && gateway.equals(this.gateway) && dns1.equals(this.dns1);
            }
            // Arguments that are not a NetInfo fall back to OnuDbBean's comparison.
            return super.equals(obj);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
