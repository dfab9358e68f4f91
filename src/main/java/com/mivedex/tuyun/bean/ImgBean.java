/*
 * Serializable carousel image record with public, unvalidated string fields.
 */
package com.mivedex.tuyun.bean;

import java.io.Serializable;

/**
 * 轮播图实体类
 * 
 */
public class ImgBean implements Serializable {
	public String id;
	public String name;
	public String imgUrl;
	public String gotoUrl;
}
