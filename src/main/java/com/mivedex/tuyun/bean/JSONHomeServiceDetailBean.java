/*
 * Holds one record of twenty-two text fields, each exposed only through a plain getter and setter
 * pair with no validation. The fields fall into groups by prefix (m, s, st) plus a few without
 * one, and accessors appear in a different order from the declarations. getNew returns an empty
 * instance of this subclass so code working through BaseBean can create the right type.
 */
package com.mivedex.tuyun.bean;

public class JSONHomeServiceDetailBean extends BaseBean {

	/**
	 * Every field is package-private and starts null; setters accept any string, including null or
	 * empty.
	 */
	String mname;
	String sid;
	String maddress;
	String stname;
	String stimes;
	String mtimes;
	String scode;
	/**
	 * mlat and mlong form a coordinate pair stored as text, so mapping or distance code must parse
	 * both and handle null.
	 */
	String mlat;
	String mid;
	/**
	 * scount, discount, score and sprice are strings too; sorting them as text puts "10" before
	 * "9", so compare numerically after parsing.
	 */
	String scount;
	String discount;
	String stid;
	String mlong;
	String sname;
	String snotice;
	String score;
	String pj;
	String stlogo;
	/**
	 * Held as text like the rest, so a value such as "1.2" must be parsed before comparing
	 * distances.
	 */
	String distance;
	String sprice;
	String mphone;
	String slogo;

	/**
	 * Returning this subclass instead of BaseBean is what lets base-typed creation keep all
	 * twenty-two fields.
	 */
	@Override
	public BaseBean getNew() {
		return new JSONHomeServiceDetailBean();
	}

	public String getMtimes() {
		return mtimes;
	}

	public void setMtimes(String mtimes) {
		this.mtimes = mtimes;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMlong() {
		return mlong;
	}

	public void setMlong(String mlong) {
		this.mlong = mlong;
	}

	public String getScount() {
		return scount;
	}

	public void setScount(String scount) {
		this.scount = scount;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMaddress() {
		return maddress;
	}

	public void setMaddress(String maddress) {
		this.maddress = maddress;
	}

	public String getStname() {
		return stname;
	}

	public void setStname(String stname) {
		this.stname = stname;
	}

	public String getSnotice() {
		return snotice;
	}

	public void setSnotice(String snotice) {
		this.snotice = snotice;
	}

	public String getMlat() {
		return mlat;
	}

	public void setMlat(String mlat) {
		this.mlat = mlat;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStid() {
		return stid;
	}

	public void setStid(String stid) {
		this.stid = stid;
	}

	public String getSlogo() {
		return slogo;
	}

	public void setSlogo(String slogo) {
		this.slogo = slogo;
	}

	public String getStimes() {
		return stimes;
	}

	public void setStimes(String stimes) {
		this.stimes = stimes;
	}

	public String getSprice() {
		return sprice;
	}

	public void setSprice(String sprice) {
		this.sprice = sprice;
	}

	public String getScode() {
		return scode;
	}

	public void setScode(String scode) {
		this.scode = scode;
	}

	public String getMphone() {
		return mphone;
	}

	public void setMphone(String mphone) {
		this.mphone = mphone;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getPj() {
		return pj;
	}

	public void setPj(String pj) {
		this.pj = pj;
	}

	public String getStlogo() {
		return stlogo;
	}

	public void setStlogo(String stlogo) {
		this.stlogo = stlogo;
	}
}
