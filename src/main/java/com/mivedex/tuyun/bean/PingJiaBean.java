/*
 * Public-field record where score is the only float; everything else is text.
 */
package com.mivedex.tuyun.bean;

public class PingJiaBean {

	public float score;
	public String customerName;
	public String no;
	public String context;
	public String time;
	public String id;
	public String serviceName;

	public String serviceType;
}
