/*
 * Holds three text fields behind getter/setter pairs, with getNew returning a new instance of this
 * subclass for creation through BaseBean.
 */
package com.mivedex.tuyun.bean;

public class JSONHomeOrderListBean extends BaseBean {

	String rideservice;
	String helpservice;
	/**
	 * Despite the size-like name this is text; a caller wanting a count must parse it and handle
	 * null.
	 */
	String helpservicesize;

	@Override
	public BaseBean getNew() {
		return new JSONHomeOrderListBean();
	}

	public String getHelpservicesize() {
		return helpservicesize;
	}

	public void setHelpservicesize(String helpservicesize) {
		this.helpservicesize = helpservicesize;
	}

	public String getHelpservice() {
		return helpservice;
	}

	public void setHelpservice(String helpservice) {
		this.helpservice = helpservice;
	}

	public String getRideservice() {
		return rideservice;
	}

	public void setRideservice(String rideservice) {
		this.rideservice = rideservice;
	}

}
