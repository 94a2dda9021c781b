/*
 * Holds a city's province id and pinyin spelling on top of the inherited fields, computing the
 * pinyin from the name when none was stored.
 */
package com.example.lctx.widget;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pinyin4android.PinyinUtil;

public class CityEntity extends ComEntity{
	private String provinceid;
	private String pinyin;
	/**
	 * Excluded from Jackson serialization; only getPinyin's fallback uses it.
	 */
	@JsonIgnore
	private Context context;
	
	public void setContext(Context context) {
		this.context = context;
	}

	public String getProvinceid() {
		return provinceid;
	}
	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}
	/**
	 * When pinyin is null or empty, converts the inherited name on every call without storing it,
	 * so setContext must be called first.
	 */
	public String getPinyin() {
		if(pinyin==null||pinyin.equals(""))
			return PinyinUtil.toPinyin(context,this.name);
		else
			return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	
	
}
