/*
 * Read-only view of one qualification application; points and rating stay as strings.
 */
package com.mivedex.tuyun.bean;

/** 资质认证的一条申请 */
public class ZiZhiBean {
	/**
	 * Has no getter and is read through the public field.
	 */
	public String id;
	public String type;
	public String state;
	public String starttime;
	public String fuwu;
	public String jifen;
	public String pingfen;

	public String getType() {
		return type;
	}

	public String getState() {
		return state;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getFuwu() {
		return fuwu;
	}

	public String getJifen() {
		return jifen;
	}

	public String getPingfen() {
		return pingfen;
	}
}
