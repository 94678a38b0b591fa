/*
 * Menu entry data: a title, an int head and an int type, with getters and setters only for title
 * and head.
 */
package com.mg.gsd.ui.bean;

public class MenuBean {

	public String title;
	public int head;
	/**
	 * Left at 0 by the two-argument constructor; only the three-argument one sets it.
	 */
	public int type;

	public int getHead() {
		return head;
	}

	public String getTitle() {
		return title;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public MenuBean(String title, int head) {
		super();
		this.title = title;
		this.head = head;
	}

	public MenuBean(String title, int head, int type) {
		super();
		this.title = title;
		this.head = head;
		this.type = type;
	}

}
