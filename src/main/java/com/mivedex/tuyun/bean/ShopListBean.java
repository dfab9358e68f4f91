/*
 * Serializable shop list entry; code is a float defaulting to 0, unlike its text fields.
 */
package com.mivedex.tuyun.bean;

import java.io.Serializable;

/**
 * 商家列表 实体类
 * 
 */
public class ShopListBean implements Serializable {
	public String id;
	public String imgUrl;
	public String name;
	public float code;// 代码
	public String renqi;
	public String context;
	public String distance;
	public String josn;
}
