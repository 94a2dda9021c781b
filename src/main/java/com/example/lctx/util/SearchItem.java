/*
 * Holds one search entry as a bean: an integer type with its display name, a city id and a key
 * value, each read and set through plain getters and setters.
 */
package com.example.lctx.util;

public class SearchItem {
	private int type;
	private String cityid;
	private String keyvalue;
	private String typename;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getKeyvalue() {
		return keyvalue;
	}

	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
