/*
 * Describes one video resource entry by title, duration and time strings plus a selection flag,
 * built through the default constructor and setters.
 */
package com.mg.gsd.ui.bean;

public class VideoResourceBean {
	public String title;
	public String duration;
	public String time;
	public boolean isSelect;

	public String getDuration() {
		return duration;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Sets the public isSelect field that isSelect() returns.
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
