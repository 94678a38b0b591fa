/*
 * Plain holder of a comment text, a name, a hint and an int head.
 */
package com.mg.gsd.ui.bean;

public class CommentBean {
	public String comment;
	public String name;
	public String hint;
	public int head;
}
