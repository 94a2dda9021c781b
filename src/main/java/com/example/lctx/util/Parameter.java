/*
 * Holds app-wide state in one lazily created shared object: the chosen city and province ids, the
 * located city and its coordinates, loading and alert flags, scan results, the city list and a
 * session cookie. Display size and a phone number are static, so they are shared without an
 * instance.
 */
package com.example.lctx.util;

import android.util.Log;

import com.example.lctx.widget.CityEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class Parameter {
	// 当前城市
	public String City;
	public String CityID;
	public String ProID;
	public String loccity;
	public String loccityid;
	public String locproid;
	public double loclat;
	public double loclng;
	public double latitude;
	public double longitude;
	public boolean loaded = false;// 加载完成
	public boolean loced = true;
	public List<MyScan> scanList = new ArrayList<MyScan>();
	public List<CityEntity> cities;
	public boolean mIsEngineInitSuccess = false;// 语音引擎初始化
	public boolean allowalert = false;// 是否允许预警提醒
	public static Parameter instance;
	public Cookie cookie;
	public String citypath;
	public static String TEL = "123";// 认证用户手机号
	public static int displayW;
	public static int displayH;

	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	private Parameter() {
		Log.v("step", "sss");
	}

	/**
	 * Creates the object on the first call and returns that same one afterwards; the private
	 * constructor leaves this as the only way to get one.
	 */
	public static Parameter newInstance() {
		if (instance == null) {
			instance = new Parameter();
		}
		return instance;

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
