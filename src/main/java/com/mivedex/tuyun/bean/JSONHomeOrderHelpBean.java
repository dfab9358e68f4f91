/*
 * Holds one record of twelve text fields, each reached through a plain getter and setter pair with
 * no checks or conversion. A getNew override lets code that holds only a BaseBean create another
 * instance of this concrete type.
 */
package com.mivedex.tuyun.bean;

public class JSONHomeOrderHelpBean extends BaseBean {

	/**
	 * Fields are package-private and start null, so a getter returns null until its setter has
	 * run.
	 */
	String hname;
	/**
	 * Coordinates are kept as text; any arithmetic on them needs parsing by the caller, which must
	 * allow for null or non-numeric values.
	 */
	String hlatitude;
	String hlongitude;
	String hid;
	String hcid;
	String htime;
	String hphone;
	String htype;
	String haddress;
	String distance;
	String htypename;
	String htypelogo;

	/**
	 * Returns an empty instance of this subclass rather than a BaseBean, so instances created
	 * through the base type carry these fields.
	 */
	@Override
	public BaseBean getNew() {
		return new JSONHomeOrderHelpBean();
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getHaddress() {
		return haddress;
	}

	public void setHaddress(String haddress) {
		this.haddress = haddress;
	}

	public String getHcid() {
		return hcid;
	}

	public void setHcid(String hcid) {
		this.hcid = hcid;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getHtypename() {
		return htypename;
	}

	public void setHtypename(String htypename) {
		this.htypename = htypename;
	}

	public String getHtype() {
		return htype;
	}

	public void setHtype(String htype) {
		this.htype = htype;
	}

	public String getHname() {
		return hname;
	}

	public void setHname(String hname) {
		this.hname = hname;
	}

	public String getHlongitude() {
		return hlongitude;
	}

	public void setHlongitude(String hlongitude) {
		this.hlongitude = hlongitude;
	}

	public String getHtime() {
		return htime;
	}

	public void setHtime(String htime) {
		this.htime = htime;
	}

	public String getHphone() {
		return hphone;
	}

	public void setHphone(String hphone) {
		this.hphone = hphone;
	}

	public String getHlatitude() {
		return hlatitude;
	}

	public void setHlatitude(String hlatitude) {
		this.hlatitude = hlatitude;
	}

	public String getHtypelogo() {
		return htypelogo;
	}

	public void setHtypelogo(String htypelogo) {
		this.htypelogo = htypelogo;
	}
}
