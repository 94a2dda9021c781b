package com.example.lctx.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in account; Jackson reads id and userid from the lower-cased login reply, the rest
 * is filled in by the app. An account name of "no" stands for a logged-out user.
 */
public class User implements Parcelable {
	private String id;
	private String userid;
	private String accountname;
	private String accountpassword;
	private String name;
	private String address;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAccountname() {
		return accountname;
	}
	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}
	public String getAccountpassword() {
		return accountpassword;
	}
	public void setAccountpassword(String accountpassword) {
		this.accountpassword = accountpassword;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order must match createFromParcel. A new field has to be written and read at
		// the same position.
		dest.writeString(id);
		dest.writeString(userid);
		dest.writeString(accountname);
		dest.writeString(accountpassword);
		dest.writeString(name);
		dest.writeString(address);
	}
	/**
	 * Android finds the Parcelable factory by this public static name.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {

		@Override
		public User createFromParcel(Parcel source) {
			// Reads back in the order writeToParcel wrote.
			User user = new User();
			user.setId(source.readString());
			user.setUserid(source.readString());
			user.setAccountname(source.readString());
			user.setAccountpassword(source.readString());
			user.setName(source.readString());
			user.setAddress(source.readString());
			return user;
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
