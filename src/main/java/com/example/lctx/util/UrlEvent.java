package com.example.lctx.util;

/**
 * Asks MainActivity to open a web page; a relative url is completed with baseurl there.
 */
public class UrlEvent {
	/**
	 * MainActivity passes url and title as the "url" and "title" extras of WebScanActivity.
	 */
	public String url;
	public String title;

	public UrlEvent(String url, String title) {
		this.url = url;
		this.title = title;
	}

}
