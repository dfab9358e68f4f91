/*
 * Plain holder for a popup menu entry: a drawable id, a label and a class value.
 */
package com.mivedex.tuyun.bean;

/** 首页右上角弹出菜单的一项 */
public class HomeRightPopBean {
	/**
	 * Drawable resource id that HomeRightPopAdapter draws left of the label.
	 */
	private int img;
	private String name;
	private Class mClass;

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

	public Class getmClass() {
		return mClass;
	}

	public void setmClass(Class mClass) {
		this.mClass = mClass;
	}
}
