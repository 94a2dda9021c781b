package com.example.lctx.widget;

/**
 * A prize the user has won, from api/iprizedo/{userid}: its id and name, and when it was won.
 */
public class Prize extends ComEntity {
	/**
	 * Kept as the reply's text and shown as it is by MyPrizeListAdapter.
	 */
	private String time;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
