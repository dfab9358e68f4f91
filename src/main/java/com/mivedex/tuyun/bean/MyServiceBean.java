/*
 * Holder for one mall order in service lists: item name and picture, order number, business
 * contact and address, state, coordinates and an int flag. Most fields have a getter and a setter,
 * while img, typePic and isService are reached only through the public fields.
 */
package com.mivedex.tuyun.bean;

/** 我的服务/服务验证 中的商城订单 */
public class MyServiceBean {
	public String id;
	public String type;// 商品名称
	public String typePic;
	/**
	 * Starts as an empty string, not null.
	 */
	public String img = "";
	public String no;
	public String businessname;
	public String businessphone;
	public String businessaddress;
	public String state;
	/**
	 * Coordinates are kept as text and start empty; they have getters but no setters, so they are
	 * written through the public fields.
	 */
	public String mlatitude = "";
	public String mlongitude = "";
	public int isService;// 1为优免

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}

	public String getBusinessphone() {
		return businessphone;
	}

	public void setBusinessphone(String businessphone) {
		this.businessphone = businessphone;
	}

	public String getBusinessaddress() {
		return businessaddress;
	}

	public void setBusinessaddress(String businessaddress) {
		this.businessaddress = businessaddress;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMlatitude() {
		return mlatitude;
	}

	public String getMlongitude() {
		return mlongitude;
	}
}
