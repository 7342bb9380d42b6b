/*
 * Ethernet addressing settings sent as an input parameter: a static-or-DHCP flag, the address,
 * mask, two DNS servers and the gateway. The constructor derives the InputType from the flag. On
 * the reading side, InputObject uses that type to pick this class's CREATOR, for both static and
 * DHCP. The parcel holds the base portion, then the flag, then the five strings, and the Parcel
 * constructor reads them in exactly that order.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;

/**
 * 以太网配置参数
 *
 * staticIp,是否固定IP
 * ip,IP地址参数
 * mask,子网掩码
 * dns1,首选DNS
 * dns2,备选DNS
 */
public class EtherConfigParam extends BaseParam {
    private boolean staticIp;
    private String ip, mask, dns1, dns2,gateway;

    public EtherConfigParam(boolean staticIp, String ip, String mask, String dns1, String dns2, String gateway) {
        // The flag picks the type: EtherConfigParam(true, ...) is tagged NetSwitchStatic and
        // EtherConfigParam(false, ...) is tagged NetSwitchDHCP. The address fields are stored in
        // both cases.
        super(staticIp ? InputType.NetSwitchStatic : InputType.NetSwitchDHCP);
        this.staticIp = staticIp;
        this.ip = ip;
        this.mask = mask;
        this.dns1 = dns1;
        this.dns2 = dns2;
        this.gateway = gateway;
    }

    /**
     * super(in) must run first so the base portion is read before the flag and the strings,
     * matching writeToParcel.
     */
    protected EtherConfigParam(Parcel in) {
        super(in);
        staticIp = in.readBoolean();
        ip = in.readString();
        mask = in.readString();
        dns1 = in.readString();
        dns2 = in.readString();
        gateway = in.readString();
    }

    public static final Creator<EtherConfigParam> CREATOR = new Creator<EtherConfigParam>() {
        @Override
        public EtherConfigParam createFromParcel(Parcel in) {
            return new EtherConfigParam(in);
        }

        @Override
        public EtherConfigParam[] newArray(int size) {
            return new EtherConfigParam[size];
        }
    };

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public boolean isStaticIp() {
        return staticIp;
    }

    public String getGateway() {
        return gateway;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base portion goes first, and the six fields follow in the same order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeBoolean(staticIp);
        dest.writeString(ip);
        dest.writeString(mask);
        dest.writeString(dns1);
        dest.writeString(dns2);
        dest.writeString(gateway);
    }

    @Override
    public String toString() {
        return "EtherConfigParam{" +
                "staticIp=" + staticIp +
                ", Ip='" + ip + '\'' +
                ", mask='" + mask + '\'' +
                ", dns1='" + dns1 + '\'' +
                ", dns2='" + dns2 + '\'' +
                ", gateway='" + gateway + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
