/*
 * Holds one network configuration (IP, netmask, gateway, two DNS servers and an IpAssignment mode)
 * and moves it across processes as a Parcelable. Whether the mode is part of the parcel depends on
 * FeatureFlags.isSysSelfSupported(), which the writer and the reader each check separately.
 * isSameConfig compares two instances field by field through isSameValue, which has its own rules
 * for null and empty strings.
 */
package com.ralvivan.support.netmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvivan.FeatureFlags;

public class InnerStNetCfgInfo implements Parcelable {

	public enum IpAssignment{
		STATIC, DHCP, UNASSIGNED , PPPoE
	}

	private String ip;
	private String netmask;
	private String gateway;
	private String dns1;
	private String dns2;

	/**
	 * Used only by the no-arg constructor, so each address field of such an instance starts
	 * non-null.
	 */
	private static final String DEFAULT_ADDRESS = "0.0.0.0";


	/**
	 * Starts as UNASSIGNED; only the six-argument constructor, setIpAssignment, or the Parcel
	 * constructor when the flag is on change it.
	 */
	private IpAssignment ipAssignment = IpAssignment.UNASSIGNED;



	public InnerStNetCfgInfo() {
		ip = DEFAULT_ADDRESS;
		netmask = DEFAULT_ADDRESS;
		gateway = DEFAULT_ADDRESS;
		dns1 = DEFAULT_ADDRESS;
		dns2 = DEFAULT_ADDRESS;
	}

	/**
	 * Reads the five strings in the order writeToParcel wrote them; when the flag is on,
	 * Enum.valueOf throws IllegalArgumentException for an unknown name and NullPointerException
	 * for a null one.
	 */
	protected InnerStNetCfgInfo(Parcel in) {
		ip = in.readString();
		netmask = in.readString();
		gateway = in.readString();
		dns1 = in.readString();
		dns2 = in.readString();

		if(FeatureFlags.isSysSelfSupported()){
			ipAssignment = IpAssignment.valueOf(in.readString());
		}
	}

	/**
	 * Each null argument is stored as an empty string rather than DEFAULT_ADDRESS, so a missing
	 * value here is stored differently from the no-arg defaults.
	 */
	public InnerStNetCfgInfo(String ip, String netmask, String gateway, String dns1, String dns2) {
		if(ip!=null) {
			this.ip = ip;
		}else{
			this.ip = "";
		}
		if(netmask != null){
			this.netmask = netmask;
		}else {
			this.netmask = "";
		}

		if (gateway != null) {
			this.gateway = gateway;
		}else{
			this.gateway = "";
		}

		if (dns1!=null) {
			this.dns1=dns1;
		}else{
			this.dns1 = "";
		}
		if (dns2 != null){
			this.dns2 = dns2;
		}else{
			this.dns2 = "";
		}
	}

	/**
	 * The null-to-empty handling of the five addresses comes from the delegated constructor; the
	 * mode is then stored as given.
	 */
	public InnerStNetCfgInfo(IpAssignment ipAssignment, String ip, String netmask, String gateway, String dns1, String dns2) {
		this(ip, netmask, gateway, dns1, dns2);
		this.ipAssignment = ipAssignment;
	}

	public String getIp() {
		return ip;
	}

	/**
	 * Unlike the constructors, the setters store null as given.
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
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

	public IpAssignment getIpAssignment() {
		return ipAssignment;
	}

	public void setIpAssignment(IpAssignment ipAssignment) {
		this.ipAssignment = ipAssignment;
	}

	@Override
	public String toString() {
		return "InnerStNetCfgInfo{" +
				"IP='" + ip + '\'' +
				", Netmask='" + netmask + '\'' +
				", Gateway='" + gateway + '\'' +
				", DNS1='" + dns1 + '\'' +
				", DNS2='" + dns2 + '\'' +
				", IpAssignment = '" + ipAssignment.name() + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ip);
		dest.writeString(netmask);
		dest.writeString(gateway);
		dest.writeString(dns1);
		dest.writeString(dns2);

		// The reader evaluates the same flag; if the two sides disagree, the Parcel constructor
		// reads one string too many or too few.
		if(FeatureFlags.isSysSelfSupported()){
			dest.writeString(ipAssignment.name());
		}
	}

	public static final Creator<InnerStNetCfgInfo> CREATOR = new Creator<InnerStNetCfgInfo>() {
		@Override
		public InnerStNetCfgInfo createFromParcel(Parcel source) {
			return new InnerStNetCfgInfo(source);
		}

		@Override
		public InnerStNetCfgInfo[] newArray(int size) {
			return new InnerStNetCfgInfo[size];
		}
	};

	/**
	 * Returns false for null; otherwise true only when all five addresses and the mode names match
	 * under isSameValue. Example: this.ip "" and info's ip null gives isSameValue("", null), which
	 * fails both equality shortcuts, hits the isEmpty check, and makes the result false.
	 */
	public boolean isSameConfig(InnerStNetCfgInfo info){
		if(info == null){
			return false;
		}
		String ip = info.getIp();
		String netmask = info.getNetmask();
		String gateway = info.getGateway();
		String dns1 = info.getDns1();
		String dns2 = info.getDns2();
		IpAssignment ipAssignment = info.ipAssignment;

		final boolean ipValue = isSameValue(this.ip, ip);
		final boolean netmaskValue = isSameValue(this.netmask, netmask);
		final boolean getwayValue = isSameValue(this.gateway, gateway);
		final boolean dns1Value = isSameValue(this.dns1, dns1);
		final boolean dns2Value = isSameValue(this.dns2, dns2);
		final boolean ipAssignmentValue = isSameValue(this.ipAssignment.name(), ipAssignment.name());

		if(ipValue && netmaskValue && getwayValue && dns1Value && dns2Value && ipAssignmentValue){
			return true;
		}
		return false;
	}

	/**
	 * Two nulls or two empty strings count as equal; null against empty, or an empty value against
	 * a non-empty one, counts as different; otherwise String.equals decides.
	 */
	private boolean isSameValue(String value1, String value2){
		if(value1 == null && value2 == null){
			return true;
		}
		if("".equals(value1) && "".equals(value2)){
			return true;
		}
		if(TextUtils.isEmpty(value1) || TextUtils.isEmpty(value2)){
			return false;
		}
		if(!value1.equals(value2)){
			return false;
		}
		return true;
	}

}
