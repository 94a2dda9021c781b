package com.example.lctx.widget;

/**
 * The reply of a draw: the prize item and its name.
 */
public class PrizeResult {
	/**
	 * item is kept as text; nothing here parses it.
	 */
	private String item;
	private String name;

	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
