/*
 * Message record with public fields, a full constructor, and a debug toString.
 */
package com.mivedex.tuyun.bean;

public class MessageBean {

	public String id;
	public String title;
	public String time;
	public String context;

	@Override
	public String toString() {
		return "MessageBean [id=" + id + ", title=" + title + ", time=" + time
				+ ", context=" + context + "]";
	}

	public MessageBean(String id, String title, String time, String context) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.context = context;
	}

	public MessageBean() {
	}
}
