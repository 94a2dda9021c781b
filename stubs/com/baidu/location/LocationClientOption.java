// Stand-in for the Baidu location SDK (the location device): the options; only the address one
// changes what a fix reports.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
