/*
 * Holder for one photo cell: a placeholder drawable id and its label.
 */
package com.mivedex.tuyun.bean;

/** 拍照区域的一个格子：占位图和名称 */
public class PhotoUIBean {
	private int img;
	private String name;

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
