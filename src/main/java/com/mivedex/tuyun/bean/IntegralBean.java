/*
 * Points record whose public string fields also have read-only getters.
 */
package com.mivedex.tuyun.bean;

/** 积分明细的一条：type 为 收入/支出 */
public class IntegralBean {
	public String type;
	public String name;
	public String time;
	public String money;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getMoney() {
		return money;
	}
}
