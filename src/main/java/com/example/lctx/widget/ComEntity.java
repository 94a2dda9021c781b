package com.example.lctx.widget;

/**
 * Base of the entities shown by name, such as cities.
 */
public class ComEntity {
	/**
	 * protected so that subclasses such as Prize share id and name.
	 */
	protected String id;
	protected String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
