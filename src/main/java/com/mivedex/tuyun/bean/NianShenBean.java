/*
 * Serializable record of public text fields; lat and lon are strings callers must parse.
 */
package com.mivedex.tuyun.bean;

import java.io.Serializable;

public class NianShenBean implements Serializable {
	public String carCode, time, progress, shengshi, id, no;
	public String linkedman;// 联系人
	public String tel;
	public String address;
	public String ziLiao;
	public String lat, lon;
	public String checkName;
	public String checkTel;
	public String workTime;
}
