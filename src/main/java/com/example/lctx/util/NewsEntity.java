/*
 * Plain holder of a news row's id, title and hot value, all kept as strings with getters and
 * setters.
 */
package com.example.lctx.util;

/**
 * One news or notice row of api/INews.
 */
public class NewsEntity {
	private String id;
	private String title;
	private String hot;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
}
