/*
 * Nearby service entry. YingDaConfig fills each string field from the JSON key with the same name,
 * so renaming a field breaks parsing.
 */
package com.mivedex.tuyun.bean;

/** 首页地图周边服务列表的一项 */
public class JSONHomeServiceListBean extends BaseBean {
	String sid;
	String sname;
	String slogo;
	String stid;
	String score;
	String scount;
	String maddress;
	String mlat;
	String mlong;

	@Override
	public BaseBean getNew() {
		return new JSONHomeServiceListBean();
	}

	public String getSid() {
		return sid;
	}

	public String getSname() {
		return sname;
	}

	public String getSlogo() {
		return slogo;
	}

	public String getStid() {
		return stid;
	}

	public String getScore() {
		return score;
	}

	public String getScount() {
		return scount;
	}

	public String getMaddress() {
		return maddress;
	}

	public String getMlat() {
		return mlat;
	}

	public String getMlong() {
		return mlong;
	}
}
