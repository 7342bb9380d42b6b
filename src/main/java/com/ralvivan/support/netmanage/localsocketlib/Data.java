/*
 * Mutable holder of three strings that crosses process boundaries as a Parcelable, written and
 * read in first, second, third order. toUpperCaseAll converts all three in place and returns the
 * same instance for chaining. toString labels the fields d1, d2 and d3 rather than by their names.
 */
package com.ralvivan.support.netmanage.localsocketlib;

import android.os.Parcel;
import android.os.Parcelable;

public class Data implements Parcelable {

	private String first;
	private String second;
	private String third;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}

	/**
	 * Uses the default locale's rules. Each field must be non-null; otherwise a
	 * NullPointerException is thrown partway through, after any earlier fields have already been
	 * converted.
	 */
	public Data toUpperCaseAll(){
		first = first.toUpperCase();
		second = second.toUpperCase();
		third = third.toUpperCase();
		return this;
	}

	@Override
	public String toString() {
		return "Data{" +
				"d1='" + first + '\'' +
				", d2='" + second + '\'' +
				", d3='" + third + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the reads in the Parcel constructor, or the fields come back
		// shifted.
		dest.writeString(this.first);
		dest.writeString(this.second);
		dest.writeString(this.third);
	}

	public Data() {
	}

	protected Data(Parcel in) {
		this.first = in.readString();
		this.second = in.readString();
		this.third = in.readString();
	}

	public static final Creator<Data> CREATOR = new Creator<Data>() {
		@Override
		public Data createFromParcel(Parcel source) {
			return new Data(source);
		}

		@Override
		public Data[] newArray(int size) {
			return new Data[size];
		}
	};
}
