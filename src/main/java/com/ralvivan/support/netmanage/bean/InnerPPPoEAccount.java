/*
 * Immutable account and password pair that crosses process boundaries as an Android Parcelable.
 * writeToParcel writes the account and then the password, the protected Parcel constructor reads
 * them back in the same order, and CREATOR uses that constructor to rebuild instances.
 */
package com.ralvivan.support.netmanage.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class InnerPPPoEAccount implements Parcelable {

	final private String account;
	final private String password;

	public InnerPPPoEAccount( String account, String password) {
		this.account=account;
		this.password=password;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}





	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The read order in the Parcel constructor must match this write order, or the account and
		// password come back swapped.
		dest.writeString(this.account);
		dest.writeString(this.password);
	}

	protected InnerPPPoEAccount(Parcel in) {
		this.account = in.readString();
		this.password = in.readString();
	}

	public static final Creator<InnerPPPoEAccount> CREATOR = new Creator<InnerPPPoEAccount>() {
		@Override
		public InnerPPPoEAccount createFromParcel(Parcel source) {
			return new InnerPPPoEAccount(source);
		}

		@Override
		public InnerPPPoEAccount[] newArray(int size) {
			return new InnerPPPoEAccount[size];
		}
	};
}
