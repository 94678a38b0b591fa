/*
 * Holds a video ratio option: a title, an int head and a ratio string, with getters and setters
 * for all three.
 */
package com.mg.gsd.ui.bean;

public class VideoRatioBean {
	public String title;
	public int head;
	public String ratio;

	public int getHead() {
		return head;
	}

	public String getRatio() {
		return ratio;
	}

	public String getTitle() {
		return title;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public VideoRatioBean(String title, int head) {
		super();
		this.title = title;
		this.head = head;
	}

	/**
	 * Takes the ratio first, then title and head; the two-argument constructor leaves ratio null.
	 */
	public VideoRatioBean(String ratio, String title, int head) {
		super();
		this.title = title;
		this.head = head;
		this.ratio = ratio;
	}

}
