/*
 * Read-only pairing of a group name with a group count, both fixed by the constructor, which takes
 * the name first.
 */
package com.mg.gsd.ui.bean;

public class DownPage {
	private int groupCount;
	private String groupName;

	public DownPage(String groupName, int groupCount) {
		this.groupName = groupName;
		this.groupCount = groupCount;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public String getGroupName() {
		return groupName;
	}
}
