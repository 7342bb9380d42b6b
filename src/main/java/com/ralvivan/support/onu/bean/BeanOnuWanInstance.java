/*
 * A mutable value object for one WAN connection's settings (index, names, address mode, business
 * modes, VLAN values, static address and DNS strings, PPPoE credentials and a connection-state
 * string) that Android can pass between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel has no field
 * names. Enum fields travel as their ordinal, with -1 standing for null. CREATOR is the hook the
 * framework uses to rebuild instances, and the getters and setters store and return field
 * references directly, with no checks.
 */
package com.ralvivan.support.onu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvivan.OnuWanConstants;

import java.util.ArrayList;
import java.util.List;

public class BeanOnuWanInstance implements Parcelable {

    /**
     * Every String field starts as "" rather than null, so a freshly built bean can be parcelled
     * and printed without null handling.
     */
    private String index = "";
    private String instanceName = "";//instance name
    private String name = "";//wan name
    private OnuWanConstants.NetMode netMode = OnuWanConstants.NetMode.ONU_NET_STATIC;
    /**
     * Starts as an empty list; the Parcel constructor later replaces it with a new list.
     */
    private List<OnuWanConstants.BusinessMode> businessMode = new ArrayList<OnuWanConstants.BusinessMode>();
    private OnuWanConstants.VlanMode vlanMode = OnuWanConstants.VlanMode.ONU_VLAN_TAG;
    /**
     * Both VLAN ints start at -1 and are written as plain ints, so the -1 survives a parcel round
     * trip unchanged.
     */
    private int vlanID = -1;
    private int multicastVlan = -1;
    private String ip = "";
    private String mask = "";
    private String gateway = "";
    private String dns1 = "";
    private String dns2 = "";
    private String pppoeUser = "";
    private String pppoePwd = "";

    private String connState = "";

    public BeanOnuWanInstance() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding, removing or reordering a
     * field on one side only shifts every later read onto the wrong value.
     */
    protected BeanOnuWanInstance(Parcel in) {
        index = in.readString();
        instanceName = in.readString();
        name = in.readString();
        int tmpNetMode = in.readInt();
        // -1 maps back to null; any other number indexes NetMode.values(), so an ordinal of 1
        // decodes to whichever constant is declared second, and reordering the enum changes what a
        // written ordinal means.
        netMode = tmpNetMode == -1 ? null : OnuWanConstants.NetMode.values()[tmpNetMode];

        // readList appends into the list it is given, so a fresh list is created first;
        // BusinessMode's class loader is used to resolve the stored elements.
        businessMode = new ArrayList<OnuWanConstants.BusinessMode>();
        in.readList(businessMode, OnuWanConstants.BusinessMode.class.getClassLoader());

        int tmpVlanMode = in.readInt();
        // Same -1-to-null rule as netMode, with the test written the other way round.
        vlanMode = tmpVlanMode != -1 ? OnuWanConstants.VlanMode.values()[tmpVlanMode] : null;

        vlanID = in.readInt();
        multicastVlan = in.readInt();
        ip = in.readString();
        mask = in.readString();
        gateway = in.readString();
        dns1 = in.readString();
        dns2 = in.readString();
        pppoeUser = in.readString();
        pppoePwd = in.readString();
        connState = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeString(instanceName);
        dest.writeString(name);
        // Null is written as -1 so the reader can tell it apart from ordinal 0 and restore null.
        dest.writeInt(netMode == null ? -1 : netMode.ordinal());
        dest.writeList(businessMode);
        dest.writeInt(vlanMode == null ? -1 : vlanMode.ordinal());
        dest.writeInt(vlanID);
        dest.writeInt(multicastVlan);
        dest.writeString(ip);
        dest.writeString(mask);
        dest.writeString(gateway);
        dest.writeString(dns1);
        dest.writeString(dns2);
        dest.writeString(pppoeUser);
        dest.writeString(pppoePwd);
        dest.writeString(connState);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor, and
     * newArray only allocates an empty typed array.
     */
    public static final Creator<BeanOnuWanInstance> CREATOR = new Creator<BeanOnuWanInstance>() {
        @Override
        public BeanOnuWanInstance createFromParcel(Parcel in) {
            return new BeanOnuWanInstance(in);
        }

        @Override
        public BeanOnuWanInstance[] newArray(int size) {
            return new BeanOnuWanInstance[size];
        }
    };

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OnuWanConstants.NetMode getNetMode() {
        return netMode;
    }

    public void setNetMode(OnuWanConstants.NetMode netMode) {
        this.netMode = netMode;
    }

    public List<OnuWanConstants.BusinessMode> getBusinessMode() {
        // Returns the live list, so callers that add or remove modes change this bean directly.
        return businessMode;
    }

    public void setBusinessMode(List<OnuWanConstants.BusinessMode> businessMode) {
        // Keeps the caller's list itself, so later edits to that list show up here and in the
        // parcel written afterwards.
        this.businessMode = businessMode;
    }

    public OnuWanConstants.VlanMode getVlanMode() {
        return vlanMode;
    }

    public void setVlanMode(OnuWanConstants.VlanMode vlanMode) {
        this.vlanMode = vlanMode;
    }

    public int getVlanID() {
        return vlanID;
    }

    public void setVlanID(int vlanID) {
        this.vlanID = vlanID;
    }

    public int getMulticastVlan() {
        return multicastVlan;
    }

    public void setMulticastVlan(int multicastVlan) {
        this.multicastVlan = multicastVlan;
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

    public String getPppoeUser() {
        return pppoeUser;
    }

    public void setPppoeUser(String pppoeUser) {
        this.pppoeUser = pppoeUser;
    }

    public String getPppoePwd() {
        return pppoePwd;
    }

    public void setPppoePwd(String pppoePwd) {
        this.pppoePwd = pppoePwd;
    }

    public String getConnState() {
        return connState;
    }

    public void setConnState(String connState) {
        this.connState = connState;
    }

//======================toString=======================

    @Override
    public String toString() {
        // The gateway is printed under the label "gate", not "gateway".
        return "BeanOnuWanInstance{" +
                "index='" + index + '\'' +
                ", instanceName='" + instanceName + '\'' +
                ", name='" + name + '\'' +
                ", netMode=" + netMode +
                ", businessMode=" + businessMode +
                ", vlanMode=" + vlanMode +
                ", vlanID=" + vlanID +
                ", multicastVlan=" + multicastVlan +
                ", ip='" + ip + '\'' +
                ", mask='" + mask + '\'' +
                ", gate='" + gateway + '\'' +
                ", dns1='" + dns1 + '\'' +
                ", dns2='" + dns2 + '\'' +
                ", pppoeUser='" + pppoeUser + '\'' +
                ", pppoePwd='" + pppoePwd + '\'' +
                ", connState='" + connState + '\'' +
                '}';
    }

}
