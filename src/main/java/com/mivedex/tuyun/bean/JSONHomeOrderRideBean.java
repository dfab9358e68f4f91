/*
 * Holds one record of fifteen text fields, each exposed only through a matching getter and setter
 * that store and return the value unchanged. Nothing validates or converts values, so numeric and
 * coordinate fields stay strings until a caller parses them. getNew returns a fresh instance of
 * this subclass so creation through a BaseBean reference yields the right type.
 */
package com.mivedex.tuyun.bean;

public class JSONHomeOrderRideBean extends BaseBean {
	/**
	 * rslatitude/rslongitude and relatitude/relongitude are two separate coordinate pairs; when
	 * editing, keep each latitude with its own longitude and both in the same decimal format.
	 */
	String rslatitude;
	String relatitude;
	String readdress;
	String rname;
	String rcartime;
	String rphone;
	/**
	 * expectkm and expectcost look numeric but are strings; for example "12.5" must be parsed
	 * before adding or comparing, and null stays null.
	 */
	String expectkm;
	String rsaddress;
	String rmessae;
	/**
	 * Independent of the distance fields in the other beans; each class holds its own copy.
	 */
	String distance;
	String rid;
	String expectcost;
	String rrenshu;
	String rslongitude;
	String relongitude;

	/**
	 * Overrides the base factory so the new object is a JSONHomeOrderRideBean with all fifteen
	 * fields null.
	 */
	@Override
	public BaseBean getNew() {
		return new JSONHomeOrderRideBean();
	}

	public String getRsaddress() {
		return rsaddress;
	}

	public void setRsaddress(String rsaddress) {
		this.rsaddress = rsaddress;
	}

	public String getRslatitude() {
		return rslatitude;
	}

	public void setRslatitude(String rslatitude) {
		this.rslatitude = rslatitude;
	}

	public String getRelatitude() {
		return relatitude;
	}

	public void setRelatitude(String relatitude) {
		this.relatitude = relatitude;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getRcartime() {
		return rcartime;
	}

	public void setRcartime(String rcartime) {
		this.rcartime = rcartime;
	}

	public String getRphone() {
		return rphone;
	}

	public void setRphone(String rphone) {
		this.rphone = rphone;
	}

	public String getExpectkm() {
		return expectkm;
	}

	public void setExpectkm(String expectkm) {
		this.expectkm = expectkm;
	}

	public String getReaddress() {
		return readdress;
	}

	public void setReaddress(String readdress) {
		this.readdress = readdress;
	}

	public String getRmessae() {
		return rmessae;
	}

	public void setRmessae(String rmessae) {
		this.rmessae = rmessae;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getExpectcost() {
		return expectcost;
	}

	public void setExpectcost(String expectcost) {
		this.expectcost = expectcost;
	}

	public String getRrenshu() {
		return rrenshu;
	}

	public void setRrenshu(String rrenshu) {
		this.rrenshu = rrenshu;
	}

	public String getRslongitude() {
		return rslongitude;
	}

	public void setRslongitude(String rslongitude) {
		this.rslongitude = rslongitude;
	}

	public String getRelongitude() {
		return relongitude;
	}

	public void setRelongitude(String relongitude) {
		this.relongitude = relongitude;
	}

}
