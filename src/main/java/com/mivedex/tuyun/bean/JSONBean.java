/*
 * Reply wrapper; YingDaConfig.json fills its three strings by matching field names.
 */
package com.mivedex.tuyun.bean;

/**
 * 接口返回的外层：resultcode（1开头成功，2开头失败）、reason、result（文字或JSON数组文本）
 */
public class JSONBean {
	String resultcode;
	String reason;
	String result;

	public String getResultcode() {
		return resultcode;
	}

	public String getReason() {
		return reason;
	}

	public String getResult() {
		return result;
	}
}
