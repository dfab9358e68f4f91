/*
 * Root type whose getNew lets callers create fresh instances polymorphically.
 */
package com.mivedex.tuyun.bean;

/**
 * JSON返回的列表子Bean类的顶层类
 * 
 * 
 */
public class BaseBean {
	
	/** 返回一个新的BaseBean对象 */
	public BaseBean getNew() {
		return new BaseBean();
	}

}
