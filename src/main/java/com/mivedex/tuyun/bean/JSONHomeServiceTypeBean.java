/*
 * Holds five text fields with matching getters and setters, and getNew returns a new instance of
 * this subclass.
 */
package com.mivedex.tuyun.bean;

public class JSONHomeServiceTypeBean extends BaseBean {

	String maplogo;
	String uplogo;
	String stypename;
	String stypelogo;
	/**
	 * Kept as a string, so equality checks must use equals rather than ==.
	 */
	String stypeid;

	/**
	 * Yields an empty JSONHomeServiceTypeBean with every field null.
	 */
	@Override
	public BaseBean getNew() {
		return new JSONHomeServiceTypeBean();
	}

	public String getMaplogo() {
		return maplogo;
	}

	public void setMaplogo(String maplogo) {
		this.maplogo = maplogo;
	}

	public String getUplogo() {
		return uplogo;
	}

	public void setUplogo(String uplogo) {
		this.uplogo = uplogo;
	}

	public String getStypename() {
		return stypename;
	}

	public void setStypename(String stypename) {
		this.stypename = stypename;
	}

	public String getStypelogo() {
		return stypelogo;
	}

	public void setStypelogo(String stypelogo) {
		this.stypelogo = stypelogo;
	}

	public String getStypeid() {
		return stypeid;
	}

	public void setStypeid(String stypeid) {
		this.stypeid = stypeid;
	}

}
