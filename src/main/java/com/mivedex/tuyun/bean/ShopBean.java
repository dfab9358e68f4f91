/*
 * Shop record with public fields, an all-field constructor, and a debug toString.
 */
package com.mivedex.tuyun.bean;

public class ShopBean {
	public String id;

	public String imgUrl;
	public String name;
	public String code;
	public String custCode;

	@Override
	public String toString() {
		return "ShopBean [id=" + id + ", imgUrl=" + imgUrl + ", name=" + name
				+ ", code=" + code + ", custCode=" + custCode + "]";
	}

	public ShopBean(String id, String imgUrl, String name, String code,
			String custCode) {
		this.id = id;
		this.imgUrl = imgUrl;
		this.name = name;
		this.code = code;
		this.custCode = custCode;
	}

	public ShopBean() {
	}
}
