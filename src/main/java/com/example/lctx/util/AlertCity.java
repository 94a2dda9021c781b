/*
 * Holds a city name and its id as public fields, both set once by the constructor.
 */
package com.example.lctx.util;

public class AlertCity {
	public String cityname;
	public String id;

	public AlertCity(String cityname, String id) {
		this.cityname = cityname;
		this.id = id;
	}

}
