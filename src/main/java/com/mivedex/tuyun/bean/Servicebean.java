/*
 * Public text fields only; lon and lat are coordinates kept as strings.
 */
package com.mivedex.tuyun.bean;

public class Servicebean {

	public String id;
	public String customerName;
	public String code;
	public String lon;
	public String lat;
	public String serviceName;// 服务类型
	public String telcode;
	public String progress;

	public String address;
}
